/*
 * Maps AdPlatform values to the numeric codes 10 and 11 and back; the two methods are inverses for
 * those values.
 */
package com.bririvan.unionsdk.q;

import com.bririvan.unionsdk.config2.AdPlatform;

/**
 * Converts between AdPlatform values and their numeric codes.
 */
public final class AdPlatformCodes {

    public static int toCode(AdPlatform adPlatform) {
        switch (adPlatform) {
            case DOMOB:{
                return 10;
            }
            case GDT:{
                return 11;
            }
        }
        // Every other platform yields 0, which fromCode turns into UNKNOW.
        return 0;
    }

    public static AdPlatform fromCode(int code) {
        switch (code) {
            case 10: {
                return AdPlatform.DOMOB;
            }
            case 11: {
                return AdPlatform.GDT;
            }
        }
        return AdPlatform.UNKNOW;
    }
}
