/*
 * Loads and draws the decorative layers of one map part: an animated midground of tile sprites, a
 * fog or moon sky image, a row of far sprites whose shift scales with the camera, and repeated
 * tree images. loadPart runs the four loaders. Each loader reads data keyed by the part id and
 * sets its own has-flag, and each draw method returns early while that flag is false. Horizontal
 * movement comes from MapLoader's static cameraX and scrollX, so those must already describe the
 * current map when the draw methods run.
 */
package com.a.a.map;

import static com.a.a.map.MapLoader.TILE_SIZE;

import com.game.core.effects.Scene;
import com.a.a.data.RandomUtils;
import com.a.a.data.TextLoader;
import com.game.graphics.Graphics;
import com.game.core.graphics.Image;
import com.game.assets.GameConfig;
import com.game.assets.ImageUtil;

public class MapDecoration {

	/**
	 * Adds one for each non-negative midground cell on every loadTileSprites call, so it sums over
	 * all loads.
	 */
	private int count;
	/**
	 * Layer 0 of the midground part file, by row; a negative cell is empty and 0 to 9 picks an
	 * entry of tileSprites.
	 */
	private byte[][] mapPartTiles;
	/**
	 * One sprite per tile id 0 to 9, shared by every cell holding that id.
	 */
	private Sprite[] tileSprites;
	private boolean hasMidground;

	// -----------天空-----------------
	private Image skyImage;
	/**
	 * Starts false, so the first fog copy begins at 80 moving left.
	 */
	private boolean fogMovingRight;
	private boolean hasSky;

	// ----------近景------------

	private boolean hasFar;
	/**
	 * Indexed by the first field of each farPositions entry; holds one sprite per id on the part
	 * file's fourth line.
	 */
	private Sprite[] farSprites;
	/**
	 * Entries of {index into farSprites, x}; built only while null, so they survive later loadFar
	 * calls until release clears them.
	 */
	private int[][] farPositions;
	private long farOffset;

	// ----------树林------------
	private Image treeImage;
	private boolean hasTrees;

	// ----------天空动画------------
	private int fogX = 80;
	private int fogSpeed = 1;
	private int secondFogX = -20;
	private boolean secondFogMovingRight = true;

	/**
	 * Sky kind read from line index 1 of the part file: skyFog is drawn by drawSky, skyMoon by
	 * drawMoon, and other values by neither.
	 */
	private byte skyType = 0;
	private final byte skyFog = 0;
	private final byte skyMoon = 1;

	/**
	 * The first pass builds one template sprite per distinct id from its .sprite and .png pair and
	 * counts non-empty cells. The second pass gives tileSprites a fresh copy of each used
	 * template, so ids absent from the part stay null. Both passes take the width from row 0, so
	 * every row must be at least that long.
	 */
	private void loadTileSprites(byte[][] partTiles) {
		Sprite tempSprites[] = new Sprite[10];
		for (int y = 0; y < partTiles.length; y++) {
			for (int x = 0; x < partTiles[0].length; x++) {
				switch (partTiles[y][x]) {
				case 0:
					if (tempSprites[0] == null) {
						tempSprites[0] = new Sprite("/mapSpx/item_0.sprite",
								"/mapSpx/item_0.png");
					}
					break;
				case 1:
					if (tempSprites[1] == null) {
						tempSprites[1] = new Sprite("/mapSpx/item_1.sprite",
								"/mapSpx/item_1.png");
					}
					break;
				case 2:
					if (tempSprites[2] == null) {
						tempSprites[2] = new Sprite("/mapSpx/item_2.sprite",
								"/mapSpx/item_2.png");
					}
					break;
				case 3:
					if (tempSprites[3] == null) {
						tempSprites[3] = new Sprite("/mapSpx/item_3.sprite",
								"/mapSpx/item_3.png");
					}
					break;
				case 4:
					if (tempSprites[4] == null) {
						tempSprites[4] = new Sprite("/mapSpx/item_4.sprite",
								"/mapSpx/item_4.png");
					}
					break;
				case 5:
					if (tempSprites[5] == null) {
						tempSprites[5] = new Sprite("/mapSpx/item_5.sprite",
								"/mapSpx/item_5.png");
					}
					break;
				case 6:
					if (tempSprites[6] == null) {
						tempSprites[6] = new Sprite("/mapSpx/item_6.sprite",
								"/mapSpx/item_6.png");
					}
					break;
				case 7:
					if (tempSprites[7] == null) {
						tempSprites[7] = new Sprite("/mapSpx/item_7.sprite",
								"/mapSpx/item_7.png");
					}
					break;
				case 8:
					if (tempSprites[8] == null) {
						tempSprites[8] = new Sprite("/mapSpx/item_8.sprite",
								"/mapSpx/item_8.png");
					}
					break;
				case 9:
					if (tempSprites[9] == null) {
						tempSprites[9] = new Sprite("/mapSpx/item_9.sprite",
								"/mapSpx/item_9.png");
					}
					break;
				}
				if (partTiles[y][x] >= 0) {
					count++;
				}
			}
		}
		tileSprites = new Sprite[10];
		for (int y = 0; y < partTiles.length; y++) {
			for (int x = 0; x < partTiles[0].length; x++) {
				switch (partTiles[y][x]) {
				case 0: {
					tileSprites[0] = new Sprite(tempSprites[0]);
					break;
				}
				case 1: {
					tileSprites[1] = new Sprite(tempSprites[1]);
					break;
				}
				case 2: {
					tileSprites[2] = new Sprite(tempSprites[2]);
					break;
				}
				case 3: {
					tileSprites[3] = new Sprite(tempSprites[3]);
					break;
				}
				case 4: {
					tileSprites[4] = new Sprite(tempSprites[4]);
					break;
				}
				case 5: {
					tileSprites[5] = new Sprite(tempSprites[5]);
					break;
				}
				case 6: {
					tileSprites[6] = new Sprite(tempSprites[6]);
					break;
				}
				case 7: {
					tileSprites[7] = new Sprite(tempSprites[7]);
					break;
				}
				case 8: {
					tileSprites[8] = new Sprite(tempSprites[8]);
					break;
				}
				case 9: {
					tileSprites[9] = new Sprite(tempSprites[9]);
					break;
				}
				}
			}
		}
	}

