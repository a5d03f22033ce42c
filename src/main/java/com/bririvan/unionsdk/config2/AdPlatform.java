package com.bririvan.unionsdk.config2;

/**
 * Platform tags for the SDK; the last constant is spelled UNKNOW, as declared.
 */
public enum AdPlatform {
    DOMOB,
    GDT,//广点通
    UNKNOW;//未知
}
