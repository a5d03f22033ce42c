/*
 * Builds and runs a full-screen splash ad inside a ViewGroup supplied by the host.
 * onContainerReady adds a match-parent FrameLayout to that parent. onDataReceived checks the
 * AdResponse, refuses containers shorter than 70% of the screen, and then starts loading the first
 * material bitmap. showImage builds the image and skip button, fades the image in, starts the
 * one-second countdown and reports the impression. Failures in onDataReceived, loadImage and
 * showImage reach the listener through TimerHelper.dispatchEvent with an error code. The timeout
 * timer and the shown flag are shared with TimeoutTask, which reports a failure only if showImage
 * has not finished first.
 */
package com.dm.sdk.ad;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.ad2.AdEventListener;
import com.dm.sdk.ad2.AdViewHost;
import com.dm.sdk.common.util.AdError;
import com.dm.sdk.messages.Messages;
import com.dm.sdk.proto.AdResponse;
import com.dm.sdk.util.ButtonFactory;
import com.dm.sdk.util.DensityUtil;
import com.dm.sdk.util.SdkLog;
import com.dm.sdk.util.TimerHelper;
import com.dm.sdk.util.UiEventDispatcher;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 开屏广告
 */
public final class SplashView extends AdActivityBase implements AdViewHost {

	public String slotId;
	public Context context;

	public FrameLayout container;
	public AdEventListener listener;

	/**
	 * Set by startShow when material loading begins, and read by other classes through
	 * getShowTime.
	 */
	public long showTime;
	/**
	 * Set through setStartTime; onDataReceived subtracts it from the current time to log how long
	 * fetching the ad took.
	 */
	public long startTime;

	/**
	 * Container height in pixels, compared with screenHeight: a 1300 px container on a 2000 px
	 * screen gives 0.65 and is refused.
	 */
	public float containerHeight;

	public float screenHeight;
	/**
	 * Requested timeout in milliseconds; startTimeoutTimer raises any value under 3000 to 3000.
	 */
	public int timeout;

	/**
	 * Replaced on each startTimeoutTimer call and passed to every TimerHelper.dispatchEvent call
	 * in this class.
	 */
	public Timer timeoutTimer;
	public Timer countdownTimer;

	public ImageView adImage;
	public Button skipButton;

	public AdResponse adData;
	public AdResponse.Body adBody;
	public AdResponse.Body.Item adItem;
	/**
	 * Cleared when the timeout timer starts and set once showImage has finished its main steps;
	 * TimeoutTask reports a timeout only while it is false.
	 */
	public boolean shown;

	public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LayoutListener(this);
	/**
	 * The same click listener is attached to both the ad image and the skip button.
	 */
	public View.OnClickListener clickListener = new ClickListener(this);
	public String appId;
	public Resources resources;

	/**
	 * 初始化信息，开屏广告
	 */
	public SplashView(Activity context, String appId, String slotId) {
		this.context = context;
		// Resources must be read before applyConfiguration runs, because that method updates this
		// object.
		this.resources = this.context.getResources();
		this.slotId = slotId;
		this.appId = appId;

		applyConfiguration();
	}

	/**
	 * Static accessors for the click, layout, image and countdown callbacks.
	 */
	public static ImageView getImageView(SplashView view) {
		return view.adImage;
	}

	public static Button getSkipButton(SplashView view) {
		return view.skipButton;
	}

	public static FrameLayout getContainer(SplashView view) {
		return view.container;
	}

	public static AdEventListener getListener(SplashView view) {
		return view.listener;
	}

	public static Context getContext(SplashView view) {
		return view.context;
	}

	public static AdResponse getAdData(SplashView view) {
		return view.adData;
	}

	public static AdResponse.Body.Item getAdItem(SplashView view) {
		return view.adItem;
	}

	public static Timer getTimeoutTimer(SplashView view) {
		return view.timeoutTimer;
	}

	public static long getShowTime(SplashView view) {
		return view.showTime;
	}

	public static String getSlotId(SplashView view) {
		return view.slotId;
	}

	public static void setStartTime(SplashView view, long startTime) {
		view.startTime = startTime;
	}

	@Override
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Expects container to exist, since createViews adds views to it; any exception here,
	 * including a missing container, is logged with 10007 and dispatched rather than thrown.
	 */
	public final void showImage(Bitmap bitmap) {
		try {
			createViews();
			adImage.setImageBitmap(bitmap);
			// 添加一个简单的渐显动画
			ObjectAnimator animator = ObjectAnimator.ofFloat(adImage, "alpha",
					new float[]{0.0F, 1.0F});
			animator.setDuration(500L);
			animator.start();
			// The countdown starts as soon as the bitmap is set, before the impression is
			// reported.
			startCountdown();

			// 处理impression事件
			requestManager.reportStats(adData, Messages.impEventType, Messages.startEventType);

			// 显示成功事件
			UiEventDispatcher.dispatch(listener, context, 1);

			// Setting shown here stops a later TimeoutTask run from reporting a timeout; if
			// anything above throws, shown is left unchanged.
			shown = true;
			if (adItem != null) {
				requestManager.pingUrls(adItem.getImpressionUrlsList());
			}
		} catch (Exception e) {
			SdkLog.reportError(
					String.format(Messages.showAdExceptionMsg, e.toString()),
					10007,
					AdConfig.getInstance().getStartTime(), 1);

			TimerHelper.dispatchEvent(timeoutTimer, 10007,
					listener, context);
		}
	}

