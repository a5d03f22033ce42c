package com.dm.sdk.ad2;

import android.view.ViewGroup;

/**
 * Host side of an ad view: takes the event listener, state changes and the ready container.
 */
public interface AdViewHost {

	void setAdListener(AdEventListener adListener);

	void onStateChange(int state);

	void onContainerReady(ViewGroup container);
}
