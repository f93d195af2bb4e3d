/*
 * Runs one patrolling melee enemy as a tick-driven state machine: the byte state selects both its
 * behaviour in updateAi and its sprite action in setMode. Each update does one of three things. A
 * not-alive enemy counts down to respawn. An inactive enemy waits for the target to enter its
 * attackRange box. Otherwise the enemy positions its sprite and runs checkGround,
 * checkPlayerNearby and updateAi. Hits taken through takeDamage lower hitRight, and a lethal hit
 * leads to a knockback and then a death animation that credits task progress and calls
 * spawnEnemy2. setTarget must be called before the first update or render, because both read the
 * target and the effect sprites built from it.
 */
package com.game.monster;

import com.a.a.action.ActionScheduler;
import com.game.ui.MenuPanel;
import com.game.core.effects.Scene;
import com.a.a.data.RandomUtils;
import com.a.a.data.TileUtils;
import com.a.a.map.MapLoader;
import com.a.a.map.Sprite;
import com.game.graphics.Graphics;
import com.game.assets.GameConfig;
import com.game.assets.GameData;
import com.game.assets.SpriteImages;
import java.lang.reflect.Array;
import main.GameCanvas;

public class Enemy extends Entity   {
	private Player2 target;
	/**
	 * These flags decide whether renderOverlay draws each effect sprite and whether activate
	 * advances it.
	 */
	private boolean hitFxVisible, slashLeftVisible, slashRightVisible, alertVisible, emoteVisible;
	private Sprite hitFx, slashLeftFx, slashRightFx, alertFx, emoteFx, deadFx;
	private boolean dying;
	/**
	 * The hit and alert effects share the random hitFxOffset jitter. slashX and slashY hold the
	 * enemy's position at the moment of the hit, so a slash stays where it struck during
	 * knockback.
	 */
	private int hitFxOffsetX, hitFxOffsetY, slashX, slashY;
	/**
	 * Ten slots of five ints: [0] is the kind (0 free, 1 normal, 2 with the baseline bonus), [1]
	 * and [2] are the screen x and y, [3] is the rise speed and [4] is the value shown.
	 */
	private int[][] damageNumbers;
	private boolean dead;
	private int spawnX, spawnY;
	/**
	 * Ground height recorded before a knockback. Landing at a different height recentres the
	 * patrol.
	 */
	private int lastGroundY;
	private final int maxHealth;
	private final byte walkStep;
	private final int maxJumpVelocity;
	/**
	 * jumpVelocity is the horizontal knockback step and jumpTimer the vertical one. resetJumpState
	 * restores both.
	 */
	private int jumpVelocity, jumpVelocityStart, jumpTimer;
	private final int attackDelay;
	/**
	 * attackTimer counts ticks in mode 12, and stateTimer counts respawn ticks.
	 */
	private int attackTimer, stateTimer;
	private final int respawnTime;
	public boolean active;
	/**
	 * updateAi and setMode switch directly on the numeric values 0 to 14.
	 */
	private byte state;
	private final byte
		stateHidden, stateIdle, stateWalk, stateAlert, stateAttack,
		stateHit, stateFall, stateLand, stateJump, stateChase,
		stateRetreat, stateStun, stateSlash, stateWait, stateDie, stateDead;
	/**
	 * Sprite actions come in pairs: setMode adds 1 to the even value when direction is negative.
	 */
	private final byte
		animIdle, animWalk, animAttack, animHit,
		animJump, animFall, animStun, animDie;
	/**
	 * idleTimer is shared by the idle wander countdown and the mode 13 pause. hitTimer is shared
	 * by the slash wind-up and the hit reaction.
	 */
	private int idleTimer, hitTimer;
	private final int maxStateIndex;
	/**
	 * Holds {left x, y, width}, as filled by setPatrolBounds.
	 */
	private final int[] patrolBounds;
	private final int patrolRange;
	/**
	 * attackRange holds half sizes, giving a 120 by 50 box that wakes and alerts the enemy.
	 * chaseRange gives the smaller 60 by 40 box, which starts a slash.
	 */
	private final short[] attackRange;
	private final short[] chaseRange;
	private final short detectRange;
	
