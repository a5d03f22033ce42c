/*
 * Holds the SDK's log and error text: format strings whose %s placeholders are filled by
 * String.format at call sites such as DeviceInfo, fixed status strings, event type names, a key
 * accessor, and createAdError, which turns a numeric code into an AdError. All members are static,
 * so no instance is needed.
 */
package com.dm.sdk.messages;

import com.dm.sdk.common.util.AdError;

public final class Messages {
    // 16-byte key material, returned as a string
    public static String getAesKey() {
        // new String(bytes) decodes with the platform default charset, and a new String is built
        // on every call.
        byte[] bytes = {82, 69, 80, 76, 65, 67, 69, 95, 87, 73,
                84, 72, 95, 75, 69, 89};
        return new String(bytes);
    }

    /**
     * One %s each. DeviceInfo fills these seven with the caught exception's toString() and passes
     * the result to SdkLog.reportError.
     */
    public static String osVersionErrorMsg = "get OSVersion failed, info: %s";
    public static String localeErrorMsg = "get LocalLanguage failed, info: %s";
    public static String orientationErrorMsg = "get Orientation failed, info: %s";
    public static String networkErrorMsg = "get Network failed, info: %s";
    public static String userAgentErrorMsg = "get UserAgent failed, info: %s";
    public static String macAddressErrorMsg = "get MacAddress failed, info: %s";
    public static String locationErrorMsg = "get Location failed, info: %s";
    public static String listToStringErrorMsg = "list to string failed, info: %s";
    public static String mapToStringErrorMsg = "map to string failed, info: %s";

    /**
     * Each %s receives the name that must be declared.
     */
    public static String activityRequiredMsg = "Activity %s is required in AndroidManifest.xml";
    public static String permissionRequiredMsg = "Permission %s is required in AndroidManifest.xml";
    public static String checkPermissionsErrorMsg = "Check required Permissions error";

    public static String initFailedMsg = "Fail to Init DM AD SDK, report logcat info filter by dm_ads";
    /**
     * Three %s placeholders. String.format needs at least three arguments here, or it throws
     * MissingFormatArgumentException; the same holds for splashAdViewFactoryErrorMsg and
     * landingPageParamsErrorMsg.
     */
    public static String splashAdConstructorErrorMsg = "SplashAD Constructor params error, appid = %s, ppid = %s,context = %s";
    public static String splashAdContainerNullMsg = "SplashAD adContainer is null";

    public static String splashListenerNullMsg = "SplashAdListener == null";

    public static String splashAdViewFactoryErrorMsg = "SplashAdView created by factory params error, appid = %s, ppid = %s, activity = %s";
    public static String fetchAdNoDelegateMsg = "fecth ads failed, DeviceDelegate is null";
    public static String wrongLayoutTypeMsg = "Wrong layout type passed in during SDK initialization";
    public static String adContentContainerErrorMsg = "create ads adContentContainer failed";
    /**
     * Used by DeviceInfo.initDisplay when reading the screen metrics fails.
     */
    public static String deviceDelegateInitErrorMsg = "DeviceDelegate init failed, info: %s";

    public static String settingInitContextNullMsg = "DMSettingImp init failed context is null";
    public static String settingInitErrorMsg = "DMSettingImp init erro,info:%s";
    public static String settingInitArgsNullMsg = "Context And APPID should Never Be NULL while init DMSettingImp";

    public static String sqliteCreateErrorMsg = "Sqlite create failed";
    public static String sqliteInsertErrorMsg = "Sqlite insert failed, info: %s";

    /**
     * Matches the tag named in initFailedMsg and in the text for code 40004, so those messages
     * point to logcat output filtered by this tag.
     */
    public static String logFilterTag = "dm_ads";
    public static String sqliteRemoveErrorMsg = "Sqlite remove failed, info: %s";
    /**
     * Event type names are interleaved with unrelated messages; each *EventType field is a plain
     * lowercase token that takes no format arguments.
     */
    public static String sspEventType = "ssp";
    public static String sqliteFindErrorMsg = "Sqlite find failed, info: %s";
    public static String impEventType = "imp";
    public static String initContextNullMsg = "Fail to Init DM AD SDK, context is null";
    public static String deliveryEventType = "delivery";
    public static String adContainerFillErrorMsg = "ad container filling failed, info: %s";
    public static String noImpEventType = "no_imp";
    public static String landingPageParamsErrorMsg = "jump to landingPage params error, context= %s, actionUrl= %s, failSafeUrl= %s";
    public static String startEventType = "start";
    public static String actionUrlEmptyMsg = "action_url is empty";
    public static String skipEventType = "skip";
    public static String landingPageExceptionMsg = "jump to landingPage cause exception, info: %s";
    public static String dismissEventType = "dismiss";
    public static String smallTextCoinErrorMsg = "ad small text coin create failed, info: %s";
    public static String adResponseEmptyMsg = "SDK fetch ad response data is empty";

