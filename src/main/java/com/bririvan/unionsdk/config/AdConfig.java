/*
 * Holds, as plain strings, seven names for an ad SDK's splash callback methods and for its error
 * class and getters. AdConfigBuilder gathers them through chained with... calls. build() then
 * copies each one into a new AdConfig through the static two-argument setters, and the getters
 * read them back. Nothing is checked, so a name that was never set stays null in the result.
 */
package com.bririvan.unionsdk.config;

/**
 * The names of an ad SDK's splash listener methods, of its error class and of that class's
 * message and code getters, matched by name in AdListenerProxy. Any field left unset stays null.
 */
public final class AdConfig {

    /**
     * These fields are public and not final, so other code can read or overwrite them directly,
     * bypassing both the getters and the builder.
     */
    public String presentMethod;
    public String dismissedMethod;
    public String clickedMethod;
    public String noAdMethod;
    public String errorMsgGetter;
    public String errorCodeGetter;
    public String errorClass;

    /**
     * Each static setter writes one field of the given instance and returns the value it just
     * stored. A null adConfig throws NullPointerException.
     */
    public static String setClickedMethod(AdConfig adConfig, String clickedMethod) {

        adConfig.clickedMethod = clickedMethod;
        return adConfig.clickedMethod;
    }

    public static String setDismissedMethod(AdConfig adConfig, String dismissedMethod) {

        adConfig.dismissedMethod = dismissedMethod;

        return adConfig.dismissedMethod;
    }

    public static String setNoAdMethod(AdConfig adConfig, String noAdMethod) {
        adConfig.noAdMethod = noAdMethod;
        return adConfig.noAdMethod;
    }


    public static String setPresentMethod(AdConfig adConfig, String presentMethod) {
        adConfig.presentMethod = presentMethod;
        return adConfig.presentMethod;
    }


    public static String setErrorClass(AdConfig adConfig, String errorClass) {
        adConfig.errorClass = errorClass;
        return adConfig.errorClass;
    }

    public static String setErrorCodeGetter(AdConfig adConfig, String errorCodeGetter) {
        adConfig.errorCodeGetter = errorCodeGetter;
        return adConfig.errorCodeGetter;
    }

    public static String setErrorMsgGetter(AdConfig adConfig, String errorMsgGetter) {

        adConfig.errorMsgGetter = errorMsgGetter;
        return adConfig.errorMsgGetter;
    }

    /**
     * The getters return the stored name exactly as set, or null if it was never set.
     */
    public String getClickedMethod() {
        return clickedMethod;
    }

    public String getDismissedMethod() {
        return dismissedMethod;
    }

    public String getErrorClass() {
        return errorClass;
    }

    public String getErrorCodeGetter() {
        return errorCodeGetter;
    }

    public String getErrorMsgGetter() {
        return errorMsgGetter;
    }

    public String getNoAdMethod() {
        return noAdMethod;
    }

    public String getPresentMethod() {
        return presentMethod;
    }

    /**
     * Its fields mirror AdConfig one to one. Each with... method stores a value and returns the
     * same builder so that calls can chain, and calling the same one twice keeps the last value.
     */
    public static class AdConfigBuilder {

        public String presentMethod;
        public String dismissedMethod;
        public String clickedMethod;
        public String noAdMethod;
        public String errorMsgGetter;
        public String errorCodeGetter;
        public String errorClass;

        public AdConfigBuilder withClickedMethod(String clickedMethod) {
            this.clickedMethod = clickedMethod;
            return this;
        }

        public AdConfigBuilder withDismissedMethod(String dismissedMethod) {
            this.dismissedMethod = dismissedMethod;
            return this;
        }

        public AdConfigBuilder withNoAdMethod(String noAdMethod) {
            this.noAdMethod = noAdMethod;
            return this;
        }


        public AdConfigBuilder withPresentMethod(String presentMethod) {
            this.presentMethod = presentMethod;
            return this;
        }


        public AdConfigBuilder withErrorClass(String errorClass) {
            this.errorClass = errorClass;
            return this;
        }

        public AdConfigBuilder withErrorCodeGetter(String errorCodeGetter) {

            this.errorCodeGetter = errorCodeGetter;

            return this;
        }

        public AdConfigBuilder withErrorMsgGetter(String errorMsgGetter) {
            this.errorMsgGetter = errorMsgGetter;
            return this;
        }

        /**
         * Each build() returns a fresh instance, so later builder changes do not affect instances
         * already built.
         */
        public AdConfig build() {
            // build instance of ad config
            AdConfig adConfig = new AdConfig();
            // All seven values are copied, nulls included, so the result holds exactly what the
            // builder held when build() was called.
            AdConfig.setClickedMethod(adConfig, this.clickedMethod);
            AdConfig.setDismissedMethod(adConfig, this.dismissedMethod);
            AdConfig.setNoAdMethod(adConfig, this.noAdMethod);
            AdConfig.setPresentMethod(adConfig, this.presentMethod);
            AdConfig.setErrorClass(adConfig, this.errorClass);
            AdConfig.setErrorCodeGetter(adConfig, this.errorCodeGetter);
            AdConfig.setErrorMsgGetter(adConfig, this.errorMsgGetter);
            return adConfig;
        }
    }
}
