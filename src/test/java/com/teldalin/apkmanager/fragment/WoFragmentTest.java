/*
 * Checks the profile tab's version text and its sharing path. The first test replaces the static
 * WXInitHelp.iwxapi with a dynamic proxy that records every sendReq argument, then clicks the
 * share button and the dialog's WeChat entry. The second test builds SharedDialog on its own, with
 * a proxy listener that records the names of the methods called on it. In both tests,
 * java.lang.reflect.Proxy records the calls, so nothing leaves the test.
 */
package com.teldalin.apkmanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.teldalin.apkmanager.R;
import com.teldalin.apkmanager.activity.MainActivity;
import com.teldalin.apkmanager.dialog.SharedDialog;
import com.teldalin.apkmanager.help.WXInitHelp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WoFragmentTest {

    @Test
    public void showsVersionAndSharesTheAppToWechat() {
        assertTrue(WXInitHelp.iwxapi != null); // created by MyApplication
        final List<Object> sent = new ArrayList<>();
        // The handler records the request and returns true for sendReq, and returns false for
        // every other call. The field is replaced before MainActivity is built.
        WXInitHelp.iwxapi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") && sent.add(args[0]));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WoFragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WoFragment) {
                fragment = (WoFragment) f;
            }
        }
        assertEquals("版本 1.2.7", ((TextView) fragment.getView().findViewById(R.id.version_name)).getText().toString());

        fragment.getView().findViewById(R.id.shared).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_share_wecha_layout).performClick();

        // A single recorded request means the click sent one share to the chat-session scene, as a
        // web page titled with the app name.
        assertEquals(1, sent.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("APK管理器", req.message.title);
        assertTrue(req.message.mediaObject instanceof WXWebpageObject);
    }

    @Test
    public void textShareInTheShareDialogReachesItsListener() {
        final List<String> calls = new ArrayList<>();
        SharedDialog dialog = new SharedDialog(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Records the name of each listener method called, in call order.
        dialog.setListener((SharedDialog.SharedListener) Proxy.newProxyInstance(SharedDialog.SharedListener.class.getClassLoader(),
                new Class<?>[]{SharedDialog.SharedListener.class}, (proxy, method, args) -> calls.add(method.getName())));
        dialog.show();
        dialog.findViewById(R.id.dialog_share_word_layout).performClick();
        // The text share closes the dialog and calls sharedWord exactly once, with no other
        // listener call.
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("sharedWord"), calls);
    }
}
