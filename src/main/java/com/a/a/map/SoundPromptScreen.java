/*
 * Shows a short logo sequence, then asks whether to turn sound on, before handing over to the
 * story scene. paint advances the steps by counting its own calls, so it must run once per frame.
 * The key and pointer handlers act only once the prompt step is reached.
 */
package com.a.a.map;

import com.a.a.data.RandomUtils;
import com.game.graphics.Graphics;
import com.game.core.graphics.Image;
import com.game.assets.GameConfig;
import com.game.assets.GameData;
import com.game.assets.ImageUtil;
import com.game.assets.KeyCodes;
import main.GameCanvas;

public class SoundPromptScreen {

	private Image logoImage;
	private final byte speed = 4;
	/**
	 * Background colour for steps 0 to 2.
	 */
	private final int[] colors = new int[] { 0x000000, 0xffffffff, 0x0000ff };
	private final byte frameLimit = 60;
	private byte frameCount = 0;
	/**
	 * Steps 0 to 2 show the logo and step 3 shows the prompt and waits for input.
	 */
	private byte step = 0;
	private boolean finished = false;

	public SoundPromptScreen() {
		if (finished) {
			switchScene();
		} else {
			loadLogo(step);
		}
	}

	/**
	 * Every listed index loads the same logo; any other index, such as 3, leaves logoImage null.
	 */
	private Image loadLogo(int index) {
		if (logoImage != null) {
			logoImage = null;
		}
		switch (index) {
		case 0:
			logoImage = ImageUtil.loadImage("/logo/logo.png");
			break;
		case 1:
			logoImage = ImageUtil.loadImage("/logo/logo.png");
			break;
		case 2:
			logoImage = ImageUtil.loadImage("/logo/logo.png");
			break;
		}
		return logoImage;
	}

	/**
	 * Switches to the story scene, starts it and drops the logo scene.
	 */
	private void switchScene() {
		GameCanvas.setScene(GameCanvas.SCENE_STORY);
		GameCanvas.instance.showStory4b();
		GameCanvas.instance.clearLogoScene();
	}

	public void paint(Graphics g) {
		if (finished) {
			return;
		}

		if (step == 3) {
			g.setColor(0xffffffff);
			g.drawString("是否开启声音?", GameConfig.centerX, GameConfig.centerY,
					33);
			g.drawString("昰", 0, GameConfig.screenHeight, 36);
			g.drawString("否", GameConfig.screenWidth, GameConfig.screenHeight,
					40);
		} else {
			g.setColor(colors[step]);
			g.fillRect(0, 0, GameConfig.screenWidth,
					GameConfig.screenHeight);
			g.drawImage(logoImage, GameConfig.centerX,
					GameConfig.centerY,
					3);

			// frameCount is compared before it is incremented, so each logo step lasts 62 calls:
			// the test first passes when it reads 61.
			if (frameCount++ > frameLimit) {
				if (step < 4) {
					step++;
					frameCount = 0;
					if (step > 3) {
						switchScene();
						return;
					}
				}
				loadLogo(step);
			}
		}
	}

	public void releaseResources() {
		logoImage = null;
		System.gc();
	}

	public void onPointerPressed(int x, int y) {
		// Touches in the 30 by 20 pixel bottom corners are forwarded as soft keys, so they do
		// nothing before the prompt step.
		if (RandomUtils.isPointInRect(x, y, 0, GameConfig.screenHeight - 20,
				30, 20)) {
			onKeyPressed(KeyCodes.KEY_SOFT_LEFT);
		}
		if (RandomUtils.isPointInRect(x, y, GameConfig.screenWidth - 30,
				GameConfig.screenHeight - 20, 30, 20)) {
			onKeyPressed(KeyCodes.KEY_SOFT_RIGHT);
		}
	}

	public void onRelease(int x, int y) {

	}

	// -6：左下角“昰”，-7：右下角“否”
	public void onKeyPressed(int key) {
		switch (key) {
		// Choosing no leaves at once and keeps the current volume.
		case KeyCodes.KEY_SOFT_RIGHT:
			if (step == 3)
				switchScene();
			break;
		case KeyCodes.KEY_SOFT_LEFT:
			if (step == 3) {
				// Only the yes answer sets the music volume, applies the volume and starts the menu
				// music before leaving the screen.
				GameData.musicVolume = 66;
				GameCanvas.instance.musicPlayer.applyVolume();
				GameCanvas.instance.musicPlayer.loadMusic("menu");
				switchScene();
			}
			break;
		}
	}

	public void onShow() {

	}

	public void onHide(int targetScene) {

	}
}
