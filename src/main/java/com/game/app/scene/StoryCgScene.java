/*
 * Plays the story cutscenes: setState picks a sequence, and each paint call advances it by one
 * frame. Pages are moved forward by polling TextPager.DEFAULT for a finished page, and textStep
 * tracks the position within the current sequence. A black overlay in framePixels fades over the
 * images by having its alpha channel rewritten. The right soft key, or a tap on the bottom-right
 * label, leaves for the scene that the current state maps to, and every exit first clears the
 * story screen through GameCanvas. framePixels is filled only in setState.
 */
package com.game.app.scene;

import com.a.a.data.RandomUtils;
import com.a.a.map.MapLoader;
import com.a.a.map.Sprite;
import com.a.a.map.TextPager;
import com.game.graphics.Graphics;
import com.game.core.graphics.Image;
import com.game.assets.GameConfig;
import com.game.assets.ImageUtil;
import com.game.assets.KeyCodes;
import main.GameCanvas;

public class StoryCgScene {
	public static final byte STATE_ENTER_GAME = -4;
	public static final byte STATE_RETURN_MENU = -5;
	public static final byte STATE_BATTLE_START = -6;
	public static final byte STATE_BATTLE_END = -7;
	public static final byte STATE_BATTLE_RETRY = -8;

	/**
	 * 0 matches none of the STATE_ constants, so until setState is called, paint draws nothing and
	 * keys are ignored.
	 */
	private byte state = 0;
	/**
	 * Current overlay alpha, from 0 (transparent) to 255 (opaque); stepFade keeps it in that range
	 * and copies it into framePixels.
	 */
	private int fadeAlpha = 255;

	private Image overlayImage;
	private int[] framePixels;

	private Image backgroundImage;
	private Image battleImage;
	private Image slideImage;
	/**
	 * How many pixels the slide image has moved in from the right edge; paint caps this at 310.
	 */
	private int slideOffset;
	private Sprite leftSprite;
	private Sprite rightSprite;

	/**
	 * swayX and swayY offset the two sprites; swaySpeed speeds up and then slows down, and
	 * swayReturning flips direction when swayY reaches 80 or falls back to 0.
	 */
	private int swayX;
	private int swayY;
	private int swaySpeed;
	private boolean swayReturning;
	private final int overlayWidth = 0x168;
	private final int overlayHeight = 0xa9;
	private final int originX = 0;
	private final int originY = 0;

	private final String storyIntro = "      奥林匹斯山，神居住的地方……";
	private final String storyPart1 = "      遥远的过去，人类是蒙昧无知的，只能仰望着天际的奥林匹斯山，看那金碧辉煌，看那灯火通明。";
	private final String storyPart2 = "      普罗，泰坦神族的一员，人类的辩护师与保护者。为了启发被困在蒙昧中的人类，他盗取了属于神的火种，分发给苍茫大地上的人类。这一行径触怒了宙斯，为了惩罚他，宙斯以玉石之躯和恶魔之魂铸就了潘多拉，并将他赏赐给善良而后知后觉的普罗的弟弟埃庇。埃庇接毫无防备地打开了潘多拉带来的一只匣子……";
	private final String storyPart3 = "      灾祸！疾病！战争！撕下了画皮的潘多拉露出了恶魔的骨架。所有的丑恶来到了人间，唯独希望被潘多拉带走，锁进了具有冥王之力量的城堡里。为夺回希望，给自己的行为赎罪，埃庇和哥哥普罗决定向潘多拉的城堡进军，发誓要将希望带回人间！";
	private final String storyPart4 = "      等着瞧啊宙斯，我不会让你得逞的！";
	private final String storyPart5 = "      潘多拉虽然消失了，但普罗的英灵被宙斯抓回，锁在了高加索山的悬崖之上，日夜忍受着折磨。";
	private final String storyPart6 = "      英雄之所以成为英雄，总是要付出超越常人的代价！";
	private final String storyPart7 = "      看着吧哥哥，我一定要守护好这最后的希望，并且……一定要救你出来！";

	/**
	 * textStep indexes the page sequence inside the current state; blinkCount counts the white
	 * flashes in step 1.
	 */
	private int textStep = 0;
	private int blinkCount = 0;

	/**
	 * The three menu exits are identical and differ only in which state calls them.
	 */
	private void enterGame() {
		GameCanvas.instance.clearStoryScreen();
		GameCanvas.setScene(GameCanvas.SCENE_MENU);
	}

	private void returnToMenu() {
		GameCanvas.instance.clearStoryScreen();
		GameCanvas.setScene(GameCanvas.SCENE_MENU);
	}

	private void finishStage() {
		GameCanvas.instance.clearStoryScreen();
		GameCanvas.setScene(GameCanvas.SCENE_MENU);
	}

	/**
	 * Both battle exits load map 1 before switching to play.
	 */
	private void startBattle() {
		GameCanvas.instance.clearStoryScreen();
		MapLoader.mapId = 1;
		GameCanvas.setScene(GameCanvas.SCENE_PLAY);
	}

	private void endBattle() {
		GameCanvas.instance.clearStoryScreen();
		MapLoader.mapId = 1;
		GameCanvas.setScene(GameCanvas.SCENE_PLAY);
	}

