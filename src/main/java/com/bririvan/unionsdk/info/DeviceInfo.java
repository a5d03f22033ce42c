package com.bririvan.unionsdk.info;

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

import com.bririvan.unionsdk.p.EventMarker;
import com.bririvan.unionsdk.p.SdkSettings;
import com.bririvan.unionsdk.q.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public final class DeviceInfo implements EventMarker {

    public String androidId;
    public String imei;
    public String macAddress;
    public String osVersion;
    public String language;
    public String orientation;
    public String userAgent;

    public float screenDensity;
    public int screenHeight;
    public int screenWidth;

    public Context context;
    public String lastLocationHint;

    public DeviceInfo(Context context) {
        // With a null Context both the field and the screen metrics stay unset (zero), and every
        // later getter that uses context throws a NullPointerException, which most of them catch
        // and report.
        if (context == null) {
            return;
        }
        this.context = context;
        initDisplay(context);
    }

    public String getAndroidId() {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger.reportError(String.format("get AndroidID failed , info:%s", e.toString()), 30007, SdkSettings.getInstance().getStartTime(), 3);
        }
        return TextUtils.isEmpty(androidId) ? "" : androidId;
    }

    public void initDisplay(Context context) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Pixel width and height of the default display; if any call here throws, the width,
            // height and density fields keep whatever was set before the failure, and start out as
            // 0.
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
            screenDensity = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            Logger.reportError(String.format("DeviceDelegate init failed , info:%s", e.toString()), 40013, SdkSettings.getInstance().getStartTime(), 4);
        }
    }

    public float getScreenDensity() {
        // 0 when initDisplay failed or was never run.
        return screenDensity;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * From API 26 getImei is called through reflection, below it getDeviceId. A null from getImei
     * throws in toString and is logged, leaving imei empty: not reported, as every report reads the
     * IMEI.
     */
    public String getImei() {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> telephonyClass = Class.forName("android.telephony.TelephonyManager");
            imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? telephonyClass.getMethod("getImei").invoke(tm).toString()
                    : tm.getDeviceId();
        } catch (Exception e) {
            Logger.debug(String.format("get phone IMEI failed , info:%s", e.toString()));
        }
        return TextUtils.isEmpty(imei) ? "" : imei;
    }

    /**
     * Has no try block, so PackageManager failures reach the caller; getInstalledAppNames wraps
     * it. The result is a new list holding the same PackageInfo objects.
     */
    public List<PackageInfo> getInstalledPackages() {
        List<PackageInfo> packinfoList = new ArrayList<PackageInfo>();
        List<PackageInfo> packList = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packList.size(); i++) {
            PackageInfo pak = packList.get(i);
            packinfoList.add(pak);
        }
        return packinfoList;
    }

    public String getIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order, so on a
            // device with both Wi-Fi and cellular the choice depends on that order.
            for (Enumeration<NetworkInterface> enNetI =
                 NetworkInterface.getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
                NetworkInterface netI = enNetI.nextElement();
                for (Enumeration<InetAddress> enumIpAddress = netI.getInetAddresses();
                     enumIpAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
        }
        // Fallback when no such address exists or the interfaces cannot be listed.
        return "0.0.0.0";
    }

    public String getLanguage() {
        if (!TextUtils.isEmpty(language)) {
            return language;
        }
        try {
            language = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            Logger.reportError(String.format("getLocalLanguage failed , info:%s", e.toString()), 30010, SdkSettings.getInstance().getStartTime(), 3);
        }
        return TextUtils.isEmpty(language) ? "" : language;
    }

    public Location getLocation() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // The criteria favour fine accuracy at low power and allow paid providers; they only
            // guide which provider is chosen.
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            // a non-null hint skips the location lookup
            if (lastLocationHint != null) {
                return null;
            }
            // Passing true limits the choice to enabled providers; none enabled gives null or
            // empty and so a null location.
            String bestProvider = lm.getBestProvider(criteria, true);
            if (TextUtils.isEmpty(bestProvider)) {
                return null;
            }
            // Returns the provider's cached last fix without requesting a new one, so it can be
            // null or stale.
            return lm.getLastKnownLocation(bestProvider);
        } catch (Exception e) {
            Logger.reportError(String.format("getLocation failed , info:%s", e.toString()), 30015, SdkSettings.getInstance().getStartTime(), 3);
        }
        return null;
    }

    public String getMacAddress() {
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }
        StringBuffer buf = new StringBuffer();
        try {
            // eth1 is tried before wlan0; when neither exists macAddress is set to "", and the
            // empty check above makes the next call search again.
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                macAddress = "";
            } else {
                byte[] addr = networkInterface.getHardwareAddress();
                // Each byte becomes two uppercase hex digits and a colon, e.g. 0x0A, 0xFB give
                // "0A:FB:"; the trailing colon is removed below. No address (null) gives "".
                for (byte b : addr != null ? addr : new byte[0]) {
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                macAddress = buf.toString();
            }
        } catch (SocketException e) {
            Logger.reportError(String.format("getUserAgent failed , info:%s", e.toString()), 30014, SdkSettings.getInstance().getStartTime(), 3);
        }
        return TextUtils.isEmpty(macAddress) ? "" : macAddress;
    }

    /**
     * Examples: an active mobile network with subtype "LTE" gives "LTE", mobile with no subtype
     * name gives "gprs", Wi-Fi gives "wifi", and any other type or no active network stays
     * "unknown".
     */
    public String getNetworkType() {
        try {
            String netType = "unknown";
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                int nType = info.getType();
                if (nType == ConnectivityManager.TYPE_MOBILE) {
                    String type = info.getSubtypeName();
                    netType = (type != null) ? type : "gprs";
                } else if (nType == ConnectivityManager.TYPE_WIFI) {
                    return "wifi";
                }
            }
            return netType;
        } catch (Exception e) {
            Logger.reportError(String.format("getNetwork failed , info:%s", e.toString()), 30012, SdkSettings.getInstance().getStartTime(), 3);
            return "unknown";
        }
    }

    public String getOsVersion() {
        try {
            // An empty RELEASE string is replaced by "1.5"; a null one throws here and is
            // reported, leaving the previous value.
            osVersion = Build.VERSION.RELEASE.length() > 0 ? Build.VERSION.RELEASE : "1.5";
        } catch (Exception e) {
            Logger.reportError(String.format("getOSVersion failed , info:%s", e.toString()), 30008, SdkSettings.getInstance().getStartTime(), 3);
        }
        return TextUtils.isEmpty(osVersion) ? "" : osVersion;
    }

    public String getOrientation() {
        // Preset to portrait so that a failed lookup still yields "v".
        orientation = "v";
        try {
            // Only landscape maps to "h"; portrait, square and undefined all give "v".
            orientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "h" : "v";
        } catch (Exception e) {
            Logger.reportError(String.format("getOrientation failed , info:%s", e.toString()), 30011, SdkSettings.getInstance().getStartTime(), 3);
        }
        return orientation;
    }

    public String getUserAgent() {
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        try {
            // A WebView may only be created on the main thread, so other threads get the system
            // http.agent property instead. That value is not cached and can be null.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                return System.getProperty("http.agent");
            }
            // On the main thread the WebView's default user agent is read and cached for later
            // calls from any thread.
            WebView webView = new WebView(context);
            userAgent = webView.getSettings().getUserAgentString();
        } catch (Exception e) {
            Logger.reportError(String.format("getUserAgent failed , info:%s", e.toString()), 30013, SdkSettings.getInstance().getStartTime(), 3);
        }
        return TextUtils.isEmpty(userAgent) ? "" : userAgent;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public List<String> getInstalledAppNames() {
        List<String> installAppListPkgName = new ArrayList<String>();
        try {
            List<PackageInfo> packList = getInstalledPackages();
            for (int i = 0; i < packList.size(); i++) {
                // Each entry reads "package|versionName", e.g. "com.example.app|1.2.0"; a null
                // versionName gives "com.example.app|null". If listing the packages fails, the
                // list comes back empty.
                installAppListPkgName.add(packList.get(i).packageName + "|" + packList.get(i).versionName);
            }
        } catch (Exception e) {
            Logger.reportError(String.format("get app installAppListPkgName failed , info:%s", e.toString()), 30004, SdkSettings.getInstance().getStartTime(), 3);
        }
        return installAppListPkgName;
    }
}