	/**
	 * Skips cells outside the screen, allowing one tile of margin on the left and 100 pixels
	 * below. Each visible non-empty cell is painted one tile below its top edge, and its sprite
	 * then advances. Cells with equal ids share one sprite, so each visible one advances it once
	 * more per call.
	 */
	public void drawMidground(Graphics g, int cx, int cy) {
		if (!hasMidground) {
			return;
		}

		for (int z = 0; z < mapPartTiles.length; z++) {
			for (int x = 0; x < mapPartTiles[0].length; x++) {
				if (x * TILE_SIZE + TILE_SIZE + 6 + cx > -TILE_SIZE &&
						(x * TILE_SIZE) + cx < GameConfig.screenWidth + 6 &&
						z * TILE_SIZE + TILE_SIZE + 6 + cy > 0 &&
						(z * TILE_SIZE) + cy < GameConfig.screenHeight + 100) {
					if (mapPartTiles[z][x] >= 0) {
						tileSprites[mapPartTiles[z][x]].paint(g,
								x * TILE_SIZE + cx,
								(z * TILE_SIZE) + cy +
										TILE_SIZE);
						tileSprites[mapPartTiles[z][x]].update();
					}
				}
			}
		}
	}

	/**
	 * Clearing farPositions makes the next loadFar read the position rows again.
	 */
	public void release() {
		skyImage = null;
		mapPartTiles = null;
		farPositions = null;
		tileSprites = null;
		farSprites = null;
	}

	public void drawSky(Graphics g) {
		if (!hasSky) {
			return;
		}

		switch (skyType) {
			case skyFog: {
				// 每 4 帧往返移动一次
				if (RandomUtils.count % 4 == 0) {
					// Each copy bounces by fogSpeed. The first turns left once past 140 and right
					// once below -10. Starting at 80 and moving left one pixel every fourth frame,
					// it turns at -11, after 91 moves.
					if (fogMovingRight) {
						fogX += fogSpeed;
						if (fogX > 140) {
							fogMovingRight = false;
						}
					} else {
						fogX -= fogSpeed;
						if (fogX < -10) {
							fogMovingRight = true;
						}
					}
					if (secondFogMovingRight) {
						secondFogX += fogSpeed;
						if (secondFogX > 160) {
							secondFogMovingRight = false;
						}
					} else {
						secondFogX -= fogSpeed;
						if (secondFogX < -10) {
							secondFogMovingRight = true;
						}
					}
				}
				g.drawImage(skyImage, fogX, 25,
						20);

				// The second copy moves sideways too, between -10 and 160.
				g.drawImage(skyImage, secondFogX, 115,
						20);
			}
		}
	}

	public void drawMoon(Graphics g) {
		if (!hasSky) {
			return;
		}

		switch (skyType) {
			case skyMoon: {
				// The moon sits at the background's scrollX plus 60, so it drifts with the
				// background rather than with the camera.
				g.drawImage(skyImage, MapLoader.scrollX + 60, 25,
						20);
				break;
			}
		}
	}