	// Steps the overlay alpha by 10 towards transparent (-1) or opaque (1) and applies it to every pixel
	private void stepFade(int direction) {
		switch (direction) {
		case -1:
			if (fadeAlpha == 0)
				return;
			// Clamping keeps alpha within 0..255: starting from 255, it takes 26 steps to reach 0,
			// because the last step from 5 would give -5.
			fadeAlpha -= 0xA;
			if (fadeAlpha < 0)
				fadeAlpha = 0;
			for (int i = 0; i < framePixels.length; i++) {
				// The shift puts alpha in the top byte while the mask keeps each pixel's RGB, so
				// repeated calls never pile up.
				framePixels[i] = fadeAlpha << 24 | framePixels[i] & 0xffffff;
			}
			break;
		case 1:
			if (fadeAlpha == 255)
				return;
			fadeAlpha += 0xA;
			if (fadeAlpha > 255)
				fadeAlpha = 255;
			for (int i = 0; i < framePixels.length; i++) {
				framePixels[i] = fadeAlpha << 24 | framePixels[i] & 0xffffff;
			}
			break;
		}
	}

	public void paint(Graphics g) {
		switch (state) {
		case STATE_RETURN_MENU:
			g.setColor(0xffffffff);
			g.setFont(GameConfig.smallFont);
			// The label sits in the bottom-right corner, the same 50x20 area that onPointerPressed
			// treats as the skip key.
			g.drawString("返回主菜单", GameConfig.screenWidth - 4, GameConfig.screenHeight - 4, 72);

			// Fades out from the opaque overlay captured in setState, uncovering the background
			// over about 26 frames.
			stepFade(-1);
			g.drawImage(backgroundImage, 0, 0, 20);
			TextPager.DEFAULT.drawScrollingBox(g);
			// storyPart5 was laid out in setState; each finished page queues the next one until
			// part 7 ends and enterGame leaves.
			switch (textStep) {
			case 0:
				if (TextPager.DEFAULT.isFinished()) {
					textStep = 1;
					TextPager.DEFAULT.layoutText(storyPart6, 20, 179, GameConfig.screenWidth - 40, 100);
				}
				break;
			case 1:
				if (TextPager.DEFAULT.isFinished()) {
					textStep = 2;
					TextPager.DEFAULT.layoutText(storyPart7, 20, 179, GameConfig.screenWidth - 40, 100);
				}
				break;
			case 2:
				if (TextPager.DEFAULT.isFinished()) {
					enterGame();
				}
				break;
			}

			// Drawn last, so the fading overlay covers both the background and the text box.
			g.drawRGB(framePixels, 0, overlayWidth, 0, 0, overlayWidth, overlayHeight, true);
			break;

		case STATE_ENTER_GAME:
			g.setColor(0xffffffff);
			g.setFont(GameConfig.smallFont);
			g.drawString("进入游戏", GameConfig.screenWidth - 4, GameConfig.screenHeight - 4, 72);

			TextPager.DEFAULT.drawScrollingBox(g);
			switch (textStep) {
			case 0:
				g.drawImage(backgroundImage, 0, 0, 20);
				stepFade(-1);

				if (TextPager.DEFAULT.isFinished()) {
					textStep = 1;
					TextPager.DEFAULT.layoutText(storyPart1, 20, 179, GameConfig.screenWidth - 40, 100);
				}

				break;
			case 1:
				g.drawImage(backgroundImage, 0, 0, 20);
				// The slide image comes in from the right edge one pixel per frame and stops 310
				// pixels in.
				g.drawImage(slideImage, GameConfig.screenWidth - slideOffset, 0, 20);
				if (slideOffset < 310)
					slideOffset++;

				if (TextPager.DEFAULT.isFinished()) {
					// Once the page is done, a white flash covers the background on each frame
					// where RandomUtils.count is a multiple of 4; the third flash moves on to step
					// 2.
					if (RandomUtils.count % 4 == 0) {
						blinkCount++;
						g.setColor(0xffffffff);
						g.fillRect(0, 0, backgroundImage.getWidth(), backgroundImage.getHeight());
					}
					if (blinkCount > 2) {
						blinkCount = 0;
						textStep = 2;
						// Resetting to opaque makes step 2 fade the battle image in from black.
						fadeAlpha = 255;
						TextPager.DEFAULT.layoutText(storyPart2, 20, 179, GameConfig.screenWidth - 40, 100);
					}
				}
				break;
			case 2:
				stepFade(-1);
				g.drawImage(battleImage, 0, 0, 20);

				if (TextPager.DEFAULT.isFinished()) {
					textStep = 3;
				}

				break;
			// Fades back to full black, and only then switches to part 3, so the page change
			// happens unseen.
			case 3:
				stepFade(1);
				g.drawImage(battleImage, 0, 0, 20);
				if (fadeAlpha == 255) {
					TextPager.DEFAULT.layoutText(storyPart3, 20, 179, GameConfig.screenWidth - 40, 100);
					textStep = 4;
				}

				break;
			// Steps 4 and 5 draw no background, only the two sprites, mirrored about the centre by
			// swayX.
			case 4:
				stepFade(-1);
				if (TextPager.DEFAULT.isFinished()) {
					textStep = 5;
					TextPager.DEFAULT.layoutText(storyPart4, 20, 179, GameConfig.screenWidth - 40, 100);
				}
				leftSprite.paint(g, swayX + GameConfig.centerX - 40, swayY + GameConfig.centerY - 100);
				leftSprite.update();
				rightSprite.paint(g, -swayX + GameConfig.centerX + 40, swayY + GameConfig.centerY - 100);
				rightSprite.update();
				break;
			case 5:
				// Fades back to black while part 4 plays; the game is entered as soon as the page
				// finishes, whatever the alpha is.
				stepFade(1);
				if (TextPager.DEFAULT.isFinished())
					enterGame();

				leftSprite.paint(g, swayX + GameConfig.centerX - 40, swayY + GameConfig.centerY - 100);
				leftSprite.update();
				rightSprite.paint(g, -swayX + GameConfig.centerX + 40, swayY + GameConfig.centerY - 100);
				rightSprite.update();

				break;
			}

			// Runs on every frame of this state, whatever textStep is. From rest, swaySpeed climbs
			// to 9 while swayY is under 40 and then falls, so swayY reaches 80 on the 17th frame
			// with swayX also at 80; the return phase reverses this.
			if (!swayReturning) {
				swayY += swaySpeed;
				if (swayY < 40) {
					swaySpeed++;
					swayX += swaySpeed;
				} else if (swayY < 80) {
					swaySpeed--;
					swayX += swaySpeed;
				} else {
					swaySpeed = 0;
					swayReturning = true;
				}
			} else {
				swayY -= swaySpeed;
				if (swayY > 0x28) {
					swaySpeed++;
					swayX -= swaySpeed;
				} else if (swayY > 0) {
					swaySpeed--;
					swayX -= swaySpeed;
				} else {
					swaySpeed = 0;
					swayReturning = false;
				}
			}

			g.drawRGB(framePixels, 0, overlayWidth, 0, 0, overlayWidth, overlayHeight, true);
			break;
		}
	}

