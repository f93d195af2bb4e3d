package com.a.a.data;

import com.game.assets.FaceImages;
import com.game.assets.KeyCodes;
import com.game.core.graphics.Font;
import com.game.graphics.Graphics;

/**
 * The talk box: shows one line of talk letter by letter (update), with the speaker's face on the
 * frame image above its left corner. Key 53 or -5 first shows the whole line, then closes it
 * (state 5), which the talk controller and the script wait for.
 */
public class DialogBox {

	public static Font SMALL_FONT = Font.getFont(0, 0, Font.SIZE_SMALL);

	// 0 = writing, 1 = whole line shown, 5 = closed
	public static int state = 5;

	private Font font;
	private String text;
	private int face;
	private int x, y, w, h;
	private int shown;

	public DialogBox() {
	}

	/**
	 * face is the talk row's face id, -1 for none; extra is always null and unused.
	 */
	public void show(Font f, String text, int face, Object extra, int x, int y, int w, int h) {
		this.font = f;
		this.text = text;
		this.face = face;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		// Writing restarts from the first letter and reopens the box, even one closed before.
		shown = 0;
		state = 0;
	}

	public int getState() {
		return state;
	}

	public void update(int speed) {
		if (state == 0) {
			// Advances by speed letters per update and clamps at the end: 10 letters at speed 3
			// take 4 calls (3, 6, 9, 10).
			shown += speed;
			if (shown >= text.length()) {
				shown = text.length();
				state = 1;
			}
		}
	}

	public void handleKey(int key) {
		// In state 5 the key does nothing, so it takes two presses to close a line that is still
		// being written.
		if (key == 53 || key == KeyCodes.KEY_FIRE) {
			if (state == 0) {
				shown = text.length();
				state = 1;
			} else if (state == 1) {
				state = 5;
			}
		}
	}

	public void paint(Graphics g) {
		if (state == 5) {
			return;
		}
		g.setColor(0x202040);
		g.fillRect(x, y, w, h);
		g.setColor(-1);
		g.drawRect(x, y, w - 1, h - 1);
		if (face != -1) {
			// Anchor 36 is bottom-left, so the frame sits above the box's top edge.
			g.drawImage(FaceImages.kkImage, x + 4, y, 36);
			g.drawImage(FaceImages.faceImages[face], x + 6, y - 2, 36);
		}
		// Wraps at the box width, one row per font height plus 2.
		g.setFont(font);
		int cx = x + 6, cy = y + 6;
		for (int i = 0; i < shown; i++) {
			char c = text.charAt(i);
			if (cx + font.charWidth(c) > x + w - 6) {
				cx = x + 6;
				cy += font.getHeight() + 2;
			}
			g.drawChar(c, cx, cy, 20);
			cx += font.charWidth(c);
		}
		if (state == 1) {
			// Anchor 40 is bottom-right. The marker appears only once the whole line is out.
			g.drawImage(FaceImages.cdkImage, x + w - 6, y + h - 4, 40);
		}
	}
}
