package me.gall.sgp.node.exception;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotEnoughMoneyExceptionTest {

	@Test
	public void carriesItsMessageAndCode() {
		SgpException e = new NotEnoughMoneyException("short of coins", 402);
		assertEquals("short of coins", e.getMessage());
		assertEquals(402, e.getCode());
	}
}