	public void drawFar(Graphics g) {
		if (!hasFar) {
			return;
		}

		// Scales cameraX by (500 + span) / span, where span is mapWidth minus screenWidth. With
		// mapWidth 800, screenWidth 240 and cameraX -280, the span is 560 and the offset is 1060 ×
		// -280 / 560 = -530. Across the whole map the far row therefore moves 500 pixels more than
		// the camera.
		farOffset = (long) (500 + MapLoader.mapWidth - GameConfig.screenWidth) *
				MapLoader.cameraX * 10000L /
				(MapLoader.mapWidth - GameConfig.screenWidth) / 10000L;

		for (int i = 0; i < farPositions.length; i++) {
			// Each entry's sprite goes at its stored x plus the offset and Scene's offset, 20
			// pixels above the screen bottom, shifted by cameraY.
			farSprites[farPositions[i][0]].paint(g,
					farPositions[i][1] + (int) farOffset +
							Scene.offsetX,
					GameConfig.screenHeight - 20 +
							MapLoader.cameraY +
							Scene.offsetY);
		}

	}

	public void drawTrees(Graphics g) {
		if (!hasTrees) {
			return;
		}
		// Three copies 128 pixels apart at y 280, moving with the background's scrollX.
		for (int i = 0; i < 3; i++) {
			g.drawImage(treeImage, MapLoader.scrollX + i *
					128, 280,
					36);
		}
	}

	/**
	 * The midground reads mapPartID_<id>.txt, the sky and far layers read part_<id>.txt, and the
	 * trees depend only on the id.
	 */
	public void loadPart(byte partID) {
		loadMidground(partID);
		loadSky(partID);
		loadFar(partID);
		loadTrees(partID);
	}

	public void loadSky(byte partID) {

		String fileContent = TextLoader.instance
				.readText("/mapPartData/part_" + partID + ".txt");

		if (fileContent == null) {
			skyImage = null;
			hasSky = false;
			System.out.println("当前关卡不存在附着物");
		} else {
			String[] lines = TextLoader.instance.splitString(
					fileContent, "\r\n");
			// Line index 1 holds the sky kind and -1 means none; the file must use CRLF line ends
			// for the indices to line up.
			if (Integer.parseInt(lines[1]) == -1) {
				skyImage = null;
				hasSky = false;
				System.out.println("当前关卡不存在附着物");
				return;
			} else {
				skyType = (byte) Integer.parseInt(lines[1]);
			}
			switch (skyType) {
				case skyFog: {
					skyImage = ImageUtil.loadImage("/mapImage/wu.png");
					break;
				}
				case skyMoon: {
					skyImage = ImageUtil.loadImage("/mapImage/moon.png");
					break;
				}
			}
			hasSky = true;
		}
	}

	public void loadFar(byte partID) {

		String fileContent = TextLoader.instance
				.readText("/mapPartData/part_" + partID + ".txt");

		if (fileContent == null) {
			hasFar = false;
			System.out.println("当前关卡不存在近景");
		} else {
			String[] lines = TextLoader.instance.splitString(
					fileContent, "\r\n");
			// Line index 2 only says whether a far layer exists; -1 disables it.
			if (Integer.parseInt(lines[2]) == -1) {
				hasFar = false;
				System.out.println("当前关卡不存在近景");
			} else {
				// 第 4 行为精灵编号列表，之后每行为 “精灵下标,X坐标”
				String[] spriteIds = TextLoader.instance.splitString(
						lines[3], ",");

				farSprites = new Sprite[spriteIds.length];

				for (int i = 0; i < farSprites.length; i++) {
					farSprites[i] = new Sprite("/mapSpx/part_" +
							spriteIds[i] + ".sprite",
							"/mapSpx/part_" +
									spriteIds[i] + ".png");
				}
				if (farPositions == null) {
					// Position rows run from index 4 up to, but not including, the last line,
					// giving lines.length - 5 entries. For example, 9 lines yield 4 positions,
					// from indices 4 to 7.
					farPositions = new int[lines.length - 5][2];
					for (int i = 0; i < farPositions.length; i++) {
						String[] fields = TextLoader.instance
								.splitString(lines[4 + i], ",");
						farPositions[i][0] = Integer
								.parseInt(fields[0]);
						farPositions[i][1] = Integer
								.parseInt(fields[1]);
					}
				}

				hasFar = true;
			}
		}
	}

	public void loadMidground(byte partID) {

		String fileContent = TextLoader.instance
				.readText("/mapPartData/mapPartID_" + partID + ".txt");
		if (fileContent == null) {
			hasMidground = false;
			System.out.println("当前关卡不存在中景");
		} else {
			// Only layer 0 of the part file is kept.
			mapPartTiles = com.a.a.data.MapLoader
					.loadMapData("/mapPartData/mapPartID_" +
							partID + ".txt")[0];
			loadTileSprites(mapPartTiles);

			hasMidground = true;
		}
	}

	public void loadTrees(byte partID) {
		// Parts 20 to 39 get trees; for example, part 25 qualifies because 25 / 10 is 2. Every
		// other part clears hasTrees.
		switch (partID / 10) {
			case 2:
			case 3: {
				treeImage = ImageUtil.loadImage("/mapImage/tree.png");
				hasTrees = true;
				break;
			}
			default: {
				hasTrees = false;
				System.out.println("当前关卡不存在树林");
				break;
			}
		}
	}

}
