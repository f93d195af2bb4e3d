package com.a.a.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.core.graphics.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import velrorix.zsqsl_mm.GameRun;

/** The rules the game's callers rely on, on the shipped hero sprite (its file needs the running app). */
@RunWith(RobolectricTestRunner.class)
public class SpriteTest {
	@Test
	public void rules() {
		GameRun run = GameRun.start();
		// The cast picks the Image overload of the constructor. With no image, only frames and
		// boxes are checked.
		Sprite a = new Sprite("/spritex/p1.sprite", (Image) null);
		Sprite b = new Sprite(a);

		// Idle frames have a body box and no hit box: asking for the hit box gives false, not an error.
		assertEquals(1, a.getBoxCount());
		assertTrue(a.collidesWith(b, 0, 0, 1));
		assertFalse(a.collidesWith(b, 0, 1, 1));

		// setAction restarts the action, even the current one; update() steps once and wraps.
		a.setAction(2);
		a.update();
		a.update();
		assertEquals(2, a.getFrame());
		a.setAction(2);
		assertEquals(0, a.getFrame());
		for (int i = 0; i < a.getFrameCount(); i++) {
			a.update();
		}
		assertEquals(0, a.getFrame());

		// A copy keeps its own action and frame; an action out of range is ignored.
		int count = a.getFrameCount();
		// Changing b's action and frame must leave a's frame count and frame as they were.
		b.setAction(28);
		b.update();
		assertEquals(count, a.getFrameCount());
		assertEquals(0, a.getFrame());
		// 1000 is past the last action, so action 2 stays and so does its frame count.
		a.setAction(1000);
		assertEquals(count, a.getFrameCount());

		// The left-facing action mirrors the boxes about the origin.
		a.setAction(10);
		a.setFrame(1);
		b.setAction(11);
		b.setFrame(1);
		a.setPosition(100, 50);
		b.setPosition(100, 50);
		// Frame 1 of the left-facing action holds two boxes.
		assertEquals(2, b.getBoxCount());
		// Mirrored about x 100, a box at 100 + bx with width w lands at 100 - (bx + w). For
		// example, bx 10 and w 20 give 70.
		assertEquals(100 - (a.getBoxX(1) - 100 + a.getBoxWidth(1)), b.getBoxX(1));
		assertEquals(a.getBoxY(1), b.getBoxY(1));
		run.finish();
	}
}
