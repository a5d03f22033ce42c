package com.teldalin.commonlib.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;

import com.teldalin.commonlib.CommonWebFragmentActivity;
import com.teldalin.commonlib.R;
import com.teldalin.commonlib.WebViewFragment;
import com.teldalin.commonlib.web.bridge.BasisView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class APPWebViewTest {

    private APPWebView openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebFragmentActivity.class)
                .putExtra("url", "http://127.0.0.1/page.html");
        CommonWebFragmentActivity activity = Robolectric.buildActivity(CommonWebFragmentActivity.class, intent).setup().get();
        WebViewFragment fragment = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.web_contain);
        return (APPWebView) fragment.getWebView();
    }

    @Test
    public void jsUrlAndPromptReachCommonBridgeAndCallThePageBack() {
        APPWebView webView = openPage();
        ShadowWebView shadow = shadowOf(webView);
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView,
                "js://webview?bridgeName=CommonBridge&action=nativeCallback&callbackFunction=f&params=hello"));
        assertEquals("javascript:f('hello')", shadow.getLastEvaluatedJavascript());

        // On the prompt route the bridge fields come as JSON in the message and the params as the
        // prompt's default value.
        String bridgeJson = "{\"bridgeName\":\"CommonBridge\",\"action\":\"nativeCallback\",\"callbackFunction\":\"g\"}";
        final String[] answer = new String[1];
        // True means the client handled the prompt itself; it confirms with an empty string, and
        // the params are escaped to fit the quoted JS argument, so {"a":1} becomes {\"a\":1}.
        assertTrue(shadow.getWebChromeClient().onJsPrompt(webView, "http://127.0.0.1/page.html", bridgeJson, "{\"a\":1}",
                new JsPromptResult(result -> answer[0] = ((JsPromptResult) result).getStringResult())));
        assertEquals("", answer[0]);
        assertEquals("javascript:g('{\\\"a\\\":1}')", shadow.getLastEvaluatedJavascript());

        // an ordinary prompt is left to the web view's own dialog
        assertFalse(shadow.getWebChromeClient().onJsPrompt(webView, "http://127.0.0.1/page.html", "Your name?", "",
                new JsPromptResult(null)));
    }

    @Test
    public void unknownBridgeGoesToOnExtraBridge() {
        APPWebView webView = openPage();
        // An array holder so the lambda can store the arguments of the call.
        final Object[][] extra = new Object[1][];
        // A dynamic proxy stands in for BasisView, recording the arguments of onExtraBridge and
        // returning null from every invoked method.
        webView.setBasisView((BasisView) Proxy.newProxyInstance(BasisView.class.getClassLoader(), new Class<?>[]{BasisView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onExtraBridge")) {
                        extra[0] = args;
                    }
                    return null;
                }));
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "js://webview?bridgeName=Other&action=act&callbackFunction=f&params=p&extra=e");
        // onExtraBridge receives action, params, a true flag, extra, the callback name and the
        // bridge name in that order.
        List<Object> expected = Arrays.asList("act", "p", true, "e", "f", "Other");
        assertEquals(expected, Arrays.asList(extra[0]));
    }

    @Test
    public void pagesOfAnotherSiteDoNotReachTheBridge() {
        APPWebView webView = openPage();
        ShadowWebView shadow = shadowOf(webView);
        // With the last history entry on another host, the same bridge URL evaluates no JavaScript
        // and the bridge prompt is left unhandled.
        shadow.pushEntryToHistory("http://127.0.0.1/page.html");
        shadow.pushEntryToHistory("http://example.org/linked.html"); // a link to another site was followed
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView,
                "js://webview?bridgeName=CommonBridge&action=nativeCallback&callbackFunction=f&params=hello");
        assertNull(shadow.getLastEvaluatedJavascript());
        assertFalse(shadow.getWebChromeClient().onJsPrompt(webView, "http://example.org/linked.html",
                "{\"bridgeName\":\"CommonBridge\",\"action\":\"nativeCallback\"}", "", new JsPromptResult(null)));
    }

    @Test
    public void cameraUploadAsksForThePermissionAndACancelledShotUploadsNothing() {
        APPWebView webView = openPage();
        // An image chooser with capture enabled, which leads to the camera path.
        WebChromeClient.FileChooserParams image = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return true; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        // Starts non-null so that a later null shows the callback was answered with null.
        AtomicReference<Uri[]> chosen = new AtomicReference<>(new Uri[0]);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Without the camera permission the chooser only requests it.
        chrome.onShowFileChooser(webView, chosen::set, image);
        app.getNextStartedActivity(); // the permission request
        assertNull(app.getNextStartedActivity()); // and no settings page

        app.grantPermissions(Manifest.permission.CAMERA);
        chrome.onShowFileChooser(webView, chosen::set, image);
        // Once the permission is granted the camera capture intent is started.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, app.getNextStartedActivity().getAction());
        // A cancelled shot answers the chooser callback with null, so nothing is uploaded.
        webView.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertNull(chosen.get());
    }

    @Test
    public void aDownloadNoAppOpensDoesNotCrash() {
        APPWebView webView = openPage();
        // checkActivities(true) makes starting an intent no activity resolves throw, as on a
        // device, so the test passes only if the download start copes with no matching app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(webView).getDownloadListener().onDownloadStart("http://127.0.0.1/file.bin", "", "", "application/octet-stream", 1);
    }
}
