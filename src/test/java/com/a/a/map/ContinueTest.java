package com.a.a.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static velrorix.zsqsl_mm.GameRun.hero;

import com.game.core.play.GameScene;
import com.game.ui.MenuPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import velrorix.zsqsl_mm.GameRun;

/**
 * Saving at the village's healer, leaving the app, starting it again and choosing "continue" (the
 * focused item once a save exists) brings back the saved map and gold.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContinueTest {
	@Test
	public void continueAfterARestartLoadsTheSave() {
		GameRun run = GameRun.start();
		run.newGame();
		run.toMap(5);
		run.locked(() -> MenuPanel.gold = 1234);
		run.talkTo(-7);
		assertTrue("the save question", MenuPanel.saveShown);
		// SOFT1 answers yes. The question closing is the sign that the save is written.
		run.press(GameRun.SOFT1);
		run.waitFor("the save", 5000, () -> !MenuPanel.saveShown);

		// play on after the save, then leave the app
		run.toMap(4);
		// These values differ from the saved ones, so the checks below tell the save apart from
		// the state left at exit.
		run.locked(() -> MenuPanel.gold = 5);
		run.finish();

		run = GameRun.start();
		run.toMenu(GameRun.SOFT2);
		// With a save present, the focused item is continue, so FIRE picks it.
		run.press(GameRun.FIRE);
		run.playLoaded();
		assertEquals("the saved map", 5, (int) run.locked(() -> MapLoader.mapId));
		assertEquals("the saved gold", 1234, (int) run.locked(() -> MenuPanel.gold));
		assertEquals(GameScene.STATE_PLAY, (int) run.locked(() -> GameScene.state));
		assertFalse(run.locked(() -> hero().dead));
	}
}
