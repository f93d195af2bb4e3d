/*
 * Runs one large enemy that wanders, closes in on and strikes a single Player2 target, takes hits
 * from that target's melee and skill sprites, and spawns Game.TYPE_ENEMY2 enemies as it dies. Each
 * update call moves the body sprite to x and y, then runs checkLedge, updateDeath, tryAttackPlayer
 * and updateAi in that order. The byte state field drives updateAi, and setMode turns that state
 * plus the facing into a sprite action. setTarget must be called before the first update, because
 * the hit checks read the target and cloneSprites builds the overlay and death sprites that
 * activate, renderOverlay and updateDeath use. Hit points live in hitRight, starting at 50000, and
 * feed both the death path and the bar drawn by renderFront.
 */
package com.game.monster;

import com.game.assets.GameConfig;
import com.game.assets.GameData;
import com.game.assets.SpriteImages;
import com.a.a.action.ActionScheduler;
import com.a.a.data.Logger2;
import com.a.a.data.PaymentScreen;
import com.a.a.data.RandomUtils;
import com.a.a.data.TileUtils;
import com.game.graphics.Graphics;
import com.game.core.graphics.Image;
import com.a.a.map.MapLoader;
import com.a.a.map.Sprite;
import com.game.core.effects.Scene;
import com.game.ui.MenuPanel;
import java.lang.reflect.Array;
import main.GameCanvas;

public class Monster5 extends Entity {
   /**
    * Target whose position, state and sprites drive both the AI and the hit checks; it stays null
    * until setTarget.
    */
   private Player2 player;
   /**
    * Flags for the four overlay animations: activate advances each sprite whose flag is set and
    * clears the flag at its end, and renderOverlay paints only those still set.
    */
   private boolean castPlaying;
   private boolean leftEffectPlaying;
   private boolean rightEffectPlaying;
   private boolean throwPlaying;
   private Sprite castSprite;
   private Sprite leftEffectSprite;
   private Sprite rightEffectSprite;
   private Sprite throwSprite;
   private Sprite deadSprite;
   /**
    * Set once the state 6 animation reaches its last frame; from then render shows deadSprite
    * instead of the body, and updateDeath plays out the death.
    */
   private boolean dying;
   /**
    * Random jitter picked in playHitEffect and shared by the cast and throw overlays.
    */
   private int castOffsetX;
   private int castOffsetY;
   /**
    * Position recorded when a side hit effect is chosen, so that effect stays where the hit landed
    * while this entity keeps moving.
    */
   private int effectX;
   private int effectY;
   private int[][] damageNumbers;
   /**
    * While set, render skips the body, its debug boxes and the damage numbers.
    */
   private boolean inactive;
   /**
    * Turned on by setMode(10); while hpBarAnimating is set, renderFront grows the bar through
    * displayHp with a rising hpBarStep before it shows the real hitRight.
    */
   private boolean hpBarVisible;
   private int hpBarStep;
   private boolean hpBarAnimating;
   /**
    * Matches the 50000 start value set in reset and the divisor used in renderFront.
    */
   private final int maxHp = 50000;
   private int displayHp = 0;
   private final byte spawnCount = 1;
   /**
    * As used by updateAi: 0 scans for the target, 1 wanders, 2 closes in, 3 and 4 are the two
    * melee swings, 5 a lunge, 6 the fall after hit points run out, 7 a pause, 9 a leftward slide
    * that ends in 10, which shows the hit point bar.
    */
   private byte state = 0;
   private final byte stateFlee = -2;
   private final byte stateIdle = 0;
   private final byte stateWalk = 1;
   private final byte stateAlert = 2;
   private final byte stateAttack = 3;
   private final byte stateGuard = 4;
   private final byte stateRanged = 5;
   private final byte stateHurt = 6;
   private final byte stateStand = 7;
   private final byte stateFollow = 8;
   private final byte stateSkill = 9;
   private final byte stateRetreat = 10;
   private final byte animIdle = 0;
   private final byte animWalk = 2;
   private final byte animAttack = 4;
   private final byte animHurt = 6;
   private final byte animSkill = 8;
   private final byte animDead = 10;
   /**
    * Shared by states 0 and 7; each resets it to 0 only on its own timeout, so a count left over
    * when state 0 exits another way carries into the next pause.
    */
   private int stateTimer = 0;
   private final int detectRange = 14;
   private final int attackRange = 25;
   /**
    * Half extents around x and y: a 140 by 50 area in which the target makes this entity turn and
    * close in.
    */
   private final short[] attackBox = new short[]{(short)70, (short)25};
   /**
    * Half extents of a 120 by 40 area; the target inside it starts a melee swing.
    */
   private final short[] bodyBox = new short[]{(short)60, (short)20};
   private final int viewWidth = 320;
   private Image hpBarImage = SpriteImages.getXueImage();

