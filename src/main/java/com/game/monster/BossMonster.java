/*
 * Runs a boss enemy with a fixed pool of 60000 health, driven each frame by activate(). Each call
 * to activate() runs the death sequence, then checks the player's attacks against the boss, then
 * runs a mode-based AI that idles, walks, chases, attacks, summons Mite minions or raises spikes
 * under the player. setMode() picks the sprite action for each mode and facing. update() advances
 * the hit, slash, critical and spike effects, while render(), renderOverlay() and renderFront()
 * draw the body, those effects and the health bar. setTarget() must be called before the boss
 * becomes alive, because the effect sprites and the AI read from the player.
 */
package com.game.monster;

import com.a.a.action.ActionScheduler;
import com.game.core.effects.Scene;
import com.game.assets.GameConfig;
import com.game.assets.GameData;
import com.game.assets.SpriteImages;
import com.game.graphics.Graphics;
import com.game.core.graphics.Image;
import com.game.ui.MenuPanel;
import com.game.core.play.GameScene;
import com.a.a.map.MapLoader;
import com.a.a.map.Sprite;
import com.a.a.data.Logger2;
import com.a.a.data.RandomUtils;
import java.lang.reflect.Array;
import main.GameCanvas;

public class BossMonster extends Entity {
   /**
    * Set only by setTarget(); the AI, hit checks and effect sprites all read this player, so
    * nothing here works until it is set.
    */
   private Player2 player;
   /**
    * Each flag keeps its effect sprite drawn by renderOverlay() and advanced by update(), until
    * that sprite reaches its last frame and update() clears the flag.
    */
   private boolean showHitSpark;
   private boolean showSlashB;
   private boolean showSlashC;
   private boolean showCrit;
   /**
    * Built by loadSprites() from the player's sprites, so they are null until setTarget() has run.
    */
   private Sprite hitSprite;
   private Sprite slashSpriteB;
   private Sprite slashSpriteC;
   private Sprite critSprite;
   /**
    * The effect played in place of the body while dying is true; updateDeath() removes the boss
    * when this effect reaches its last frame.
    */
   private Sprite deadEffect;
   /**
    * Set when the mode 7 animation finishes; render() then draws deadEffect instead of the body,
    * and updateDeath() runs the removal sequence.
    */
   private boolean dying;
   /**
    * A random jitter chosen per hit, shared by the hit spark and the critical marker so both
    * appear at the same point.
    */
   private int hitOffsetX;
   private int hitOffsetY;
   /**
    * The boss position captured at the moment of a slash hit, so the slash stays where it landed
    * even if the boss then moves.
    */
   private int slashX;
   private int slashY;
   // each row: [0] kind (0 free, 1 normal, 2 critical), [1] x, [2] y, [3] rise speed, [4] value
   private int[][] damageNumbers;
   /**
    * The health bar is shown from mode 12 until mode 11, and it animates up from zero while
    * hpBarFilling is true.
    */
   private boolean showHpBar;
   private int hpBarSpeed;
   private boolean hpBarFilling;
   /**
    * When set, the spike sprite is drawn and tested against the player at spikeX and spikeY, and
    * at 16 pixels to either side.
    */
   private boolean spikesActive;
   private int spikeX;
   private int spikeY;
   /**
    * Pixels moved per frame on each axis by the walk, approach and chase modes.
    */
   private int speed = 2;
   /**
    * Matches the 60000 that reset() puts into hitRight and the divisor used by renderFront() to
    * scale the bar.
    */
   private final int maxHp = 60000;
   private int hpBarValue = 0;
   /**
    * The current AI state; the AI and setMode() switch on the literal numbers that the constants
    * below name.
    */
   private byte mode = 0;
   private final byte modeNone = -2;
   private final byte modeIdle = 0;
   private final byte modeWalk = 1;
   private final byte modeApproach = 2;
   private final byte modeChase = 3;
   private final byte modeAttack = 4;
   private final byte modeSummon = 5;
   private final byte modeSpikes = 6;
   private final byte modeDying = 7;
   private final byte modeWait = 8;
   private final byte modeAppear = 9;
   private final byte modeAppeared = 10;
   private final byte modeDead = 11;
   private final byte modeEnter = 12;
   /**
    * Base sprite action for each animation; setMode() adds 1 to the base when direction is
    * negative, so each animation has an even action for one facing and the next odd action for the
    * other.
    */
   private final byte animIdle = 0;
   private final byte animMove = 2;
   private final byte animDying = 4;
   private final byte animAttack = 6;
   private final byte animSummon = 8;
   private final byte animSpikes = 10;
   private final byte animAppear = 12;
   private final byte animAppeared = 14;
   private final byte animDead = 16;
   private final byte animEnter = 18;
   /**
    * One counter shared by the idle, walk, approach, chase and wait modes, and setMode() does not
    * reset it, so a new mode starts counting from whatever the last mode left.
    */
   private int timer = 0;
   private final int slashOffsetY = 14;
   private final int hitRange = 25;
   /**
    * Half-width and half-height of a box around the boss: 150 by 120 gives a 300 by 240 area in
    * which the player is chased.
    */
   private final short[] chaseRange = new short[]{150, 120};
   /**
    * Half-sizes of the attack box: 50 by 30 gives a 100 by 60 area in which the player point
    * triggers an attack.
    */
   private final short[] attackRange = new short[]{50, 30};
   /**
    * One sprite for all three spike positions; update() moves it to each position in turn before
    * each collision test.
    */
   private Sprite spikeSprite;
   private Image hpBarImage;