	public void onPointerPressed(int x, int y) {
		// The 50x20 box in the bottom-right corner, under the skip label, acts as the right soft
		// key.
		if (RandomUtils.isPointInRect(x, y, GameConfig.screenWidth - 50, GameConfig.screenHeight - 20, 50, 20)) {
			onKeyPressed(KeyCodes.KEY_SOFT_RIGHT);
		}
	}

	/**
	 * Only the right soft key (skip) is handled. Which scene it leads to depends on the current
	 * state.
	 */
	public void onKeyPressed(int key) {
		switch (state) {
		case STATE_ENTER_GAME:
			switch (key) {
			case KeyCodes.KEY_SOFT_RIGHT:
				enterGame();
				break;
			}
			break;

		case STATE_RETURN_MENU:
			switch (key) {
			case KeyCodes.KEY_SOFT_RIGHT:
				returnToMenu();
				break;
			}
			break;

		case STATE_BATTLE_START:
			switch (key) {
			case KeyCodes.KEY_SOFT_RIGHT:
				finishStage();
				break;
			}
			break;

		// STATE_BATTLE_END leads to startBattle and STATE_BATTLE_RETRY to endBattle; both load map
		// 1 and start play.
		case STATE_BATTLE_END:
			switch (key) {
			case KeyCodes.KEY_SOFT_RIGHT:
				startBattle();
				break;
			}
			break;

		case STATE_BATTLE_RETRY:
			switch (key) {
			case KeyCodes.KEY_SOFT_RIGHT:
				endBattle();
				break;
			}
			break;

		}
	}

	/**
	 * state is stored first because paint and onKeyPressed dispatch on it; STATE_ENTER_GAME leaves
	 * the scene at once, and the battle states only set state.
	 */
	public void setState(byte state) {
		this.state = state;

		switch (state) {

		case STATE_ENTER_GAME:
			enterGame();
			break;

		case STATE_RETURN_MENU:
			if (overlayImage == null) {
				// The buffer is 360x169 pixels, which matches the width and scan length passed to
				// drawRGB in paint.
				overlayImage = Image.createImage(overlayWidth, overlayHeight);
				Graphics g = overlayImage.getGraphics();
				g.setColor(0);
				g.fillRect(0, 0, overlayWidth, overlayHeight);
				// The overlay pixels are captured opaque on each entry, and the fade starts again
				// from opaque with them.
				framePixels = new int[overlayWidth * overlayHeight];
				overlayImage.getRGB(framePixels, 0, overlayWidth, 0, 0, overlayWidth, overlayHeight);
				fadeAlpha = 255;
				overlayImage = null;
			}

			// Restarts the sequence at storyPart5, after which paint moves on to parts 6 and 7.
			textStep = 0;
			TextPager.DEFAULT.layoutText(storyPart5, 20, 179, GameConfig.screenWidth - 40, 100);
			backgroundImage=ImageUtil.loadImage("/cgImage/cg_3.png");

			break;
		}
	}

}
