/*
 * Lets a host pass on activity and permission results, using the same parameters as an Activity's
 * own methods.
 */
package com.teldalin.commonlib.web;

import android.content.Intent;

public interface ActivityCallBack {
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
