/*
 * Holds the current map as static state shared with the rest of the game: tile images, background,
 * tile and AI layers, the hero spawn, and camera and scroll offsets. loadMap picks images by the
 * static mapId field and then reads the layers, finds the hero spawn and sets the starting camera.
 * Images must load first, because the spawn marker is the last tile index. Afterwards
 * getSpawnPoints turns the remaining AI markers into spawn entries and frees the AI layer, while
 * drawBackground and drawMap render each frame.
 */
package com.a.a.map;

import com.a.a.data.Logger2;
import com.game.graphics.Graphics;
import com.game.core.graphics.Image;
import com.game.assets.GameConfig;
import com.game.assets.ImageUtil;
import com.game.monster.Game;

public class MapLoader {
	/**
	 * Layer 0 holds cell kinds used for edge arrows and the debug grid; layers 1 and the optional
	 * layer 2 hold tile-image indices, with -1 for empty.
	 */
	public static byte[][][] mapData;
	/**
	 * Layer 0 marks the hero spawn with the last tile index and other spawns with their kind; -1
	 * is empty.
	 */
	public static byte[][][] aiData;
	public static Image[] tileImages;

	public static final int TILE_SIZE = 16;
	private static Image leftArrowImage;
	private static Image rightArrowImage;
	public static Image backgroundImage;
	public static int heroX = 0;
	public static int heroY = 0;
	public static int cameraX = 0;
	public static int cameraY = 0;
	public static int mapWidth = 0;
	public static int mapHeight = 0;
	public static int mapId = 1;
	public static int previousMapId = 1;
	public static int mapLevel = 1;
	/**
	 * Tile counts per tileset image, indexed by map group (mapId / 10) or by the tileset picked
	 * for groups 2 to 4.
	 */
	private static final int tileCount[] = new int[] {
			32,
			51,
			99 };
	/**
	 * Set by drawBackground every frame and read by the moon and tree layers.
	 */
	public static int scrollX = 0;
	public static int backgroundWidth = 0;

	public static void loadMap(int mapId) {
		if (leftArrowImage == null) {
			leftArrowImage = ImageUtil.loadImage("/image/jtl.png");
		}
		if (rightArrowImage == null) {
			rightArrowImage = ImageUtil.loadImage("/image/jtr.png");
		}
		loadMapImages(mapId);
		loadMapData(mapId);
	}

	/**
	 * Reads the static mapId field, not its parameter, so the field must already hold the new map.
	 * Groups 2 to 4 all use bg_2: maps 21, 22 and 47 take tileset 0 and the rest take tileset 2.
	 * Other groups use the tileset and background numbered by their group.
	 */
	public static void loadMapImages(int mapId) {
		switch (MapLoader.mapId / 10) {
			case 2:
			case 3:
			case 4: {
				switch (MapLoader.mapId) {
					case 34:
					case 38:
					case 41:
						tileImages = ImageUtil.splitGridImages("/mapImage/map" +
								2 + ".png", TILE_SIZE, tileCount[2]);

						backgroundImage = ImageUtil.loadImage("/mapImage/bg_" +
								2 + ".png");
						// Six times the image width, matching the six copies drawn by
						// drawBackground.
						backgroundWidth = backgroundImage.getWidth() * 6;
						break;
					case 21:
					case 22:
						tileImages = ImageUtil.splitGridImages("/mapImage/map" +
								0 + ".png", TILE_SIZE, tileCount[0]);

						backgroundImage = ImageUtil.loadImage("/mapImage/bg_" +
								MapLoader.mapId / 10 + ".png");
						backgroundWidth = backgroundImage.getWidth() * 6;
						break;
					case 47:
						tileImages = ImageUtil.splitGridImages("/mapImage/map" +
								0 + ".png", TILE_SIZE, tileCount[0]);

						backgroundImage = ImageUtil.loadImage("/mapImage/bg_" +
								2 + ".png");
						backgroundWidth = backgroundImage.getWidth() * 6;
						break;
					default:
						tileImages = ImageUtil.splitGridImages("/mapImage/map" +
								2 + ".png", TILE_SIZE, tileCount[2]);

						backgroundImage = ImageUtil.loadImage("/mapImage/bg_" +
								2 + ".png");
						backgroundWidth = backgroundImage.getWidth() * 6;
						break;
				}
				break;
			}
			default: {
				tileImages = ImageUtil.splitGridImages("/mapImage/map" +
						MapLoader.mapId / 10 + ".png", TILE_SIZE,
						tileCount[MapLoader.mapId / 10]);

				backgroundImage = ImageUtil.loadImage("/mapImage/bg_" +
						MapLoader.mapId / 10 + ".png");
				backgroundWidth = backgroundImage.getWidth() * 6;
				break;
			}
		}
	}