	@Override
	public void onContainerReady(ViewGroup parent) {
		if (parent instanceof ViewGroup) {
			// A null parent fails the instanceof test and is only logged, with code 40010.
			addContainer(parent);
		} else {
			SdkLog.reportError(String.format(Messages.wrongLayoutTypeMsg),
					40010,
					AdConfig.getInstance().getStartTime(), 4);
		}
	}

	@Override
	public void setAdListener(AdEventListener adListener) {
		this.listener = adListener;
	}

	@Override
	public void onDataReceived(Object data) {
		// Data is an AdResponse on success, an AdError for a known failure, some other
		// non-Exception object for an unexpected callback, or an Exception.
		if (data instanceof AdResponse) {

			adData = (AdResponse) data;
			// A response is usable only with a body, an item and result code 2000; otherwise
			// reportError dispatches 20010 and records a no-impression stat.
			if ((adData == null) || (adData.getBody() == null)
					|| (adData.getBody().getItem() == null) || (adData.getCode() != 2000)) {
				reportError(20010);
				return;
			}

			adBody = adData.getBody();
			adItem = adBody.getItem();

			// The server's start time and timeout overwrite the shared AdConfig values, so later
			// error reports carry this start time.
			AdConfig.getInstance().setStartTime(adData.getStartTime());
			String loadAdTimeMsg = String.format(Messages.fetchAdTimeMsg,
					String.valueOf(System.currentTimeMillis() - this.startTime));
			SdkLog.logIfDebug(adData, loadAdTimeMsg,
					60001, 6);

			AdConfig.getInstance().setTimeout(adData.getBody().getTimeout());

			UiEventDispatcher.dispatch(listener, context, 4);

			// 检查广告数据有效性
			if (!isValidItem(adItem)) {
				SdkLog.reportError(String.format(Messages.actionUrlEmptyMsg),
						50005,
						AdConfig.getInstance().getStartTime(),
						5);
				reportError(50005);
				return;
			}

			try {
				// Views from an earlier show are removed before measuring; if addContainer never
				// ran, container is null and the catch below reports 40022.
				container.removeAllViews();

				containerHeight = container.getHeight();
				screenHeight = AdConfig.getInstance()
						.newDeviceInfo().getScreenHeight();

				// 1500 / 2000 = 0.75 passes, while 1300 / 2000 = 0.65 dispatches 40002. A
				// container that has not been laid out has height 0 and is refused as well.
				if (containerHeight / screenHeight < 0.7F) {
					TimerHelper.dispatchEvent(timeoutTimer,
							40002, listener, context);
					return;
				}

				startShow();
			} catch (Exception e) {
				SdkLog.reportError(
						String.format(Messages.adContainerFillErrorMsg,
								e.toString()), 40022,
						AdConfig.getInstance().getStartTime(),
						4);

				TimerHelper.dispatchEvent(timeoutTimer,
						40022, listener, context);
			}
		} else if ((data instanceof AdError))
			TimerHelper.dispatchEvent(timeoutTimer,
					((AdError) data).getErrorCode(), listener, context);
		else if (!(data instanceof Exception)) {
			TimerHelper.dispatchEvent(timeoutTimer, 20010,
					listener, context);

			SdkLog.reportError(
					String.format(Messages.adsCallbackErrorMsg),
					20010,
					AdConfig.getInstance().getStartTime(), 2);
		} else { // 具体出错
			TimerHelper.dispatchEvent(timeoutTimer, 50002,
					listener, context);
		}
	}

	/**
	 * Only the action URL is checked; item must be non-null, which onDataReceived ensures before
	 * calling.
	 */
	public final boolean isValidItem(AdResponse.Body.Item item) {
		if (TextUtils.isEmpty(item.getActionUrl()))
			return false;
		return true;
	}

	/**
	 * The field is cleared after cancelling, so a second call does nothing.
	 */
	public final void cancelCountdown() {
		if (this.countdownTimer != null) {
			this.countdownTimer.cancel();
			this.countdownTimer = null;
		}
	}

	/**
	 * Used for response-level failures: it notifies the listener with the code and records a
	 * no-impression stat against adData, which may be the rejected response.
	 */
	public final void reportError(int errorCode) {
		TimerHelper.dispatchEvent(timeoutTimer, errorCode, listener, context);
		requestManager.reportStats(adData, Messages.noImpEventType, "");
	}

