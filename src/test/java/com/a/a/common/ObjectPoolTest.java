/*
 * Checks that the pool creates fresh objects until its limit, then blocks getObject until another
 * thread releases one, which the blocked caller receives.
 */
package com.a.a.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectPoolTest {

	@Test
	public void createsUpToTheLimitThenHandsOutWhatWasReleased() throws Exception {
		final ObjectPool<Object> pool = new ObjectPool<Object>(0, 1) {
			@Override
			public Object create() {
				return new Object();
			}
		};
		Object first = pool.getObject();
		assertNotSame(first, pool.getObject());
		final Object[] got = new Object[1];
		Thread waiter = new Thread() {
			@Override
			public void run() {
				got[0] = pool.getObject();
			}
		};
		waiter.start();
		// Spins until the waiter is parked inside getObject, so the release below must wake it
		// rather than be found free.
		while (waiter.getState() != Thread.State.WAITING) {
			Thread.yield();
		}
		pool.release(first);
		// The timeout makes a lost wake-up fail the asserts instead of hanging the test.
		waiter.join(5000);
		assertSame(first, got[0]);
		assertSame(first, pool.getObject());
		assertEquals(Thread.State.TERMINATED, waiter.getState());
	}
}
