/*
 * Runs a boss enemy as a byte-coded state machine that walks, lunges, fires a travelling dash
 * shot, leaps, slams and reacts to the player it is given. Each tick, update places the sprite,
 * pulls the homing orbs, applies the player's hits through checkAttacks and dealDamage, then runs
 * updateAi, which moves the boss and switches states through setMode; setMode picks the animation
 * and does each state's entry work. activate advances the one-shot effects and the dash shot,
 * while render, renderOverlay and renderFront draw the body, effects and a health bar. setTarget
 * must run before the first update, because update reads the target and the effect sprites that
 * setTarget loads.
 */
package com.game.monster;

import com.a.a.action.ActionScheduler;
import com.game.assets.GameConfig;
import com.game.assets.GameData;
import com.game.assets.SpriteImages;
import com.game.core.play.GameScene;
import com.a.a.data.RandomUtils;
import com.a.a.data.TileUtils;
import com.game.graphics.Graphics;
import com.game.core.graphics.Image;
import com.a.a.map.MapLoader;
import com.a.a.map.Sprite;
import com.game.ui.MenuPanel;
import com.game.core.effects.Scene;
import main.GameCanvas;

/**
 * hitRight serves as the boss's health and hitLeft as the power it passes to the player's attack
 * and knockback calls; initState sets both.
 */
public class BossActor extends com.game.monster.Entity {
   /**
    * The player whose state, position and sprites drive every hit and reaction; it stays null
    * until setTarget.
    */
   private Player2 target;
   /**
    * The cast, side and aura flags make renderOverlay paint their sprite and activate advance it;
    * activate clears each flag when its sprite reaches its last frame.
    */
   private boolean showCastFx;
   /**
    * leftActive and rightActive exclude each other, because showEffect starts one side only while
    * the other side is idle.
    */
   private boolean leftActive;
   private boolean rightActive;
   private boolean showAuraFx;
   private Sprite castFx;
   private Sprite leftFx;
   private Sprite rightFx;
   private Sprite auraFx;
   /**
    * Random jitter chosen when a cast effect starts; the aura effect reuses it.
    */
   private int castOffsetX;
   private int castOffsetY;
   /**
    * Anchor for both side effects, taken from the boss position at the moment of the hit, so the
    * effect does not follow the boss afterwards.
    */
   private int sideOffsetX;
   private int sideOffsetY;
   // Floating damage numbers: {type, x, y, rise speed, value}
   private int[][] bullets;
   /**
    * The reset state snaps back to this x and to groundY, which is the y captured at construction.
    */
   private int homeX;
   private Sprite healFx;
   private boolean showHealFx;
   private int healX;
   private int healY;
   private int groundY;
   private Sprite skillFx;
   private boolean showSkillFx;
   /**
    * Orb images indexed by trail position; render reads them from the last index down, so there
    * must be no more than three.
    */
   private Image[] layers;
   private boolean showHealthBar;
   /**
    * Growing increment for the intro fill of the health bar; see renderFront.
    */
   private int barStep;
   private boolean barAnimating;
   /**
    * Sign of the dash shot's travel, copied from direction at launch, so the shot keeps its course
    * if the boss turns.
    */
   private int dashDir;
   /**
    * Sideways sign for leap and fall drift, rolled in setMode; any value other than -1 or 1 leaves
    * x unchanged.
    */
   private int chargeDir;
   private boolean showDashFx;
   private int dashX;
   private int dashY;
   private boolean orbsActive;
   /**
    * Pixels moved per tick in the walk state.
    */
   private int walkSpeed = 5;
   /**
    * Full health: the bar divides by the same 120000, so hitRight at this value fills all 176
    * pixels.
    */
   private final int maxHealth = 120000;
   private int shownHealth = 0;
   /**
    * Current mode. setMode writes it, and setMode, updateAi and dealDamage switch on the literal
    * values that the constants below name.
    */
   private byte state = 0;
   private final byte stateHidden = -2;
   private final byte stateIdle = 0;
   private final byte stateWalk = 1;
   private final byte stateRoar = 2;
   private final byte stateWaitTarget = 3;
   private final byte stateDashStart = 4;
   private final byte stateLunge = 5;
   private final byte stateSlam = 6;
   private final byte stateRecover = 7;
   private final byte stateDashFx = 8;
   private final byte stateChargeStart = 9;
   private final byte stateCharging = 10;
   private final byte stateChargeStop = 11;
   private final byte stateDie = 12;
   private final byte stateIntro = 13;
   private final byte stateSummon = 14;
   private final byte stateRetreat = 15;
   private final byte stateFlinch = 16;
   private final byte stateRest = 17;
   private final byte stateFall = 18;
   private final byte stateReset = 19;
   private final byte stateEnter = 20;
   private final byte stateBurst = 21;
   /**
    * setMode uses these even numbers as base animation actions and adds 1 when the boss faces
    * left.
    */
   private final byte frameOffset0 = 0;
   private final byte frameOffset2 = 2;
   private final byte frameOffset4 = 4;
   private final byte frameOffset6 = 6;
   private final byte frameOffset8 = 8;
   private final byte frameOffset10 = 10;
   private final byte frameOffset12 = 12;
   private final byte frameOffset14 = 14;
   private final byte frameOffset16 = 16;
   private final byte frameOffset18 = 18;
   private final byte frameOffset22 = 22;
   private final byte frameOffset24 = 24;
   private final byte frameOffset26 = 26;
   /**
    * One counter is shared by the idle, walk, flinch and rest timers, and it is zeroed only when
    * one of those timers fires. A state entered mid-count inherits the leftover count.
    */
   private int tickCounter = 0;
   /**
    * verticalSpeed starts at 16, and the leap states slow it by 2 per tick down to 8.
    */
   private final int initialJumpSpeed = 16;
   private final int minJumpSpeed = 8;
   private int verticalSpeed = 16;
   /**
    * Pixels of sideways drift per tick in the leap and fall states.
    */
   private byte horizontalSpeed = 5;
   private final int attackRange = 14;
   /**
    * Half width and half height of the proximity box that updateAi tests and drawHitBox outlines.
    */
   private final short[] hitBoxSize = new short[]{50, 30};
   // Homing orbs: [orb][trail position]{x, y, speed, active flag at [0][3]}
   private int[][][] orbs = new int[15][3][5];
   private Sprite dashFx;
   private Image barImage;

