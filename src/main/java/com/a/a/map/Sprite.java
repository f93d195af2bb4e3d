package com.a.a.map;

import com.a.a.data.Logger2;
import com.a.a.data.RandomUtils;
import com.a.a.data.TextLoader;
import com.game.assets.ImageUtil;
import com.game.core.graphics.Image;
import com.game.graphics.Graphics;

/**
 * Animation player for the .sprite files. A .sprite file is UTF-8 text, one entry a line,
 * numbers separated by ','; lines starting with '#' and empty lines are skipped:
 *
 *   F,sx,sy,w,h,dx,dy[,bx,by,bw,bh]...   a frame: the sheet cell (sx,sy,w,h) drawn with its top
 *                                        left at origin+(dx,dy), then its collision boxes
 *                                        (box 0, box 1, ...) relative to the origin (the feet)
 *   A,m,f0,f1,...                        an action: m=1 draws it mirrored about the origin
 *                                        (boxes mirrored too), then its frame numbers in order
 *
 * Actions are numbered by their order in the file, frames likewise. One update() is one step.
 * Copies share the frame data and the sheet but keep their own action, frame and position.
 */
public class Sprite {
	/**
	 * One row per F line, holding its numbers after the tag. Action rows hold the mirror flag,
	 * then frame numbers.
	 */
	private int[][] frames;
	private int[][] actions;
	private Image sheet;

	private int action;
	private int frame;
	private int x;
	private int y;

	public Sprite(String spritePath, String pngPath) {
		this(spritePath, ImageUtil.loadImage(pngPath));
	}

	public Sprite(String spritePath, Image sheet) {
		this.sheet = sheet;
		load(spritePath);
	}

	/**
	 * The arrays are shared, not copied; nothing changes them after load.
	 */
	public Sprite(Sprite src) {
		frames = src.frames;
		actions = src.actions;
		sheet = src.sheet;
		action = src.action;
		frame = src.frame;
		x = src.x;
		y = src.y;
	}

	private void load(String path) {
		// Empty arrays first, so a missing file leaves a sprite that draws nothing instead of null
		// arrays.
		frames = new int[0][];
		actions = new int[0][];
		String text = TextLoader.instance.readText(path);
		if (text == null) {
			Logger2.println("sprite not loaded: " + path);
			return;
		}
		String[] lines = TextLoader.instance.splitString(text, "\n");
		// The first pass counts lines so both arrays are sized exactly. Tags must be uppercase and
		// directly followed by a comma.
		int nf = 0, na = 0;
		for (int i = 0; i < lines.length; i++) {
			String l = lines[i].trim();
			if (l.startsWith("F,")) {
				nf++;
			} else if (l.startsWith("A,")) {
				na++;
			}
		}
		frames = new int[nf][];
		actions = new int[na][];
		nf = 0;
		na = 0;
		try {
			for (int i = 0; i < lines.length; i++) {
				String l = lines[i].trim();
				if (l.startsWith("F,")) {
					frames[nf++] = readInts(l);
				} else if (l.startsWith("A,")) {
					actions[na++] = readInts(l);
				}
			}
		} catch (NumberFormatException e) {
			Logger2.println("sprite data error: " + path + " " + e.toString());
		}
	}

	/** The numbers after the leading tag of a line. */
	private static int[] readInts(String line) {
		String[] parts = TextLoader.instance.splitString(line, ",");
		int[] v = new int[parts.length - 1];
		for (int i = 0; i < v.length; i++) {
			v[i] = Integer.parseInt(parts[i + 1].trim());
		}
		return v;
	}

	/** Selects an action and restarts it at frame 0. */
	public void setAction(int a) {
		// A bad action is logged and ignored; the current action and frame stay.
		if (a < 0 || a >= actions.length || actions[a] == null) {
			Logger2.println("sprite action out of range: " + a);
			return;
		}
		action = a;
		frame = 0;
	}

	/**
	 * Not range-checked. An out-of-range frame makes current() null, so nothing draws and there
	 * are no boxes.
	 */
	public void setFrame(int f) {
		frame = f;
	}

	public int getFrame() {
		return frame;
	}

	public int getFrameCount() {
		if (action >= actions.length || actions[action] == null) {
			return 0;
		}
		// Minus the mirror flag: "A,1,3,4,5" has three frames.
		return actions[action].length - 1;
	}

	/** One step per call, wrapping to 0. */
	public void update() {
		int n = getFrameCount();
		if (n > 0) {
			frame = (frame + 1) % n;
		}
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	/** The current frame's data, or null when there is none. */
	private int[] current() {
		if (frame < 0 || frame >= getFrameCount()) {
			return null;
		}
		// The +1 skips the mirror flag; frame numbers refer to F lines in file order.
		int f = actions[action][frame + 1];
		if (f < 0 || f >= frames.length) {
			return null;
		}
		return frames[f];
	}

	/**
	 * Unchecked; it is called only after current() returned a frame, which proves actions[action]
	 * exists.
	 */
	private boolean mirrored() {
		return actions[action][0] == 1;
	}

	/** Draws the current frame with its origin at (x,y); the stored position is unchanged. */
	public void paint(Graphics g, int x, int y) {
		int[] f = current();
		if (f == null || sheet == null) {
			return;
		}
		if (mirrored()) {
			// A mirrored cell is reflected about the origin: dx 2 and w 10 cover x+2..x+12 plain
			// and x-12..x-2 mirrored.
			g.drawRegion(sheet, f[0], f[1], f[2], f[3], Graphics.TRANS_MIRROR,
					x - (f[4] + f[2]), y + f[5], Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawRegion(sheet, f[0], f[1], f[2], f[3], Graphics.TRANS_NONE,
					x + f[4], y + f[5], Graphics.TOP | Graphics.LEFT);
		}
	}

	public void paint(Graphics g) {
		paint(g, x, y);
	}

	/** Number of collision boxes of the current frame. */
	public int getBoxCount() {
		int[] f = current();
		// Six leading numbers, then four per box. A partial trailing box is dropped, so 13 numbers
		// give one box.
		return f == null ? 0 : (f.length - 6) / 4;
	}

	/** Box i of the current frame (absolute); null when it has none. */
	private int[] box(int i) {
		if (i < 0 || i >= getBoxCount()) {
			return null;
		}
		int[] f = current();
		int k = 6 + i * 4;
		// Boxes are mirrored the same way as the image.
		int bx = mirrored() ? -(f[k] + f[k + 2]) : f[k];
		// Uses the stored position, not the arguments of paint(g, x, y).
		return new int[] { x + bx, y + f[k + 1], f[k + 2], f[k + 3] };
	}

	public int getBoxX(int i) {
		int[] b = box(i);
		return b == null ? 0 : b[0];
	}

	public int getBoxY(int i) {
		int[] b = box(i);
		return b == null ? 0 : b[1];
	}

	public int getBoxWidth(int i) {
		int[] b = box(i);
		return b == null ? 0 : b[2];
	}

	public int getBoxHeight(int i) {
		int[] b = box(i);
		return b == null ? 0 : b[3];
	}

	/**
	 * True when other's box otherBox and this sprite's box thisBox intersect (touching edges
	 * count). type 1 (intersect) is the only kind; a missing box gives false.
	 */
	public boolean collidesWith(Sprite other, int otherBox, int thisBox, int type) {
		if (other == null) {
			return false;
		}
		// type is not read.
		int[] a = other.box(otherBox);
		int[] b = box(thisBox);
		if (a == null || b == null) {
			return false;
		}
		return RandomUtils.rectsIntersect(a[0], a[1], a[2], a[3], b[0], b[1], b[2], b[3]);
	}
}
