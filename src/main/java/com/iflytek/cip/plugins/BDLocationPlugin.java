/*
 * Answers the page's "bdLocation" call with the Baidu location held by the application object,
 * sent back once as a JSON string and also logged. Other actions return false.
 */
package com.iflytek.cip.plugins;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.google.gson.JsonObject;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import org.json.JSONException;

public class BDLocationPlugin extends AbsPlugin {
	private static final String BD_LOCATION = "bdLocation";
	private CIPApplication application;
	@Override
	public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
		if(BD_LOCATION.equals(action)){
	    	application = (CIPApplication) activityInterface.getActivity().getApplication();
	    	BDLocation location = application.getBdLocation(true);
	    	JsonObject jo = new JsonObject();
	    	// Latitude and longitude go in as JSON numbers and the address as a string, giving a
	    	// result shaped like {"lat":31.8,"lng":117.2,"addr":"..."}.
	    	jo.addProperty("lat", location.getLatitude());
	    	jo.addProperty("lng", location.getLongitude());
	    	jo.addProperty("addr", location.getAddrStr());
	    	callbackContext.success(jo.toString());
	    	Log.i("locationPlugin","location="+jo.toString());
			return true;
		}
		return false;
	}

}