   /**
    * The sprite must exist before reset runs, because setMode does nothing at all while sprite is
    * null.
    */
   public Monster5(int type, int id, int x, int y) {
      super(type, id, x, y);
      this.sprite = new Sprite(SpriteImages.getBoss1SpritePath(), SpriteImages.getBoss1Image());
      this.sprite.setPosition(x, y);
      this.reset();
   }

   /**
    * hitRight holds hit points and hitLeft the damage passed to the target's attack and knockback
    * calls; direction -1 makes setMode choose the odd action numbers.
    */
   private void reset() {
      this.hitRight = 50000;
      this.hitLeft = 3;
      this.direction = -1;
      this.setMode((byte)0);
      this.initDamageNumbers();
   }

   /**
    * Chooses an overlay from the target's current state: one group of states plays the cast
    * overlay at a jittered spot, another randomly starts the left or right side effect, and any
    * other state plays nothing. A side effect starts only while the other side is idle, so at most
    * one of the two plays at a time; a roll other than 0 or 1 starts neither.
    */
   private void playHitEffect(int animation) {
      switch(this.player.state) {
         case 5:
         case 8:
         case 9:
         case 25:
         case 27:
            this.castPlaying = true;
            this.castSprite.setFrame(0);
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
            switch(RandomUtils.nextIntInRange(0, 2)) {
               case 0:
                  if (!this.rightEffectPlaying) {
                     this.leftEffectPlaying = true;
                     this.leftEffectSprite.setAction(animation);
                     this.leftEffectSprite.setFrame(0);
                  }
                  break;
               case 1:
                  if (!this.leftEffectPlaying) {
                     this.rightEffectPlaying = true;
                     this.rightEffectSprite.setAction(animation);
                     this.rightEffectSprite.setFrame(0);
                  }
            }

            // The effect position is taken from the current x and from y raised by halfSize, even
            // when no effect starts.
            this.effectX = this.x;
            this.effectY = this.y - this.halfSize;
            break;
         default:
      }
   }

   /**
    * Damage is power plus the boost plus a random spread. Example: power 200, a boost entry of 5
    * (50) and a roll of -20 give 230; if critical, a roll of 20 adds 20 * 230 / 100 = 46, for 276.
    * The integer division drops fractions.
    */
   private void applyDamage(int power, boolean critical) {
      Scene.startShakeX();
      Scene.startShakeY();
      // attackLevel must be at least 1 here or the index is -1; each percent entry is scaled by 10,
      // so an entry of 5 adds 50 damage.
      int boost = GameData.ATTACK_BOOST_PERCENTS[this.player.attackLevel - 1] * 10;
      int damage = power + boost + RandomUtils.nextIntInRange(-100, 101);
      if (critical) {
         damage += RandomUtils.nextIntInRange(10, 25) * damage / 100;
      }

      // Reaching 0 or below switches to state 6; after that tryAttackPlayer stops applying hits
      // because hitRight is no longer positive.
      this.hitRight -= damage;
      if (this.hitRight <= 0) {
         this.setMode((byte)6);
      }

      // Numbers are skipped while a script runs. The first free row takes the hit in screen
      // coordinates, with the camera already added, so it stays fixed on screen; when all ten rows
      // are busy the number is dropped.
      if (!ActionScheduler.scriptRunning) {
         MenuPanel.onComboHit();

         for (int index = 0; index < this.damageNumbers.length; ++index) {
            if (this.damageNumbers[index][0] == 0) {
               this.damageNumbers[index][0] = critical ? 2 : 1;
               this.damageNumbers[index][1] = this.x + MapLoader.cameraX;
               this.damageNumbers[index][2] = Math.abs(this.y + MapLoader.cameraY - this.halfSize * 2);
               this.damageNumbers[index][4] = damage;
               return;
            }
         }
      }

   }

