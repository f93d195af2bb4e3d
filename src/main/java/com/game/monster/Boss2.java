/*
 * A boss enemy driven by a numbered mode held in `state`. Each tick, update places and animates
 * the body sprite, checks the player's melee and skill hits against it, then runs updateAi, which
 * walks, dashes, fires ground projectiles, summons helpers or leaves the world depending on the
 * mode. setMode stores the new mode and picks the matching sprite action, and some modes set off
 * side effects or chain into another mode. setPlayer must run before update, because the
 * hit-effect sprites are copied from the player's sprites and most checks read the player.
 * activate advances effect and projectile sprites, and the three render methods draw the body and
 * damage numbers, the effects, and the HP bar.
 */
package com.game.monster;

import com.a.a.action.ActionScheduler;
import com.game.assets.GameConfig;
import com.game.assets.GameData;
import com.game.assets.SpriteImages;
import com.a.a.data.Logger2;
import com.a.a.data.RandomUtils;
import com.game.graphics.Graphics;
import com.game.core.graphics.Image;
import com.a.a.map.MapLoader;
import com.a.a.map.Sprite;
import com.game.ui.MenuPanel;
import com.game.core.effects.Scene;
import com.game.core.play.GameScene;
import java.lang.reflect.Array;
import main.GameCanvas;

public class Boss2 extends Entity {
   private Player2 player;
   private boolean swingActive;
   private boolean leftSlashActive;
   private boolean rightSlashActive;
   private boolean burstActive;
   private Sprite swingSprite;
   private Sprite leftSlashSprite;
   private Sprite rightSlashSprite;
   private Sprite burstSprite;
   private Sprite deadSprite;
   private boolean isDead;
   private int swingOffsetX;
   private int swingOffsetY;
   private int slashX;
   private int slashY;
   /**
    * Ten floating damage numbers, five ints each; applyDamage fills a free slot and
    * drawDamageNumbers animates and frees it.
    */
   private int[][] damageSlots;
   private int spawnX;
   private int spawnY;
   private boolean rushActive;
   private int rushX;
   private int rushY;
   private boolean hpBarVisible;
   private int hpDrainStep;
   private boolean hpDraining;
   private int rushDir;
   private boolean roarActive;
   private int roarX;
   private int roarY;
   private boolean waveActive;
   private int waveX;
   private int waveY;
   private int targetX;
   /**
    * Walking speed in pixels per tick; the dash in mode 4 moves four times this, 8 pixels.
    */
   private int moveSpeed = 2;
   private final int maxHp = 100000;
   private int drainedHp = 0;
   /**
    * Current AI mode, compared by literal number in updateAi and setMode.
    */
   private byte state = 0;
   private final byte stateStunned = -2;
   private final byte stateIdle = 0;
   private final byte stateAlert = 1;
   private final byte stateChase = 2;
   private final byte stateWindup = 3;
   private final byte stateSwing = 4;
   private final byte stateSlam = 5;
   private final byte stateRoar = 6;
   private final byte stateWave = 7;
   private final byte stateRush = 8;
   private final byte stateRetreat = 9;
   private final byte stateJump = 10;
   private final byte stateHeal = 11;
   private final byte stateRecover = 12;
   private final byte stateDraw = 13;
   private final byte stateCharge = 14;
   private final byte stateSpin = 15;
   private final byte stateBlock = 16;
   private final byte stateTaunt = 17;
   private final byte stateDie = 18;
   private final byte phaseStart = 0;
   private final byte phaseMid = 2;
   private final byte phaseEnd = 4;
   private final byte phaseLate = 6;
   private final byte phaseFinal = 8;
   private int attackTimer = 0;
   private int idleTimer = 0;
   private final int aggroRange = 14;
   /**
    * Half-width and half-height of the trigger box centred on (x, y), giving a 140 by 80 area; a
    * living player inside it starts the close attack.
    */
   private final short[] hitBox = new short[]{70, 40};
   private Sprite waveSprite;
   private Sprite rushSprite;
   private Sprite roarSprite;
   private Image hudImage;