   /**
    * The body sprite is created before reset(), because setMode() inside reset() does nothing
    * while sprite is null.
    */
   public BossMonster(int type, int id, int x, int y) {
      super(type, id, x, y);
      this.sprite = new Sprite(SpriteImages.getBoss2SpritePath(), SpriteImages.getBoss2Image());
      this.sprite.setPosition(x, y);
      this.spikeSprite = new Sprite("/spritex/dici.sprite", SpriteImages.getDiciImage());
      this.hpBarImage = SpriteImages.getXueImage();
      this.reset();
   }

   /**
    * Puts the boss back to hidden, full health (hitRight 60000), contact damage 5, facing -1, idle
    * mode and an empty damage number table; it does not clear the effect flags.
    */
   private void reset() {
      this.alive = false;
      this.hitRight = 60000;
      this.hitLeft = 5;
      this.direction = -1;
      this.setMode((byte)0);
      this.initDamageNumbers();
   }

   /**
    * Chooses the hit visual from the player's current state. States 5, 8, 9, 25 and 27 show the
    * spark at a random offset. The listed slash states show slash B on a roll of 0 or slash C on a
    * roll of 1, but only if the other slash is not already playing. Any other state shows nothing.
    */
   private void showHitEffect(int action) {
      switch(this.player.state) {
      case 5:
      case 8:
      case 9:
      case 25:
      case 27:
         this.showHitSpark = true;
         this.hitSprite.setFrame(0);
         this.hitOffsetX = RandomUtils.nextIntInRange(-4, 4);
         this.hitOffsetY = RandomUtils.nextIntInRange(-12, 2);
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
         // A slash never replaces one already on screen, so at most one of slash B and slash C
         // plays at a time.
         switch(RandomUtils.nextIntInRange(0, 2)) {
         case 0:
            if(!this.showSlashC) {
               this.showSlashB = true;
               this.slashSpriteB.setAction(action);
               this.slashSpriteB.setFrame(0);
            }
            break;
         case 1:
            if(!this.showSlashB) {
               this.showSlashC = true;
               this.slashSpriteC.setAction(action);
               this.slashSpriteC.setFrame(0);
            }
         }

         this.slashX = this.x;
         this.slashY = this.y - this.halfSize;
      default:
      }
   }

   /**
    * Applies one hit to hitRight and records a floating number. With a boost percent of 20 and a
    * power of 300, the base damage is 200 + 300 = 500, then a random amount from
    * nextIntInRange(-100, 101) is added. A critical hit then adds a rolled percent of that total,
    * so a roll of 20 turns 500 into 600.
    */
   private void takeDamage(int power, boolean critical) {
      Scene.startShakeX();
      Scene.startShakeY();
      // attackLevel indexes the boost table from 1, so it must be at least 1 here or the lookup
      // fails; the base damage is ten times the boost percent plus the player's power.
      int damage = 10 * GameData.ATTACK_BOOST_PERCENTS[this.player.attackLevel - 1] + power;
      damage += RandomUtils.nextIntInRange(-100, 101);
      if(critical) {
         damage += RandomUtils.nextIntInRange(10, 25) * damage / 100;
      }

      // Health may go below zero; reaching zero or less turns the boss toward the player and
      // enters mode 11. checkHits() stops counting hits once hitRight is no longer positive.
      this.hitRight -= damage;
      if(this.hitRight <= 0) {
         if(this.x < this.player.x) {
            this.direction = 1;
         }

         if(this.x > this.player.x) {
            this.direction = -1;
         }

         this.setMode((byte)11);
      }

      // While a script runs, the damage is still applied, but no combo is counted and no number is
      // shown.
      if(!ActionScheduler.scriptRunning) {
         MenuPanel.onComboHit();

         // Takes the first free slot of the ten; if all are in use, this hit's number is dropped.
         // The stored position is already in screen space, because the camera offset is added
         // here.
         for(int i = 0; i < this.damageNumbers.length; ++i) {
            if(this.damageNumbers[i][0] == 0) {
               this.damageNumbers[i][0] = critical?2:1;
               this.damageNumbers[i][1] = this.x + MapLoader.cameraX;
               this.damageNumbers[i][2] = Math.abs(this.y + MapLoader.cameraY - this.halfSize * 2);
               this.damageNumbers[i][4] = damage;
               return;
            }
         }
      }

   }

