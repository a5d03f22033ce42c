/*
 * Holds process-wide SDK settings in one shared instance: app key, channel, timeout, start and end
 * times, gyroscope readings and the application context. init stores the context, and the
 * factories newAdInfo, newDeviceInfo, newAppInfo and newOaidHelper pass that stored context on, so
 * they get null before init succeeds. Other classes read the timeout for HTTP connections, the
 * start time for every error report, and the end time and app key when building reports.
 */
package com.dm.sdk.ad2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dm.sdk.device.AdInfo;
import com.dm.sdk.device.AppInfo;
import com.dm.sdk.device.DeviceInfo;
import com.dm.sdk.device.OaidHelper;
import com.dm.sdk.messages.Messages;
import com.dm.sdk.util.SdkLog;

public final class AdConfig implements ConfigSource {

	public long startTime;
	public String appKey;
	public int gyroscopeZ;
	public int timeout;
	public int gyroscopeY;
	public String channel;
	public long gyroscopeTime;
	public long endTime;
	public int gyroscopeX;
	/**
	 * Created eagerly when the class loads; getInstance always returns this same object.
	 */
	public static AdConfig instance = new AdConfig();
	/**
	 * Once true, init returns true at once without storing a new context or repeating OAID setup.
	 */
	public boolean initialized = false;
	public Context context;

	public static AdConfig getInstance() {
		return instance;
	}

	public AdInfo newAdInfo(){
		return new AdInfo(context);
	}
	public void setGyroscopeX(int gyroscopeX){
		this.gyroscopeX = gyroscopeX;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setAppKey(String appKey){ this.appKey = appKey; }



	/**
	 * Returns false for a null context, for API levels below 14, or when any exception is caught.
	 * The null context and exception cases report code 40013 at level 4; the API-level case
	 * reports nothing.
	 */
	public boolean init(Context context) {

		try {
			if(context == null){
				SdkLog.reportError(String.format(Messages.settingInitContextNullMsg),
						40013,
						getInstance().getStartTime(),
						4);
				return false;
			}

			// 低于 Android 4.0 不支持
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				return false;
			}

			if (initialized) {
				return true;
			}

			if (context != null) {
				// The flag is set before OAID setup, so if initOaid throws, this call reports and
				// returns false, but any later call returns true.
				initialized = true;
				// Keeps the application context, so the long-lived singleton does not hold on to
				// an Activity passed in.
				this.context = context.getApplicationContext();

				// Unlike the factory methods, this uses the caller's context rather than the
				// stored application context.
				OaidHelper oaidHelper = new OaidHelper(context);
				oaidHelper.initOaid();
				return true;
			} else {
				SdkLog.reportError(String.format(Messages.settingInitArgsNullMsg),
						40013,
						getInstance().getStartTime(),
						4);
			}
		} catch (Exception e) {
			SdkLog.reportError(String.format(Messages.settingInitErrorMsg, e.toString()),
					40013,
					getInstance().getStartTime(),
					4);
		}

		return false;
	}

	public String getAppKey() {
		// Null and empty both become "", so callers such as ReportBuilder always get a non-null
		// key.
		return TextUtils.isEmpty(appKey) ? "" : appKey;
	}

	public void setGyroscopeY(int gyroscopeY) {
		this.gyroscopeY = gyroscopeY;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * Each call builds a new DeviceInfo from the stored context.
	 */
	public DeviceInfo newDeviceInfo() {
		return new DeviceInfo(context);
	}

	public void setGyroscopeZ(int gyroscopeZ) {
		this.gyroscopeZ = gyroscopeZ;
	}	
	public void setGyroscopeTime(long gyroscopeTime) {
		this.gyroscopeTime = gyroscopeTime;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}


	public AppInfo newAppInfo() {
		return new AppInfo(context);
	}

	public OaidHelper newOaidHelper() {
		return new OaidHelper(context);
	}
	/**
	 * Unlike getAppKey, this may return null.
	 */
	public String getChannel(){
		return channel;
	} 

	public long getStartTime(){
		return this.startTime;
	}

	/**
	 * Zero or a negative value means unset; openConnection then uses 10 seconds.
	 */
	public int getTimeout(){
		return this.timeout;
	}

	public long getEndTime(){
		return  this.endTime;
	}

}