   /**
    * Loads the body and dash shot sprites. The effect sprites wait for setTarget because they are
    * copied from the player's sprites.
    */
   public BossActor(int type, int id, int x, int y) {
      super(type, id, x, y);
      this.sprite = new Sprite("/spritex/p2.sprite", "/spritex/p2.png");
      this.sprite.setPosition(x, y);
      this.dashFx = new Sprite("/spritex/bo.sprite", "/spritex/bo.png");
      this.barImage = SpriteImages.getXueImage();
      this.initState();
   }

   /**
    * Sets 120000 health and 15 attack power, faces left, records the home spot, enters idle and
    * clears the number slots.
    */
   private void initState() {
      this.hitRight = 120000;
      this.hitLeft = 15;
      this.direction = -1;
      this.homeX = 176;
      this.groundY = this.y;
      this.setMode((byte)0);
      this.initBullets();
   }

   /**
    * Starts a hit spark chosen by the player's state. One group of states gets a cast effect at a
    * random offset, another gets one of two side effects, and other states get none. In the second
    * group the side anchor is refreshed even when no side starts; action is the animation given to
    * the side sprite.
    */
   private void showEffect(int action) {
      switch(this.target.state) {
      case 5:
      case 8:
      case 9:
      case 25:
      case 27:
         this.showCastFx = true;
         this.castFx.setFrame(0);
         this.castOffsetX = RandomUtils.nextIntInRange(-4, 4);
         this.castOffsetY = RandomUtils.nextIntInRange(-12, 2);
         break;
      case 6:
      case 7:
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
         // A roll of 0 or 1 starts one side, but not while the opposite side is still playing; any
         // other roll starts neither.
         switch(RandomUtils.nextIntInRange(0, 2)) {
         case 0:
            if (!this.rightActive) {
               this.leftActive = true;
               this.leftFx.setAction(action);
               this.leftFx.setFrame(0);
            }
            break;
         case 1:
            if (!this.leftActive) {
               this.rightActive = true;
               this.rightFx.setAction(action);
               this.rightFx.setFrame(0);
            }
            break;
         default:
            break;
         }

         this.sideOffsetX = this.x;
         this.sideOffsetY = this.y - this.halfSize;
         break;
      default:
         break;
      }

   }

   /**
    * Applies one player hit of the given power. The boss faces the player, idle, walk and rest are
    * interrupted by the mode 4 reaction, the screen shakes, and the rolled damage comes off
    * hitRight. Zero or less enters mode 12, and a floating number is queued.
    */
   private void dealDamage(int power, boolean critical) {
      if (this.x < this.target.x) {
         this.direction = 1;
      }

      if (this.x > this.target.x) {
         this.direction = -1;
      }

      // Other states, such as lunges and leaps, keep running; the damage still lands.
      switch(this.state) {
      case 0:
      case 1:
      case 17:
         this.setMode((byte)4);
         break;
      default:
         break;
      }

      Scene.startShakeX();
      Scene.startShakeY();
      // attackLevel must be at least 1 or the table lookup goes out of range. The random spread
      // is -100..101 on top of boost*10 + power. Example: boost 5 and power 300 give 250..451
      // before any critical bonus.
      int damage = GameData.ATTACK_BOOST_PERCENTS[this.target.attackLevel - 1] * 10 + power + RandomUtils.nextIntInRange(-100, 101);
      // A critical hit adds a rolled percentage of the base damage in integer math: a base of 400
      // with a roll of 20 adds 80.
      if (critical) {
         damage += RandomUtils.nextIntInRange(10, 25) * damage / 100;
      }

      this.hitRight -= damage;
      // Mode 12 hides the bar and starts scene 1 from setMode.
      if (this.hitRight <= 0) {
         this.setMode((byte)12);
      }

      // While a script is running, the hit gives no combo count and no number.
      if (!ActionScheduler.scriptRunning) {
         MenuPanel.onComboHit();

         // The first slot of type 0 is free; when all ten are busy, the number is dropped. The
         // stored x and y already include the camera offset, and drawBullets adds none.
         for(int i = 0; i < this.bullets.length; ++i) {
            if (this.bullets[i][0] == 0) {
               this.bullets[i][0] = critical ? 2 : 1;
               this.bullets[i][1] = this.x + MapLoader.cameraX;
               this.bullets[i][2] = Math.abs(this.y + MapLoader.cameraY - this.halfSize * 2);
               this.bullets[i][4] = damage;
               break;
            }
         }
      }
   }

