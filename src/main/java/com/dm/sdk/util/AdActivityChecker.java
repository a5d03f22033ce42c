/*
 * Checks that the host app can show ads: its manifest must request INTERNET and
 * ACCESS_NETWORK_STATE, and the ad activity must be declared in its own package. Each missing
 * permission or activity is reported through SdkLog at level 4. isAdReady checks the activity only
 * after the permission check passes, so a missing permission hides any missing-activity report.
 * Permissions are checked as requested in the manifest, not as granted at runtime.
 */
package com.dm.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.ads.DMAdActivity;
import com.dm.sdk.messages.Messages;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

public final class AdActivityChecker {

	/**
	 * Fully qualified class name of DMAdActivity, resolved within the host package.
	 */
	public static final String adActivityName = DMAdActivity.class.getName();

	public static String getAdActivityName() {
		return adActivityName;
	}

	public static boolean isAdReady(Context context) {
		return hasRequiredPermissions(context)
				&& isActivityResolvable(context, getAdActivityName());
	}

	/**
	 * Only the first argument is used; calling with none throws ArrayIndexOutOfBoundsException,
	 * which is not caught.
	 */
	public static boolean isActivityResolvable(Context context, String... activityName) {
		// 检查运行到需要检查的广告类的时候需要检查对应的Activity 是否存在
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), activityName[0]);

		// A null result means the package declares no such activity; this is reported as 40001.
		if(context.getPackageManager().resolveActivity(intent, 0) == null) {

			SdkLog.reportError(String.format(Messages.activityRequiredMsg, activityName[0]),
					40001,
					AdConfig.getInstance().getStartTime(),
					4);
			return false;
		}

		return true;
	}

	public static boolean hasRequiredPermissions(Context context) {
		int count = 0;

		try {
			String[] requiredPermissions = new String[]{
					"android.permission.INTERNET",
					"android.permission.ACCESS_NETWORK_STATE"
			};

			HashSet<String> requiredSet = new HashSet(Arrays.asList(requiredPermissions));
			// GET_PERMISSIONS fills requestedPermissions.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			// requestedPermissions is null when the manifest requests none; Arrays.asList then
			// throws, and the catch returns false with code 40003.
			String[] permissions = info.requestedPermissions;
			HashSet requestedSet = new HashSet(Arrays.asList(permissions));
			HashSet missingSet = new HashSet();

			missingSet.clear();
			missingSet.addAll(requiredSet);
			// Required minus requested: a manifest with only INTERNET leaves ACCESS_NETWORK_STATE,
			// so there is one 40002 report, count becomes 1 and the method returns false.
			missingSet.removeAll(requestedSet);

			Iterator iterator = missingSet.iterator();
			while (iterator.hasNext()) {
				String permission = (String)iterator.next();
				SdkLog.reportError(String.format(Messages.permissionRequiredMsg, permission),
						40002,
						AdConfig.getInstance().getStartTime(),
						4);
				++count;
			}
		} catch (Exception e) {
			SdkLog.reportError(Messages.checkPermissionsErrorMsg,
					40003,
					AdConfig.getInstance().getStartTime(),
					4);
			return false;
		}

		return count <= 0;  //没有缺失权限则返回true
	}
}
