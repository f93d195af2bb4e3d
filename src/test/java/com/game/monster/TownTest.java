package com.game.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static velrorix.zsqsl_mm.GameRun.hero;

import com.game.assets.GameData;
import com.game.core.play.GameScene;
import com.game.ui.MenuPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import velrorix.zsqsl_mm.GameRun;

/**
 * The village, map 5, with the OK key: its talks (the greeting on entering, a villager, the
 * signpost; /missionTalk/talk_5.txt), the elder's tasks and their rewards, the shop and the healer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TownTest {
	private GameRun run;

	@Test
	public void talksTasksShopAndHealer() {
		run = GameRun.start();
		run.newGame();
		run.toMap(5);

		// talks: the greeting once on entering, then a villager and the signpost on the OK key
		for (int i = 0; run.locked(() -> GameScene.state) == GameScene.STATE_PLAY; i++) {
			assertTrue("the greeting", i < 20);
			run.press(GameRun.RIGHT, 200);
		}
		closeTalk();
		// The greeting's flag sits at 5 * 100 + 9 = 509 and holds -1 once spent.
		assertEquals("the greeting is done", -1, (int) run.locked(() -> GameScene.talkController.flags[5 * 100 + 9]));
		run.talkTo(-2);
		closeTalk();
		// The signpost is reached by standing the hero at x = 600.
		run.locked(() -> hero().x = 600);
		run.play(200);
		run.press(GameRun.FIRE);
		assertEquals("the signpost", GameScene.STATE_TALK, (int) run.locked(() -> GameScene.state));
		assertEquals(2, closeTalk());

		// the elder's tasks: the first one given, done (20 kills), paid; the second one likewise
		run.talkTo(-3);
		closeTalk();
		// The first talk hands out task 1 and moves taskIndex to 1.
		assertEquals(1, GameData.activeTasks[0][0]);
		assertEquals(1, GameData.taskIndex);
		run.talkTo(-3);
		// Talking again before the task is done gives one line and leaves taskIndex unchanged.
		assertEquals("not done yet", 1, closeTalk());
		assertEquals(1, GameData.taskIndex);
		for (int task = 1; task <= 2; task++) {
			int t = task;
			run.locked(() -> {
				int[] row = GameData.activeTasks[t - 1];
				// Marks the task done: column 3 is set to the goal in column 2, and column 1 is
				// set to 1.
				row[3] = row[2];
				row[1] = 1;
				return null;
			});
			// Rewards may still be in pendingGold, so gold is compared as gold plus pending.
			int gold = run.locked(() -> MenuPanel.gold + MenuPanel.pendingGold);
			run.talkTo(-3);
			closeTalk();
			assertEquals(task + 1, GameData.taskIndex);
			// The reward of task n is WEAPON_STATS_TABLE[n - 1][0].
			assertEquals("task " + task + "'s reward", gold + GameData.WEAPON_STATS_TABLE[task - 1][0],
					(int) run.locked(() -> MenuPanel.gold + MenuPanel.pendingGold));
			if (task == 1) {
				// Only after task 1 is paid does another talk give task 2.
				run.talkTo(-3);
				closeTalk();
				assertEquals("the second task", 2, GameData.activeTasks[1][0]);
			}
		}
		// The pending reward must be fully counted into gold before the shop's price is checked
		// against gold alone.
		run.waitFor("the rewards counted in", 10000, () -> MenuPanel.pendingGold == 0);

		// the shop: the first item (price 300) bought with the left soft key
		int gold = run.locked(() -> MenuPanel.gold);
		run.talkTo(-5);
		assertTrue("the shop opens", MenuPanel.shopOpen);
		run.press(GameRun.SOFT1);
		run.waitFor("the purchase", 5000, () -> !MenuPanel.actionPending);
		assertEquals(gold - 300, (int) run.locked(() -> MenuPanel.gold));
		// Column 0 of the bought item's bag slot holds its count.
		assertEquals(1, GameData.bagSlots[GameData.SHOP_ITEMS[0]][0]);
		run.press(GameRun.SOFT2);
		assertFalse(MenuPanel.shopOpen);

		// the healer: full health and energy, then the save question, answered no
		run.locked(() -> {
			// Health 10 and energy 0 make the healer's refill visible.
			hero().health = 10;
			hero().energy = 0;
			return null;
		});
		run.talkTo(-7);
		assertTrue(run.locked(() -> hero().health == hero().maxHealth && hero().energy == hero().maxEnergy));
		assertTrue("the save question", MenuPanel.saveShown);
		run.press(GameRun.SOFT2);
		assertFalse(MenuPanel.saveShown);
	}

	/** Closes the talk line by line; returns the number of lines. */
	private int closeTalk() {
		run.waitFor("a talk", 5000, () -> GameScene.state == GameScene.STATE_TALK);
		int lines = 0;
		for (; run.locked(() -> GameScene.state) == GameScene.STATE_TALK; lines++) {
			// Ten lines is the cap on one talk.
			assertTrue(lines < 10);
			// FIRE is pressed only once the line is fully shown (state 1), so each press accounts
			// for one line.
			run.waitFor("the whole line", 5000, () -> com.a.a.data.DialogBox.state == 1);
			run.press(GameRun.FIRE);
		}
		return lines;
	}
}
