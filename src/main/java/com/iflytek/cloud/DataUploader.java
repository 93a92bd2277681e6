/*
 * Uploads raw bytes tagged with a grammar type through a DataTask built from the service's params
 * and the "upload" prepared params. Any exception is logged and turned into an int error code.
 */
package com.iflytek.cloud;

import android.content.Context;

import com.iflytek.cloud.thirdparty.BaseSpeechService;
import com.iflytek.cloud.thirdparty.DataTask;
import com.iflytek.cloud.thirdparty.SdkLogger;

public class DataUploader extends BaseSpeechService {

	public DataUploader(Context context) {
		super(context);
	}


	@Override
	protected boolean isAvailable() {
		return true;
	}
	public int uploadData(SpeechListener listener, String grammarType, byte[] rawData) {
		int errorCode = ErrorCode.SUCCESS;
		try {
			this.task = new DataTask(context,this.params,prepareParams("upload"));
			((DataTask)this.task).upload(new BaseSpeechService.ListenerWrapper(listener), grammarType, rawData);
		} catch (SpeechError e) {
			// A SpeechError keeps its own code, while any other Throwable falls through to
			// ERROR_UNKNOWN below.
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