	/**
	 * The sprite is created before reset, because setMode inside reset has no effect while the
	 * sprite is null.
	 */
	public Enemy(byte type, int id, int x, int y) {
		super(type, id, x, y);
		maxHealth = 10000;
		walkStep = 1;
		maxJumpVelocity = 9;
		jumpVelocity = maxJumpVelocity;
		jumpVelocityStart = 6;
		jumpTimer = jumpVelocityStart;
		attackDelay = 30;
		attackTimer = 0;
		stateTimer = 0;
		respawnTime = 250;
		active = false;
		state = 0;
		stateHidden = -2;
		stateIdle = 0;
		stateWalk = 1;
		stateAlert = 2;
		stateAttack = 3;
		stateHit = 4;
		stateFall = 5;
		stateLand = 6;
		stateJump = 7;
		stateChase = 8;
		stateRetreat = 9;
		stateStun = 10;
		stateSlash = 11;
		stateWait = 12;
		stateDie = 13;
		stateDead = 14;
		animIdle = 0;
		animWalk = 2;
		animAttack = 4;
		animHit = 6;
		animJump = 8;
		animFall = 10;
		animStun = 12;
		animDie = 14;
		idleTimer = 0;
		hitTimer = 0;
		maxStateIndex = animDie;
		patrolBounds = new int[] { 0, 0, 0 };
		patrolRange = 25;
		attackRange = new short[] { 60, 25 * 1 };
		chaseRange = new short[] { 30, 10 * 2 };
		detectRange = 50;
		sprite = new Sprite(SpriteImages.getN1SpritePath(), SpriteImages.getN1Image());
		sprite.setPosition(id, x);
		reset();
	}

	private void reset() {
		// hitRight serves as health, which takeDamage subtracts from. hitLeft is the power passed
		// to target.attack.
		hitRight = maxHealth;
		hitLeft = 3;
		direction = -1;
		// The spawn point is the current position, and the respawn code returns the enemy there.
		spawnX = x; spawnY = y;
		setMode((byte) 0);
		setPatrolBounds(x, y);
		initDamageNumbers();
	}
	
	private void setPatrolBounds(int baseX, int baseY) {
		// Example: a base x of 200 gives a left edge of 175 and a width of 50, so the patrol spans
		// 175 to 225 and its centre is 200 again.
		patrolBounds[0] = baseX - patrolRange;
		patrolBounds[1] = baseY;
		patrolBounds[2] = patrolRange * 2;
	}

	// TARGET-ENEMY INTERACTIONS
	
	private void drawDamageNumbers(Graphics g) {
		// Each call advances and draws every active number, so the motion follows the render rate.
		// The speed is subtracted before it drops: from 8 the number climbs 8, 7, ... 1, 0, which
		// is 36 pixels over nine calls, and then the slot is freed with its speed back at 8.
		// Positions stay in the screen space of the hit, so the numbers do not follow the camera.
		if (damageNumbers != null) {
			for (int i = 0; i < damageNumbers.length; i++) {
				if (damageNumbers[i][0] != 0) {
					damageNumbers[i][2] -= damageNumbers[i][3]--;
					MenuPanel.drawGoldNumber(g, damageNumbers[i][1], (damageNumbers[i][2] - (halfSize * 2)), damageNumbers[i][4], damageNumbers[i][0]);
					if (damageNumbers[i][3] < 0) {
						damageNumbers[i][0] = 0;
						damageNumbers[i][3] = 8;
					}
				}
			}
		}
	}
	
	private boolean overlaps (Sprite spriteA, Sprite spriteB) {
		return spriteA.collidesWith(spriteB, 0, 1, 1);
	}
	
	// ATOMICS
	
	private void initDamageNumbers() {
		int[] dimensions = { 10, 5 };
		// Array.newInstance with {10, 5} builds an int[10][5] filled with zeros, so every slot
		// starts free and only the rise speed needs a starting value.
		damageNumbers = (int[][]) Array.newInstance(int.class, dimensions);
		for (int i = 0; i < damageNumbers.length; i++)  {
			damageNumbers[i][3] = 8;
		}
	}
	
	private void stepMove(int dirX, int dirY) {
		// Moves only when the shared RandomUtils.count is even, so walking and alert steps skip
		// the odd counter values. translate always moves, and falls and knockback use it.
		if ((RandomUtils.count % 2) == 0) {
			x += dirX;
			y += dirY;
		}
	}
	
	private void drawDebug(Graphics g, int offsetX, int offsetY) {
		// The offsets are the negated camera values passed in by render.
		if (GameConfig.debugOn) {
			drawHitbox(g, offsetX, offsetY);
			drawZones(g, offsetX, offsetY);
		}
	}
	
	private void translate(int moveX, int moveY) {
		x += moveX;
		y += moveY;
	}
	
	private void drawHitbox(Graphics g, int offsetX, int offsetY) {
		if (sprite != null) {
			int len = sprite.getBoxCount();
			for (int i = 0; i < len; i++) {
				if (i == 0) g.setColor(0x00FFFF);
				else g.setColor(0x00FF00);
				g.drawRect(sprite.getBoxX(i) - offsetX, sprite.getBoxY(i) - offsetY, sprite.getBoxWidth(i), sprite.getBoxHeight(i));
			}
		}
	}
	
