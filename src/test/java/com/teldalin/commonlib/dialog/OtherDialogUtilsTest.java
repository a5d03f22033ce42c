/*
 * Checks that showLoading gives a new activity its own showing dialog when the activity it last
 * used was destroyed while its loading dialog was still up.
 */
package com.teldalin.commonlib.dialog;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OtherDialogUtilsTest {

    @Test
    public void loadingShowsOnTheNextScreenWhenTheFirstWentWithoutDismissing() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        OtherDialogUtils.showLoading(first.get(), "first");
        Dialog stale = ShadowDialog.getLatestDialog();
        // Destroyed with the dialog still showing, the case under test.
        first.pause().stop().destroy();

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        OtherDialogUtils.showLoading(next, "next");
        Dialog loading = ShadowDialog.getLatestDialog();
        // A different instance shows that the dialog tied to the destroyed activity was not
        // reused.
        assertNotSame(stale, loading);
        assertTrue(loading.isShowing());
        OtherDialogUtils.dismissLoading();
    }
}