   /**
    * Each call lowers y by the row's speed, then decrements the speed. Starting from 8, a row
    * rises 8, 7, down to 0 pixels, 36 in all over nine calls; when the speed passes below 0 the
    * row is freed and its speed reset to 8.
    */
   private void drawDamageNumbers(Graphics g) {
      if (this.damageNumbers != null) {
         for (int index = 0; index < this.damageNumbers.length; ++index) {
            if (this.damageNumbers[index][0] != 0) {
               this.damageNumbers[index][2] -= this.damageNumbers[index][3]--;
               MenuPanel.drawGoldNumber(g, this.damageNumbers[index][1], this.damageNumbers[index][2] - this.halfSize * 2, this.damageNumbers[index][4], this.damageNumbers[index][0]);
               if (this.damageNumbers[index][3] < 0) {
                  this.damageNumbers[index][0] = 0;
                  this.damageNumbers[index][3] = 8;
               }
            }
         }
      }

   }

   /**
    * Every sprite contact in this class goes through this call, with the same fixed trailing
    * arguments.
    */
   private boolean collides(Sprite first, Sprite second) {
      return first.collidesWith(second, 0, 1, 1);
   }

   // Each row holds: kind (0 free, 1 normal, 2 critical), x, y, rise speed, amount.
   private void initDamageNumbers() {
      this.damageNumbers = (int[][])Array.newInstance(Integer.TYPE, new int[]{10, 5});

      for (int index = 0; index < this.damageNumbers.length; ++index) {
         this.damageNumbers[index][3] = 8;
      }

   }

   /**
    * Moves only on calls where RandomUtils.count is even, so wandering and closing in move slower
    * than shift3.
    */
   private void walkStep(int dx, int dy) {
      if (RandomUtils.count % 2 == 0) {
         this.x += dx;
         this.y += dy;
      }

   }

   /**
    * render passes negated offsets, so the helpers' x minus offset equals x plus the paint offset
    * and the boxes line up with the painted sprite.
    */
   private void drawDebug(Graphics g, int offsetX, int offsetY) {
      if (GameConfig.debugOn) {
         this.drawFrameBoxes(g, offsetX, offsetY);
         this.drawAttackBoxes(g, offsetX, offsetY);
      }

   }

   /**
    * Moves on every call, unlike walkStep; used for the 8 pixel lunge steps and the 2 pixel slide
    * of state 9.
    */
   private void shift3(int dx, int dy) {
      this.x += dx;
      this.y += dy;
   }

   /**
    * Outlines each collision box of the current frame, box 0 in one colour and the rest in
    * another.
    */
   private void drawFrameBoxes(Graphics g, int offsetX, int offsetY) {
      if (this.sprite != null) {
         int boxCount = this.sprite.getBoxCount();

         for (int index = 0; index < boxCount; ++index) {
            if (index == 0) {
               g.setColor(65535);
            } else {
               g.setColor(65280);
            }

            g.drawRect(this.sprite.getBoxX(index) - offsetX, this.sprite.getBoxY(index) - offsetY, this.sprite.getBoxWidth(index), this.sprite.getBoxHeight(index));
         }
      }

   }