    public static String landUrlNullMsg = "SDK land url load failed, url is null";
    public static String adRespondFailedMsg = "SDK fetch ad respond data failed";
    public static String landUrlNullAppJumpMsg = "SDK land url is null, app jump failed";
    public static String materialsEmptyMsg = "materials data is empty";
    public static String webviewContentErrorMsg = "Webview create contentView failed, erro info: %s";

    public static String materialDownloadFailedMsg = "materials download failed %s";
    public static String webviewPopupErrorMsg = "Webview create popupWindow failed";

    public static String downloadUrlSizeMsg = "download url size <= 0";
    /**
     * Both take elapsed milliseconds as their %s. For example, 350 gives "fetchAd ended, time
     * cost: 350 ms".
     */
    public static String fetchAdTimeMsg = "fetchAd ended, time cost: %s ms";
    public static String showAdExceptionMsg = "cause exception when show ad ,info: %s";
    public static String imgDownloadTimeMsg = "download img used time: %s ms";
    public static String httpConnCreateErrorMsg = "HttpURLConnection create failed, info: %s";
    public static String materialDownloadStartMsg = "开始下载素材";

    public static String httpConnNullMsg = "httpURLConnection is null";
    public static String materialDownloadSuccessMsg = "素材下载成功";

    public static String fetchAdFailedMsg = "fetch ads failed, info: %s";
    public static String requestIoExceptionMsg = "request stream IOException, info: %s";
    public static String reportUrlErrorMsg = "cause exception when create report url ,info: %s";
    public static String requestExceptionMsg = "request stream Exception, info: %s";
    public static String trackIdErrorMsg = "create track_id failed, info: %s";

    public static String reportSuccessMsg = "event report successed";
    public static String requestSignErrorMsg = "get request sign failed";
    public static String reportFailedMsg = "event report failed，erro info insert to Sqlite";
    public static String requestDataErrorMsg = "create request data failed, info: %s";
    public static String eventParamErrorMsg = "create eventParame failed, info: %s";
    public static String requestTypeMismatchMsg = "request ads data type mismatch";

    /**
     * Both start with a space, which stays in any string they are appended to.
     */
    public static String countReportSuccessMsg = " count report succeed";
    public static String adsCallbackErrorMsg = "set ads callback caused exception, info: %s";
    public static String countReportFailedMsg = " count report failed";

    /**
     * Used by DeviceInfo along with the two below. This one covers a failed installed-package
     * list, imeiErrorMsg goes only to a debug log, and androidIdErrorMsg covers a failed settings
     * read.
     */
    public static String installAppListErrorMsg = "get app installAppListPkgName failed, info: %s";
    public static String platformAndroid = "android";

    public static String imeiErrorMsg = "get phone IMEI failed, info: %s";
    public static String androidIdErrorMsg = "get AndroidID failed, info: %s";

    /**
     * Maps a code to a new AdError. Each listed code keeps its own number except 4000. Any other
     * value, including 0 or a negative number, becomes 50000 with the original code appended to
     * its text. For example, createAdError(12345) gives code 50000 and a message ending in
     * "12345".
     */
    public static AdError createAdError(int errorCode) {
        AdError error = null;
        switch (errorCode) {
            case 40001:
                error = new AdError(40001, "容器不可见");
                break;
            case 40002:
                error = new AdError(40002, "容器的大小不满足要求(容器的高度占比小于总屏幕的70%)");
                break;
            case 40003:
                error = new AdError(40003, "Manifest文件中Activity/Permission的声明有问题或者Permission权限未添加");
                break;
            case 40004:
                error = new AdError(40004, "初始化错误(具体的错误信息根据dm_ads筛选日志即可查看到)");
                break;
            case 40101:
                error = new AdError(40101, "appKey错误");
                break;
            case 40102:
                error = new AdError(40102, "ppid无效");
                break;
            case 50001:
                error = new AdError(50001, "拉取广告超时");
                break;
            case 50002:
                error = new AdError(50002, "拉取广告失败");
                break;
            // The only case whose AdError code differs from its case label: input 4000 yields code
            // 50200.
            case 4000:
                error = new AdError(50200, "服务端无广告填充");
                break;
            case 50100:
                error = new AdError(50100, "网络异常");
                break;
            case 50101:
                error = new AdError(50101, "下载素材失败");
                break;
            default:
                // The text ends with the input in decimal, so createAdError(-1) ends in "-1".
                error = new AdError(50000, "未知错误, 详细码 : " + errorCode);
                break;
        }
        return error;
    }
}
