/*
 * Checks that Configuration splits comma-separated key:value items, ignoring the space after a
 * comma, and keeps no entry for an item lacking a colon.
 */
package com.a.a.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

	@Test
	public void readsEachPairAndSkipsItemsWithoutColon() {
		Configuration config = new Configuration("k:v, k2:v2,broken");
		assertEquals("v", config.getValue("k"));
		assertEquals("v2", config.getValue("k2"));
		assertNull(config.getValue("broken"));
	}
}