   /**
    * Runs one tick of the state machine. Facing is always set before setMode, since setMode reads
    * direction only when it picks the action.
    */
   private void updateAi() {
      if (this.sprite != null) {
         switch(this.state) {
            case 0:
               // The target counts as a 1 by 1 point. Example: at x=500, y=300 the body area
               // starts at 440, 280 and spans 120 by 40, and a dead target never triggers a swing.
               if (RandomUtils.rectsIntersect(this.x - this.bodyBox[0], this.y - this.bodyBox[1], this.bodyBox[0] * 2, this.bodyBox[1] * 2, this.player.x, this.player.y, 1, 1) && !this.player.dead) {
                  if (this.x < this.player.x) {
                     this.direction = 1;
                  }

                  if (this.x > this.player.x) {
                     this.direction = -1;
                  }

                  // Rolls below 75 pick swing 3 and the rest swing 4; when x equals the target's
                  // x, the facing stays as it was.
                  this.setMode(RandomUtils.nextIntBelow(100) < 75 ? (byte)3 : (byte)4);
               } else if (RandomUtils.isPointInRect(this.player.x, this.player.y, this.x - this.attackBox[0], this.y - this.attackBox[1], this.attackBox[0] * 2, this.attackBox[1] * 2)) {
                  if (this.x < this.player.x) {
                     this.direction = 1;
                  }

                  if (this.x > this.player.x) {
                     this.direction = -1;
                  }

                  this.setMode((byte)2);
               } else {
                  this.detectPlayer();
                  // With the timer at 0 this fires on the 102nd scanning tick and starts a wander
                  // in a random direction.
                  if (this.stateTimer++ > 100) {
                     this.stateTimer = 0;
                     this.direction = RandomUtils.nextIntBelow(100) < 50 ? -1 : 1;
                     this.setMode((byte)1);
                  }
               }
               break;
            case 1:
               // The mode is re-rolled every tick, and the step below still runs on the tick it
               // falls back to idle.
               this.setMode(RandomUtils.nextIntBelow(100) < 75 ? (byte)1 : (byte)0);
               if (this.direction == -1) {
                  this.walkStep(-1, 0);
                  if (RandomUtils.isPointInRect(this.player.x, this.player.y, this.x - this.attackBox[0], this.y - this.attackBox[1], this.attackBox[0] * 2, this.attackBox[1] * 2)) {
                     if (this.x < this.player.x) {
                        this.direction = 1;
                     }

                     if (this.x > this.player.x) {
                        this.direction = -1;
                     }

                     this.setMode((byte)2);
                  }

                  // Wandering keeps x within 0 and MapLoader.mapWidth.
                  if (this.x < 0) {
                     this.x = 0;
                  }
               } else if (this.direction == 1) {
                  this.walkStep(1, 0);
                  if (RandomUtils.isPointInRect(this.player.x, this.player.y, this.x - this.attackBox[0], this.y - this.attackBox[1], this.attackBox[0] * 2, this.attackBox[1] * 2)) {
                     if (this.x < this.player.x) {
                        this.direction = 1;
                     }

                     if (this.x > this.player.x) {
                        this.direction = -1;
                     }

                     this.setMode((byte)2);
                  }

                  if (this.x > MapLoader.mapWidth) {
                     this.x = MapLoader.mapWidth;
                  }
               }
               break;
            case 2:
               if (this.direction == -1) {
                  if (!RandomUtils.rectsIntersect(this.x - this.bodyBox[0], this.y - this.bodyBox[1], this.bodyBox[0] * 2, this.bodyBox[1] * 2, this.player.x, this.player.y, 1, 1)) {
                     this.walkStep(-1, 0);
                  }

                  // Facing left at x=500, a target left of 340 or right of 500 ends the approach
                  // with a pause; a target inside the body area starts a swing instead.
                  if (this.player.x < this.x - 160 || this.player.x > this.x) {
                     this.setMode((byte)7);
                  } else if (RandomUtils.rectsIntersect(this.x - this.bodyBox[0], this.y - this.bodyBox[1], this.bodyBox[0] * 2, this.bodyBox[1] * 2, this.player.x, this.player.y, 1, 1)) {
                     this.setMode(RandomUtils.nextIntBelow(100) < 75 ? (byte)3 : (byte)4);
                  }
               } else if (this.direction == 1) {
                  if (!RandomUtils.rectsIntersect(this.x - this.bodyBox[0], this.y - this.bodyBox[1], this.bodyBox[0] * 2, this.bodyBox[1] * 2, this.player.x, this.player.y, 1, 1)) {
                     this.walkStep(1, 0);
                  }

                  if (this.player.x > this.x + 160 || this.player.x < this.x) {
                     this.setMode((byte)7);
                  } else if (RandomUtils.rectsIntersect(this.x - this.bodyBox[0], this.y - this.bodyBox[1], this.bodyBox[0] * 2, this.bodyBox[1] * 2, this.player.x, this.player.y, 1, 1)) {
                     this.setMode(RandomUtils.nextIntBelow(100) < 75 ? (byte)3 : (byte)4);
                  }
               }
               break;
            case 3:
               // Swing 3 ends on its last frame; rolls above 80 chain into swing 4, and the rest
               // pause in state 7.
               if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                  if (RandomUtils.nextIntBelow(100) > 80) {
                     this.setMode((byte)4);
                  } else {
                     this.setMode((byte)7);
                  }
               }

               // The hit check runs on every tick of the swing, so the target is hit on each tick
               // the sprites overlap, not once per swing.
               this.attackHitNormal();
               break;
            case 4:
               if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                  this.setMode((byte)7);
               }

               this.attackHitThird();
               break;
            case 5:
               // From frame 5 on, the lunge carries the body 8 pixels per tick in the facing
               // direction until the last frame.
               if (this.sprite.getFrame() >= 5) {
                  if (this.direction == -1) {
                     this.shift3(-8, 0);
                  } else if (this.direction == 1) {
                     this.shift3(8, 0);
                  }
               }

               if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                  this.setMode((byte)7);
               }

