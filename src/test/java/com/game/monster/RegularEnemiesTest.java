package com.game.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static velrorix.zsqsl_mm.GameRun.hero;
import static velrorix.zsqsl_mm.GameRun.find;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import velrorix.zsqsl_mm.GameRun;

/**
 * The regular enemies past map 1, fought with the attack key: on map 2 Monster2 (type 3) and the
 * Mite (4), with the spikes (5) that hurt whoever steps on them; on map 4 Monster3 (6) and Monster4
 * (7). Each takes the hero's blows and dies.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegularEnemiesTest {
	private GameRun run;

	@Test
	public void eachEnemyTakesBlowsAndDies() {
		run = GameRun.start();
		run.newGame();
		run.toMap(2);
		fight(3, Monster2.class);
		fight(4, Mite.class);
		int health = run.locked(() -> hero().health);
		// Standing the hero on the spikes (type 5) has to cost health.
		run.locked(() -> hero().x = find(5).x);
		run.waitFor("the spikes' sting", 5000, () -> hero().health < health);
		// The spikes are a Decoy, and they are still in play after they sting.
		assertTrue(run.locked(() -> find(5) instanceof Decoy));

		run.toMap(4);
		fight(6, Monster3.class);
		fight(7, Monster4.class);
	}

	/** The enemy keeps 1500 points; the hero strikes until it falls. */
	private void fight(int type, Class<?> kind) {
		Entity enemy = run.locked(() -> find(type));
		assertTrue(kind.isInstance(enemy));
		run.locked(() -> {
			// Monster3 (type 6) is given its 1500 points in hitLeft; the others get them in
			// hitRight.
			if (type == 6) {
				enemy.hitLeft = 1500;
			} else {
				enemy.hitRight = 1500;
			}
			return null;
		});
		// The fight ends once the enemy is dead or gone from the list. Sixty blows is the cap.
		for (int i = 0; run.locked(() -> enemy.alive && EntityList.entities.contains(enemy)); i++) {
			assertTrue("type " + type + " dies", i < 60);
			// A Monster2 with hitRight at 0 or below is falling, so the test stands on it and
			// checks for no harm instead of striking.
			if (type == 3 && run.locked(() -> enemy.hitRight <= 0)) {
				// falling, Monster2 hurts no more: the hero stands on it unharmed
				run.locked(() -> hero().x = enemy.x);
				run.play(100);
				assertEquals((int) run.locked(() -> hero().maxHealth), (int) run.locked(() -> hero().health));
				continue;
			}
			// Health is refilled before each blow so the enemy's hits cannot end the fight first.
			run.locked(() -> hero().health = hero().maxHealth);
			run.strike(type);
		}
	}
}
