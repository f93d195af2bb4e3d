package com.game.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.game.ui.MenuPanel;

import main.GameCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import velrorix.zsqsl_mm.GameRun;

/** The first enemy of map 1 against the hero: it hits back, takes the hero's blows, dies and leaves drops. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FightTest {
	@Test
	public void enemyFightsBackTakesDamageDiesAndLeavesDropsThatArePickedUp() {
		GameRun run = GameRun.start();
		run.newGame();
		Player2 hero = run.locked(() -> GameCanvas.gameScene.game.player);
		Enemy enemy = run.locked(() -> {
			for (Object e : EntityList.entities) {
				if (e instanceof Enemy) {
					return (Enemy) e;
				}
			}
			return null;
		});
		// The enemy's full points are kept to show the first blow lands.
		int full = run.locked(() -> enemy.hitRight);

		// Placed just left of it, facing it: it wakes and attacks.
		run.locked(() -> hero.x = enemy.x - 22);
		run.waitFor("the enemy's attack", 20000, () -> hero.health < hero.maxHealth);

		int soul = run.locked(() -> MenuPanel.soul);
		blow(run, hero, enemy);
		run.waitFor("the blow's damage", 5000, () -> enemy.hitRight < full);
		// A wall-clock limit is used, because the number of blows the enemy needs is not fixed.
		long end = System.currentTimeMillis() + 30000;
		while (run.locked(() -> enemy.hitRight > 0)) {
			if (System.currentTimeMillis() > end) {
				fail("the enemy was not beaten");
			}
			blow(run, hero, enemy);
			run.play(100);
		}

		// Beaten, it dies and leaves drops; the souls among them home in on the hero, who takes each (3 soul).
		int[] souls = new int[1];
		run.waitFor("the drops", 10000, () -> {
			for (Object e : EntityList.entities) {
				souls[0] += e instanceof Enemy2 && ((Enemy2) e).state == 1 ? 1 : 0;
			}
			return souls[0] > 0;
		});
		run.waitFor("the enemy's death", 10000, () -> !enemy.alive);
		run.waitFor("the souls' pickup", 20000, () -> {
			for (Object e : EntityList.entities) {
				if (e instanceof Enemy2 && ((Enemy2) e).state == 1) {
					return false;
				}
			}
			return true;
		});
		// Each soul taken adds 3. For example, 2 souls raise the total by 6.
		assertEquals(soul + 3 * souls[0], (int) run.locked(() -> MenuPanel.soul));
		run.finish();
	}

	/** FIRE once the hero is idle, placed just left of the enemy. */
	private static void blow(GameRun run, Player2 hero, Enemy enemy) {
		run.waitFor("the hero's turn", 10000, () -> {
			// Only state 0, idle, takes the press, so each press starts a fresh attack.
			if (hero.state != 0) {
				return false;
			}
			// The hero is put back beside the enemy before every press, so each blow starts from
			// the same spot.
			hero.x = enemy.x - 22;
			run.down(GameRun.FIRE);
			return true;
		});
		run.up(GameRun.FIRE);
	}
}
