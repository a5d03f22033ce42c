package com.dm.sdk.device;

import android.content.Context;

import com.dm.sdk.ad2.AdTag;

/**
 * Ad-side device information; AdConfig.newAdInfo builds one from the stored context.
 */
public final class AdInfo implements AdTag {
    public Context context;

    public AdInfo(Context context) {
        this.context = context;
    }
}