   /**
    * Moves each number as well as drawing it, so the numbers only rise while render() is being
    * called.
    */
   private void drawDamageNumbers(Graphics g) {
      if(this.damageNumbers != null) {
         for(int i = 0; i < this.damageNumbers.length; ++i) {
            if(this.damageNumbers[i][0] != 0) {
               // Subtracts the rise speed and then lowers it by one: from 8 the number rises 8, 7,
               // ... 0 pixels, for 36 pixels over 9 draws. The slot is freed once the speed drops
               // below zero, and its speed is reset to 8 for the next hit.
               this.damageNumbers[i][2] -= this.damageNumbers[i][3]--;
               MenuPanel.drawGoldNumber(g, this.damageNumbers[i][1], this.damageNumbers[i][2] - this.halfSize * 2, this.damageNumbers[i][4], this.damageNumbers[i][0]);
               if(this.damageNumbers[i][3] < 0) {
                  this.damageNumbers[i][0] = 0;
                  this.damageNumbers[i][3] = 8;
               }
            }
         }
      }

   }

   private boolean collides(Sprite first, Sprite second) {
      return first.collidesWith(second, 0, 1, 1);
   }

   /**
    * Builds a 10 by 5 table of zeros, so every slot starts free, and sets each rise speed to 8.
    */
   private void initDamageNumbers() {
      int rows = 10;
      int columns = 5;
      this.damageNumbers = (int[][])Array.newInstance(Integer.TYPE, new int[]{rows, columns});

      for(int i = 0; i < this.damageNumbers.length; ++i) {
         this.damageNumbers[i][3] = 8;
      }

   }

   private void move(int dx, int dy) {
      this.x += dx;
      this.y += dy;
   }

   /**
    * Draws the collision boxes and the AI range boxes only while GameConfig.debugOn is set.
    */
   private void drawDebug(Graphics g, int offsetX, int offsetY) {
      if(GameConfig.debugOn) {
         this.drawCollisionBoxes(g, offsetX, offsetY);
         this.drawRanges(g, offsetX, offsetY);
      }

   }

   /**
    * Outlines every box of the body sprite, using one colour for the first box and another for the
    * rest.
    */
   private void drawCollisionBoxes(Graphics g, int offsetX, int offsetY) {
      if(this.sprite != null) {
         int boxCount = this.sprite.getBoxCount();

         for(int i = 0; i < boxCount; ++i) {
            g.setColor(i == 0?65535:65280);
            g.drawRect(this.sprite.getBoxX(i) - offsetX, this.sprite.getBoxY(i) - offsetY, this.sprite.getBoxWidth(i), this.sprite.getBoxHeight(i));
         }
      }

   }

