/*
 * Builds WeChat OpenSDK share requests and sends them through the shared WXInitHelp.iwxapi
 * instance, which must already be set before any share call because it is used directly. Text
 * sharing wraps the text in a WXTextObject. Webpage sharing wraps the link in a WXWebpageObject
 * and adds a title, a description and an optional bitmap thumbnail. Both stamp the request with
 * the current time as its transaction and turn the SharedType into a scene code through getScene.
 * The shorter overloads pass null for the arguments they leave out.
 */
package com.teldalin.apkmanager.shared;

import android.graphics.Bitmap;

import cn.jiguang.share.android.utils.BitmapUtil;

import com.teldalin.apkmanager.help.WXInitHelp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 第三方分享
 */
public class SharedUtils {

    /**
     * Each value maps to a WeChat scene in getScene.
     */
    public enum SharedType {
        WechatMoments,/**微信朋友圈*/
        Wechat/**微信好友*/
    }

    /**
     * Same as the three-argument form, with no callback.
     */
    public static void shareText(final SharedType shareType, final String text){
        shareText(shareType, text, null);
    }
    /**
     * 发送文本到第三方应用
     * @param shareType
     * @param text
     * @param callBack
     */
    public static void shareText(final SharedType shareType, final String text, final WXCallBack callBack){

        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // 发送文本类型的消息时，title字段不起作用
        msg.description = text;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Two requests built in the same millisecond get the same transaction value.
        req.transaction = String.valueOf(System.currentTimeMillis()); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = getScene(shareType);

        // 调用api接口，发送数据到微信
        WXInitHelp.iwxapi.sendReq(req);
    }

    /**
     * Shares the link with no thumbnail and no callback.
     */
    public static void shareToWebPager(final SharedType shareType, final String title, final String desc, final String linkUrl){
        shareToWebPager(shareType, title, desc, linkUrl, null, null);
    }

    /**
     * 分享网页
     * @param shareType
     * @param title
     * @param desc
     * @param linkUrl
     * @param bmp
     * @param callBack
     */
    public static void shareToWebPager(final SharedType shareType, final String title, final String desc, final String linkUrl
            , final Bitmap bmp, final WXCallBack callBack){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = linkUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // The thumbnail is optional, and with no bitmap thumbData stays unset.
        if (bmp != null){
            msg.thumbData = bmpToByteArray(bmp);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());//transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = getScene(shareType);
        req.userOpenId = "YOUR_WX_APP_ID";
        WXInitHelp.iwxapi.sendReq(req);
    }




    /**
     * Delegates to BitmapUtil.bitmapToByte from the share library.
     */
    private static byte[] bmpToByteArray(final Bitmap bitmap){
        return BitmapUtil.bitmapToByte(bitmap);
    }

    /**
     * 获取分享的场景码
     */
    private static int getScene(SharedType shareType) {
        // WechatMoments gives WXSceneTimeline and Wechat gives WXSceneSession. The default branch
        // is only reached by constants added later, which also fall back to WXSceneSession. A null
        // shareType throws NullPointerException here, because switching on an enum calls
        // ordinal().
        switch (shareType){
            //微信朋友圈
            case WechatMoments: {
                return SendMessageToWX.Req.WXSceneTimeline;
            }
            //微信好友
            case Wechat: {
                return SendMessageToWX.Req.WXSceneSession;
            }
            default: {
                return SendMessageToWX.Req.WXSceneSession;
            }
        }
    }


    public interface WXCallBack{

    }
}
