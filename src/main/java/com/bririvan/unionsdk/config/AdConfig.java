package com.bririvan.unionsdk.config;

/**
 * Plain holder for the ad slot settings. Any field left unset stays null.
 */
public final class AdConfig {

    public String adType;// 广告位类型
    public String appKey;
    public String slotId;// 广告位id
    public String version;// 版本号
    public String type;
    public String source;
    public String channel;

    /**
     * Static setters assign the field on the given instance and return the value just stored.
     */
    public static String setSlotId(AdConfig adConfig, String slotId) {

        adConfig.slotId = slotId;
        return adConfig.slotId;
    }

    public static String setAppKey(AdConfig adConfig, String appKey) {

        adConfig.appKey = appKey;

        return adConfig.appKey;
    }

    public static String setVersion(AdConfig adConfig, String version) {
        adConfig.version = version;
        return adConfig.version;
    }


    public static String setAdType(AdConfig adConfig, String adType) {
        adConfig.adType = adType;
        return adConfig.adType;
    }


    public static String setChannel(AdConfig adConfig, String channel) {
        adConfig.channel = channel;
        return adConfig.channel;
    }

    public static String setSource(AdConfig config, String source) {
        config.source = source;
        return config.source;
    }

    public static String setType(AdConfig config, String type) {

        config.type = type;
        return config.type;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getAdType() {
        return adType;
    }

    /**
     * Collects the fields one by one. build() copies all seven into a new AdConfig.
     */
    public static class AdConfigBuilder {

        public String adType;
        public String appKey;
        public String slotId;// 广告位id
        public String version;// 版本号
        public String type;
        public String source;
        public String channel;

        public AdConfigBuilder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public AdConfigBuilder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public AdConfigBuilder withVersion(String version) {
            this.version = version;
            return this;
        }


        public AdConfigBuilder withAdType(String adType) {
            this.adType = adType;
            return this;
        }


        public AdConfigBuilder withChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public AdConfigBuilder withSource(String source) {

            this.source = source;

            return this;
        }

        public AdConfigBuilder withType(String type) {
            this.type = type;
            return this;
        }

        /**
         * Each build() returns a fresh instance, so later builder changes do not affect configs
         * already built.
         */
        public AdConfig build() {
            // build instance of ad config
            AdConfig adConfig = new AdConfig();
            AdConfig.setSlotId(adConfig, this.slotId);
            AdConfig.setAppKey(adConfig, this.appKey);
            AdConfig.setVersion(adConfig, this.version);
            AdConfig.setAdType(adConfig, this.adType);
            AdConfig.setChannel(adConfig, this.channel);
            AdConfig.setSource(adConfig, this.source);
            AdConfig.setType(adConfig, this.type);
            return adConfig;
        }
    }
}
