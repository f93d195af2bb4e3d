package com.a.a.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.core.graphics.Image;
import com.game.graphics.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import velrorix.zsqsl_mm.GameRun;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextPagerTest {

	/** A page drawn as the in-game menu draws item texts: rows of whole glyphs from the box's corner. */
	@Test
	public void pageTextLandsInRowsFromTheTopLeftAnchor() {
		TextPager pager = new TextPager();
		int cw = pager.charWidth;
		// a 65x100 box (4 glyphs a row): two glyphs more than a row take two rows
		int cols = 65 / cw, rows = 100 / (cw + 2);
		// The eight-glyph string is cut to cols + 2 glyphs. With 4 columns that is 6 glyphs: one
		// full row and two on the next.
		pager.setText("没有物品没有物品".substring(0, cols + 2), 65, 100);
		Image image = Image.createImage(360, 360);
		Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 360, 360);
		pager.drawPage(g, 92, 150);

		int[] box = GameRun.litBox(image.getBitmap(), 0, 0, 360, 360);
		// The text block is centred in the box. With cw 16, marginX = (65 - 64) / 2 = 0 and
		// offsetY = (100 - 90) / 2 = 5.
		int marginX = (65 - cols * cw) / 2, offsetY = (100 - rows * (cw + 2)) / 2;
		assertTrue("left " + box[0], box[0] >= 92 + marginX && box[0] < 92 + marginX + cw / 4);
		assertTrue("right " + box[2], box[2] > 92 + marginX + (cols - 1) * cw && box[2] < 92 + marginX + cols * cw);
		assertTrue("top " + box[1], box[1] >= 150 + offsetY && box[1] < 150 + offsetY + cw / 2);
		// the second row starts a row (glyph height + 2) lower and ends within it
		assertTrue("bottom " + box[3], box[3] > 150 + offsetY + cw + 2 && box[3] < 150 + offsetY + 2 * (cw + 2) + 4);
		assertEquals(2, pager.lastRow);
	}

	/** Text that fills two pages to the last cell splits into exactly those two. */
	@Test
	public void textFillingItsPagesSplitsIntoThem() {
		TextPager pager = new TextPager();
		int page = (65 / pager.charWidth) * (100 / (pager.charWidth + 2));
		pager.setText("一".repeat(page) + "二".repeat(page), 65, 100);
		// pageCount 1 means two pages. A third page for spill-over would make it 2.
		assertEquals(1, pager.pageCount);
	}
}