   /**
    * Runs one AI step for the current mode. Modes with an animation wait until the sprite reaches
    * its last frame, which works because activate() calls sprite.update() just before this. Timed
    * modes decide again once timer has gone past their limit.
    */
   private void updateAi() {
      if(this.sprite != null) {
         switch(this.mode) {
         case 0:
            // The player is treated as a 1 by 1 point; an attack starts only if that point is
            // inside the attack box and the player is not dead. Otherwise the chase box is tested
            // next.
            if(RandomUtils.rectsIntersect(this.x - this.attackRange[0], this.y - this.attackRange[1], this.attackRange[0] * 2, this.attackRange[1] * 2, this.player.x, this.player.y, 1, 1) && !this.player.dead) {
               if(this.x < this.player.x) {
                  this.direction = 1;
               }

               if(this.x > this.player.x) {
                  this.direction = -1;
               }

               this.setMode((byte)4);
            } else if(RandomUtils.isPointInRect(this.player.x, this.player.y, this.x - this.chaseRange[0], this.y - this.chaseRange[1], this.chaseRange[0] * 2, this.chaseRange[1] * 2)) {
               if(this.x < this.player.x) {
                  this.direction = 1;
               }

               if(this.x > this.player.x) {
                  this.direction = -1;
               }

               this.setMode((byte)3);
            } else {
               // True only when timer is already above 30, so counted from zero the idle decision
               // comes on the 32nd idle frame.
               if(this.timer++ > 30) {
                  this.timer = 0;
                  if(this.x < this.player.x) {
                     this.direction = 1;
                  }

                  if(this.x > this.player.x) {
                     this.direction = -1;
                  }

                  // look for a minion that has not been summoned yet
                  boolean minionWaiting = false;

                  for(int i = 0; i < EntityList.entities.size(); ++i) {
                     Entity actor = (Entity)EntityList.entities.elementAt(i);
                     if(actor.type == Game.TYPE_MITE && !((Mite)actor).active) {
                        minionWaiting = true;
                        break;
                     }
                  }

                  // Summoning needs hitRight below 40000, a roll under 85, and at least one Mite
                  // that is not active. Spikes need a roll under 65 and the player standing on a y
                  // of exactly 144 or 256. Otherwise a roll of 65 or more approaches, and anything
                  // lower walks.
                  if(this.hitRight < 40000 && RandomUtils.nextIntBelow(100) < 85 && minionWaiting) {
                     this.setMode((byte)5);
                  } else if(RandomUtils.nextIntBelow(100) < 65 && (this.player.y == 144 || this.player.y == 256)) {
                     this.spikeX = this.player.x;
                     this.spikeY = this.player.y;
                     this.spikeSprite.setPosition(this.spikeX, this.spikeY);
                     this.setMode((byte)6);
                  } else {
                     boolean approach = RandomUtils.nextIntBelow(100) >= 65;

                     this.setMode(approach?(byte)2:(byte)1);
                  }
               }
            }
            break;
         // Walk mode: every time timer passes 20 it decides again, keeping the walk on a roll
         // under 65 and idling otherwise. It steps horizontally in its facing direction, switches
         // to chase when the player enters the chase box, and clamps x to the range 0 to
         // MapLoader.mapWidth.
         case 1:
            if(this.timer++ > 20) {
               this.timer = 0;
               boolean keepWalking = RandomUtils.nextIntBelow(100) < 65;

               this.setMode(keepWalking?(byte)1:(byte)0);
            }

            if(this.direction == -1) {
               this.move(-this.speed, 0);
               if(RandomUtils.isPointInRect(this.player.x, this.player.y, this.x - this.chaseRange[0], this.y - this.chaseRange[1], this.chaseRange[0] * 2, this.chaseRange[1] * 2)) {
                  if(this.x < this.player.x) {
                     this.direction = 1;
                  }

                  if(this.x > this.player.x) {
                     this.direction = -1;
                  }

                  this.setMode((byte)3);
               }

               if(this.x < 0) {
                  this.x = 0;
               }
            } else if(this.direction == 1) {
               this.move(this.speed, 0);
               if(RandomUtils.isPointInRect(this.player.x, this.player.y, this.x - this.chaseRange[0], this.y - this.chaseRange[1], this.chaseRange[0] * 2, this.chaseRange[1] * 2)) {
                  if(this.x < this.player.x) {
                     this.direction = 1;
                  }

                  if(this.x > this.player.x) {
                     this.direction = -1;
                  }

                  this.setMode((byte)3);
               }

               if(this.x > MapLoader.mapWidth) {
                  this.x = MapLoader.mapWidth;
               }
            }
            break;
         // Approach mode: it closes the vertical gap to the player by speed pixels per frame and
         // goes idle once the y values are equal. The chase box test below can still override that
         // idle.
         case 2:
            if(this.timer++ > 30) {
               this.timer = 0;
               boolean keepApproaching = RandomUtils.nextIntBelow(100) < 65;

               this.setMode(keepApproaching?(byte)2:(byte)0);
            }

            if(this.y < this.player.y) {
               this.move(0, this.speed);
            } else if(this.y > this.player.y) {
               this.move(0, -this.speed);
            } else {
               this.setMode((byte)0);
            }

            if(RandomUtils.isPointInRect(this.player.x, this.player.y, this.x - this.chaseRange[0], this.y - this.chaseRange[1], this.chaseRange[0] * 2, this.chaseRange[1] * 2)) {
               if(this.x < this.player.x) {
                  this.direction = 1;
               }

               if(this.x > this.player.x) {
                  this.direction = -1;
               }

               this.setMode((byte)3);
            }
            break;
         // Chase mode lasts until timer passes 30, then moves to mode 8 to wait. Each frame before
         // that it either follows the player or goes idle if the player has left the chase box.
         case 3:
            if(this.timer++ > 30) {
               this.timer = 0;
               this.setMode((byte)8);
            } else if(RandomUtils.isPointInRect(this.player.x, this.player.y, this.x - this.chaseRange[0], this.y - this.chaseRange[1], this.chaseRange[0] * 2, this.chaseRange[1] * 2)) {
               if(this.x < this.player.x) {
                  this.direction = 1;
               }

               if(this.x > this.player.x) {
                  this.direction = -1;
               }

               // Setting mode 3 again refreshes the move action so that it matches the direction
               // just chosen.
               this.setMode((byte)3);
               if(this.x < this.player.x) {
                  this.move(this.speed, 0);
               } else if(this.x > this.player.x) {
                  this.move(-this.speed, 0);
               }

               // The boss's y plus 20 is lined up with the player's y, so the boss settles 20
               // pixels above the player.
               if(this.y + 20 < this.player.y) {
                  this.move(0, this.speed);
               } else if(this.y + 20 > this.player.y) {
                  this.move(0, -this.speed);
               }

               if(RandomUtils.rectsIntersect(this.x - this.attackRange[0], this.y - this.attackRange[1], this.attackRange[0] * 2, this.attackRange[1] * 2, this.player.x, this.player.y, 1, 1) && !this.player.dead) {
                  if(this.x < this.player.x) {
                     this.direction = 1;
                  }

                  if(this.x > this.player.x) {
                     this.direction = -1;
                  }

                  this.setMode((byte)4);
               }
            } else {
               this.setMode((byte)0);
            }
            break;
         // Attack mode: contact damage is tested every frame of the attack animation, including
         // the last one, after which the boss waits in mode 8.
         case 4:
            if(this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
               this.setMode((byte)8);
            }

            this.attackPlayer();
            break;
         case 5:
            if(this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
               this.setMode((byte)8);

               // Every Mite in the list is told to summon, not only those that were found
               // inactive.
               for(int i = 0; i < EntityList.entities.size(); ++i) {
                  Entity actor = (Entity)EntityList.entities.elementAt(i);
                  if(actor.type == Game.TYPE_MITE) {
                     ((Mite)actor).summon();
                  }
               }
            }
            break;
         // Spike mode: the spikes only become live when the cast animation ends, and from then on
         // update() handles them.
         case 6:
            if(this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
               this.spikesActive = true;
               this.setMode((byte)8);
            }
            break;
         // Mode 7 only raises the dying flag at the end of its animation; the removal itself
         // happens in updateDeath().
         case 7:
            if(this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
               this.dying = true;
            }
            break;
         // Wait mode decides every time timer passes 20. It uses the same summon test as idle, but
         // it picks spikes with a roll under 35. Otherwise it chases on a roll under 75 and idles
         // on the rest.
         case 8:
            if(this.timer++ > 20) {
               this.timer = 0;
               if(this.x < this.player.x) {
                  this.direction = 1;
               }

               if(this.x > this.player.x) {
                  this.direction = -1;
               }

               boolean minionWaiting = false;

               for(int i = 0; i < EntityList.entities.size(); ++i) {
                  Entity actor = (Entity)EntityList.entities.elementAt(i);
                  if(actor.type == Game.TYPE_MITE && !((Mite)actor).active) {
                     minionWaiting = true;
                     break;
                  }
               }

               if(this.hitRight < 40000 && RandomUtils.nextIntBelow(100) < 85 && minionWaiting) {
                  this.setMode((byte)5);
               } else if(RandomUtils.nextIntBelow(100) < 35 && (this.player.y == 144 || this.player.y == 256)) {
                  this.spikeX = this.player.x;
                  this.spikeY = this.player.y;
                  this.setMode((byte)6);
               } else {
                  boolean chase = RandomUtils.nextIntBelow(100) < 75;

                  this.setMode(chase?(byte)3:(byte)0);
               }
            }
            break;
         // Mode 9 plays its animation once and then holds in mode 10, which has no AI case of its
         // own.
         case 9:
            if(this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
               this.setMode((byte)10);
            }
            break;
         // Once dead, the boss sets every Mite to mode 10 on each frame it still runs.
         case 11:
            for(int i = 0; i < EntityList.entities.size(); ++i) {
               Entity actor = (Entity)EntityList.entities.elementAt(i);
               if(actor.type == Game.TYPE_MITE) {
                  ((Mite)actor).setMode((byte)10);
               }
            }
            break;
         // Mode 12 plays its animation once, then hands over to idle.
         case 12:
            if(this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
               this.setMode((byte)0);
            }
         }
      }

   }