               this.attackHitSecond();
               break;
            case 6:
               // The state stays 6; only the dying flag passes control to updateDeath.
               if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                  this.dying = true;
               }
               break;
            case 7:
               // Starting from 0, the pause lasts 41 ticks and returns to scanning on the 42nd.
               if (this.stateTimer++ > 40) {
                  this.stateTimer = 0;
                  this.setMode((byte)0);
               }
               break;
            // The slide ends once x drops below 350. States 8 and 10 have no branch, so the AI
            // does nothing in them.
            case 9:
               this.shift3(-2, 0);
               if (this.x < 350) {
                  this.setMode((byte)10);
               }
         }

      }
   }

   /**
    * Draws the two trigger areas plus two lines at y marking the 160 and 50 pixel reaches that
    * detectPlayer and state 2 measure.
    */
   private void drawAttackBoxes(Graphics g, int offsetX, int offsetY) {
      g.setColor(255);
      g.drawRect(this.x - this.bodyBox[0] - offsetX, this.y - this.bodyBox[1] - offsetY, this.bodyBox[0] * 2, this.bodyBox[1] * 2);
      g.setColor(16773375);
      g.drawRect(this.x - this.attackBox[0] - offsetX, this.y - this.attackBox[1] - offsetY, this.attackBox[0] * 2, this.attackBox[1] * 2);
      g.setColor(65535);
      g.drawLine(this.x - 160 - offsetX, this.y - offsetY, this.x + 160 - offsetX, this.y - offsetY);
      g.setColor(16711935);
      g.drawLine(this.x - offsetX - 50, this.y - offsetY, this.x + 50 - offsetX, this.y - offsetY);
   }

   /**
    * setMode(1) keeps direction, so an approach (state 2) or state 8 turns into wandering in the
    * same direction.
    */
   private void checkLedge() {
      switch(this.state) {
         case 1:
         case 2:
         case 8:
            // Only while standing on a passable tile: if the tile one halfSize-width ahead is not
            // passable, setMode(1) restarts walking.
            if (TileUtils.isSolidTile(this.x, this.y)) {
               if (this.direction == -1) {
                  if (!TileUtils.isSolidTile(this.x - this.halfSize, this.y)) {
                     this.setMode((byte)1);
                  }
               } else if (!TileUtils.isSolidTile(this.x + this.halfSize, this.y)) {
                  this.setMode((byte)1);
               }
            }
         default:
      }
   }

   /**
    * Applies the target's hits to this entity, only while hitRight is positive. Contact uses
    * either the locked-input rule or plain sprite overlap, never both in one tick, and the skill
    * sprite is checked separately, so one tick can land two hits.
    */
   private void tryAttackPlayer() {
      boolean skillCritical = true;
      if (this.hitRight > 0) {
         boolean critical = false;
         // With inputLocked set, player states 25 and 27 hit only while this entity is on screen,
         // and only on even player frames.
         if (Player2.inputLocked) {
            switch(this.player.state) {
               case 25:
               case 27:
                  if (this.x + MapLoader.cameraX > 0 && this.x + MapLoader.cameraX < GameConfig.screenWidth && this.y + MapLoader.cameraY > 0 && this.y + MapLoader.cameraY < GameConfig.screenHeight + 20 && this.player.sprite.getFrame() % 2 == 0) {
                     // Rolls above 60 make the hit critical and start the throw overlay;
                     // setFrame(0) restarts the body's current action.
                     if (RandomUtils.nextIntBelow(100) > 60) {
                        this.throwPlaying = true;
                        this.throwSprite.setFrame(0);
                        Scene.spriteActive = true;
                        critical = true;
                     }

                     this.playHitEffect(0);
                     this.sprite.setFrame(0);
                     this.applyDamage(this.player.hitLeft, critical);
                  }
            }
         } else if (this.collides(this.player.sprite, this.sprite)) {
            if (RandomUtils.nextIntBelow(100) > 85) {
               this.throwPlaying = true;
               this.throwSprite.setFrame(0);
               Scene.spriteActive = true;
               critical = true;
            }

            this.playHitEffect(0);
            this.applyDamage(this.player.hitLeft, critical);
         }

         // The skill sprite counts only while its x is on screen and skillActive is set.
         // skillCritical starts true: a roll above 85 keeps it and starts the throw overlay,
         // otherwise it takes this tick's melee critical, so the skill hit is critical if either
         // roll succeeded. hitPause is set only for skill hits.
         if (this.player.skillSpriteA != null && this.player.skillSpriteA.getX() + MapLoader.cameraX > 0 && this.player.skillSpriteA.getX() + MapLoader.cameraX < GameConfig.screenWidth && this.collides(this.player.skillSpriteA, this.sprite) && this.player.skillActive) {
            if (RandomUtils.nextIntBelow(100) > 85) {
               this.throwPlaying = true;
               this.throwSprite.setFrame(0);
               Scene.spriteActive = true;
            } else {
               skillCritical = critical;
            }

            this.playHitEffect(0);
            GameData.hitPause = 2;
            this.applyDamage(this.player.hitLeft, skillCritical);
         }
      }

   }

   /**
    * Used by swing 3: hits the target for hitLeft and plays its effect on each tick the sprites
    * overlap.
    */
   private void attackHitNormal() {
      if (this.collides(this.sprite, this.player.sprite)) {
         this.player.attack(this.hitLeft);
         this.player.playEffect();
      }

   }

   /**
    * Rolls below 80 spawn two to four with byte argument 0, rolls below 95 spawn one with 3 or 4,
    * and higher rolls spawn one with 5 to 9, picked by nextIntBelow(5). Each spawns at this
    * entity's position with the negated direction.
    */
   private void spawnBurst() {
      int roll = RandomUtils.nextIntInRange(0, 100);
      if (roll < 80) {
         int count = RandomUtils.nextIntInRange(2, 4);

         for (int index = 0; index < count; ++index) {
            GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte)0, -this.direction);
         }
      } else if (roll < 95) {
         GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, RandomUtils.nextIntInRange(0, 100) < 50 ? (byte)3 : (byte)4, -this.direction);
      } else {
         switch(RandomUtils.nextIntBelow(5)) {
            case 0:
               GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte)5, -this.direction);
               break;
            case 1:
               GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte)6, -this.direction);
               break;
            case 2:
               GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte)7, -this.direction);
               break;
            case 3:
               GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte)8, -this.direction);
               break;
            case 4:
               GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte)9, -this.direction);
         }
      }

   }

   /**
    * deadSprite follows the body 3 pixels higher. The spawns run on each tick that deadSprite
    * reports frame 2: one spawnBurst plus three to six spawns with byte argument 1.
    */
   private void updateDeath() {
      if (this.dying) {
         this.deadSprite.update();
         this.deadSprite.setPosition(this.x, this.y - 3);
         if (this.deadSprite.getFrame() == 2) {
            this.spawnBurst();
            int count = RandomUtils.nextIntInRange(3, 6);

            for (int index = 0; index < count; ++index) {
               GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte)1, -this.direction);
            }
         }

         // On the last death frame the entity is marked dead, unblocks Game and removes itself
         // from EntityList.entities.
         if (this.deadSprite.getFrame() >= this.deadSprite.getFrameCount() - 1) {
            Game.exitsLocked = false;
            this.dying = false;
            this.deadSprite.setFrame(0);
            this.alive = false;
            this.inactive = false;
            this.removeById(this.id);
            if (!GameConfig.musicOn) {
               GameCanvas.gameScene.splashActive = true;
               PaymentScreen.selectedIndex = 2;
            }
         }
      }

   }

   /**
    * Used by the lunge: knocks the target back by hitLeft on each overlapping tick.
    */
   private void attackHitSecond() {
      if (this.collides(this.sprite, this.player.sprite)) {
         this.player.knockback(this.hitLeft);
         this.player.startRecoilEffect();
      }

   }

   /**
    * Needs the exact same y and a horizontal gap between 50 and 160, both ends excluded. Example:
    * at x=500 a target at 400 qualifies, while one at 470 is too close and one at 330 too far.
    */
   private void detectPlayer() {
      if (this.player.y == this.y && (this.player.x > this.x - 160 && this.player.x < this.x - 50 || this.player.x < this.x + 160 && this.player.x > this.x + 50)) {
         if (this.x < this.player.x) {
            this.direction = 1;
         }

         if (this.x > this.player.x) {
            this.direction = -1;
         }

         // Rolls above 60 lunge (state 5); the rest close in (state 2).
         if (RandomUtils.nextIntBelow(100) > 60) {
            this.setMode((byte)5);
         } else {
            this.setMode((byte)2);
         }
      }

   }

   /**
    * Used by swing 4: the same damage as swing 3, but it plays the recoil effect instead of
    * playEffect.
    */
   private void attackHitThird() {
      if (this.collides(this.sprite, this.player.sprite)) {
         this.player.attack(this.hitLeft);
         this.player.startRecoilEffect();
      }

   }

   /**
    * The target must be non-null and carry its attack and critical sprites, since cloneSprites
    * builds from them at once.
    */
   public void setTarget(Player2 target) {
      this.player = target;
      this.cloneSprites();
   }

   @Override
   public void render(Graphics g, int offsetX, int offsetY) {
      if (this.alive) {
         if (this.sprite != null && !this.inactive && !this.dying) {
            this.sprite.paint(g, this.x + offsetX, this.y + offsetY);
            this.drawDebug(g, -offsetX, -offsetY);
            this.drawDamageNumbers(g);
         }

         if (this.dying) {
            this.deadSprite.paint(g, this.x + offsetX, this.y + offsetY);
         }

      }
   }

   /**
    * Scans EntityList.entities and removes entries whose id matches; any exception is caught and
    * only logged, so a failed removal never reaches the caller.
    */
   public void removeById(int entityId) {
      try {
         for (int index = 0; index < EntityList.entities.size(); ++index) {
            if (entityId == ((Entity)EntityList.entities.elementAt(index)).id) {
               EntityList.entities.removeElementAt(index);
            }
         }
      } catch (Exception e) {
         Logger2.println("删除角色出错");
      }

   }

   /**
    * Builds new Sprite instances from the target's attack and critical sprites for the overlays,
    * plus the death sprite used by updateDeath.
    */
   public void cloneSprites() {
      this.castSprite = new Sprite(this.player.attackSpriteA);
      this.leftEffectSprite = new Sprite(this.player.attackSpriteB);
      this.rightEffectSprite = new Sprite(this.player.attackSpriteC);
      this.throwSprite = new Sprite(this.player.critSprite);
      this.deadSprite = new Sprite("/spritex/npc_dead.sprite", SpriteImages.getNpcDeadImage());
   }

   @Override
   public void setMode(byte mode) {
      if (this.sprite != null) {
         this.state = mode;
         int dirOffset = 0;
         if (this.direction < 0) {
            dirOffset = 1;
         }

         switch(this.state) {
            case 0:
            case 7:
               this.sprite.setAction(0 + dirOffset);
               break;
            case 1:
            case 2:
            case 8:
            case 9:
               this.sprite.setAction(0 + dirOffset + 2);
               break;
            case 3:
               this.sprite.setAction(0 + dirOffset + 6);
               break;
            case 4:
               this.sprite.setAction(0 + dirOffset + 8);
               break;
            case 5:
               this.sprite.setAction(0 + dirOffset + 10);
               break;
            case 6:
               this.sprite.setAction(0 + dirOffset + 4);
               break;
            case 10:
               this.hpBarAnimating = true;
               this.hpBarVisible = true;
               this.sprite.setAction(0 + dirOffset);
               break;
            default:
               break;
         }

      }
   }

   @Override
   public void renderOverlay(Graphics g, int offsetX, int offsetY) {
      if (this.castPlaying) {
         this.castSprite.paint(g, this.x + offsetX + this.castOffsetX, this.y + offsetY - this.halfSize + this.castOffsetY);
      }

      if (this.leftEffectPlaying) {
         this.leftEffectSprite.paint(g, this.effectX + offsetX, this.effectY + offsetY - 14);
      }

      if (this.rightEffectPlaying) {
         this.rightEffectSprite.paint(g, this.effectX + offsetX, this.effectY + offsetY - 14);
      }

      if (this.throwPlaying) {
         this.throwSprite.paint(g, this.x + offsetX + this.castOffsetX, this.y + offsetY - this.halfSize + this.castOffsetY - this.halfSize);
      }

   }

   @Override
   public void activate() {
      if (this.castPlaying) {
         this.castSprite.update();
         if (this.castSprite.getFrame() == this.castSprite.getFrameCount() - 1) {
            this.castPlaying = false;
         }
      }

      if (this.leftEffectPlaying) {
         this.leftEffectSprite.update();
         if (this.leftEffectSprite.getFrame() == this.leftEffectSprite.getFrameCount() - 1) {
            this.leftEffectPlaying = false;
         }
      }

      if (this.rightEffectPlaying) {
         this.rightEffectSprite.update();
         if (this.rightEffectSprite.getFrame() == this.rightEffectSprite.getFrameCount() - 1) {
            this.rightEffectPlaying = false;
         }
      }

      // The throw overlay checks before updating, so its flag clears one call after it reaches the
      // last frame.
      if (this.throwPlaying) {
         if (this.throwSprite.getFrame() == this.throwSprite.getFrameCount() - 1) {
            this.throwPlaying = false;
         }

         this.throwSprite.update();
      }

   }

   @Override
   public void renderFront(Graphics g, int offsetX, int offsetY) {
      if (this.hpBarVisible) {
         g.drawImage(this.hpBarImage, 71, GameConfig.screenHeight - 70, 20);
         g.setColor(250, 0, 0);
         int barWidth = this.hitRight * 176 / 50000;
         if (this.hpBarAnimating) {
            this.hpBarStep = this.hpBarStep + 100;
            this.displayHp += this.hpBarStep;
            if (this.displayHp > 50000) {
               this.displayHp = 50000;
               this.hpBarAnimating = false;
            }

            barWidth = this.displayHp * 176 / 50000;
         }

         g.fillRect(83, GameConfig.screenHeight - 60, barWidth, 7);
      }

   }

   @Override
   public void update() {
      if (this.alive && this.sprite != null) {
         this.sprite.setPosition(this.x, this.y);
         this.sprite.update();
         this.checkLedge();
         this.updateDeath();
         this.tryAttackPlayer();
         this.updateAi();
      }
   }
}
