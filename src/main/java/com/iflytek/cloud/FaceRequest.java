/*
 * Runs face requests on an image through a FaceEngine and relays the engine's callbacks to the
 * caller on the main thread. Each sendRequest cancels any engine still held before building a new
 * one from the current params, so at most one request is live at a time; cancel just drops the
 * engine. Both lock on this object.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.cloud.thirdparty.BaseRequest;
import com.iflytek.cloud.thirdparty.FaceEngine;
import com.iflytek.cloud.thirdparty.SdkLogger;

public class FaceRequest extends BaseRequest {
	private Context context = null;
	private FaceEngine faceEngine = null;
	
	public FaceRequest(Context context) {
		super();
		this.context = context;
	}
	
	public int sendRequest(byte[] image, RequestListener listener) {
		synchronized(this) {
			if (null != this.faceEngine) {
				this.faceEngine.cancel();
				this.faceEngine = null;
			}
			
			this.faceEngine = new FaceEngine(this.context, this.params);
			return this.faceEngine.sendRequest(image, new ListenerForwarder(listener));
		}
	}
	
	public void cancel() {
		synchronized(this) {
			if (null != this.faceEngine) {
				this.faceEngine.cancel();
				this.faceEngine = null;
			}
		}
	}
	
	@Override 
	public boolean destroy() {
		// With no engine, only the base is destroyed; if the engine's destroy returns false, the
		// base is left alone and false is returned.
		boolean result = null == this.faceEngine || this.faceEngine.destroy();
		if (result) {
			result = super.destroy();
		}
		return result;
	}
	
	@Override
	public String getParameter(String key) {
		return super.getParameter(key);
	}
	
	@Override
	public boolean setParameter(String key, String value ) {
		return super.setParameter(key, value);
	}
	
	/** Forwards listener callbacks to the main thread. */
	protected class ListenerForwarder implements RequestListener {
		private RequestListener listener = null;
		
		/**
		 * Bound to the main looper, so listener methods run on the main thread whatever thread the
		 * engine calls back from.
		 */
		private Handler handler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				// A null listener makes every forwarded callback a no-op.
				if (null == listener) {
					return;
				}
				SdkLogger.log("SpeechListener onMsg = " + msg.what);
				
				// Codes match the senders below: 1 carries a buffer, 2 a SpeechError, and 0 an
				// event type in arg1 with a Bundle.
				switch (msg.what) {
				case 1:
					listener.onBufferReceived((byte[]) msg.obj);
					break;
				case 2:
					listener.onCompleted((SpeechError)msg.obj);
					break;
				case 0:
					listener.onEvent(msg.arg1, (Bundle)msg.obj);
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		public ListenerForwarder(RequestListener listener) {
			this.listener = listener;
		}

		@Override
		public void onBufferReceived(byte[] buffer) {
			Message msg = handler.obtainMessage(1, buffer);
			handler.sendMessage(msg);
		}

		@Override
		public void onCompleted(SpeechError error) {
			Message msg = handler.obtainMessage(2, error);
			handler.sendMessage(msg);
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
			Message msg = handler.obtainMessage(0, eventType, 0, params);
			handler.sendMessage(msg);
		}
	}
}