	private void updateAi() {
		if (sprite != null) {
			switch(state) {
				case 0: // IDLE
					// While a script runs, an idle enemy neither reacts to the target nor wanders.
					if (!ActionScheduler.scriptRunning) {
						// The smaller chaseRange box is tested first, so a target that close
						// starts a slash rather than an alert. A dead target is skipped for
						// slashing but can still raise the alert below.
						if (RandomUtils.rectsIntersect(
							x - chaseRange[0], y - chaseRange[1], chaseRange[0] * 2, chaseRange[1] * 2,
							target.x, target.y, 1, 1) && !target.dead) {
							if (x < target.x) direction = 1;
							if (x > target.x) direction = -1;
							setMode((byte) 11); // SLASH
						} else if (RandomUtils.isPointInRect(
							target.x, target.y,
							x - attackRange[0], y - attackRange[1], attackRange[0] * 2, attackRange[1] * 2)) {
							if (x < target.x) direction = 1;
							if (x > target.x) direction = -1;
							setMode((byte) 2); // ALERT
						} else {
							// The compare uses the old value, so the wander choice comes on the
							// 102nd idle tick, after which the count restarts.
							if (idleTimer++ > 100) {
								idleTimer = 0;
								direction = (RandomUtils.nextIntBelow(100) < 50)? -1 : 1;
								// Outside the patrol span the random direction is overridden, and
								// the enemy heads back inward in mode 5.
								if (x < patrolBounds[0]) {
									direction = +1;
									setMode((byte) 5); // RETREAT
								} else if (x > patrolBounds[0] + patrolBounds[2]) {
									direction = -1;
									setMode((byte) 5); // RETREAT
								} else setMode((byte) 1); // WALK
							}
						}
					}
					break;
				case 1: // WALK
					if (direction == -1) {
						stepMove(-walkStep, 0);
						// A target in the attackRange box turns the enemy toward it and raises the
						// alert. Otherwise, crossing the patrol edge drops the enemy back to idle,
						// where the wander check steers it home.
						if (RandomUtils.isPointInRect(target.x, target.y, x - attackRange[0], y - attackRange[1], attackRange[0] * 2, attackRange[1] * 2)) {
							if (x < target.x) direction = 1;
							if (x > target.x) direction = -1;
							setMode((byte) 2);
						} else if (x < patrolBounds[0]) setMode((byte) 0);
						if (x < 0) x = 0;
					} else if (direction == 1) {
						stepMove(walkStep, 0);
						if (RandomUtils.isPointInRect(target.x, target.y, x - attackRange[0], y - attackRange[1], attackRange[0] * 2, attackRange[1] * 2)) {
							if (x < target.x) direction = 1;
							if (x > target.x) direction = -1;
							setMode((byte) 2);
						} else if (x > patrolBounds[0] + patrolBounds[2]) setMode((byte) 0);
						if (x > MapLoader.mapWidth) x = MapLoader.mapWidth;
					}
					break;
				case 2: // ALERT
					// Facing left, the enemy closes in until the target is inside chaseRange. It
					// may go up to 50 pixels past the left patrol edge. Within that margin, losing
					// the target from attackRange means idle and reaching chaseRange means a
					// slash; beyond the margin it turns and retreats.
					if (direction == -1) {
						if (!RandomUtils.rectsIntersect(
							x - chaseRange[0], y - chaseRange[1], chaseRange[0] * 2, chaseRange[1] * 2,
							target.x, target.y, 1, 1)) stepMove(-1, 0);
						// This holds while x is greater than the left edge minus 50. With the edge
						// at 175, x may go down to 126.
						if (patrolBounds[0] - x < 50) {
							if (!RandomUtils.rectsIntersect(
								x - attackRange[0], y - attackRange[1], attackRange[0] * 2, attackRange[1] * 2,
								target.x, target.y, 1, 1)) {
									setMode((byte) 0); // IDLE
							} else {
								if (RandomUtils.rectsIntersect(
									x - chaseRange[0], y - chaseRange[1], chaseRange[0] * 2, chaseRange[1] * 2,
									target.x, target.y, 1, 1) && !target.dead) setMode((byte) 11); // SLASH
							}
						} else {
							direction = 1;
							setMode((byte) 5); // RETREAT
						}
						// A solid tile at head height on the left pushes the enemy one step back,
						// subject to stepMove's even-counter rule.
						if (TileUtils.isSolidTile(x - halfSize, y - halfSize)) stepMove(+1, 0);
						break;
					} else {
						// Mirror of the branch above for every direction other than -1, measured
						// from the right patrol edge.
						if (!RandomUtils.rectsIntersect(
							x - chaseRange[0], y - chaseRange[1], chaseRange[0] * 2, chaseRange[1] * 2,
							target.x, target.y, 1, 1)) stepMove(+1, 0);
						if (x - (patrolBounds[0] + patrolBounds[2]) < 50) {
							if (!RandomUtils.rectsIntersect(
								x - attackRange[0], y - attackRange[1], attackRange[0] * 2, attackRange[1] * 2,
								target.x, target.y, 1, 1)) {
									setMode((byte) 0); // IDLE
							} else {
								if (RandomUtils.rectsIntersect(
									x - chaseRange[0], y - chaseRange[1], chaseRange[0] * 2, chaseRange[1] * 2,
									target.x, target.y, 1, 1)  && !target.dead) setMode((byte) 11); // SLASH
							}
						} else {
							direction = -1;
							setMode((byte) 5); // RETREAT
						}
						if (TileUtils.isSolidTile(x + halfSize, y - halfSize)) stepMove(-1, 0);
					}
					break;
				case 3: // ATTACK
					// attackPlayer runs on each tick of this state in which the sprites overlap.
					// The state ends when the animation reaches its last frame.
					if (overlaps(sprite, target.sprite)) attackPlayer();
					if (sprite.getFrame() >= (sprite.getFrameCount() - 1)) setMode((byte) 0);
					break;
				case 4: // HIT
					if (sprite.getFrame() >= (sprite.getFrameCount() - 1)) {
						hitTimer = 0;
						setMode((byte) 13); // RECOVER
					}
					break;
				case 5: // RETREAT
					// A target inside chaseRange interrupts the retreat with a slash. The
					// walk-back below still runs in this same tick.
					if (RandomUtils.rectsIntersect(
						x - chaseRange[0], y - chaseRange[1], chaseRange[0] * 2, chaseRange[1] * 2,
						target.x, target.y, 1, 1) && !target.dead) {
						if (x < target.x) direction = 1;
						if (x > target.x) direction = -1;
						setMode((byte) 11); // SLASH
					}
					if (direction == -1) {
						// patrolBounds[0] + 25 is the patrol centre, so a retreat ends at the
						// point the patrol was built around.
						if (x > patrolBounds[0] + 25) stepMove(-1, 0);
						else setMode((byte) 0); // IDLE
					} else {
						if (x < patrolBounds[0] + 25) stepMove(+1, 0);
						else setMode((byte) 0); // IDLE
					}
					break;
				case 6: // LAND
					// Falls 10 pixels per tick until a solid or platform tile is under the feet,
					// then snaps y to the tile and waits in mode 12.
					translate(0, 10);
					if ((TileUtils.isSolidTile(x, y)) || (TileUtils.isPlatformTile(x, y))) {
						y = TileUtils.alignToTile(y);
						setMode((byte) 12); // WAIT
						// Landing at a new height rebuilds the patrol around the landing point.
						if (lastGroundY != y) resetPatrol();
					}
					break;
				case 7: // JUMP
					// The vertical step is jumpTimer, which drops by one each tick: from 6 the
					// enemy rises 6, 5, 4, 3, 2, 1, which is 21 pixels, and then falls ever
					// faster. The horizontal push goes opposite to direction, away from the
					// target, and decays 9, 8, ... 2 before holding at 1, which is 44 pixels over
					// the first eight ticks.
					translate(0, -jumpTimer);
					if (direction < 0) translate(+jumpVelocity, 0);
					else translate(-jumpVelocity, 0);
					if (jumpVelocity > 1) jumpVelocity--;
					jumpTimer--;
					if (direction < 0) {
						// A wall at head height snaps x so the body edge sits against that tile. x
						// is also clamped to the map width.
						if (TileUtils.isSolidTile(x + halfSize, y - halfSize)) x = TileUtils.alignToTileStart(x + halfSize) - halfSize;
						if (x > MapLoader.mapWidth) x = MapLoader.mapWidth;
					} else {
						if (TileUtils.isSolidTile(x - halfSize, y - halfSize)) x = TileUtils.alignToNextTile(x - halfSize) + halfSize;
						if (x < 0) x = 0;
					}
					// Solid ground is tested one pixel toward the facing side and platforms at the
					// feet. The jump values are restored so the next arc starts full.
					if ((TileUtils.isSolidTile(x + direction, y)) || (TileUtils.isPlatformTile(x, y))) {
						y = TileUtils.alignToTile(y);
						jumpVelocity = maxJumpVelocity;
						jumpTimer = jumpVelocityStart;
						setMode((byte) 12); // WAIT
						if (lastGroundY != y) resetPatrol();
						// A knockback started by a lethal hit enters the dying state once
						// grounded, replacing the wait set just above.
						if (hitRight <= 0) setMode((byte) 9); // DYING
					}
					break;
				case 8: // CHASE
					// Plays its animation through once and then returns to idle.
					if (sprite.getFrame() >= (sprite.getFrameCount() - 1)) setMode((byte) 0);
					break;
				case 9: // DYING
					// While dying is set, render draws the death effect instead of the body.
					if (!dying) dying = true;
					deadFx.update();
					deadFx.setPosition(x, y - 3);
					// At the last death frame the enemy stops being alive, so update moves to the
					// respawn countdown, which starts from a cleared stateTimer. During a script
					// the enemy is fully reset as well.
					if (deadFx.getFrame() >= (deadFx.getFrameCount() - 1)) {
						deadFx.setFrame(0);
						dying = false;
						stateTimer = 0;
						alive = dead = false;
						if (ActionScheduler.scriptRunning) reset();
					}
					// Rewards are tied to death frame 2 and skipped during scripts. When the last
					// activeTasks entry has [0] equal to 1, its [3] counts up toward [2], and [1]
					// is set to 1 when the two meet.
					if (deadFx.getFrame() == 2) {
						if (!ActionScheduler.scriptRunning) {
							if (GameData.activeTasks[GameData.activeTasks.length - 1][0] == 1) {
								if (GameData.activeTasks[GameData.activeTasks.length - 1][3] < GameData.activeTasks[GameData.activeTasks.length - 1][2]) {
									GameData.activeTasks[GameData.activeTasks.length - 1][3]++;
									if (GameData.activeTasks[GameData.activeTasks.length - 1][3] == GameData.activeTasks[GameData.activeTasks.length - 1][2]) {
										GameData.activeTasks[GameData.activeTasks.length - 1][1] = 1;
									}
								}
							}
							spawnDrops();
							// After spawnDrops, a random count from nextIntInRange(1, 3) of kind-1
							// spawns is made, each thrown opposite the facing direction.
							int n = RandomUtils.nextIntInRange(1, 3);
							for (int i = 0; i < n; i++) {
								GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, x, y, (byte) 1, -direction);
							}
						}
					}
					// Runs on every dying tick so the next life starts with a full knockback arc.
					resetJumpState();
					break;
				case 10: // STUN
					if (sprite.getFrame() >= (sprite.getFrameCount() - 1)) {
						resetJumpState();
						setMode((byte) 0);
					}
					break;
				case 11: // SLASH
					// This is the wind-up before the attack. The compare uses the old value, so
					// mode 3 starts on the 22nd tick.
					if (hitTimer++ > 20) {
						hitTimer = 0;
						setMode((byte) 3);
					}
					break;
				case 12: // WAIT
					// Pre-increment, so mode 8 starts on the 30th tick. The count is not cleared
					// if the state is left earlier.
					if (++attackTimer == attackDelay) {
						attackTimer = 0;
						setMode((byte) 8); // CHASE
					}
					break;
				case 13: // RECOVER
					// From zero the pause lasts 62 ticks. Clearing the shared idleTimer here makes
					// idle count afresh.
					if (idleTimer++ > 60) {
						idleTimer = 0;
						setMode((byte) 0); // IDLE
					}
					break;
				case 14: // DEAD
					// After 251 ticks the enemy returns to its spawn point, inactive, in mode 10.
					if (++stateTimer > respawnTime) {
						setMode((byte) 10); // STUN
						stateTimer = 0;
						x = spawnX; y = spawnY;
						resetPatrol();
						active = false; alive = true;
					}
					break;
				default: break;
			}
		}
	}

	/**
	 * Draws the attackRange box, the patrol span as a strip 2 pixels high, the chaseRange box, and
	 * lines for the 50-pixel margins past each patrol edge that the alert state allows.
	 */
	private void drawZones(Graphics g, int offsetX, int offsetY) {
		g.setColor(0xFF0000); // RED
		g.drawRect(x - attackRange[0] - offsetX, y - attackRange[1] - offsetY, attackRange[0] * 2, attackRange[1] * 2);
		g.setColor(0xFFF000); // YELLOW
		g.drawRect(patrolBounds[0] - offsetX, patrolBounds[1] - offsetY, patrolBounds[2], 2);
		g.setColor(0x0000FF); // BLUE
		g.drawRect(x - chaseRange[0] - offsetX, y - chaseRange[1] - offsetY, chaseRange[0] * 2, chaseRange[1] * 2);
		g.setColor(0x00FF00); // GREEN
		g.drawLine(patrolBounds[0] - offsetX, patrolBounds[1] - offsetY, patrolBounds[0] - 50 - offsetX, patrolBounds[1] - offsetY);
		g.drawLine(patrolBounds[0] + patrolBounds[2] - offsetX, patrolBounds[1] - offsetY, patrolBounds[0] + patrolBounds[2] + 50 - offsetX, patrolBounds[1] - offsetY);
	}
	
	private void checkGround() {
		switch(state) {
			// Only modes 1, 2 and 5 test the ground.
			case 1: case 2: case 5:
				// With no tile under the feet the enemy falls in mode 6, except at x of exactly 0
				// or the map width, the values walking clamps to.
				if ((!TileUtils.isSolidTile(x, y)) && (!TileUtils.isPlatformTile(x, y))) {
					if ((x > 0) && (x < MapLoader.mapWidth)) {
						setMode((byte) 6);
					}
				} else {
					// On the ground, a solid or platform tile at head height on the facing side
					// switches to mode 2.
					if (direction == -1) {
						if ((TileUtils.isSolidTile(x - halfSize, y - halfSize)) || (TileUtils.isPlatformTile(x - halfSize, y - halfSize)))
						setMode((byte) 2);
					} else {
						if ((TileUtils.isSolidTile(x + halfSize, y - halfSize)) || (TileUtils.isPlatformTile(x + halfSize, y - halfSize)))
						setMode((byte) 2);
					}
				}
				break;
		}
		// Falling below the map height starts dying from any state.
		if (y > MapLoader.mapHeight) setMode((byte) 9); // DYING
	}
	
	private void checkPlayerNearby() {
		boolean triggerAlert = false;
		int fxDirection = 0;
		// Hits count only while the enemy has health left and has been activated.
		if (hitRight > 0) {
			if (active) {
				// While Player2.inputLocked is set, no contact is needed. In target states 25 and
				// 27 the enemy is hit on each tick the target's frame is even, provided the enemy
				// lies on screen (with 20 extra pixels allowed below).
				if (Player2.inputLocked) {
					if (x > target.x) {
						direction = -1;
						fxDirection = 0;
					}
					else {
						direction = 1;
						fxDirection = 1;
					}
					switch(target.state) {
						case 25:
						case 27:
							if (((x + MapLoader.cameraX) > 0) && ((x + MapLoader.cameraX) < GameConfig.screenWidth) && ((y + MapLoader.cameraY) > 0) && ((y + MapLoader.cameraY) < (GameConfig.screenHeight + 20))) {
								if ((target.sprite.getFrame() % 2) == 0) {
									// A roll above 60 shows the alert effect and passes true as
									// takeDamage's baseline flag, which adds the bonus.
									if (RandomUtils.nextIntBelow(100) > 60) {
										alertVisible = true;
										alertFx.setFrame(0);
										Scene.spriteActive = true;
										triggerAlert = true;
									}
									triggerAttackFx(fxDirection);
									setMode((byte) 4); // HIT
									sprite.setFrame(0);
									takeDamage(target.hitLeft, triggerAlert);
								}
							}
							break;
					}
				} else {
					// On body contact the enemy turns toward the target. fxDirection is 0 when the
					// target is on the left and 1 when it is on the right.
					if (overlaps(target.sprite, sprite)) {
						if (x > target.x) {
							direction = -1;
							fxDirection = 0;
						}
						else {
							direction = 1;
							fxDirection = 1;
						}
						if (RandomUtils.nextIntBelow(100) > 85) {
							alertVisible = true;
							alertFx.setFrame(0);
							Scene.spriteActive = true;
							triggerAlert = true;
						}
						triggerAttackFx(fxDirection);
						// Skipped in mode 7 so that a repeat hit in mid-air keeps the height
						// recorded before the first knockback.
						if (state != 7) lastGroundY = y;
						// Target states 16, 23 and 24 launch a knockback with a longer hitPause.
						// Any other state plays the hit reaction from its first frame.
						switch (target.state) {
							case 16: case 23: case 24:
								GameData.hitPause = 2;
								setMode((byte) 7);
								break;
							default:
								GameData.hitPause = 1;
								setMode((byte) 4);
								sprite.setFrame(0);
								break;
						}
						// takeDamage runs after the mode change, so a lethal hit ends in mode 7 in
						// either branch.
						takeDamage(target.hitLeft, triggerAlert);
					}
				}
				// The skill sprite is checked apart from body contact, so one tick can apply both
				// hits. It counts only while its x is on screen and skillActive is set.
				// fxDirection stays 0 unless a branch above set it.
				if (target.skillSpriteA != null) {
					if (((target.skillSpriteA.getX() + MapLoader.cameraX) > 0) && ((target.skillSpriteA.getX() + MapLoader.cameraX) < GameConfig.screenWidth)) {
						if (overlaps(target.skillSpriteA, sprite)) {
							if ((target.skillActive)) {
								if (RandomUtils.nextIntBelow(100) > 85) {
									alertVisible = true;
									alertFx.setFrame(0);
									Scene.spriteActive = true;
									triggerAlert = true;
								}
								triggerAttackFx(fxDirection);
								if (state != 7) lastGroundY = y;
								GameData.hitPause = 2;
								setMode((byte) 7); // JUMP
								takeDamage(target.hitLeft, triggerAlert);
							}
						}
					}
				}
			}
		}
	}
	
	private void resetPatrol() {
		setPatrolBounds(x, y);
	}

	private void tickRespawn() {
		// Pre-increment, so the enemy returns on the 251st tick with full health at its spawn
		// point. It stays inactive until the target comes near.
		if (++stateTimer > respawnTime) {
			hitRight = maxHealth;
			stateTimer = 0;
			x = spawnX; y = spawnY;
			resetPatrol();
			active = false; alive = true;
		}
	}	

	private void attackPlayer() {
		target.attack(hitLeft);
		target.startRecoilEffect();
	}
	
	private void resetJumpState() {
		jumpVelocity = maxJumpVelocity;
		jumpTimer = jumpVelocityStart;
	}
	
	private void spawnDrops() {
		// One roll picks the tier, and every spawn is thrown opposite the facing direction.
		int roll = RandomUtils.nextIntInRange(0, 100);
		if (roll < 80) { // 1 (80%)
			int lenC = RandomUtils.nextIntInRange(2, 4);
			for (int i = 0; i < lenC; i++ ) {
				GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, x, y, (byte) 0, -direction);
			}
		} else if (roll < 95) { // 2 (15%)
			GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, x, y, ((RandomUtils.nextIntInRange(0, 100)) < 50)? (byte) 3 : (byte) 4, -direction);
		} else { // 3 (5%)
			// The rare tier uses nextIntBelow(5) to pick one of kinds 5 to 9.
			int pick = RandomUtils.nextIntBelow(5);
			switch (pick) {
				case 0: GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, x, y, (byte) 5, -direction); break;
				case 1: GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, x, y, (byte) 6, -direction); break;
				case 2: GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, x, y, (byte) 7, -direction); break;
				case 3: GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, x, y, (byte) 8, -direction); break;
				case 4: GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, x, y, (byte) 9, -direction); break;
				default: break;
			}
		}
	}
	
	public void triggerAttackFx(int fxDirection) {
		// The target's current state picks the effect. One set of states shows hitFx with a small
		// random offset; another shows a slash on one side.
		switch(target.state) {
			// HIT
			case  5:
			case  8:
			case  9:
			case 25:
			case 27:
				hitFxVisible = true;
				hitFx.setFrame(0);
				hitFxOffsetX = RandomUtils.nextIntInRange(-4, 4);
				hitFxOffsetY = RandomUtils.nextIntInRange(-12, 2);
				break;
			// SLASH
			case  6:
			case  7:
			case 10:
			case 11:
			case 13:
			case 14:
			case 15:
			case 16:
			case 19:
			case 20:
			case 22:
			case 23:
			case 24:
			case 26:
				switch(RandomUtils.nextIntInRange(0, 2)) {
					case 0: // LEFT
						// A new slash starts only while the other side's slash is hidden, so at
						// most one shows at a time.
						if (!slashRightVisible) {
							slashLeftVisible = true;
							slashLeftFx.setAction(fxDirection);
							slashLeftFx.setFrame(0);
						}
						break;
					case 1: // RIGHT
						if (!slashLeftVisible) {
							slashRightVisible = true;
							slashRightFx.setAction(fxDirection);
							slashRightFx.setFrame(0);
						}
						break;
				}
				slashX = x;
				slashY = y - halfSize;
				break;
		}
		// The emote appears on every call, with its action taken from the facing direction.
		emoteVisible = true;
		emoteFx.setAction((direction != 1)? 1 : 0);
	}
	
	public void takeDamage(int damage, boolean baseline) {
		// Every hit shakes the scene on both axes, even while a script runs.
		Scene.startShakeX(); Scene.startShakeY();
		// attackLevel is used as a 1-based index, so it must be at least 1 and no larger than the
		// table size. Example: a boost of 20 with damage 300 gives 500, then plus -100..101, then
		// when baseline is true plus 10-25% of that.
		int damageBase = (GameData.ATTACK_BOOST_PERCENTS[target.attackLevel - 1] * 10) + damage;
		damageBase += RandomUtils.nextIntInRange(-100, 101);  // add some random variance
		if (baseline) {
			damageBase += (damageBase * RandomUtils.nextIntInRange(10, 25)) / 100; // critical bonus
		}
		hitRight -= damageBase;
		// A lethal hit always enters the knockback state, and landing from it then starts dying.
		if (hitRight <= 0) setMode((byte) 7); // JUMP
		
		// The combo count and the floating numbers are skipped while a script runs.
		if (!ActionScheduler.scriptRunning) {
			MenuPanel.onComboHit();
			
			// The number takes the first free slot. With all ten slots in use, it is not shown.
			for (int i = 0; i < (damageNumbers.length); i++) {
				if (damageNumbers[i][0] == 0) {
					damageNumbers[i][0] = (baseline)? 2 : 1;
					damageNumbers[i][1] = (x + MapLoader.cameraX);
					damageNumbers[i][2] = Math.abs((y + MapLoader.cameraY) - (halfSize * 2));
					damageNumbers[i][4] = damageBase;
					break;
				}
			}
		}
	}
	
	public void setTarget(Player2 target) {
		// Must be called before update or render, and it also builds the effect sprites from the
		// target's sprites.
		this.target = target;
		loadSprites();
	}
	
	@Override
	public void render(Graphics g, int cameraX, int cameraY) {
		// Nothing is drawn until the enemy is activated. The body, debug overlay and damage
		// numbers are drawn only outside the death animation.
		if (alive && active) {
			if (sprite != null) {
				if ((!dead) && (!dying)) {
					sprite.paint(g, x + cameraX, y + cameraY);
					drawDebug(g, -cameraX, -cameraY);
					drawDamageNumbers(g);
				}
			}
			if (dying) deadFx.paint(g, x + cameraX, y + cameraY);
		}
	}

	public void loadSprites() {
		hitFx = new Sprite(target.attackSpriteA);
		slashLeftFx = new Sprite(target.attackSpriteB);
		slashRightFx = new Sprite(target.attackSpriteC);
		alertFx = new Sprite(target.critSprite);
		emoteFx = new Sprite(SpriteImages.getBloodSpritePath(), SpriteImages.getBloodImage());
		deadFx = new Sprite("/spritex/" + "npc_dead.sprite", SpriteImages.getNpcDeadImage());
	}
	
	@Override
	public void setMode(byte newState) {
		// With no sprite the call does nothing, and the new state is not recorded either.
		if (sprite != null) {
			state = newState;
			int d = 0;
			// d selects the left-facing member of each action pair. Example: mode 2 facing left
			// gives animWalk + 1, action 3.
			if (direction < 0) d = 1; else d = 0;
			switch(state) {
				// Modes without a case, such as 14, keep the previous action. Turning without a
				// mode change does not update the action.
				case 0: case 6: case 11: case 13:
					sprite.setAction(animIdle + d);
					break;
				case 1: case 2: case 5:
					sprite.setAction(animWalk + d);
					break;
				case 3:
					sprite.setAction(animFall + d);
					break;
				case 4:
					sprite.setAction(animAttack + d);
					break;
				case 7:
					sprite.setAction(animHit + d);
					break;
				case 8:
					sprite.setAction(animStun + d);
					break;
				case 9:
					sprite.setAction(animJump + d);
					break;
				case 10:
					sprite.setAction(animDie + d);
					break;
				case 12:
					sprite.setAction(animJump + d);
					break;
			}
		}
	}

	@Override
	public void renderOverlay(Graphics g, int cameraX, int cameraY) {
		// The hit and alert effects share the random offsets, and the alert is drawn a further
		// halfSize up. The emote sits 15 pixels on the side opposite to direction.
		if (hitFxVisible) hitFx.paint(g, x + cameraX + hitFxOffsetX, y + cameraY - halfSize + hitFxOffsetY);
		if (slashLeftVisible) slashLeftFx.paint(g, slashX + cameraX, slashY + cameraY - 14);
		if (slashRightVisible) slashRightFx.paint(g, slashX + cameraX, slashY + cameraY - 14);
		if (alertVisible) alertFx.paint(g, x + cameraX + hitFxOffsetX, y + cameraY - halfSize + hitFxOffsetY - halfSize);
		if (emoteVisible) emoteFx.paint(g, x + cameraX - (direction * 15), y + cameraY - 20);
	}
	
	@Override
	public void activate() {
		// Hit and slash effects are hidden as soon as update lands on their last frame. Alert and
		// emote are tested before updating, so they stay one call longer.
		if (hitFxVisible) {
			hitFx.update();
			if (hitFx.getFrame() == hitFx.getFrameCount() - 1) hitFxVisible = false;
		}
		if (slashLeftVisible) {
			slashLeftFx.update();
			if (slashLeftFx.getFrame() == slashLeftFx.getFrameCount() - 1) slashLeftVisible = false;
		}
		if (slashRightVisible) {
			slashRightFx.update();
			if (slashRightFx.getFrame() == slashRightFx.getFrameCount() - 1) slashRightVisible = false;
		}
		if (alertVisible) {
			if (alertFx.getFrame() == alertFx.getFrameCount() - 1) {
				alertVisible = false;
			}
			alertFx.update();
		}
		if (emoteVisible) {
			if (emoteFx.getFrame() == emoteFx.getFrameCount() - 1) {
				emoteVisible = false;
			}
			emoteFx.update();
		}
	}

	public void wake() {
		// Activates the enemy from outside, bypassing the proximity check in update.
		active = true;
		setMode((byte) 10); // STUN
	}
	
	@Override
	public void update() {
		// An enemy that is not alive only counts down to respawn.
		if (!alive) {
			tickRespawn();
		} else {
			// An inactive enemy waits, without animating, for the target to enter the attackRange
			// box. The stateHidden test sends an inactive enemy in that state down the full update
			// instead.
			if (!active && state != stateHidden) {
				if (RandomUtils.isPointInRect(target.x, target.y, x - attackRange[0], y - attackRange[1], attackRange[0] * 2, attackRange[1] * 2)) {
					active = true;
					setMode((byte) 10); // STUN
				}
			} else if (sprite != null) {
				// Ground and hit checks run before updateAi, so their mode changes take effect in
				// the same tick.
				sprite.setPosition(x, y);
				sprite.update();
				checkGround();
				checkPlayerNearby();
				updateAi();
			}
		}
	}
	
}
