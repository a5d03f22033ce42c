/*
 * Holds the parameters of one splash ad request: the activity, the container to show the ad in,
 * the callback listener, app and position ids, and a timeout. Requests are made with the nested
 * Builder, whose setters return the builder for chaining. build copies every builder field into a
 * new AdRequest. The fields stay public, so they can still be changed after build.
 */
package com.bririvan.unionsdk.request2;

import android.app.Activity;
import android.view.ViewGroup;

import com.bririvan.unionsdk.splash.SplashAdManager;

/**
 * ad request parameter
 */
public final class AdRequest {

    /**
     * No getter exposes this value, so it can only be read through the field.
     */
    public float timeout;
    public String appId;
    public String posId;
    public Activity activity;
    public ViewGroup container;
    /**
     * May be null; the adapters check for null before calling it and, when it is null, send no
     * events.
     */
    public SplashAdManager.SplashAdListener listener;

    public Activity getActivity() {
        return activity;
    }

    public String getAppId() {
        return appId;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public String getPosId() {
        return posId;
    }

    public SplashAdManager.SplashAdListener getListener() {
        return listener;
    }

    /**
     * ad request build by builder
     */
    public static class Builder {
        // ad timeout param
        public float timeout;
        // self ad appid param
        public String appId;
        // self ad slotid param
        public String posId;
        // android activity
        public Activity activity;
        // android splash layout container
        public ViewGroup container;
        // splash ad callback listener
        public SplashAdManager.SplashAdListener listener;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setListener(SplashAdManager.SplashAdListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setPosId(String posId) {
            this.posId = posId;
            return this;
        }

        /**
         * @return ad request
         */
        public AdRequest build() {
            // Each call makes a new instance, so a builder can be reused. Later setter calls do
            // not change requests already built, although the object references are shared.
            AdRequest adRequest = new AdRequest();

            adRequest.activity = this.activity;
            adRequest.appId = this.appId;
            // timeout has no builder setter and is copied from the builder's public field as it
            // stands, 0.0 if never assigned.
            adRequest.timeout = this.timeout;
            adRequest.posId = this.posId;
            adRequest.container = this.container;
            adRequest.listener = this.listener;

            return adRequest;
        }
    }
}
