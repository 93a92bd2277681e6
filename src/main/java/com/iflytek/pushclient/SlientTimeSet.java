/*
 * Holds a daily silent window as start and end time strings, converts it to and from a JSON object
 * with keys startTime and endTime, and tests whether a time of day falls inside it. Every check
 * reparses both strings through TimeUtils.parseTimeOfDay, so setter changes take effect at once,
 * and a window whose start is later than its end wraps past midnight.
 */
package com.iflytek.pushclient;

import com.iflytek.pushclient.util.TimeUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SlientTimeSet{ 

	private String endTime ;
	private String startTime ;
    
    public SlientTimeSet(String startTime, String endTime){
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Returns null for a null object or one without startTime; a missing endTime makes getString
     * throw JSONException, which is logged and also yields null.
     */
    public static SlientTimeSet fromJson(JSONObject jsonObject){
        if(jsonObject == null || !jsonObject.has("startTime")){
            return null;
        }

        try{
            String start = jsonObject.getString("startTime");
            String end = jsonObject.getString("endTime");
            return new SlientTimeSet(start, end);
        }catch(JSONException exp){
            exp.printStackTrace();
        }
        return null;
    }

	/**
	 * Returns the endTime.
	 */
	public String getEndTime() {
		return endTime;
	}
	
	public long getEndTimeLong()
	{
		return TimeUtils.parseTimeOfDay(endTime);
	}

	/**
	 * Returns the startTime.
	 */
	public String getStartTime() {
		return startTime;
	}
	
	public long getStartTimeLong(){
		return TimeUtils.parseTimeOfDay(startTime);
	}
	
	
	public boolean isSlientTime(){
		return isSlientTime(TimeUtils.getTimeOfDayMillis(Calendar.getInstance()));
	}
	
	public boolean isSlientTime(long now){
		long start = TimeUtils.parseTimeOfDay(startTime);
		long end = TimeUtils.parseTimeOfDay(endTime);
		
		// Both ends are inclusive. If start parses greater than end, the window wraps: with start
		// 22 and end 6 on the same scale, now 23 or 3 is silent and now 12 is not.
		if (start <= end) {
			return (start <= now && now <= end);
		}
		return (now >= start || now <= end);
	}
	
	public boolean isSlientTime(String sTime){
		long start = TimeUtils.parseTimeOfDay(startTime);
		long end = TimeUtils.parseTimeOfDay(endTime);
		long now = TimeUtils.parseTimeOfDay(sTime);
		
		// Same wrap-around test as the long overload, with the probe time parsed from a string.
		if (start <= end) {
			return (start <= now && now <= end);
		}
		return (now >= start || now <= end);
	}
	
	public boolean isValid(){
		return TimeUtils.isValidTime(startTime) && TimeUtils.isValidTime(endTime);
	}

	/**
	 * Sets the endTime.
	 * @param endTime The endTime to set
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * Sets the startTime.
	 * @param startTime The startTime to set
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try{
            // putOpt skips null values, so an unset time is left out of the object.
            jsonObject.putOpt("startTime", startTime);
            jsonObject.putOpt("endTime", endTime);
            return jsonObject;
        }catch(JSONException exp){
            exp.printStackTrace();
        }
        return null;
    }
	
	

}
