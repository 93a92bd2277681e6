/*
 * Starts a data download by building a DataTask from the service's params and the "download"
 * prepared params. It reports failures as an int error code instead of throwing them, and logs
 * each failure.
 */
package com.iflytek.cloud;

import android.content.Context;

import com.iflytek.cloud.thirdparty.BaseSpeechService;
import com.iflytek.cloud.thirdparty.DataTask;
import com.iflytek.cloud.thirdparty.SdkLogger;

public class DataDownloader extends BaseSpeechService {

	public DataDownloader(Context context) {
		super(context);
	}
	@Override
	protected boolean isAvailable() {
		return true;
	}
	public int downloadData(SpeechListener listener) {
		int errorCode = ErrorCode.SUCCESS;
		try {
			// The new task is stored in this.task, so each call replaces the task that the service
			// keeps.
			this.task = new DataTask(context,this.params,prepareParams("download"));
			((DataTask)this.task).download(new BaseSpeechService.ListenerWrapper(listener));
			
		} catch (SpeechError e) {
			errorCode = e.getErrorCode();
			SdkLogger.logException(e);
		} catch (Throwable e) {
			// unknown error
			errorCode = ErrorCode.ERROR_UNKNOWN;
			SdkLogger.logException(e);
		}
		return errorCode;
	}

}
