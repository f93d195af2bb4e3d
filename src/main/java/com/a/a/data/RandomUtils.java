/*
 * Static random-number and integer geometry helpers sharing one Random created at class load; the
 * rect tests use inclusive edges, so shared borders count.
 */
package com.a.a.data;

import java.util.Random;

public class RandomUtils {
	public RandomUtils() {
	}

	private static Random random;

	public static int count = 0;
	public static RandomUtils instance = new RandomUtils();
	static {
		random = new Random();
	}

	public static int nextIntInRange(int nFrom, int nTo) {
		int diff = nTo - nFrom;
		// The >>> 1 shift clears the sign bit so the remainder is never negative; nTo equal to
		// nFrom divides by zero and throws ArithmeticException.
		int rnd = (random.nextInt() >>> 1) % diff;
		return rnd + nFrom;
	}

	public static int nextIntBelow(int nTo) {
		int rnd = (random.nextInt() >>> 1) % nTo;

		return rnd;
	}

	public static boolean rectsIntersect(int px1, int py1, int pw1, int ph1,
			int px2, int py2, int pw2, int ph2) {
		return py2 + ph2 >= py1 && py2 <= py1 + ph1
				&& px2 + pw2 >= px1 && px2 <= px1 + pw1;
	}

	public static boolean rectContainsRect(int px1, int py1, int pw1, int ph1,
			int px2, int py2, int pw2, int ph2) {
		return px2 >= px1 && px2 + pw2 <= px1 + pw1 && py2 >= py1
				&& py2 + ph2 <= py1 + ph1;
	}

	// true if the point (p00, p11) lies inside the rect at (p01, p10) sized l0 x l1
	public static boolean isPointInRect(int x, int y, int left, int top,
			int width, int height) {
		return y >= top && x >= left && top + height >= y && left + width >= x;
	}

	public static int nextRawInt() {
		return random.nextInt();
	}

	/**
	 * Digit-by-digit floor square root over bit pairs, starting at bit 62: integerSqrt(10) returns
	 * 3 and integerSqrt(16) returns 4.
	 */
	public static long integerSqrt(long v ) {
		long l = 0;
		long k = 1L << 62;
		while (k > 0) {
			if (v >= (l + k)) {
				v -= l + k;
				l = (l >> 1) + k;
			} else {
				l = (l >> 1);
			}
			k >>= 2;
		}
		return l;
	}
}