	public static void loadMapData(int mapId) {
		mapData = com.a.a.data.MapLoader
				.loadMapData("/mapData/mapID_" + mapId + ".txt");
		aiData = com.a.a.data.MapLoader.loadMapData("/aiData/mapAI_" + mapId +
				".txt");

		mapWidth = mapData[0][0].length * TILE_SIZE;
		mapHeight = mapData[0].length * TILE_SIZE;
		// AI 层中值为最后一个图块编号的格子是主角出生点
		for (int y = 0; y < aiData[0].length; y++) {
			for (int x = 0; x < aiData[0][0].length; x++) {
				if (aiData[0][y][x] == tileImages.length - 1) {
					heroX = x * TILE_SIZE + TILE_SIZE / 2;
					heroY = y * TILE_SIZE;

					// break leaves only the row loop, so a marker in a later row still overrides.
					// With no marker, heroX and heroY keep their earlier values.
					break;
				}
			}
		}
		Logger2.println("载入主角坐标X=" + heroX
				+ "   载入主角坐标Y=" + heroY);
		// Pins the camera to the right end when the hero is near it, otherwise shifts it by the
		// hero position. With centerX 120, mapWidth 800 and heroX 400, 400 + 130 stays within 800,
		// so cameraX = 60 + 10 - 400 = -330.
		if (heroX + GameConfig.centerX + 10 > mapWidth) {
			cameraX = -(mapWidth - GameConfig.screenWidth);// cameraX固定为相对起点的负坐标值
		} else if (heroX > GameConfig.centerX + 10) {
			cameraX = GameConfig.centerX / 2 + 10 - heroX;
		} else {
			cameraX = 0;
		}
		// Map 1 always starts at -300, whatever the hero position.
		if (MapLoader.mapId == 1) {
			cameraX = -300;
		}
		// Pins the camera to the bottom with 30 extra pixels, uses 20 near the top, and otherwise
		// moves ten pixels per tile row; for example, heroY 320 gives -200.
		if (heroY + GameConfig.centerY > mapHeight) {
			cameraY = -(mapHeight -
					GameConfig.screenHeight + 30);
		} else if (heroY < GameConfig.centerY) {
			cameraY = 20;
		} else {
			cameraY = -heroY / TILE_SIZE * 10;
		}
	}

	public static int[] findTilePosition(int tileIndex) {
		int pos[] = new int[2];
		for (int y = 0; y < mapData[0].length; y++) {
			for (int x = 0; x < mapData[0][0].length; x++) {
				if (mapData[0][y][x] == tileIndex) {
					pos[0] = x * TILE_SIZE + TILE_SIZE / 2;
					// As in the spawn scan, y is the top of the tile, where the feet stand on an
					// exit in the ground row; the last match wins and no match yields (0, 0).
					pos[1] = y * TILE_SIZE;

					break;
				}
			}
		}
		return pos;
	}

