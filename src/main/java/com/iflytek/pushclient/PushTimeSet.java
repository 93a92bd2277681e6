/*
 * Represents one push window: a weekday number plus start and end times kept as strings, which are
 * converted on demand by TimeUtils.parseTimeOfDay. fromJson and toJson map the window to and from
 * a JSONObject with the keys day, startTime and endTime. isValid checks the day range and both
 * time formats, while the isPushTime checks parse the strings again on every call and never look
 * at day.
 */
package com.iflytek.pushclient;

import com.iflytek.pushclient.util.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushTimeSet {

	private int day;
	private String startTime;
	private String endTime;
	
	public PushTimeSet(int day, String startTime, String endTime) {
		super();
		this.day = day;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/**
	 * 从json串中解析，需包含 day、startTime、endTime
	 * 
	 * @param json
	 * @return 解析失败或缺少 day 时返回 null
	 */
	public static PushTimeSet fromJson(JSONObject json){
		PushTimeSet pushTimeSet = null;
		// getString throws when either time key is missing; the exception is caught, so the result
		// stays null.
		if (json != null && json.has("day")) {
			try {
				int day = json.getInt("day");
				String startTime = json.getString("startTime");
				String endTime = json.getString("endTime");
				pushTimeSet = new PushTimeSet(day, startTime, endTime);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return pushTimeSet;
	}
	public int getDay() {
		return day;
	}
	public String getEndTime() {
		return endTime;
	}
	/**
	 * 将结束时间解析为数值
	 * @return
	 */
	public long getEndTimeLong() {
		return TimeUtils.parseTimeOfDay(endTime);
	}
	public String getStartTime() {
		return startTime;
	}
	/**
	 * 将开始时间解析为数值
	 * @return
	 */
	public long getStartTimeLong() {
		return TimeUtils.parseTimeOfDay(startTime);
	}
	/**
	 * 检测时间是否在允许推送的时间段内
	 * @param timestamp
	 * @return
	 */
	public boolean isPushTime(long timestamp){
		long start = TimeUtils.parseTimeOfDay(startTime);
		long end = TimeUtils.parseTimeOfDay(endTime);
		// Both ends are inclusive, and timestamp must be on the same scale as parseTimeOfDay's
		// result; when start is greater than end, no timestamp passes.
		return (start <= timestamp && timestamp <= end);
	}
	/**
	 * 检测时间是否在允许推送的时间段内
	 * @param time
	 * @return
	 */
	public boolean isPushTime(String time){
		long start = TimeUtils.parseTimeOfDay(startTime);
		long end = TimeUtils.parseTimeOfDay(endTime);
		long timestamp = TimeUtils.parseTimeOfDay(time);
		return (start <= timestamp && timestamp <= end);
	}
	
	/**
	 * 检测日期与时间是否合法
	 * @return
	 */
	public boolean isValid(){
		// The order of start and end is not checked, so a window whose start is after its end is
		// still valid.
		return (day >=0 && day<=6)
				&& TimeUtils.isValidTime(startTime)
				&& TimeUtils.isValidTime(endTime);
	}
	
	public void setDay(int day) {
		this.day = day;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	
	/**
	 * 转json串
	 * @return
	 */
	public JSONObject toJson(){
		JSONObject object = new JSONObject();
		try {
			// putOpt skips null values, so a null startTime or endTime leaves its key out, and
			// fromJson would then return null for that object.
			object.putOpt("day", day);
			object.putOpt("startTime", startTime);
			object.putOpt("endTime", endTime);
		} catch (JSONException e) {
			// On failure the caller gets null rather than a partly filled object.
			object = null;
			e.printStackTrace();
		}
		return object;
	}
	
}