   /**
    * Draws the attack box, the chase box and a 100 pixel horizontal line through the boss's
    * position, in that order.
    */
   private void drawRanges(Graphics g, int offsetX, int offsetY) {
      g.setColor(255);
      g.drawRect(this.x - this.attackRange[0] - offsetX, this.y - this.attackRange[1] - offsetY, this.attackRange[0] * 2, this.attackRange[1] * 2);
      g.setColor(16773375);
      g.drawRect(this.x - this.chaseRange[0] - offsetX, this.y - this.chaseRange[1] - offsetY, this.chaseRange[0] * 2, this.chaseRange[1] * 2);
      g.setColor(16711935);
      g.drawLine(this.x - offsetX - 50, this.y - offsetY, this.x + 50 - offsetX, this.y - offsetY);
   }

   /**
    * Tests the player's attacks against the boss once per frame while hitRight is positive. The
    * locked-input branch and the plain collision branch are exclusive, but the skill sprite is
    * tested after both. So one frame can apply two hits.
    */
   private void checkHits() {
      if(this.hitRight > 0) {
         boolean critical = false;
         // While input is locked, only player states 25 and 27 deal damage. The boss must also be
         // on screen, counting an extra 20 pixels below the bottom edge. Hits land only on even
         // player frames, so a held move keeps hitting every other frame.
         if(Player2.inputLocked) {
            switch(this.player.state) {
            case 25:
            case 27:
               if(this.x + MapLoader.cameraX > 0 && this.x + MapLoader.cameraX < GameConfig.screenWidth && this.y + MapLoader.cameraY > 0 && this.y + MapLoader.cameraY < GameConfig.screenHeight + 20) {
                  if(this.player.sprite.getFrame() % 2 == 0) {
                     if(RandomUtils.nextIntBelow(100) > 60) {
                        this.showCrit = true;
                        this.critSprite.setFrame(0);
                        Scene.spriteActive = true;
                        critical = true;
                     }

                     this.showHitEffect(0);
                     // Restarts the boss's current animation on each of these hits.
                     this.sprite.setFrame(0);
                     this.takeDamage(this.player.hitLeft, critical);
                  }
               }
            }
         } else if(this.collides(this.player.sprite, this.sprite)) {
            // A plain contact hit is critical on a roll above 85, while the locked-input hit above
            // uses a roll above 60.
            if(RandomUtils.nextIntBelow(100) > 85) {
               this.showCrit = true;
               this.critSprite.setFrame(0);
               Scene.spriteActive = true;
               critical = true;
            }

            this.showHitEffect(0);
            this.takeDamage(this.player.hitLeft, critical);
         }

         // The skill sprite counts only while skillActive is set, its x is on screen, and it
         // overlaps the boss; such a hit also sets GameData.hitPause to 2.
         if(this.player.skillSpriteA != null && this.player.skillSpriteA.getX() + MapLoader.cameraX > 0 && this.player.skillSpriteA.getX() + MapLoader.cameraX < GameConfig.screenWidth && this.collides(this.player.skillSpriteA, this.sprite) && this.player.skillActive) {
            // without a new roll the skill hit keeps the result of the hit above
            boolean skillCritical = critical;
            if(RandomUtils.nextIntBelow(100) > 85) {
               this.showCrit = true;
               this.critSprite.setFrame(0);
               Scene.spriteActive = true;
               skillCritical = true;
            }

            this.showHitEffect(0);
            GameData.hitPause = 2;
            this.takeDamage(this.player.hitLeft, skillCritical);
         }
      }

   }

