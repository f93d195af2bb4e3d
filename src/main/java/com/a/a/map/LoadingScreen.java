/*
 * Shows loading progress from the static progress field until it equals exactly 100, then a
 * blinking prompt; any key clears the screen and restarts music.
 */
package com.a.a.map;

import com.a.a.data.PaymentScreen;
import com.a.a.data.RandomUtils;
import com.game.graphics.Graphics;
import com.game.assets.GameConfig;
import main.GameCanvas;

public class LoadingScreen {

	public static int progress = 0;

	public LoadingScreen() {
		GameCanvas.instance.musicPlayer.stopMusic();
		onEnter();
	}

	
	private boolean blink;
	private int frame = 0;

	private void onEnter() {
	}

	public void draw(Graphics g) {
		g.setColor(-1);
		if (progress != 100) {
			g.drawString("加载中..." + progress + "%", 20,
					GameConfig.screenHeight - 30,
					36);
		} else {
			if (blink) {
				g.drawString("按任意键继续", 20, GameConfig.screenHeight - 30,
						36);
			}

			// The prompt flips whenever RandomUtils.count is a multiple of 20 at draw time.
			if (RandomUtils.count % 20 == 0) {
				blink = !blink;
			}
		}
	}

	public void update() {
		switch (GameCanvas.scene) {
		default:
			return;
		}
	}

	public void onKeyPressed(int key) {
		GameCanvas.instance.clearLoadingScreen();
		// progress goes back to 0 for the next load.
		progress = 0;

		// Unless the carrier is "CMCC", the player is rewound with setMediaTime(-1), ignoring any
		// error, and music restarts.
		if (!PaymentScreen.carrier.equals("CMCC")) {
			if (GameCanvas.instance.musicPlayer.player != null) {
				try {
					GameCanvas.instance.musicPlayer.player.setMediaTime(-1L);
				} catch (Exception e) {
				}
			}
			GameCanvas.instance.musicPlayer.playMusic();
		}

	}
}
