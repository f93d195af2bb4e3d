/*
 * Checks ResourceUtils' rect, hex and path helpers, and its bitmap loader: lookup by drawable
 * name, lookup under a base path, and caching of a loaded bitmap.
 */
package com.a.a.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import velrorix.zsqsl_mm.AppActivity;

@RunWith(RobolectricTestRunner.class)
public class ResourceUtilsTest {

	@Test
	public void parseRectTakesWidthAndHeightAndRefusesThreeFields() {
		// The last two fields are width and height: right is 10 + 30 = 40, bottom is 20 + 40 = 60.
		assertEquals(new Rect(10, 20, 40, 60), ResourceUtils.parseRect("10,20,30,40"));
		try {
			ResourceUtils.parseRect("10,20,30");
			fail("three fields must throw");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void hexAndPathHelpers() {
		// Bytes are read unsigned (-1 gives ff) and padded to two digits (10 gives 0a).
		assertEquals("0a7fff", ResourceUtils.toHexString(new byte[] { 10, 127, -1 }));
		assertEquals("skin/keys/", ResourceUtils.getParentPath("skin/keys/b_1a.png"));
		assertEquals("", ResourceUtils.getParentPath("b_1a.png"));
		assertEquals("b_1a.png", ResourceUtils.getFileName("skin/keys/b_1a.png"));
	}

	@Test
	public void loadBitmapFindsADrawableByNameAndAnAssetUnderTheBasePathOnce() throws Exception {
		Robolectric.buildActivity(AppActivity.class).setup();
		// Emptied first so the sameness check below rests on this test's own load.
		ResourceUtils.clearBitmapCache();
		assertEquals(48, ResourceUtils.loadBitmap("icon").getWidth());
		ResourceUtils.setBasePath("abresource");
		Bitmap key = ResourceUtils.loadBitmap("b_1a");
		// Reset at once; the repeated load below still returns the cached bitmap.
		ResourceUtils.setBasePath(null);
		assertEquals(32, key.getWidth());
		assertSame(key, ResourceUtils.loadBitmap("b_1a"));
	}
}