   /**
    * Called every frame of attack mode, so each frame of overlap calls player.attack() with
    * hitLeft again.
    */
   private void attackPlayer() {
      if(this.collides(this.sprite, this.player.sprite)) {
         this.player.attack(this.hitLeft);
         this.player.playEffect();
      }

   }

   /**
    * Calls spawnEnemy2() two to four times at the boss's position, with flag 0 and the opposite of
    * the boss's direction.
    */
   private void spawnDeathParticles() {
      int count = RandomUtils.nextIntInRange(2, 4);

      for(int i = 0; i < count; ++i) {
         GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte)0, -this.direction);
      }

   }

   /**
    * While dying, moves the death effect 3 pixels above the boss and advances it. When the effect
    * shows frame 2, spawns happen: the two to four from spawnDeathParticles() plus three to six
    * more with flag 1. On the effect's last frame, clears Game.exitsLocked, hides the boss and
    * removes it from the entity list.
    */
   private void updateDeath() {
      if(this.dying) {
         this.deadEffect.update();
         this.deadEffect.setPosition(this.x, this.y - 3);
         if(this.deadEffect.getFrame() == 2) {
            this.spawnDeathParticles();
            int count = RandomUtils.nextIntInRange(3, 6);

            for(int i = 0; i < count; ++i) {
               GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte)1, -this.direction);
            }
         }

         if(this.deadEffect.getFrame() >= this.deadEffect.getFrameCount() - 1) {
            Game.exitsLocked = false;
            this.dying = false;
            this.deadEffect.setFrame(0);
            this.alive = false;
            this.removeActorById(this.id);
            System.out.println("------------------------------------------------BOSS死亡");
         }
      }

   }

   /**
    * Only the player's sprite is checked against the spike sprite, at wherever update() has just
    * placed it.
    */
   private void checkSpikeHit() {
      if(this.collides(this.spikeSprite, this.player.sprite)) {
         this.player.knockback(this.hitLeft);
         this.player.startRecoilEffect();
      }

   }

   /**
    * Must be called before the boss is activated; the effect sprites are built from this player's
    * sprites.
    */
   public void setTarget(Player2 player) {
      this.player = player;
      this.loadSprites();
   }

   /**
    * Draws nothing until the boss is alive. The body, debug boxes and damage numbers are drawn
    * while it is not dying, and the death effect is drawn in their place while it is.
    */
   @Override
   public void render(Graphics g, int offsetX, int offsetY) {
      if(this.alive) {
         if(this.sprite != null && !this.dying) {
            this.sprite.paint(g, this.x + offsetX, this.y + offsetY);
            this.drawDebug(g, -offsetX, -offsetY);
            this.drawDamageNumbers(g);
         }

         if(this.dying) {
            this.deadEffect.paint(g, this.x + offsetX, this.y + offsetY);
         }
      }

   }

   /**
    * Removes every entry whose id matches; any exception during the scan is caught and logged
    * instead of being thrown.
    */
   public void removeActorById(int actorId) {
      try {
         for(int i = 0; i < EntityList.entities.size(); ++i) {
            if(actorId == ((Entity)EntityList.entities.elementAt(i)).id) {
               EntityList.entities.removeElementAt(i);
            }
         }
      } catch (Exception e) {
         Logger2.println("删除角色出错");
      }

   }

   /**
    * Builds new Sprite objects from the player's attack and critical sprites, so the boss can set
    * frames and actions on them, and loads the death effect.
    */
   public void loadSprites() {
      this.hitSprite = new Sprite(this.player.attackSpriteA);
      this.slashSpriteB = new Sprite(this.player.attackSpriteB);
      this.slashSpriteC = new Sprite(this.player.attackSpriteC);
      this.critSprite = new Sprite(this.player.critSprite);
      this.deadEffect = new Sprite("/spritex/npc_dead.sprite", SpriteImages.getNpcDeadImage());
   }

   /**
    * Stores the new mode and picks its action as base plus 1 when direction is negative. Modes 1,
    * 2 and 3 share the move action, and modes 0 and 8 share the idle action. The whole call does
    * nothing while sprite is null.
    */
   @Override
   public void setMode(byte newMode) {
      if(this.sprite != null) {
         this.mode = newMode;
         int dirOffset = this.direction < 0?1:0;
         switch(this.mode) {
         case 0:
            this.sprite.setAction(0 + dirOffset);
            break;
         case 1:
         case 2:
         case 3:
            this.sprite.setAction(2 + dirOffset);
            break;
         case 4:
            this.sprite.setAction(6 + dirOffset);
            break;
         case 5:
            this.sprite.setAction(8 + dirOffset);
            break;
         case 6:
            this.sprite.setAction(10 + dirOffset);
            break;
         case 7:
            this.sprite.setAction(4 + dirOffset);
            break;
         case 8:
            this.sprite.setAction(0 + dirOffset);
            break;
         case 9:
            // This is the only place in the class that sets alive to true; until then, activate()
            // and render() skip the boss.
            this.alive = true;
            this.sprite.setAction(12 + dirOffset);
            break;
         case 10:
            this.sprite.setAction(14 + dirOffset);
            break;
         // Entering the dead mode hides the health bar and starts scene 1 on the game's action
         // scheduler.
         case 11:
            this.showHpBar = false;
            GameScene.actionScheduler.startScene(1);
            this.sprite.setAction(16 + dirOffset);
            break;
         // Entering mode 12 shows the health bar and starts its fill animation.
         case 12:
            this.hpBarFilling = true;
            this.showHpBar = true;
            this.sprite.setAction(18 + dirOffset);
         }
      }

   }

   /**
    * Draws the hit spark, slashes and critical marker near the boss's centre; the marker sits
    * halfSize higher than the spark. It also draws the spike sprite three times, 16 pixels apart.
    */
   @Override
   public void renderOverlay(Graphics g, int offsetX, int offsetY) {
      if(this.showHitSpark) {
         this.hitSprite.paint(g, this.x + offsetX + this.hitOffsetX, this.y + offsetY - this.halfSize + this.hitOffsetY);
      }

      if(this.showSlashB) {
         this.slashSpriteB.paint(g, this.slashX + offsetX, this.slashY + offsetY - 14);
      }

      if(this.showSlashC) {
         this.slashSpriteC.paint(g, this.slashX + offsetX, this.slashY + offsetY - 14);
      }

      if(this.showCrit) {
         this.critSprite.paint(g, this.x + offsetX + this.hitOffsetX, this.y + offsetY - this.halfSize + this.hitOffsetY - this.halfSize);
      }

      if(this.spikesActive) {
         this.spikeSprite.paint(g, this.spikeX + offsetX, this.spikeY + offsetY);
         this.spikeSprite.paint(g, this.spikeX + offsetX - 16, this.spikeY + offsetY);
         this.spikeSprite.paint(g, this.spikeX + offsetX + 16, this.spikeY + offsetY);
      }

   }

   /**
    * Advances each visible effect sprite by one frame and hides it when it reaches its last frame.
    * The spikes are moved to each of their three positions and tested against the player, so one
    * frame can knock the player back up to three times.
    */
   @Override
   public void update() {
      if(this.showHitSpark) {
         this.hitSprite.update();
         if(this.hitSprite.getFrame() == this.hitSprite.getFrameCount() - 1) {
            this.showHitSpark = false;
         }
      }

      if(this.showSlashB) {
         this.slashSpriteB.update();
         if(this.slashSpriteB.getFrame() == this.slashSpriteB.getFrameCount() - 1) {
            this.showSlashB = false;
         }
      }

      if(this.showSlashC) {
         this.slashSpriteC.update();
         if(this.slashSpriteC.getFrame() == this.slashSpriteC.getFrameCount() - 1) {
            this.showSlashC = false;
         }
      }

      if(this.showCrit) {
         this.critSprite.update();
         if(this.critSprite.getFrame() == this.critSprite.getFrameCount() - 1) {
            this.showCrit = false;
         }
      }

      if(this.spikesActive) {
         // the spike sprite is tested at three positions side by side
         this.spikeSprite.update();
         this.spikeSprite.setPosition(this.spikeX, this.spikeY);
         this.checkSpikeHit();
         this.spikeSprite.setPosition(this.spikeX - 16, this.spikeY);
         this.checkSpikeHit();
         this.spikeSprite.setPosition(this.spikeX + 16, this.spikeY);
         this.checkSpikeHit();
         if(this.spikeSprite.getFrame() == this.spikeSprite.getFrameCount() - 1) {
            this.spikesActive = false;
         }
      }

   }

   /**
    * Draws the bar image and a red bar up to 176 pixels wide: with hitRight at 30000, 176 * 30000
    * / 60000 gives 88 pixels.
    */
   @Override
   public void renderFront(Graphics g, int offsetX, int offsetY) {
      if(this.showHpBar) {
         g.drawImage(this.hpBarImage, 71, GameConfig.screenHeight - 70, 20);
         g.setColor(250, 0, 0);
         int barWidth = 176 * this.hitRight / 60000;
         // From zero, the speed grows by 150 each frame, so the value after k frames is 150 * k *
         // (k + 1) / 2. A full 60000 is reached on frame 28 (60900, capped to hitRight), one frame
         // after 56700.
         if(this.hpBarFilling) {
            // the bar grows with increasing speed until it reaches the current HP
            this.hpBarSpeed += 150;
            this.hpBarValue += this.hpBarSpeed;
            if(this.hpBarValue > this.hitRight) {
               this.hpBarValue = this.hitRight;
               this.hpBarFilling = false;
            }

            barWidth = this.hpBarValue * 176 / 60000;
         }

         g.fillRect(83, GameConfig.screenHeight - 60, barWidth, 7);
      }

   }

   /**
    * Runs one frame only while the boss is alive. The sprite is placed and animated first, so the
    * collision tests use the position from the start of this frame. Hits are checked before the
    * AI, so a killing blow's mode 11 is acted on in the same frame.
    */
   @Override
   public void activate() {
      if(this.alive && this.sprite != null) {
         this.sprite.setPosition(this.x, this.y);
         this.sprite.update();
         this.updateDeath();
         this.checkHits();
         this.updateAi();
      }
   }
}