   public Boss2(int type, int id, int x, int y) {
      super(type, id, x, y);
      this.sprite = new Sprite(SpriteImages.getBoss10SpritePath(), SpriteImages.getBoss10Image());
      this.sprite.setPosition(x, y);
      this.waveSprite = new Sprite("/spritex/bing.sprite", "/spritex/bing.png");
      this.rushSprite = new Sprite("/spritex/bo.sprite", "/spritex/bo.png");
      this.roarSprite = new Sprite("/spritex/lei.sprite", "/spritex/lei.png");
      this.roarSprite.setAction(2);
      this.hudImage = SpriteImages.getXueImage();
      // setMode does nothing while sprite is null, so the body sprite has to be built before
      // resetState sets mode 0.
      this.resetState();
   }

   private void resetState() {
      // hitRight is the boss's remaining HP on the same 100000 scale that renderFront uses for the
      // bar; hitLeft is the damage value passed to the player on contact.
      this.hitRight = 100000;
      this.hitLeft = 12;
      this.direction = -1;
      // The spawn point is saved so that mode 17 can snap the boss back to it.
      this.spawnX = this.x;
      this.spawnY = this.y;
      this.setMode((byte)0);
      this.initDamageSlots();
   }

   /**
    * Chooses the hit effect from the player's current state. Player states 5, 8, 9, 25 and 27
    * replay the swing sprite with a random jitter. The listed slash states roll 0 or 1 for the
    * left or right slash, and a new slash starts only if the other one isn't already playing. Any
    * other player state shows no effect.
    */
   private void startAttack(int action) {
      switch(this.player.state) {
      case 5:
      case 8:
      case 9:
      case 25:
      case 27:
         this.swingActive = true;
         this.swingSprite.setFrame(0);
         this.swingOffsetX = RandomUtils.nextIntInRange(-4, 4);
         this.swingOffsetY = RandomUtils.nextIntInRange(-12, 2);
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
            if (!this.rightSlashActive) {
               this.leftSlashActive = true;
               this.leftSlashSprite.setAction(action);
               this.leftSlashSprite.setFrame(0);
            }
            break;
         case 1:
            if (!this.leftSlashActive) {
               this.rightSlashActive = true;
               this.rightSlashSprite.setAction(action);
               this.rightSlashSprite.setFrame(0);
            }
         }

         // The slash anchor is updated for every slash-type hit, even when the roll or the
         // active-slash check started no new slash.
         this.slashX = this.x;
         this.slashY = this.y - this.halfSize;
      }

   }

   /**
    * Requires player.attackLevel to be at least 1, since it indexes
    * ATTACK_BOOST_PERCENTS[attackLevel - 1]. For example, a boost of 5, power 500 and a roll of 0
    * gives 50 + 500 = 550. A critical hit then adds 10 to 25 percent of that, so 55 to 137 more.
    */
   private void applyDamage(int power, boolean critical) {
      Scene.startShakeX();
      Scene.startShakeY();
      int damage = GameData.ATTACK_BOOST_PERCENTS[this.player.attackLevel - 1] * 10 + power + RandomUtils.nextIntInRange(-100, 101);
      if (critical) {
         damage += RandomUtils.nextIntInRange(10, 25) * damage / 100;
      }

      // HP can go negative; the bar width and the hitRight > 0 guard in checkPlayerAttacks both
      // treat anything at or below zero as dead.
      this.hitRight -= damage;
      if (this.hitRight <= 0) {
         // The boss turns toward the player before setMode reads direction, so the death mode
         // starts with the right facing.
         if (this.x < this.player.x) {
            this.direction = 1;
         }

         if (this.x > this.player.x) {
            this.direction = -1;
         }

         // Mode 11 puts every Monster3 into mode 7, hides the HP bar and starts scene 1 of the
         // action scheduler.
         this.setMode((byte)11);
      }

      // While a script is running, no combo is counted and no damage number is shown, though the
      // HP loss above still applies.
      if (!ActionScheduler.scriptRunning) {
         MenuPanel.onComboHit();

         // slot layout: [0] kind (0 free, 1 normal, 2 critical), [1] x, [2] y, [3] rise speed, [4] damage
         for(int slot = 0; slot < this.damageSlots.length; ++slot) {
            // The first free slot is taken; when all ten are in use, this hit's number is simply
            // not shown.
            if (this.damageSlots[slot][0] == 0) {
               this.damageSlots[slot][0] = critical ? 2 : 1;
               this.damageSlots[slot][1] = this.x + MapLoader.cameraX;
               // The stored y sits two halfSize above the boss in screen space, and
               // drawDamageNumbers lifts it by the same amount again when it draws.
               this.damageSlots[slot][2] = Math.abs(this.y + MapLoader.cameraY - this.halfSize * 2);
               this.damageSlots[slot][4] = damage;
               return;
            }
         }

      }
   }

   private void hitPlayerIfTouching(Sprite attackSprite) {
      if (this.overlaps(attackSprite, this.player.sprite)) {
         this.player.knockback(this.hitLeft);
         this.player.startRecoilEffect();
      }

   }

   /**
    * Each call lifts a number by its rise speed and then lowers that speed by one. Starting from
    * 8, a number climbs 8+7+...+0 = 36 pixels over 9 calls. On the ninth call the speed becomes
    * -1, so the slot is freed and its speed reset to 8 for the next hit. The animation is tied to
    * render calls, not to update.
    */
   private void drawDamageNumbers(Graphics g) {
      if (this.damageSlots != null) {
         for(int slot = 0; slot < this.damageSlots.length; ++slot) {
            if (this.damageSlots[slot][0] != 0) {
               this.damageSlots[slot][2] -= this.damageSlots[slot][3]--;
               MenuPanel.drawGoldNumber(g, this.damageSlots[slot][1], this.damageSlots[slot][2] - this.halfSize * 2, this.damageSlots[slot][4], this.damageSlots[slot][0]);
               if (this.damageSlots[slot][3] < 0) {
                  this.damageSlots[slot][0] = 0;
                  this.damageSlots[slot][3] = 8;
               }
            }
         }
      }

   }

   private boolean overlaps(Sprite first, Sprite second) {
      // A thin wrapper so every collision test in this class uses the same fixed collidesWith
      // arguments.
      return first.collidesWith(second, 0, 1, 1);
   }

   private void initDamageSlots() {
      int[] dimensions = new int[]{10, 5};
      // Array.newInstance with the int type and {10, 5} builds an int[10][5] filled with zeros, so
      // every slot starts with kind 0, which means free.
      this.damageSlots = (int[][])Array.newInstance(Integer.TYPE, dimensions);

      for(int slot = 0; slot < this.damageSlots.length; ++slot) {
         // Rise speed is preset here because applyDamage never writes index 3.
         this.damageSlots[slot][3] = 8;
      }

   }

   private void moveBy(int dx, int dy) {
      this.x += dx;
      this.y += dy;
   }

   /**
    * Boxes are drawn only while GameConfig.debugOn is set.
    */
   private void drawDebug(Graphics g, int offsetX, int offsetY) {
      if (GameConfig.debugOn) {
         this.drawHitBoxes(g, offsetX, offsetY);
         this.drawAttackBox(g, offsetX, offsetY);
      }

   }

   /**
    * The first collision box is drawn in one colour and the rest in another, so the main box can
    * be told apart.
    */
   private void drawHitBoxes(Graphics g, int offsetX, int offsetY) {
      if (this.sprite != null) {
         int boxCount = this.sprite.getBoxCount();

         for(int box = 0; box < boxCount; ++box) {
            if (box == 0) {
               g.setColor(65535);
            } else {
               g.setColor(65280);
            }

            g.drawRect(this.sprite.getBoxX(box) - offsetX, this.sprite.getBoxY(box) - offsetY, this.sprite.getBoxWidth(box), this.sprite.getBoxHeight(box));
         }
      }

   }

   private void updateAi() {
      if (this.sprite != null) {
         switch(this.state) {
         case 0:
            // The player counts as inside when the one-pixel point at its position meets the 140
            // by 80 box around the boss; a dead player never triggers the close attack.
            if (RandomUtils.rectsIntersect(this.x - this.hitBox[0], this.y - this.hitBox[1], this.hitBox[0] * 2, this.hitBox[1] * 2, this.player.x, this.player.y, 1, 1) && !this.player.dead) {
               if (this.x < this.player.x) {
                  this.direction = 1;
               }

               if (this.x > this.player.x) {
                  this.direction = -1;
               }

               this.setMode((byte)13);
               break;
            }

            // attackTimer++ > 20 first passes on the 22nd tick from zero. The boss then faces the
            // player and rolls: 65 or more goes to mode 10, a special attack, and anything lower
            // goes to mode 1, walking.
            if (this.attackTimer++ > 20) {
               this.attackTimer = 0;
               if (this.x < this.player.x) {
                  this.direction = 1;
               }

               if (this.x > this.player.x) {
                  this.direction = -1;
               }

               this.setMode((byte)(RandomUtils.nextIntBelow(100) >= 65 ? 10 : 1));
            }

            // idleTimer is not reset when the boss switches between modes 0 and 1, so about 600
            // ticks spent in either leads to the summon in mode 9.
            if (this.idleTimer++ > 600) {
               this.idleTimer = 0;
               this.setMode((byte)9);
            }
            break;
         case 1:
            if (this.idleTimer++ > 600) {
               this.idleTimer = 0;
               this.setMode((byte)9);
            } else if (RandomUtils.rectsIntersect(this.x - this.hitBox[0], this.y - this.hitBox[1], this.hitBox[0] * 2, this.hitBox[1] * 2, this.player.x, this.player.y, 1, 1) && !this.player.dead) {
               if (this.x < this.player.x) {
                  this.direction = 1;
               }

               if (this.x > this.player.x) {
                  this.direction = -1;
               }

               this.setMode((byte)13);
            } else {
               if (this.attackTimer++ > 20) {
                  this.attackTimer = 0;
                  if (this.x < this.player.x) {
                     this.direction = 1;
                  }

                  if (this.x > this.player.x) {
                     this.direction = -1;
                  }

                  // Same roll as mode 0 with the comparison turned around: below 65 keeps walking,
                  // and the rest go to mode 10.
                  this.setMode((byte)(RandomUtils.nextIntBelow(100) < 65 ? 1 : 10));
               }

               // The walk is clamped to the range 0 to mapWidth on the side it moves toward.
               if (this.direction == -1) {
                  this.moveBy(-this.moveSpeed, 0);
                  if (this.x < 0) {
                     this.x = 0;
                  }
               } else if (this.direction == 1) {
                  this.moveBy(this.moveSpeed, 0);
                  if (this.x > MapLoader.mapWidth) {
                     this.x = MapLoader.mapWidth;
                  }
               }
            }
            break;
         case 2:
            // After a ground attack the boss rises 4 pixels per tick until y is 192 or less, then
            // goes idle.
            if (this.y > 192) {
               this.moveBy(0, -4);
            } else {
               this.setMode((byte)0);
            }
            break;
         // A dash at 8 pixels per tick that lasts for one pass of the action animation. Touching
         // the player during it hurts them through checkPlayerContact.
         case 4:
            if (this.direction == -1) {
               this.moveBy(-this.moveSpeed * 4, 0);
               if (this.x < 0) {
                  this.x = 0;
               }
            } else if (this.direction == 1) {
               this.moveBy(this.moveSpeed * 4, 0);
               if (this.x > MapLoader.mapWidth) {
                  this.x = MapLoader.mapWidth;
               }
            }

            if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
               this.setMode((byte)0);
            }

            this.checkPlayerContact();
            break;
         case 5:
            // The removal animation runs to its last frame, and only then is the boss taken out of
            // EntityList.entities.
            if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
               this.alive = false;
               this.removeFromWorld(this.id);
            }
            break;
         case 6:
            // On animation frame 5 the wave is placed 40 pixels in front of the boss at ground
            // height 272 and mirrored when the boss faces left.
            if (this.sprite.getFrame() == 5) {
               this.waveActive = true;
               this.waveX = this.x + 40;
               this.waveY = 272;
               boolean flipped = false;
               if (this.direction < 0) {
                  this.waveX = this.x - 40;
                  flipped = true;
               }

               this.waveSprite.setAction(flipped ? 1 : 0);
            }

            if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
               this.setMode((byte)2);
            }
            break;
         case 7:
            if (this.sprite.getFrame() == 5) {
               this.rushActive = true;
               this.rushX = this.x + 40;
               this.rushY = 272;
               boolean flipped = false;
               if (this.direction < 0) {
                  this.rushX = this.x - 40;
                  flipped = true;
               }

               // The rush keeps its own direction, so it goes on travelling the same way even if
               // the boss turns later.
               this.rushDir = this.direction;
               this.rushSprite.setAction(flipped ? 1 : 0);
            }

            if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
               this.setMode((byte)2);
            }
            break;
         case 8:
            // The strike lands at the player's x as it is on frame 9 and does not follow them
            // after that.
            if (this.sprite.getFrame() == 9) {
               this.roarActive = true;
               this.roarX = this.player.x;
               this.roarY = 272;
            }

            if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
               // Below 70 the boss rises back to idle height; otherwise mode 8 starts over for
               // another strike.
               this.setMode((byte)(RandomUtils.nextIntBelow(100) < 70 ? 2 : 8));
            }
            break;
         case 9:
            if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
               // When the summon animation ends, two type-6 monsters appear at x 160 and 320 on
               // the ground line.
               GameCanvas.instance.gameScene.game.spawnMonster3((byte)6, 160, 272, 0);
               GameCanvas.instance.gameScene.game.spawnMonster3((byte)6, 320, 272, 0);
               this.setMode((byte)0);
            }
            break;
         case 13:
            // attackTimer carries over from mode 0, so the wind-up length depends on its count at
            // entry; from zero it lasts 7 ticks before the dash in mode 4.
            if (this.attackTimer++ > 5) {
               this.attackTimer = 0;
               this.setMode((byte)4);
            }
            break;
         case 14:
            // Moves 5 pixels per tick until within 50 pixels of the targetX recorded in setMode,
            // drops 4 pixels per tick to ground height 272, then faces the target and fires the
            // wave of mode 6.
            if (this.x < this.targetX - 50) {
               this.moveBy(5, 0);
            } else if (this.x > this.targetX + 50) {
               this.moveBy(-5, 0);
            } else if (this.y < 272) {
               this.moveBy(0, 4);
            } else {
               if (this.x < this.targetX) {
                  this.direction = 1;
               }

               if (this.x > this.targetX) {
                  this.direction = -1;
               }

               this.setMode((byte)6);
            }
            break;
         case 15:
            // Moves 4 pixels per tick toward whichever edge is nearer, stopping 50 pixels from it
            // and facing the centre the whole time. It then drops to the ground and fires the rush
            // of mode 7.
            if (this.x <= MapLoader.mapWidth / 2 && this.x > 50) {
               this.direction = 1;
               this.moveBy(-4, 0);
            } else if (this.x > MapLoader.mapWidth / 2 && this.x < MapLoader.mapWidth - 50) {
               this.direction = -1;
               this.moveBy(4, 0);
            } else if (this.y < 272) {
               this.moveBy(0, 4);
            } else {
               this.setMode((byte)7);
            }
            break;
         case 16:
            // Moves toward the map centre until within 5 pixels of it. At 4 pixels per tick it
            // cannot step over that 10-pixel window. It then faces the player and starts the
            // strike of mode 8.
            if (this.x <= MapLoader.mapWidth / 2 - 5) {
               this.moveBy(4, 0);
            } else if (this.x > MapLoader.mapWidth / 2 + 5) {
               this.moveBy(-4, 0);
            } else {
               if (this.x < this.player.x) {
                  this.direction = 1;
               }

               if (this.x > this.player.x) {
                  this.direction = -1;
               }

               this.setMode((byte)8);
            }
            break;
         case 17:
            // Mode 17 puts the boss back at its spawn point on every tick and has no exit of its
            // own.
            this.setPosition4(this.spawnX, this.spawnY);
         }

      }
   }

   private void drawAttackBox(Graphics g, int offsetX, int offsetY) {
      g.setColor(255);
      g.drawRect(this.x - this.hitBox[0] - offsetX, this.y - this.hitBox[1] - offsetY, this.hitBox[0] * 2, this.hitBox[1] * 2);
   }

   private void checkPlayerAttacks() {
      boolean skillCritical = false;
      // Hits are checked only while HP is above zero, so nothing lands after death.
      if (this.hitRight > 0) {
         boolean critical = false;
         if (Player2.inputLocked) {
            switch(this.player.state) {
            case 25:
            case 27:
               // While the player's input is locked in states 25 or 27, a hit lands only when the
               // boss is on screen, with 20 extra pixels allowed below, and the player's animation
               // frame is even, so at most every other frame.
               if (this.x + MapLoader.cameraX > 0 && this.x + MapLoader.cameraX < GameConfig.screenWidth && this.y + MapLoader.cameraY > 0 && this.y + MapLoader.cameraY < GameConfig.screenHeight + 20 && this.player.sprite.getFrame() % 2 == 0) {
                  // A roll above 60 makes this hit critical and plays the burst effect; the body
                  // melee check below uses the stricter test of above 85.
                  if (RandomUtils.nextIntBelow(100) > 60) {
                     this.burstActive = true;
                     this.burstSprite.setFrame(0);
                     Scene.spriteActive = true;
                     critical = true;
                  }

                  this.startAttack(0);
                  // Resetting the boss's frame restarts its current action animation on each such
                  // hit.
                  this.sprite.setFrame(0);
                  this.applyDamage(this.player.hitLeft, critical);
               }
               break;
            default:
               critical = false;
            }
         } else if (this.overlaps(this.player.sprite, this.sprite)) {
            if (RandomUtils.nextIntBelow(100) > 85) {
               this.burstActive = true;
               this.burstSprite.setFrame(0);
               Scene.spriteActive = true;
               critical = true;
            }

            this.startAttack(0);
            this.applyDamage(this.player.hitLeft, critical);
         }

         // The skill sprite is checked apart from the melee hit, so both can land on the same
         // tick. It must be on screen horizontally and the player's skillActive flag must be set.
         if (this.player.skillSpriteA != null && this.player.skillSpriteA.getX() + MapLoader.cameraX > 0 && this.player.skillSpriteA.getX() + MapLoader.cameraX < GameConfig.screenWidth && this.overlaps(this.player.skillSpriteA, this.sprite) && this.player.skillActive) {
            if (RandomUtils.nextIntBelow(100) > 85) {
               this.burstActive = true;
               this.burstSprite.setFrame(0);
               Scene.spriteActive = true;
               skillCritical = true;
            } else {
               // When the skill's own roll fails, it takes the critical result from the melee
               // check made this tick.
               skillCritical = critical;
            }

            this.startAttack(0);
            // hitPause is set to 2 for skill hits only.
            GameData.hitPause = 2;
            this.applyDamage(this.player.hitLeft, skillCritical);
         }
      }

   }

   private void checkPlayerContact() {
      if (this.overlaps(this.sprite, this.player.sprite)) {
         // Body contact uses attack and playEffect, while projectiles use knockback and
         // startRecoilEffect in hitPlayerIfTouching.
         this.player.attack(this.hitLeft);
         this.player.playEffect();
      }

   }

   public void setPlayer(Player2 player) {
      this.player = player;
      // The effect sprites are copied from the player's sprites, so they can only be made once a
      // player exists.
      this.loadSprites();
   }

   @Override
   public void render(Graphics g, int offsetX, int offsetY) {
      if (this.alive) {
         if (this.sprite != null && !this.isDead) {
            this.sprite.paint(g, this.x + offsetX, this.y + offsetY);
            // Offsets are negated because the debug helpers subtract them, which puts the boxes
            // where the sprite was painted.
            this.drawDebug(g, -offsetX, -offsetY);
            this.drawDamageNumbers(g);
         }

         if (this.isDead) {
            this.deadSprite.paint(g, this.x + offsetX, this.y + offsetY);
         }

      }
   }

   /**
    * Removes entries with a matching id from EntityList.entities; any exception is caught and
    * logged with a fixed message.
    */
   public void removeFromWorld(int entityId) {
      try {
         for(int index = 0; index < EntityList.entities.size(); ++index) {
            if (entityId == ((Entity)EntityList.entities.elementAt(index)).id) {
               EntityList.entities.removeElementAt(index);
            }
         }

      } catch (Exception e) {
         Logger2.println("删除角色出错");
      }
   }

   public void loadSprites() {
      this.swingSprite = new Sprite(this.player.attackSpriteA);
      this.leftSlashSprite = new Sprite(this.player.attackSpriteB);
      this.rightSlashSprite = new Sprite(this.player.attackSpriteC);
      this.burstSprite = new Sprite(this.player.critSprite);
      this.deadSprite = new Sprite("/spritex/npc_dead.sprite", SpriteImages.getNpcDeadImage());
   }

   /**
    * The action index comes in left/right pairs: the even action for facing right, plus one when
    * direction is negative. Callers set direction before calling so the facing is correct.
    */
   @Override
   public void setMode(byte mode) {
      if (this.sprite != null) {
         this.state = mode;
         int actionOffset = 0;
         if (this.direction < 0) {
            actionOffset = 1;
         }

         switch(this.state) {
         case 0:
         case 13:
            this.sprite.setAction(actionOffset + 0);
            break;
         case 1:
         case 2:
            this.sprite.setAction(actionOffset + 2);
            break;
         case 3:
         case 8:
         case 9:
            this.sprite.setAction(actionOffset + 4);
            break;
         case 4:
         case 6:
         case 7:
            this.sprite.setAction(actionOffset + 6);
            break;
         case 5:
            this.sprite.setAction(actionOffset + 8);
            break;
         case 10:
            // Mode 10 records the player's x for mode 14 and calls setMode again with a mode drawn
            // by nextIntInRange(14, 17), so state ends up holding that mode and not 10. No case
            // here sets an action for those modes, so the walking pair set next is what they show.
            this.targetX = this.player.x;
            this.setMode((byte)RandomUtils.nextIntInRange(14, 17));
            this.sprite.setAction(actionOffset + 2);
            break;
         case 11:
            for(int index = 0; index < EntityList.entities.size(); ++index) {
               Entity entity = (Entity)EntityList.entities.elementAt(index);
               if (entity.type == Game.TYPE_MONSTER3) {
                  ((Monster3)entity).setMode((byte)7);
               }
            }

            this.hpBarVisible = false;
            GameScene.actionScheduler.startScene(1);
            this.sprite.setAction(0);
            break;
         case 12:
            // Mode 12 shows the HP bar and starts the fill animation in renderFront.
            this.hpDraining = true;
            this.hpBarVisible = true;
            break;
         case 17:
            // Mode 17 always faces left, so it uses action 1 directly, without the offset.
            this.direction = -1;
            this.sprite.setAction(1);
            break;
         case 18:
            // Mode 18 spawns effect type -20 at a fixed point (430, 272) and leaves the body's
            // action unchanged.
            GameCanvas.instance.gameScene.game.spawnEffect((byte)-20, 430, 272);
         }

      }
   }

   @Override
   public void renderOverlay(Graphics g, int offsetX, int offsetY) {
      if (this.swingActive) {
         // Effects are drawn halfSize above the boss's position, plus the random jitter chosen in
         // startAttack.
         this.swingSprite.paint(g, this.x + offsetX + this.swingOffsetX, this.y + offsetY - this.halfSize + this.swingOffsetY);
      }

      if (this.leftSlashActive) {
         this.leftSlashSprite.paint(g, this.slashX + offsetX, this.slashY + offsetY - 14);
      }

      if (this.rightSlashActive) {
         this.rightSlashSprite.paint(g, this.slashX + offsetX, this.slashY + offsetY - 14);
      }

      if (this.burstActive) {
         // The burst sits a further halfSize above the swing effect.
         this.burstSprite.paint(g, this.x + offsetX + this.swingOffsetX, this.y + offsetY - this.halfSize + this.swingOffsetY - this.halfSize);
      }

      if (this.rushActive) {
         this.rushSprite.paint(g, this.rushX + offsetX, this.rushY + offsetY);
      }

      if (this.roarActive) {
         this.roarSprite.paint(g, this.roarX + offsetX, this.roarY + offsetY);
      }

      if (this.waveActive) {
         this.waveSprite.paint(g, this.waveX + offsetX, this.waveY + offsetY);
      }

   }

   /**
    * Advances each active effect by one frame and clears it once it reaches its last frame. The
    * projectiles test the player before they move, so each test uses the position from the
    * previous call, and they can hit on every call while they overlap the player.
    */
   @Override
   public void activate() {
      if (this.swingActive) {
         this.swingSprite.update();
         if (this.swingSprite.getFrame() == this.swingSprite.getFrameCount() - 1) {
            this.swingActive = false;
         }
      }

      if (this.leftSlashActive) {
         this.leftSlashSprite.update();
         if (this.leftSlashSprite.getFrame() == this.leftSlashSprite.getFrameCount() - 1) {
            this.leftSlashActive = false;
         }
      }

      if (this.rightSlashActive) {
         this.rightSlashSprite.update();
         if (this.rightSlashSprite.getFrame() == this.rightSlashSprite.getFrameCount() - 1) {
            this.rightSlashActive = false;
         }
      }

      if (this.burstActive) {
         this.burstSprite.update();
         if (this.burstSprite.getFrame() == this.burstSprite.getFrameCount() - 1) {
            this.burstActive = false;
         }
      }

      if (this.rushActive) {
         this.hitPlayerIfTouching(this.rushSprite);
         if (this.rushDir == -1) {
            // The rush moves 10 pixels per call and ends once it is more than 30 pixels past
            // either edge of the map, not when its animation ends.
            this.rushX -= 10;
         } else if (this.rushDir == 1) {
            this.rushX += 10;
         }

         this.rushSprite.update();
         this.rushSprite.setPosition(this.rushX, this.rushY);
         if (this.rushSprite.getX() < -30 || this.rushSprite.getX() > MapLoader.mapWidth + 30) {
            this.rushActive = false;
         }
      }

      if (this.roarActive) {
         this.hitPlayerIfTouching(this.roarSprite);
         this.roarSprite.update();
         this.roarSprite.setPosition(this.roarX, this.roarY);
         if (this.roarSprite.getFrame() == this.roarSprite.getFrameCount() - 1) {
            this.roarActive = false;
         }
      }

      if (this.waveActive) {
         this.hitPlayerIfTouching(this.waveSprite);
         this.waveSprite.update();
         this.waveSprite.setPosition(this.waveX, this.waveY);
         if (this.waveSprite.getFrame() == this.waveSprite.getFrameCount() - 1) {
            this.waveActive = false;
         }
      }

   }

   public void setPosition4(int x, int y) {
      this.x = x;
      this.y = y;
   }

   @Override
   public void renderFront(Graphics g, int offsetX, int offsetY) {
      if (this.hpBarVisible) {
         g.drawImage(this.hudImage, 71, GameConfig.screenHeight - 70, 20);
         g.setColor(250, 0, 0);
         // The bar is up to 176 pixels wide; for example, 50000 HP gives 50000 * 176 / 100000 =
         // 88.
         int barWidth = this.hitRight * 176 / 100000;
         if (this.hpDraining) {
            // the bar fills up gradually when it first appears
            this.hpDrainStep += 200;
            this.drainedHp += this.hpDrainStep;
            if (this.drainedHp > this.hitRight) {
               this.drainedHp = this.hitRight;
               this.hpDraining = false;
            }

            barWidth = this.drainedHp * 176 / 100000;
         }

         g.fillRect(83, GameConfig.screenHeight - 60, barWidth, 7);
      }

   }

   @Override
   public void update() {
      if (this.alive && this.sprite != null) {
         // The sprite is placed at the position left by the previous tick, so this tick's
         // collision checks use that position. Movement from updateAi only shows on the sprite
         // next tick.
         this.sprite.setPosition(this.x, this.y);
         this.sprite.update();
         this.checkPlayerAttacks();
         this.updateAi();
         // After the AI has moved the boss, x is clamped again to the range 0 to mapWidth.
         if (this.x < 0) {
            this.x = 0;
         }

         if (this.x > MapLoader.mapWidth) {
            this.x = MapLoader.mapWidth;
         }

      }
   }
}
