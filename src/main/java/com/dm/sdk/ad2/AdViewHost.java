package com.dm.sdk.ad2;

import android.view.ViewGroup;

/**
 * Host side of an ad view: takes the event listener, the timeout and the ready container.
 */
public interface AdViewHost {

	void setAdListener(AdEventListener adListener);

	void setTimeout(int timeout);

	void onContainerReady(ViewGroup container);
}
