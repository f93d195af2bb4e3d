package com.a.a.data;

import com.a.a.billing.BillingService;
import com.game.assets.GameConfig;
import com.game.assets.GameData;
import com.game.graphics.Graphics;
import com.game.monster.Player2;

/**
 * The purchase dialog: one offer in a box and two choices, confirm (-6 or -5, left corner) and
 * cancel (-7, right corner). app 1 is the revive offer of the death screen; otherwise the offer is
 * the full game, opened in play with selectedIndex 0 (left soft key) or 2 (after the first boss).
 * Confirm asks the carrier's billing service; a paid revive sets Player2.pendingRestart and a paid
 * unlock sets GameConfig.musicOn. Any answer ends the dialog with status -1, and the caller decides
 * where the player goes.
 */
public class PaymentScreen {

	// "CMCC", "MM" or another carrier; this build is the MM one.
	public static String carrier = "MM";
	/**
	 * 1 shows the revive offer; any other value shows the full game offer.
	 */
	public static int app = 0;
	public static int selectedIndex = 0;
	// 0 while open, -1 once answered.
	public static int status = 0;

	// billing items
	private static final int REVIVE = 1;
	private static final int UNLOCK = 2;

	public PaymentScreen() {
	}

	/**
	 * Resets all three static fields. Without this, the next dialog keeps the last offer and
	 * answer.
	 */
	public static void init() {
		app = 0;
		selectedIndex = 0;
		status = 0;
	}

	/**
	 * Whether the full game was bought.
	 */
	public boolean isMusicEnabled() {
		// Asks billing about the UNLOCK item, not a music setting.
		return BillingService.isBought(UNLOCK);
	}

	public void paint(Graphics g) {
		int w = 200, h = 60;
		int x = GameConfig.centerX - w / 2, y = GameConfig.centerY;
		g.setColor(0x202040);
		g.fillRect(x, y, w, h);
		g.setColor(-1);
		g.drawRect(x, y, w, h);
		g.drawString(app == 1 ? "是否立即复活?" : "是否开启完整游戏?", GameConfig.centerX,
				y + (h - GameData.fontHeight) / 2, 17);
		g.drawString("确定", 0, GameConfig.screenHeight, 36);
		g.drawString("返回", GameConfig.screenWidth, GameConfig.screenHeight, 40);
	}

	public void keyPressed(int keyCode) {
		// Keys other than -5, -6 and -7 are ignored.
		switch (keyCode) {
		case -6:
		case -5:
			if (app == 1) {
				// Only a PAID answer changes game state; every other result still closes the
				// dialog below.
				if (BillingService.order(REVIVE) == BillingService.PAID) {
					Player2.pendingRestart = true;
				}
			} else if (BillingService.order(UNLOCK) == BillingService.PAID) {
				GameConfig.musicOn = true;
			}
			status = -1;
			break;
		case -7:
			status = -1;
			break;
		}
	}
}