   /**
    * Knocks the player back by hitLeft when attacker overlaps the player's sprite. The body uses
    * it in the recover and slam states, and activate uses it for the dash shot.
    */
   private void hitTarget(Sprite attacker) {
      if (this.collides(attacker, this.target.sprite)) {
         this.target.knockback(this.hitLeft);
         this.target.startRecoilEffect();
         this.target.startCritEffect();
      }

   }

   /**
    * Each drawn frame lifts a number by its speed and then lowers the speed by 1: from 8 it rises
    * 8, 7, …, 0, which is 36 px over nine frames. At speed -1 the slot is freed and its speed is
    * reset to 8, so the motion advances per render call.
    */
   private void drawBullets(Graphics g) {
      if (this.bullets != null) {
         for(int i = 0; i < this.bullets.length; ++i) {
            if (this.bullets[i][0] != 0) {
               this.bullets[i][2] -= this.bullets[i][3]--;
               MenuPanel.drawGoldNumber(g, this.bullets[i][1], this.bullets[i][2] - this.halfSize * 2, this.bullets[i][4], this.bullets[i][0]);
               if (this.bullets[i][3] < 0) {
                  this.bullets[i][0] = 0;
                  this.bullets[i][3] = 8;
               }
            }
         }

      }
   }

   /**
    * All overlap tests in this class go through this one call, so they share the same collidesWith
    * arguments.
    */
   private boolean collides(Sprite first, Sprite second) {
      return first.collidesWith(second, 0, 1, 1);
   }

   /**
    * Activates all 15 orbs at random spots around the boss. Every trail position is set to the
    * head, so each trail starts collapsed onto one point.
    */
   private void spawnOrbs() {
      this.orbsActive = true;

      for(int i = 0; i < this.orbs.length; ++i) {
         this.orbs[i][0][3] = 1;
         this.orbs[i][0][0] = this.x + RandomUtils.nextIntInRange(-150, 150);
         this.orbs[i][0][1] = this.y + RandomUtils.nextIntInRange(-200, 20);
         this.orbs[i][1][0] = this.orbs[i][0][0];
         this.orbs[i][1][1] = this.orbs[i][0][1];
         this.orbs[i][2][0] = this.orbs[i][1][0];
         this.orbs[i][2][1] = this.orbs[i][1][1];
      }

   }

   /**
    * Ten number slots, each with type 0 (free) and rise speed 8, the value drawBullets restores
    * when a slot ends.
    */
   private void initBullets() {
      this.bullets = new int[10][5];

      for(int i = 0; i < this.bullets.length; ++i) {
         this.bullets[i][3] = 8;
      }

   }

   /**
    * Moves only the logical position; update copies it to the sprite at the start of the next
    * tick.
    */
   private void moveBy(int dx, int dy) {
      this.x += dx;
      this.y += dy;
   }

   /**
    * render passes the negated camera offsets, so the subtraction in the helpers lands the boxes
    * on the drawn body.
    */
   private void drawHitBoxes(Graphics g, int offsetX, int offsetY) {
      // Debug boxes are drawn only while GameConfig.debugOn is set.
      if (GameConfig.debugOn) {
         this.drawFrameBoxes(g, offsetX, offsetY);
         this.drawHitBox(g, offsetX, offsetY);
      }

   }

   /**
    * Outlines each collision box of the current frame, drawing the first box in a different color
    * from the rest.
    */
   private void drawFrameBoxes(Graphics g, int offsetX, int offsetY) {
      if (this.sprite != null) {
         int count = this.sprite.getBoxCount();

         for(int i = 0; i < count; ++i) {
            if (i == 0) {
               g.setColor(65535);
            } else {
               g.setColor(65280);
            }

            g.drawRect(this.sprite.getBoxX(i) - offsetX, this.sprite.getBoxY(i) - offsetY, this.sprite.getBoxWidth(i), this.sprite.getBoxHeight(i));
         }
      }

   }

