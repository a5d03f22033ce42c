/*
 * Gathers device and environment attributes: screen size and density, hardware and system
 * identifiers, installed packages, IP and MAC addresses, last known location, language, user
 * agent, OS version, orientation and network type. Screen values are read once in the constructor
 * through initDisplay and then served from fields. The IMEI, Android ID, MAC, language and
 * user-agent getters cache a non-empty result in a public field, so a value assigned from outside
 * before the first call is returned as is, and an empty result is looked up again next time. Most
 * getters catch their failures, report them through SdkLog with a Messages format string and a
 * per-getter code, and return a fallback value.
 */
package com.dm.sdk.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;

import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.ad2.AdTag;
import com.dm.sdk.messages.Messages;
import com.dm.sdk.util.SdkLog;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public final class DeviceInfo implements AdTag {
    public Context context;
    public String imei;
    public String androidId;
    public String macAddress;
    public String orientation;
    public String osVersion;
    public int screenWidth;
    public int screenHeight;
    public float density;
    /**
     * Acts only as a switch for getLocation: when non-null, no provider is queried and null is
     * returned. Its content is not read in this class.
     */
    public String locationOverride;
    public String userAgent;
    public String language;

    /**
     * With a null context, context stays null and the screen fields stay 0. Later getters catch
     * the failure and return "", null or "unknown". getInstalledPackages has no catch, so its
     * exception reaches the caller.
     */
    public DeviceInfo(Context context) {
        if (context != null) {
            this.context = context;
            initDisplay(this.context);
        }
    }

    /**
     * Runs once from the constructor. If any step throws, the screen fields keep their earlier
     * values (0 on the first call), and a later rotation is not reflected unless this runs again.
     */
    public void initDisplay(Context context) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Width and height come from the default display as rotated at call time, so they swap
            // between portrait and landscape.
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            SdkLog.reportError(String.format(Messages.deviceDelegateInitErrorMsg, e.toString()), 40012, AdConfig.getInstance().getStartTime(), 4);
        }
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public float getDensity() {
        return density;
    }

    public String getImei() {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From API 26 the method is reached through reflection. A null result leaves the field
            // unset, so "" is returned and the lookup repeats next time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Class<?> telephonyClass = Class.forName("android.telephony.TelephonyManager");
                Method getImei = telephonyClass.getMethod("getImei");
                if (getImei == null) {
                    return "";
                }
                Object imeiObj = getImei.invoke(telephonyManager);
                if (imeiObj != null) {
                    imei = imeiObj.toString();
                }
            } else {
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            // Unlike the other getters, a failure here, for instance a denied permission, is only
            // logged at debug level and returns "" without touching the cached field.
            SdkLog.logDebug(String.format(Messages.imeiErrorMsg, e.toString()));
            return "";
        }
        return TextUtils.isEmpty(imei) ? "" : imei;
    }

    /**
     * Copies the PackageManager result into a new ArrayList the caller may modify. Flag 0 requests
     * no extra package details.
     */
    public List<PackageInfo> getInstalledPackages() {
        List<PackageInfo> packList = new ArrayList<PackageInfo>();
        List<PackageInfo> pakInfoList = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pakInfoList.size(); i++) {
            packList.add(pakInfoList.get(i));
        }
        return packList;
    }

    public List<String> getInstalledPackageNames() {
        List<String> installedAppList = new ArrayList<String>();
        try {
            List<PackageInfo> installedPackList = getInstalledPackages();
            for (int index = 0; index < installedPackList.size(); index++) {
                // Each entry is packageName|versionName, for example "com.example.app|1.2". A
                // package without a version name gives "com.example.app|null" through string
                // concatenation.
                installedAppList.add(installedPackList.get(index).packageName + "|" + installedPackList.get(index).versionName);
            }
        } catch (Exception e) {
            // Entries added before an exception are kept, so a partial list can be returned.
            SdkLog.reportError(String.format(Messages.installAppListErrorMsg, e.toString()), 30004, AdConfig.getInstance().getStartTime(), 3);
        }
        return installedAppList;
    }


    public String getAndroidId() {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            SdkLog.reportError(String.format(Messages.androidIdErrorMsg, e.toString()), 30007, AdConfig.getInstance().getStartTime(), 3);
        }
        return TextUtils.isEmpty(androidId) ? "" : androidId;
    }

    public String getIpAddress() {
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            InetAddress inetAddress;
            while (enumeration.hasMoreElements()) {
                NetworkInterface networkInterface = enumeration.nextElement();
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    inetAddress = inetAddresses.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
        }
        return "0.0.0.0";
    }

    public Location getLocation() {
        Location location = null;
        try {
            // The criteria prefer fine accuracy and low power. getBestProvider with true considers
            // only enabled providers, and a null or empty name means none matched.
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            String provider;
            Criteria criteria = new Criteria();

            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            // any preset value disables the location lookup
            if (locationOverride == null) {
                provider = locationManager.getBestProvider(criteria, true);
            } else {
                return null;
            }
            if (TextUtils.isEmpty(provider)) {
                return null;
            }
            // Only the last cached fix is read and no update is requested, so the result can be
            // null or stale. A missing location permission throws here, and the catch leaves
            // location null.
            location = locationManager.getLastKnownLocation(provider);
        } catch (Exception e) {
            SdkLog.reportError(String.format(Messages.locationErrorMsg, e.toString()), 30015, AdConfig.getInstance().getStartTime(), 3);
        }
        return location;
    }


    public String getLanguage() {
        if (!TextUtils.isEmpty(language)) {
            return language;
        }
        try {
            // The ISO language code of the default locale, such as "en" or "zh", without region.
            language = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            SdkLog.reportError(String.format(Messages.localeErrorMsg, e.toString()), 30010, AdConfig.getInstance().getStartTime(), 3);
        }

        return TextUtils.isEmpty(language) ? "" : language;
    }

    public String getUserAgent() {
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        try {
            // Off the main thread, the http.agent system property is returned without caching, so
            // it can differ from the WebView string and can be null.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // A temporary WebView is built only to read its default user agent. The result is
                // cached, so this step repeats only while the field is empty.
                userAgent = (new WebView(context)).getSettings().getUserAgentString();
            } else {
                // WebView can only be created on the main thread
                return System.getProperty("http.agent");
            }
        } catch (Exception e) {
            SdkLog.reportError(String.format(Messages.userAgentErrorMsg, e.toString()), 30013, AdConfig.getInstance().getStartTime(), 3);
        }
        return TextUtils.isEmpty(userAgent) ? "" : userAgent;
    }

    public String getMacAddress() {
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }
        StringBuffer buf = new StringBuffer();
        try {
            // eth1 is tried before wlan0. If neither interface exists, the field becomes "", which
            // does not count as cached, so the lookup repeats on the next call.
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                macAddress = "";
            } else {
                // Newer Android versions give ordinary apps no address (null), which leaves "".
                byte[] addr = networkInterface.getHardwareAddress();
                for (byte b : addr == null ? new byte[0] : addr) {
                    // Each byte becomes two uppercase hex digits and a colon, with negative bytes
                    // printed unsigned. {0x0A, 0x1B, 0xFF} builds "0A:1B:FF:", and the trailing
                    // colon removed next gives "0A:1B:FF".
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                macAddress = buf.toString();
            }
        } catch (SocketException e) {
            SdkLog.reportError(String.format(Messages.macAddressErrorMsg, e.toString()), 30014, AdConfig.getInstance().getStartTime(), 3);
        }
        return TextUtils.isEmpty(macAddress) ? "" : macAddress;
    }

    public String getOsVersion() {
        try {
            // Recomputed on every call. An empty release string is replaced by "1.5".
            osVersion = Build.VERSION.RELEASE.length() > 0 ? Build.VERSION.RELEASE : "1.5";
        } catch (Exception e) {
            SdkLog.reportError(String.format(Messages.osVersionErrorMsg, e.toString()), 30008, AdConfig.getInstance().getStartTime(), 3);
        }
        return TextUtils.isEmpty(osVersion) ? "" : osVersion;
    }

    public String getOrientation() {
        // Preset so the catch path also returns "v". Only ORIENTATION_LANDSCAPE gives "h";
        // portrait and undefined both give "v".
        orientation = "v";
        try {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientation = "h";
            } else {
                orientation = "v";
            }
        } catch (Exception e) {
            SdkLog.reportError(String.format(Messages.orientationErrorMsg, e.toString()), 30011, AdConfig.getInstance().getStartTime(), 3);
        }
        return orientation;
    }

    public String getNetworkType() {
        String netType = "unknown";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                return netType;
            }
            int nType = info.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                // For mobile networks the subtype name is passed through as reported, for example
                // "LTE". Only a null subtype becomes "gprs".
                String subType = info.getSubtypeName();
                if (subType != null) {
                    netType = subType;
                } else {
                    netType = "gprs";
                }
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = "wifi";
            } else {
                // Any type other than mobile or Wi-Fi, such as Ethernet, gives "unknown".
                netType = "unknown";
            }
        } catch (Exception e) {
            SdkLog.reportError(String.format(Messages.networkErrorMsg, e.toString()), 30012, AdConfig.getInstance().getStartTime(), 3);
            netType = "unknown";
        }
        return netType;
    }

}
