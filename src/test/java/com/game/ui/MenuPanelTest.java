package com.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static velrorix.zsqsl_mm.GameRun.hero;

import com.game.assets.GameData;
import com.game.core.play.GameScene;

import main.GameCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import velrorix.zsqsl_mm.GameRun;

/**
 * The panels of play: the upgrade panel (the village's upgrade NPC) raises the attack level for its
 * price; the in-game menu (right soft key) leads to the music switch and the help and back to play,
 * and its exit leads to the main menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuPanelTest {
	private GameRun run;

	@Test
	public void upgradeMusicHelpAndExit() {
		run = GameRun.start();
		run.newGame();
		run.toMap(5);

		// the upgrade: level 1 (where map 3's ghost leaves the hero) to 2 costs 700 gold and 3 of
		// bag slot 7
		run.locked(() -> {
			// Starting from 1000 gold and 3 of slot 7, the 700-gold, 3-item upgrade leaves exactly
			// 300 gold and 0 items.
			hero().comboLevel = 1;
			MenuPanel.gold = 1000;
			GameData.bagSlots[7][0] = 3;
			return null;
		});
		run.talkTo(-6);
		assertTrue("the upgrade panel", MenuPanel.upgradeOpen);
		// Two presses of the left soft key make the upgrade go through.
		run.press(GameRun.SOFT1);
		run.press(GameRun.SOFT1);
		run.waitFor("the upgrade", 5000, () -> !MenuPanel.actionPending);
		assertEquals(2, (int) run.locked(() -> hero().comboLevel));
		assertEquals(300, MenuPanel.gold);
		assertEquals(0, GameData.bagSlots[7][0]);
		// Two presses of the right soft key close the panel.
		run.press(GameRun.SOFT2);
		run.press(GameRun.SOFT2);
		assertFalse(MenuPanel.upgradeOpen);

		// the menu's system tab (the fourth): music, help, exit
		run.press(GameRun.SOFT2);
		assertTrue("the in-game menu", GameScene.menuActive);
		// From the first tab, three DOWNs land on the fourth, the system tab.
		for (int i = 0; i < 3; i++) {
			run.press(GameRun.DOWN);
		}
		// SOFT1 enters the tab and FIRE takes its first entry, the music switch.
		run.press(GameRun.SOFT1);
		run.press(GameRun.FIRE);
		assertEquals("the music switch", GameCanvas.SCENE_MUSIC, (int) run.locked(() -> GameCanvas.scene));
		// The music state is read rather than assumed, so the check works whichever way it starts.
		boolean on = GameData.musicVolume > 0;
		run.press(GameRun.FIRE);
		assertEquals("music switched", !on, GameData.musicVolume > 0);
		run.press(GameRun.FIRE);
		assertEquals("and back", on, GameData.musicVolume > 0);
		run.press(GameRun.SOFT2);
		assertEquals("back in play", GameCanvas.SCENE_PLAY, (int) run.locked(() -> GameCanvas.scene));

		// Back in play, one DOWN and FIRE reach the help entry.
		run.press(GameRun.DOWN);
		run.press(GameRun.FIRE);
		assertEquals("the help", GameCanvas.SCENE_HELP, (int) run.locked(() -> GameCanvas.scene));
		run.press(GameRun.SOFT2);
		assertEquals("back in play", GameCanvas.SCENE_PLAY, (int) run.locked(() -> GameCanvas.scene));

		run.press(GameRun.DOWN);
		run.press(GameRun.FIRE);
		// Exit takes two presses of FIRE.
		run.press(GameRun.FIRE);
		run.waitFor("the main menu", 5000, () -> GameCanvas.scene == GameCanvas.SCENE_MENU);
		// Leaving for the main menu drops the play scene.
		assertEquals(null, GameCanvas.gameScene);
	}
}