	/**
	 * Without loaded tiles only the debug grid is drawn. Cells within 6 pixels of the screen draw
	 * layer 1, then layer 2 over it.
	 */
	public static void drawMap(Graphics g, int cx, int cy) {
		if (tileImages == null || mapData == null) {
			drawGrid(g, cx, cy);
			return;
		}
		for (int z = 0; z < mapData[0].length; z++) {
			for (int x = 0; x < mapData[0][0].length; x++) {
				if (x * TILE_SIZE + TILE_SIZE + 6 + cx > 0 &&
						(x * TILE_SIZE) + cx < GameConfig.screenWidth + 6 &&
						z * TILE_SIZE + TILE_SIZE + 6 + cy > 0 &&
						(z * TILE_SIZE) + cy < GameConfig.screenHeight + 6) {
					if (mapData[1][z][x] != -1) {
						g.drawImage(tileImages[mapData[1][z][x]],
								x * TILE_SIZE + cx,
								z * TILE_SIZE + cy,
								20);
					}
					if (mapData.length > 2 && mapData[2][z][x] != -1) {
						g.drawImage(tileImages[mapData[2][z][x]],
								x * TILE_SIZE + cx,
								z * TILE_SIZE + cy,
								20);
					}
					// 地图左右边缘的可走格子上方画箭头
					if (mapData[0][z][x] > 1 &&
							mapData[0][z][x] < 80) {
						// Arrows appear only for layer-0 kinds 2 to 79 in the first or last column
						// while Game.exitsLocked is false, two tiles above the cell.
						if (x == 0
								&& !Game.exitsLocked) {
							g.drawImage(leftArrowImage, x * TILE_SIZE
									+ cx + TILE_SIZE,
									z * TILE_SIZE + cy -
											TILE_SIZE * 2,
									3);
						}
						if (x == mapData[0][z].length - 1
								&& !Game.exitsLocked) {
							g.drawImage(rightArrowImage, x * TILE_SIZE
									+ cx,
									z * TILE_SIZE + cy -
											TILE_SIZE * 2,
									3);
						}
					}
				}
			}
		}
		// The debug grid overlays the finished map.
		drawGrid(g, cx, cy);
	}

	/**
	 * Counts the AI cells that are neither empty nor the hero marker, then fills {kind, tile
	 * center x, tile top y} for each in row order. It clears aiData, so it must follow loadMapData
	 * and run once per load.
	 */
	public static int[][] getSpawnPoints() {
		int total = 0;
		for (int z = 0; z < aiData[0].length; z++) {
			for (int x = 0; x < aiData[0][0].length; x++) {
				if (aiData[0][z][x] != tileImages.length - 1 && aiData[0][z][x] != -1) {
					total += 1;
				}
			}
		}
		int[][] pos = new int[total][3];
		int i = 0;
		for (int z = 0; z < aiData[0].length; z++) {
			for (int x = 0; x < aiData[0][0].length; x++) {
				if (aiData[0][z][x] != tileImages.length - 1 && aiData[0][z][x] != -1) {
					pos[i][0] = aiData[0][z][x];
					pos[i][1] = x * TILE_SIZE + TILE_SIZE / 2;
					pos[i][2] = z * TILE_SIZE;
					i++;
				}
			}
		}
		aiData = null;
		return pos;
	}

	public static int getLastColumn() {
		// Width in tiles minus one; for example, 800 pixels gives column 49.
		return mapWidth / TILE_SIZE - 1;
	}

	/**
	 * Leaves aiData and the camera values as they are; drawMap then draws nothing, because
	 * drawGrid also needs mapData.
	 */
	public static void unloadMap() {
		mapData = null;
		tileImages = null;
		backgroundImage = null;
	}

	/**
	 * Maps cameraX from the map's scroll span onto the background's. With backgroundWidth 384,
	 * screenWidth 240, mapWidth 800 and cameraX -280, scrollX = 144 × -280 / 560 = -72.
	 */
	public static void drawBackground(Graphics g, int cx, int cy) {
		// 背景按摄像机在地图中的位置比例滚动
		scrollX = (int) ((long) (backgroundWidth - GameConfig.screenWidth) *
				cameraX * 10000 / (mapWidth - GameConfig.screenWidth) / 10000);
		for (int s = 0; s < 6; s++) {
			g.drawImage(backgroundImage, scrollX +
					s * 64, 30,
					20);
		}
	}

	/**
	 * Debug only: fills a white square over every non-empty layer-0 cell.
	 */
	private static void drawGrid(Graphics g, int cx, int cy) {
		if (!GameConfig.debugOn || mapData == null) {
			return;
		}
		g.setColor(0xffffffff);
		for (int z = 0; z < mapData[0].length; z++) {
			for (int x = 0; x < mapData[0][0].length; x++) {
				if (mapData[0][z][x] != -1) {
					g.fillRect(x * TILE_SIZE + cx, z * TILE_SIZE + cy,
							TILE_SIZE, TILE_SIZE);
				}
			}
		}
	}
}
