/*
 * Checks that a date counts as expired through the current day in GMT+8 rather than UTC, and that
 * the next day does not.
 */
package com.a.a.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

	@Test
	public void dateIsExpiredFromTheDayItselfOnInGmtPlus8() {
		SystemClock.setCurrentTimeMillis(1718388000000L); // 2024-06-14 18:00 UTC, 2024-06-15 02:00 GMT+8
		assertTrue(AppUtils.isDateExpired(2024, 6, 14));
		// The 15th is expired although UTC is still on the 14th.
		assertTrue(AppUtils.isDateExpired(2024, 6, 15));
		assertFalse(AppUtils.isDateExpired(2024, 6, 16));
	}
}
