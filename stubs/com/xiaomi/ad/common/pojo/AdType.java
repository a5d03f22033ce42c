// Stand-in for the Xiaomi (MiMo) ad SDK, which no package registry serves: the ad kinds the app asks for.
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_SPLASH,
    AD_FLOAT_AD
}