	/**
	 * The new container is added to parent even when parent is INVISIBLE; in that case the
	 * listener gets event 5 with 40001 and layoutListener is never attached.
	 */
	public final void addContainer(ViewGroup parent) {
		try {
			this.container = new FrameLayout(this.context);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			this.container.setLayoutParams(layoutParams);
			parent.addView(this.container);

			// Only INVISIBLE is checked, so a GONE parent still gets the layout listener.
			if (parent.getVisibility() == View.INVISIBLE) { // 隐藏的容器
				UiEventDispatcher.dispatchWithValue(listener, context,
						5, 40001);
				return;
			}

			this.container.getViewTreeObserver().addOnGlobalLayoutListener(
					this.layoutListener);
		} catch (Exception e) { // 广告内容容器错误
			SdkLog.reportError(
					String.format(Messages.adContentContainerErrorMsg),
					40011,
					AdConfig.getInstance().getStartTime(), 4);

			UiEventDispatcher.dispatchWithValue(listener, context,
					5, 40011);
		}
	}

	/**
	 * The image is added before the skip button so that the button draws above it; addAdLabel then
	 * adds to the same container.
	 */
	public final void createViews() {
		adImage = new ImageView(context);
		adImage.setOnClickListener(clickListener);
		adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams adImageLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		container.addView(adImage, adImageLp);
		// The skip button is 70 by 30 dp, pinned to the top-end corner with 15 dp margins, with
		// each size converted to pixels for this context.
		skipButton = ButtonFactory.createButton(context, "跳过", 14F, Color.WHITE,
				Color.argb(150, 0, 0, 0));
		skipButton.setOnClickListener(clickListener);
		FrameLayout.LayoutParams skipLp = new FrameLayout.LayoutParams(
				DensityUtil.dipToPx(context, 70F), DensityUtil.dipToPx(context, 30F));
		skipLp.gravity = Gravity.END;
		skipLp.topMargin = DensityUtil.dipToPx(context, 15F);
		skipLp.rightMargin = DensityUtil.dipToPx(context, 15F);
		container.addView(skipButton, skipLp);

		addAdLabel(context, container);
	}

	public final void startShow() {
		// Recorded before the asynchronous image load begins.
		showTime = System.currentTimeMillis();
		SdkLog.logDebug(Messages.materialDownloadStartMsg);
		loadImage();
	}

	/**
	 * Only the first material is loaded; an item with no materials logs 10006 and then dispatches
	 * 4000.
	 */
	public final void loadImage() {
		if (adItem.getMaterialCount() <= 0) {
			SdkLog.reportError(Messages.materialsEmptyMsg,
					10006,
					AdConfig.getInstance().getStartTime(),
					1);
			
			TimerHelper.dispatchEvent(timeoutTimer,
					4000, listener, context);
		} else {
			// The load runs through requestManager and reports back to an ImageLoadCallback bound
			// to this instance.
			requestManager.loadBitmap(adItem.getMaterial(0), new ImageLoadCallback(this));
		}
	}

	/**
	 * Replaces the configuration on the context's Resources with Configuration.setToDefaults
	 * values, which include a font scale of 1.0, and keeps the current display metrics.
	 */
	public final void applyConfiguration() {
		Configuration conf = new Configuration();
		conf.setToDefaults();
		resources.updateConfiguration(conf, resources.getDisplayMetrics());
	}

	/**
	 * A 2000 ms setting becomes 3000 ms, and 5000 ms stays 5000 ms. shown is cleared first so the
	 * new timer can report a failure, and any earlier timer is cancelled so only one TimeoutTask
	 * is pending.
	 */
	public final void startTimeoutTimer() {
		// 超时时间最少3秒
		int timeout = this.timeout;
		if (timeout < 3000) {
			timeout = 3000;
		}

		this.shown = false;
		if (this.timeoutTimer != null) {
			this.timeoutTimer.cancel();
			this.timeoutTimer = null;
		}

		this.timeoutTimer = new Timer();
		this.timeoutTimer.schedule(new TimeoutTask(), timeout);
	}

	public final void startCountdown() {
		if (this.countdownTimer != null) {
			this.countdownTimer.cancel();
			this.countdownTimer = null;
		}

		this.countdownTimer = new Timer();
		// Runs at once and then every 1000 ms; the new CountdownTask reads adData's item when it
		// is constructed, so adData must already hold a body and an item.
		this.countdownTimer.schedule(new CountdownTask(), 0L, 1000L);
	}

	private class TimeoutTask extends TimerTask {

		public TimeoutTask() {
		}
		
		@Override
		public void run() {
			TimerHelper.cancelTimer(timeoutTimer);

			// An ad that has not reached the end of showImage fails with 50001, and
			// requestManager's pending work is cancelled.
			if (!shown) {
				UiEventDispatcher.dispatchWithValue(listener, context,
						5, 50001);

				requestManager.cancelAll();

				cancel();
			}
		}
	}

	/**
	 * Each tick runs on the Timer's background thread, so the work is handed to mainHandler.
	 */
	class CountdownTask extends TimerTask {
		public SplashView splashView = SplashView.this;
		public AdResponse.Body.Item adItem = adData.getBody().getItem();
		/**
		 * Whole seconds of the item's duration, truncated: 5500 ms gives 5.
		 */
		public int remainingSeconds = (int) (adItem.getDuration() / 1000L);

		@Override
		public void run() {
			// Without mainHandler, the tick is dropped.
			if (mainHandler != null)
				mainHandler.post(new SkipCountdown(this));
		}
	}
}
