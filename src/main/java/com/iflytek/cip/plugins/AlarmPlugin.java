/*
 * Handles the page's "nextTime" call. It reads a JSON object of wake-up settings and turns its
 * "yyyy-MM-dd HH:mm" time text into epoch milliseconds in the device's default time zone. It hands
 * that text, the milliseconds, the bus line text and a false is_wake_up flag to TimeUitl for the
 * application context. Any other action returns false.
 */
package com.iflytek.cip.plugins;

import android.content.Context;

import com.alarm.daemon.utils.TimeUitl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;

public class AlarmPlugin extends AbsPlugin {
	private static final String NEXT_TIME = "nextTime";
	private Gson mGson = new Gson();
	private AlarmBean mBean;
	private Context mContext;
	@Override
	public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
		mContext = activityInterface.getActivity().getApplication();
		// The arguments are decoded before the action is checked, so this runs for every action
		// the plugin receives.
		mBean = mGson.fromJson(rawArgs, new TypeToken<AlarmBean>(){}.getType());
		
		if(NEXT_TIME.equals(action)){
			SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			long time = 0;
			try {
				// If the text does not fit the pattern, the exception is printed and time stays 0,
				// so 0 is stored as the millisecond value.
				time = mSdf.parse(mBean.next_wake_up_time).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			TimeUitl.putString(mContext, "next_wake_up_time",mBean.next_wake_up_time);
			TimeUitl.putLong(mContext, "next_wake_up_time_milis",time);
			TimeUitl.putString(mContext, "bus_line_info",mBean.bus_line_info);
			// The flag is reset to false each time a new wake-up time is set.
			TimeUitl.putBoolean(mContext, "is_wake_up", false);
			System.out.println("next="+mBean.next_wake_up_time+" info="+mBean.bus_line_info);
			return true;
		}
		
		return false;
	}
	private class AlarmBean{
		public long intervalTime;
		public long startTime;
		public String next_wake_up_time;
		public String bus_line_info;
	}

}
