/*
 * Checks under Robolectric that DrawableRes loads a packaged asset image as a BitmapDrawable, and
 * that asking next for a path with no asset returns that same drawable.
 */
package me.gall.sgp.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawableResTest {

	@Test
	public void loadsAnAssetImageAndKeepsItWhenTheNextIsMissing() {
		Context context = RuntimeEnvironment.getApplication();
		BitmapDrawable drawable = DrawableRes.getDrawableRes(context, "abresource/b_1a.png");
		assertEquals(32, drawable.getBitmap().getWidth());
		// assertSame requires the identical object, not an equal one, so handing back a fresh copy
		// of the last image would fail this line.
		assertSame(drawable, DrawableRes.getDrawableRes(context, "missing.png"));
	}
}