   /**
    * Advances the current state by one tick. Timers and animation ends move the boss between
    * states, and in most states the move is chosen with random rolls.
    */
   private void updateAi() {
      // Walk is the fallback whenever a random branch does not choose a special move.
      int nextState = 1;
      if (this.sprite != null) {
         switch(this.state) {
         case 0:
            // A 100x60 box centred on the boss. A target inside it, and not dead, causes a
            // flinch and then a lunge.
            if (RandomUtils.rectsIntersect(this.x - this.hitBoxSize[0], this.y - this.hitBoxSize[1], this.hitBoxSize[0] * 2, this.hitBoxSize[1] * 2, this.target.x, this.target.y, 1, 1) && !this.target.dead) {
               if (this.x < this.target.x) {
                  this.direction = 1;
               }

               if (this.x > this.target.x) {
                  this.direction = -1;
               }

               this.setMode((byte)16);
               break;
            }

            // The test uses the old count, so from 0 it fires on the 17th idle tick. A roll of 65
            // or more then picks a leap (9) on a second roll under 50, else a dash shot (8).
            if (this.tickCounter++ > 15) {
               this.tickCounter = 0;
               if (this.x < this.target.x) {
                  this.direction = 1;
               }

               if (this.x > this.target.x) {
                  this.direction = -1;
               }

               if (RandomUtils.nextIntBelow(100) >= 65) {
                  if (RandomUtils.nextIntBelow(100) < 50) {
                     nextState = 9;
                  } else {
                     nextState = 8;
                  }
               }

               this.setMode((byte)nextState);
            }
            break;
         case 1:
            // From 0 this fires on the 22nd walk tick, and a roll then chooses between a leap and
            // another walk.
            if (this.tickCounter++ > 20) {
               this.tickCounter = 0;
               this.setMode(RandomUtils.nextIntBelow(100) >= 65 ? (byte)9 : (byte)nextState);
               break;
            }

            // At an edge, x is clamped and the direction reversed, and walk is re-entered so the
            // animation faces the new way.
            if (this.direction == -1) {
               this.moveBy(-this.walkSpeed, 0);
               if (this.x < 0) {
                  this.x = 0;
                  this.direction = 1;
                  this.setMode((byte)1);
               }
            } else if (this.direction == 1) {
               this.moveBy(this.walkSpeed, 0);
               if (this.x > MapLoader.mapWidth) {
                  this.x = MapLoader.mapWidth;
                  this.direction = -1;
                  this.setMode((byte)1);
               }
            }

            // Unlike idle, this check ignores target.dead and goes straight to the lunge without
            // the flinch delay.
            if (RandomUtils.rectsIntersect(this.x - this.hitBoxSize[0], this.y - this.hitBoxSize[1], this.hitBoxSize[0] * 2, this.hitBoxSize[1] * 2, this.target.x, this.target.y, 1, 1)) {
               if (this.x < this.target.x) {
                  this.direction = 1;
               }

               if (this.x > this.target.x) {
                  this.direction = -1;
               }

               this.setMode((byte)5);
            }
            break;
         case 4:
            // Mode 4 is the reaction that dealDamage sets. When its animation ends, a roll of 60
            // or more leads to a leap (second roll under 60) or a dash shot; otherwise the boss
            // walks.
            if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
               if (RandomUtils.nextIntBelow(100) >= 60) {
                  if (RandomUtils.nextIntBelow(100) < 60) {
                     nextState = 9;
                  } else {
                     nextState = 8;
                  }
               }

               this.setMode((byte)nextState);
            }
            break;
         case 5:
            // Lunge and slam call attackTarget on every tick of overlap, so a long contact can
            // strike on several ticks.
            this.attackTarget();
            if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
               this.setMode((byte)6);
            }
            break;
         case 6:
            this.attackTarget();
            if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
               this.setMode((byte)7);
            }
            break;
         case 7:
            // Recover knocks the player back instead of striking, then the boss rests.
            this.hitTarget(this.sprite);
            if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
               this.setMode((byte)17);
            }
            break;
         case 8:
            // Launch the dash projectile on the release frame
            if (this.sprite.getFrame() == 12) {
               this.showDashFx = true;
               // The shot starts 35 px ahead of the boss, with action 1 for left and 0 for right;
               // from then on activate moves it.
               if (this.direction == -1) {
                  this.dashX = this.x - 35;
                  this.dashFx.setAction(1);
               } else {
                  this.dashX = this.x + 35;
                  this.dashFx.setAction(0);
               }

               this.dashDir = this.direction;
               this.dashY = this.y;
               this.dashFx.setPosition(this.dashX, this.dashY);
            }

            if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
               this.setMode((byte)17);
            }
            break;
         case 9:
            // The rise starts after frame 1. The lift per tick goes 16, 14, 12, 10 and then holds
            // at 8, so the first five moving ticks climb 60 px.
            if (this.sprite.getFrame() > 1) {
               this.moveBy(0, -this.verticalSpeed);
               if (this.verticalSpeed > 8) {
                  this.verticalSpeed -= 2;
               }
            }

            if (this.chargeDir == -1) {
               this.moveBy(-this.horizontalSpeed, 0);
            } else if (this.chargeDir == 1) {
               this.moveBy(this.horizontalSpeed, 0);
            }

            // Here x is clamped to 0..mapWidth-1, while update's own clamp allows mapWidth itself.
            if (this.x < 0) {
               this.x = 0;
            }

            if (this.x > MapLoader.mapWidth) {
               this.x = MapLoader.mapWidth - 1;
            }

            // When the leap animation ends, a roll under 60 slams down (11); otherwise the boss
            // makes a second rise (10).
            if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
               this.setMode(RandomUtils.nextIntBelow(100) < 60 ? (byte)11 : (byte)10);
            }
            break;
         case 10:
            // setMode(10) reset the speed to 16, so this climbs 16, 14, 12, 10 and 8 px, 60 in
            // all. Once the speed is 8, the boss switches to the slam.
            if (this.sprite.getFrame() > 1) {
               this.moveBy(0, -this.verticalSpeed);
               if (this.verticalSpeed > 8) {
                  this.verticalSpeed -= 2;
               } else {
                  this.setMode((byte)11);
               }
            }

            if (this.chargeDir == -1) {
               this.moveBy(-this.horizontalSpeed, 0);
            } else if (this.chargeDir == 1) {
               this.moveBy(this.horizontalSpeed, 0);
            }

            if (this.x < 0) {
               this.x = 0;
            }

            if (this.x > MapLoader.mapWidth) {
               this.x = MapLoader.mapWidth - 1;
            }
            break;
         case 11:
            // The slam drops 15 px and drifts 9 px toward the facing side per tick, knocking the
            // player back on contact, until a solid or platform tile lies at its feet.
            this.moveBy(this.direction * 9, 15);
            if (this.x < 0) {
               this.x = 0;
            }

            if (this.x > MapLoader.mapWidth) {
               this.x = MapLoader.mapWidth - 1;
            }

            this.hitTarget(this.sprite);
            if (!TileUtils.isSolidTile(this.x, this.y) && !TileUtils.isPlatformTile(this.x, this.y)) {
               break;
            }

            // Landing hides the slam effect, snaps y to the tile and rests.
            this.showSkillFx = false;
            this.y = TileUtils.alignToTile(this.y);
            this.setMode((byte)17);
            break;
         case 13:
            // The intro only starts the bar fill and moves to the hidden mode -2, which has no
            // per-tick logic here.
            this.barAnimating = true;
            this.showHealthBar = true;
            this.setMode((byte)-2);
            break;
         case 15:
            // Retreat slides left 4 px per tick and has no exit of its own.
            this.moveBy(-4, 0);
            break;
         case 16:
            // From a count of 0 this waits one tick before the lunge; a count left over from idle
            // makes the boss lunge at once.
            if (this.tickCounter++ > 0) {
               this.tickCounter = 0;
               this.setMode((byte)5);
            }
            break;
         case 17:
            // From 0, rest lasts 17 ticks before idle.
            if (this.tickCounter++ > 15) {
               this.tickCounter = 0;
               this.setMode((byte)0);
            }
            break;
         case 18:
            // Fall moves down first and then tests the tile at the new y. In the air it drifts
            // sideways and speeds up by 2 per tick, to a cap of 16.
            this.moveBy(0, this.verticalSpeed);
            if (!TileUtils.isSolidTile(this.x, this.y) && !TileUtils.isPlatformTile(this.x, this.y)) {
               if (this.chargeDir == -1) {
                  this.moveBy(-this.horizontalSpeed, 0);
               } else if (this.chargeDir == 1) {
                  this.moveBy(this.horizontalSpeed, 0);
               }

               if (this.verticalSpeed < 16) {
                  this.verticalSpeed += 2;
               }
            } else {
               // On landing the speed is reset to 16 for the next leap; a roll under 65 rests,
               // otherwise the boss walks.
               this.y = TileUtils.alignToTile(this.y);
               this.verticalSpeed = 16;
               this.setMode(RandomUtils.nextIntBelow(100) < 65 ? (byte)17 : (byte)nextState);
            }

            if (this.x < 0) {
               this.x = 0;
            }

            if (this.x > MapLoader.mapWidth) {
               this.x = MapLoader.mapWidth - 1;
            }
            break;
         case 19:
            // Reset puts the boss at its home spot on every tick it stays in mode 19.
            this.moveTo(this.homeX, this.groundY);
            break;
         default:
            break;
         }
      }

   }

   /**
    * Outlines the proximity box that updateAi tests.
    */
   private void drawHitBox(Graphics g, int offsetX, int offsetY) {
      g.setColor(255);
      g.drawRect(this.x - this.hitBoxSize[0] - offsetX, this.y - this.hitBoxSize[1] - offsetY, this.hitBoxSize[0] * 2, this.hitBoxSize[1] * 2);
   }

   /**
    * Applies the player's hits to the boss while health is above zero. There are three sources:
    * locked-input combo states, body contact and the player's skill sprite. Each hit rolls for a
    * critical, which also shows the aura.
    */
   private void checkAttacks() {
      boolean skillCritical = true;
      if (this.hitRight > 0) {
         boolean critical;
         // While Player2.inputLocked is set, contact is ignored. For player states 25 and 27, the
         // boss instead takes a hit on each even player frame while it is on screen, with 20 px of
         // slack below.
         if (Player2.inputLocked) {
            switch(this.target.state) {
            case 25:
            case 27:
               if (this.x + MapLoader.cameraX > 0 && this.x + MapLoader.cameraX < GameConfig.screenWidth && this.y + MapLoader.cameraY > 0
                     && this.y + MapLoader.cameraY < GameConfig.screenHeight + 20 && this.target.sprite.getFrame() % 2 == 0) {
                  if (RandomUtils.nextIntBelow(100) > 60) {
                     this.showAuraFx = true;
                     this.auraFx.setFrame(0);
                     Scene.spriteActive = true;
                     critical = true;
                  } else {
                     critical = false;
                  }

                  this.showEffect(0);
                  // Rewinding the body frame pushes back the animation-end transitions in updateAi
                  // while these hits land.
                  this.sprite.setFrame(0);
                  this.dealDamage(this.target.hitLeft, critical);
                  break;
               }

               critical = false;
               break;
            default:
               critical = false;
               break;
            }
         } else if (this.collides(this.target.sprite, this.sprite)) {
            if (RandomUtils.nextIntBelow(100) > 85) {
               this.showAuraFx = true;
               this.auraFx.setFrame(0);
               Scene.spriteActive = true;
               critical = true;
            } else {
               critical = false;
            }

            this.showEffect(0);
            this.dealDamage(this.target.hitLeft, critical);
         } else {
            critical = false;
         }

         // The skill sprite is tested separately, so one tick can apply both a contact hit and a
         // skill hit. The skill hit is critical on its own roll above 85, or else when the earlier
         // hit in this tick was critical.
         if (this.target.skillSpriteA != null && this.target.skillSpriteA.getX() + MapLoader.cameraX > 0 && this.target.skillSpriteA.getX() + MapLoader.cameraX < GameConfig.screenWidth
               && this.collides(this.target.skillSpriteA, this.sprite) && this.target.skillActive) {
            if (RandomUtils.nextIntBelow(100) > 85) {
               this.showAuraFx = true;
               this.auraFx.setFrame(0);
               Scene.spriteActive = true;
            } else {
               skillCritical = critical;
            }

            this.showEffect(0);
            // hitPause is set to 2 before this damage call.
            GameData.hitPause = 2;
            this.dealDamage(this.target.hitLeft, skillCritical);
         }
      }

   }

   /**
    * Strikes the player with hitLeft and plays its recoil and crit effects when the body overlaps
    * the player's sprite.
    */
   private void attackTarget() {
      if (this.collides(this.sprite, this.target.sprite)) {
         this.target.attack(this.hitLeft);
         this.target.startRecoilEffect();
         this.target.startCritEffect();
      }

   }

   /**
    * Pulls each active orb toward the boss. An orb's speed grows by 1 per tick, up to 15, while
    * its x differs from the boss's, and the boss's direction is set from the side the orb is on.
    */
   private void updateOrbs() {
      for(int i = 0; i < this.orbs.length; ++i) {
         if (this.orbs[i][0][3] == 1) {
            if (this.orbs[i][0][0] > this.x) {
               this.direction = -1;
               if (this.orbs[i][0][0] < this.x) {
                  this.orbs[i][0][2] = 1;
               } else if (this.orbs[i][0][2] < 15) {
                  this.orbs[i][0][2]++;
               }
            } else if (this.orbs[i][0][0] < this.x) {
               this.direction = 1;
               if (this.orbs[i][0][0] > this.x) {
                  this.orbs[i][0][2] = 1;
               } else if (this.orbs[i][0][2] < 15) {
                  this.orbs[i][0][2]++;
               }
            }

            // Move the orb toward the boss at its current speed
            // An orb sitting exactly on the boss counts as 1 away, so its step is 0 and it is
            // cleared by the 30x30 box check below. Example: offset (30, 40), distance 50, speed 5
            // gives a step of (-3, -4).
            long distance = Math.max(1, RandomUtils.integerSqrt((this.orbs[i][0][0] - this.x) * (this.orbs[i][0][0] - this.x) + (this.orbs[i][0][1] - this.y) * (this.orbs[i][0][1] - this.y)));
            long stepX = this.orbs[i][0][2] * -(this.orbs[i][0][0] - this.x) / distance;
            long stepY = this.orbs[i][0][2] * -(this.orbs[i][0][1] - this.y) / distance;
            int[] head = this.orbs[i][0];
            head[0] = (int)(stepX + (long)head[0]);
            head = this.orbs[i][0];
            head[1] = (int)(stepY + (long)head[1]);
            // The trail shifts after the move: slot 2 takes the previous head and slot 1 the new
            // head, and render draws each slot as its own layer.
            this.orbs[i][2][0] = this.orbs[i][1][0];
            this.orbs[i][2][1] = this.orbs[i][1][1];
            this.orbs[i][1][0] = this.orbs[i][0][0];
            this.orbs[i][1][1] = this.orbs[i][0][1];
            // An orb is retired once the boss's point lies inside the 30x30 box around it.
            if (RandomUtils.isPointInRect(this.x, this.y, this.orbs[i][0][0] - 15, this.orbs[i][0][1] - 15, 30, 30)) {
               this.orbs[i][0][3] = 0;
            }
         }
      }

   }

   /**
    * Binds the player, loads the effect sprites copied from it, faces the player and enters idle;
    * it must come before the first update.
    */
   public void setTarget(Player2 player) {
      this.target = player;
      this.loadSprites();
      if (this.x < this.target.x) {
         this.direction = 1;
      }

      if (this.x > this.target.x) {
         this.direction = -1;
      }

      this.setMode((byte)0);
   }

   @Override
   public void render(Graphics g, int offsetX, int offsetY) {
      if (this.alive && this.sprite != null) {
         if (this.showSkillFx) {
            this.skillFx.paint(g, this.x + offsetX, this.y + offsetY);
         }

         this.sprite.paint(g, this.x + offsetX, this.y + offsetY);
         this.drawHitBoxes(g, -offsetX, -offsetY);
         this.drawBullets(g);
         if (this.orbsActive) {
            // Each active orb is drawn from its oldest trail position up to the head, one image
            // per position, raised 15 px.
            for(int orb = 0; orb < this.orbs.length; ++orb) {
               for(int layer = this.layers.length - 1; layer >= 0; --layer) {
                  if (this.orbs[orb][0][3] == 1) {
                     g.drawImage(this.layers[layer], this.orbs[orb][layer][0] + offsetX, this.orbs[orb][layer][1] + offsetY - 15, 3);
                  }
               }
            }
         }

      }
   }

   /**
    * Builds the hit effects as copies of the player's sprites and loads the slam effect and the
    * orb images; showEffect, checkAttacks and render need them.
    */
   public void loadSprites() {
      this.healFx = new Sprite(this.target.dashSprite);
      this.skillFx = new Sprite("/spritex/boss_0_skill.sprite", "/spritex/boss_0_skill.png");
      this.castFx = new Sprite(this.target.attackSpriteA);
      this.leftFx = new Sprite(this.target.attackSpriteB);
      this.rightFx = new Sprite(this.target.attackSpriteC);
      this.auraFx = new Sprite(this.target.critSprite);
      this.layers = SpriteImages.getHunImages();
   }

   @Override
   public void setMode(byte mode) {
      if (this.sprite != null) {
         this.state = mode;
         // facing is 1 when direction is negative. Most modes use base + facing, so even actions
         // face toward larger x and odd actions face the other way.
         byte facing = (byte)(this.direction < 0 ? 1 : 0);
         switch(this.state) {
         case -2:
         case 0:
         case 13:
         case 16:
         case 17:
            this.sprite.setAction(0 + facing);
            break;
         case 1:
         case 3:
         case 15:
            this.sprite.setAction(2 + facing);
            break;
         case 2:
            this.sprite.setAction(26 + facing);
            break;
         case 4:
            this.sprite.setAction(4 + facing);
            break;
         case 5:
            this.sprite.setAction(6 + facing);
            break;
         case 6:
            this.sprite.setAction(8 + facing);
            break;
         case 7:
            this.sprite.setAction(10 + facing);
            break;
         case 8:
            this.sprite.setAction(18 + facing);
            break;
         case 9:
            // The drift sign is rolled from a range shifted by facing, so a left-facing boss leans
            // toward negative values and a right-facing one toward positive.
            if (facing == 1) {
               this.chargeDir = RandomUtils.nextIntInRange(-1, 1);
            } else {
               this.chargeDir = RandomUtils.nextIntInRange(0, 2);
            }

            this.verticalSpeed = 16;
            this.sprite.setAction(12 + facing);
            break;
         case 10:
            // Mode 10 places the heal effect 15 px below the boss and resets the lift to 16.
            this.showHealFx = true;
            this.healX = this.x;
            this.healY = this.y + 15;
            this.verticalSpeed = 16;
            this.sprite.setAction(14 + facing);
            break;
         case 11:
            // skillFx takes action 0 or 1 directly, by facing.
            this.showSkillFx = true;
            this.skillFx.setAction(facing);
            this.sprite.setAction(16 + facing);
            break;
         case 12:
            this.showHealthBar = false;
            // Death hides the bar and hands control to scene 1 of the scheduler.
            GameScene.actionScheduler.startScene(1);
            this.sprite.setAction(0 + facing);
            break;
         case 14:
            this.spawnOrbs();
            this.sprite.setAction(22 + facing);
            break;
         case 18:
            this.sprite.setAction(14 + facing);
            break;
         case 19:
            // Reset and enter force left facing and use fixed actions.
            this.direction = -1;
            this.sprite.setAction(1);
            break;
         case 20:
            this.direction = -1;
            this.sprite.setAction(25);
            break;
         case 21:
            // Burst spawns a random count of enemies at the boss, each given the opposite of its
            // direction.
            int count = RandomUtils.nextIntInRange(6, 12);

            for(int i = 0; i < count; ++i) {
               GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte)1, -this.direction);
            }
            break;
         default:
            break;
         }

      }
   }

   @Override
   public void renderOverlay(Graphics g, int offsetX, int offsetY) {
      if (this.showCastFx) {
         this.castFx.paint(g, this.x + offsetX + this.castOffsetX, this.y + offsetY - this.halfSize + this.castOffsetY);
      }

      if (this.leftActive) {
         this.leftFx.paint(g, this.sideOffsetX + offsetX, this.sideOffsetY + offsetY - 14);
      }

      if (this.rightActive) {
         this.rightFx.paint(g, this.sideOffsetX + offsetX, this.sideOffsetY + offsetY - 14);
      }

      if (this.showAuraFx) {
         // The aura shares the cast jitter and sits a further halfSize above the cast spot.
         this.auraFx.paint(g, this.x + offsetX + this.castOffsetX, this.y + offsetY - this.halfSize + this.castOffsetY - this.halfSize);
      }

      if (this.showDashFx) {
         this.dashFx.paint(g, this.dashX + offsetX, this.dashY + offsetY);
      }

      if (this.showHealFx) {
         this.healFx.paint(g, this.healX + offsetX, this.healY + offsetY);
      }

   }

   @Override
   public void activate() {
      if (this.showCastFx) {
         this.castFx.update();
         if (this.castFx.getFrame() == this.castFx.getFrameCount() - 1) {
            this.showCastFx = false;
         }
      }

      if (this.leftActive) {
         this.leftFx.update();
         if (this.leftFx.getFrame() == this.leftFx.getFrameCount() - 1) {
            this.leftActive = false;
         }
      }

      if (this.rightActive) {
         this.rightFx.update();
         if (this.rightFx.getFrame() == this.rightFx.getFrameCount() - 1) {
            this.rightActive = false;
         }
      }

      if (this.showAuraFx) {
         this.auraFx.update();
         if (this.auraFx.getFrame() == this.auraFx.getFrameCount() - 1) {
            this.showAuraFx = false;
         }
      }

      if (this.showHealFx) {
         // The end check runs before update, so the last frame shows for one tick; the effect is
         // then rewound to 0 for its next use.
         if (this.healFx.getFrame() >= this.healFx.getFrameCount() - 1) {
            this.healFx.setFrame(0);
            this.showHealFx = false;
         }

         this.healFx.update();
         this.healFx.setPosition(this.healX, this.healY);
      }

      if (this.showDashFx) {
         // The shot moves 8 px per tick in its launch direction, knocks the player back on every
         // overlapping tick, and is hidden once 30 px beyond either map edge.
         if (this.dashDir == -1) {
            this.dashX -= 8;
         } else if (this.dashDir == 1) {
            this.dashX += 8;
         }

         this.hitTarget(this.dashFx);
         this.dashFx.update();
         this.dashFx.setPosition(this.dashX, this.dashY);
         if (this.dashFx.getX() < -30 || this.dashFx.getX() > MapLoader.mapWidth + 30) {
            this.showDashFx = false;
         }
      }

   }

   /**
    * Sets the position directly, without the edge clamping that moveBy callers apply.
    */
   public void moveTo(int x, int y) {
      this.x = x;
      this.y = y;
   }

   @Override
   public void renderFront(Graphics g, int offsetX, int offsetY) {
      if (this.showHealthBar) {
         g.drawImage(this.barImage, 71, GameConfig.screenHeight - 70, 20);
         g.setColor(250, 0, 0);
         int barWidth = this.hitRight * 176 / 120000;
         // During the intro fill the step grows by 200 each frame, so shown health climbs 200,
         // 600, 1200 and so on. After n frames it is 100*n*(n+1), which passes 120000 on frame 35;
         // it is capped at hitRight.
         if (this.barAnimating) {
            this.barStep += 200;
            this.shownHealth += this.barStep;
            if (this.shownHealth > this.hitRight) {
               this.shownHealth = this.hitRight;
               this.barAnimating = false;
            }

            barWidth = this.shownHealth * 176 / 120000;
         }

         g.fillRect(83, GameConfig.screenHeight - 60, barWidth, 7);
      }

   }

   @Override
   public void update() {
      if (this.alive && this.sprite != null) {
         this.sprite.setPosition(this.x, this.y);
         this.sprite.update();
         this.updateOrbs();
         this.checkAttacks();
         this.updateAi();
         // x is held within 0..mapWidth after every move in the tick.
         if (this.x < 0) {
            this.x = 0;
         }

         if (this.x > MapLoader.mapWidth) {
            this.x = MapLoader.mapWidth;
         }

      }
   }
}
