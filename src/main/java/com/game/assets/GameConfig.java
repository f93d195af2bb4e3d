/*
 * Holds global settings and layout values as static fields that other classes read and write
 * directly; only the font and the panel, level and slot constants are final.
 */
package com.game.assets;

import com.game.core.graphics.Font;

/**
 * 游戏配置类
 */
public class GameConfig {


	public static boolean musicOn;
	public static boolean soundOn;
	public static boolean debugOn = false;

	/** 小号字体 */
	public static final Font smallFont = Font.getFont(0, 0, Font.SIZE_SMALL);

	public static int offsetX = 0;
	public static int offsetY = 0;

	public static  int screenWidth = 360;
	public static  int screenHeight = 360;


	/**
	 * Computed once when the class initializes, giving 180 for the 360 defaults; changing
	 * screenWidth or screenHeight later does not update these centers.
	 */
	public static  int centerX = screenWidth / 2;
	public static  int centerY = screenHeight / 2;

	public static int scrollY = 0;

	public static int startX = 285;
	public static int startY = 187;

	public static int endX = 274;
	public static  boolean showHud = true;
	public static  boolean showMap = true;
	public static  boolean debugMode = false;
	public static  boolean vibrateOn = true;
	public static final int PANEL_WIDTH = 240;
	public static final int PANEL_HEIGHT = 192;


	public static final int MAX_LEVEL = 6;
	public static final int SLOT_COUNT = 9;
	public static boolean tutorialDone = false;








}
