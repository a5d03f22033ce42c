/*
 * Random helpers: an int in an inclusive range, and an id built from a random int followed by the
 * current time in milliseconds.
 */
package com.dm.sdk.util;

import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.messages.Messages;

import java.math.BigInteger;
import java.util.Random;

public final class RandomUtil {

	public static int nextRandomInt(int start, int end) {
		Random random = new Random();
		// The range is inclusive at both ends; (0, 2147483646) gives a bound of Integer.MAX_VALUE.
		int bound = end - start + 1;
		return random.nextInt(bound) + start;
	}
	
	public static long generateId() {
		long track_id = 0L;
		
		try {
			int randNum = RandomUtil.nextRandomInt(0, 2147483646);
			String track_idStr = String.valueOf(randNum) + System.currentTimeMillis();
			BigInteger bigInt = new BigInteger(track_idStr);
			// A 10-digit int followed by 13 millisecond digits exceeds a long; longValue keeps the
			// low 64 bits, so ids can wrap or be negative.
			track_id = bigInt.longValue();
		} catch (Exception e) {
			SdkLog.reportError(String.format(Messages.trackIdErrorMsg, e.toString()),
					20006,
					AdConfig.getInstance().getStartTime(),
					2);
		}
		
		return track_id;
	}
}
