package com.bririvan.unionsdk.q;

import com.bririvan.unionsdk.p.SdkSettings;

import java.math.BigInteger;
import java.util.Random;

/**
 * To create different kinds of id used this class.
 */
public final class IdGenerator {

    public static int randomInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt(max - min + 1) + min;
    }

    public static long createSearchId() {
        long searchId = 0;
        try {
            // up to 5 digits before the 13-digit timestamp, so the 18 digits fit a long
            int maxSeed = 99999;
            int minSeed = 0;
            int randomSeed = randomInt(minSeed, maxSeed);
            long timestamp = System.currentTimeMillis();
            searchId = new BigInteger(String.valueOf(randomSeed) + timestamp).longValue();
        } catch (Exception e) {
            Logger.reportError(String.format("create search_id failed,info:%s ", e.toString()), 20001, SdkSettings.getInstance().getStartTime(), 2);
        }
        return searchId;

    }
}
