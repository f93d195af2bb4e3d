/*
 * Runs a ghost boss that the hero damages and that can strike back. Each update call moves the
 * sprite to the ghost's position, tests the hero's body, charge and skill sprite for hits, runs
 * the behaviour of the current mode and steers the chasers. A hit lowers hitRight, spawns a rising
 * damage number and may start an effect sprite taken from the hero. Once hitRight reaches zero,
 * mode 5 plays out and rendering stops. setHero must be called before update or setMode(16), since
 * both read hero and the effect sprites it builds.
 */
package com.game.monster;

import com.game.ui.MenuPanel;
import com.game.core.effects.Scene;
import com.a.a.data.Logger2;
import com.a.a.data.RandomUtils;
import com.a.a.map.MapLoader;
import com.a.a.map.Sprite;
import com.game.graphics.Graphics;
import com.game.core.graphics.Image;
import com.game.assets.GameConfig;
import com.game.assets.GameData;
import com.game.assets.SpriteImages;
import main.GameCanvas;

public class GhostActor extends Entity {
   /**
    * Set only by setHero; tryCatchHero, hitHero, startAttack and setMode modes 16 and 17 all read
    * it.
    */
   private Player2 hero;
   /**
    * The four effect sprites stay null until cloneSprites builds them from the hero's attack and
    * crit sprites.
    */
   private Sprite appearSprite;
   private Sprite attackLeftSprite;
   private Sprite attackRightSprite;
   private Sprite catchSprite;
   /**
    * A random jitter picked in startAttack, shared by the appear and catch effects in
    * renderOverlay.
    */
   private int effectOffsetX;
   private int effectOffsetY;
   /**
    * The strike point is captured when an attack effect is chosen, so the left and right effects
    * stay where the hit landed while the ghost moves.
    */
   private int strikeX;
   private int strikeY;
   // each row: kind (0 = free, 1 = normal, 2 = critical), x, y, rise speed, amount
   private int[][] particles;
   /**
    * Loaded in the constructor and painted or advanced only while trailing is true.
    */
   private Sprite trailSprite;
   /**
    * Copy of direction taken when mode 12 starts; activate moves the trail facing*5 pixels
    * sideways per call.
    */
   private int facing;
   private int trailX;
   private int trailY;
   /**
    * Images for the chaser tails; render draws image k at history slot k of each chaser.
    */
   private Image[] frames;
   // per chaser: [0] = current position, flag at [0][3]; [1] and [2] = previous positions
   private int[][][] chasers;
   private boolean finished;
   private boolean trailing;
   private boolean chasing;
   private boolean appearing;
   private boolean attackingLeft;
   private boolean attackingRight;
   private boolean catching;
   private final int MAX_COUNTER = 100000;
   private final byte FRAME_SPEED = 3;
   /**
    * Holds the last mode passed to setMode. setMode and updateState switch on the raw numbers,
    * which match the STATE_ constants below.
    */
   private byte state = 0;
   private final byte STATE_INIT = -2;
   private final byte STATE_IDLE = 0;
   private final byte STATE_MOVE_A = 1;
   private final byte STATE_MOVE_B = 2;
   private final byte STATE_MOVE_C = 3;
   private final byte STATE_MOVE_D = 4;
   private final byte STATE_STRIKE = 5;
   private final byte STATE_HOLD = 6;
   private final byte STATE_DRIFT = 7;
   private final byte STATE_LEFT = 8;
   private final byte STATE_RIGHT = 9;
   private final byte STATE_UP = 10;
   private final byte STATE_DOWN = 11;
   private final byte STATE_DASH = 12;
   private final byte STATE_FADE_IN = 13;
   private final byte STATE_FADE_OUT = 14;
   private final byte STATE_REST = 15;
   private final byte STATE_TRAIL = 16;
   private final byte STATE_CHASE = 17;
   private final byte STATE_RETURN = 18;
   private final byte SPEED_MIN = 0;
   private final byte SPEED_MAX = 2;
   private final byte SPEED_STEP = 4;
   private final byte SPEED_BIG = 6;
   private final byte SPEED_HUGE = 8;
   private final int SIZE_SMALL = 14;
   private final int SIZE_LARGE = 25;
   /**
    * Half sizes for the debug boxes in drawBody: the body box is 140 by 50 and the shadow box is
    * 80 by 40.
    */
   private final short[] bodyHalfSize = new short[]{70, 25};
   private final short[] shadowHalfSize = new short[]{40, 20};
   private final int SCREEN_LIMIT = 320;

   public GhostActor(int type, int id, int x, int y) {
      super(type, id, x, y);
      // Five chasers, each with three slots of five ints; only slot 0 uses index 2 (speed) and
      // index 3 (active flag).
      this.chasers = new int[5][3][5];
      this.sprite = new Sprite(SpriteImages.getBoss10SpritePath(),SpriteImages.getBoss10Image());
      this.trailSprite = new Sprite("/cgImage/ghost_1.sprite","/cgImage/ghost_1.png");
      this.sprite.setPosition(x, y);
      this.initState();
   }

   private void initState() {
      // hitRight serves as the ghost's health: spawnParticle subtracts each hit from it, and
      // reaching zero switches to mode 5.
      this.hitRight = 100000;
      this.hitLeft = 30;
      // direction is set before setMode, so idle picks the odd action 1 through the frame offset.
      this.direction = -1;
      this.setMode(STATE_IDLE);
      this.initParticles();
   }

   /**
    * Picks an effect from the hero's state. States 5, 8, 9, 25 and 27 restart the appear effect
    * with a new jitter; the other listed states may start a left or right strike. Any other state
    * starts nothing.
    */
   private void startAttack(int input) {
      switch (this.hero.state) {
         case 5:
         case 8:
         case 9:
         case 25:
         case 27:
            this.appearing = true;
            this.appearSprite.setFrame(0);
            this.effectOffsetX = RandomUtils.nextIntInRange(-4, 4);
            this.effectOffsetY = RandomUtils.nextIntInRange(-12, 2);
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
            // A roll of 0 starts the left effect and 1 starts the right one, unless the other one
            // is still playing. Any other roll starts neither, but the strike point below is still
            // updated.
            switch (RandomUtils.nextIntInRange(0, 2)) {
               case 0:
                  if (!this.attackingRight) {
                     this.attackingLeft = true;
                     this.attackLeftSprite.setAction(input);
                     this.attackLeftSprite.setFrame(0);
                  }
                  break;
               case 1:
                  if (!this.attackingLeft) {
                     this.attackingRight = true;
                     this.attackRightSprite.setAction(input);
                     this.attackRightSprite.setFrame(0);
                  }
            }

            this.strikeX = this.x;
            this.strikeY = this.y - this.halfSize;
      }
   }

   /**
    * Shakes the scene on every hit, even the killing one. The number only spawns while health
    * stays above zero.
    */
   private void spawnParticle(int amount, boolean critical) {
      Scene.startShakeX();
      Scene.startShakeY();
      this.hitRight -= amount;
      if (this.hitRight > 0) {
         MenuPanel.onComboHit();

         // Takes the first free slot. If all ten slots are busy, the hit still counts but shows no
         // number.
         for(int i = 0; i < this.particles.length; ++i) {
            if (this.particles[i][0] == 0) {
               this.particles[i][0] = critical ? 2 : 1;
               this.particles[i][1] = this.x + MapLoader.cameraX;
               // Stores screen coordinates; abs keeps y from going negative. Rise speed is not set
               // here: it keeps the 8 from initParticles or the reset in drawParticles.
               this.particles[i][2] = Math.abs(this.y + MapLoader.cameraY - this.halfSize * 2);
               this.particles[i][4] = amount;
               break;
            }
         }
      } else {
         this.setMode(STATE_STRIKE);
      }

   }

   /**
    * Called from render, so the numbers move once per draw. Each draw lifts a number by its speed
    * and then slows it by one: from 8 it rises 8+7+...+0 = 36 pixels over nine draws, then the
    * slot is freed and its speed reset to 8.
    */
   private void drawParticles(Graphics g) {
      if (this.particles != null) {
         for(int i = 0; i < this.particles.length; ++i) {
            if (this.particles[i][0] != 0) {
               this.particles[i][2] -= this.particles[i][3]--;
               MenuPanel.drawGoldNumber(g, this.particles[i][1], this.particles[i][2] - this.halfSize * 2, this.particles[i][4], this.particles[i][0]);
               if (this.particles[i][3] < 0) {
                  this.particles[i][0] = 0;
                  this.particles[i][3] = 8;
               }
            }
         }
      }

   }

   /**
    * Argument order matters: the first sprite is tested against the second.
    */
   private boolean collides(Sprite a, Sprite b) {
      return a.collidesWith(b, 0, 1, 1);
   }

   private void initParticles() {
      this.particles = new int[10][5];

      for(int i = 0; i < this.particles.length; ++i) {
         this.particles[i][3] = 8;
      }

   }

   /**
    * Besides moving the ghost, every step records its horizontal delta in
    * Game.cameraStepX.
    */
   private void moveBy(int dx, int dy) {
      Game.cameraStepX = dx;
      this.x += dx;
      this.y += dy;
   }

   /**
    * render passes the camera negated, so the subtraction in these helpers gives the same screen
    * position as the sprite's x + cameraX.
    */
   private void drawDebugLayer(Graphics g, int cameraX, int cameraY) {
      if (GameConfig.debugOn) {
         this.drawFrames(g, cameraX, cameraY);
         this.drawBody(g, cameraX, cameraY);
      }

   }

   /**
    * Outlines every collision box of the current frame: box 0 in cyan, the rest in green.
    */
   private void drawFrames(Graphics g, int cameraX, int cameraY) {
      if (this.sprite != null) {
         int frameCount = this.sprite.getBoxCount();

         for(int i = 0; i < frameCount; ++i) {
            if (i == 0) {
               g.setColor(65535);
            } else {
               g.setColor(65280);
            }

            g.drawRect(this.sprite.getBoxX(i) - cameraX, this.sprite.getBoxY(i) - cameraY, this.sprite.getBoxWidth(i), this.sprite.getBoxHeight(i));
         }
      }

   }

   /**
    * Modes 3 and 15 hurt the hero on contact each frame until their animation ends, then return to
    * idle. Mode 5 marks the ghost finished on its last frame. Modes 8 to 11, 14 and 18 only move
    * the ghost. Go by the numbers, not the constant names: mode 8 moves up and mode 10 moves left.
    */
   private void updateState() {
      if (this.sprite != null) {
         switch (this.state) {
            case 3:
               this.hitHero();
               if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                  this.setMode(STATE_IDLE);
               }
               break;
            case 5:
               if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                  this.finished = true;
               }
               break;
            case 8:
               this.moveBy(0, -3);
               break;
            case 9:
               this.moveBy(0, 3);
               break;
            case 10:
               this.moveBy(-3, 0);
               break;
            case 11:
               this.moveBy(3, 0);
               break;
            case 14:
               this.moveBy(8, 0);
               break;
            case 15:
               this.hitHero();
               if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                  this.setMode(STATE_IDLE);
               }
               break;
            case 18:
               this.moveBy(6, 0);
               if (this.x > 650) {
                  // Mode 18 keeps moving right 6 pixels per update and removes this actor from the
                  // game once x passes 650.
                  GameCanvas.gameScene.game.removeActorById(this.id);
               }
         }
      }

   }

   /**
    * Debug only: draws the shadow and body boxes centred on the ghost, plus two horizontal lines
    * through its centre, 320 and 100 pixels wide.
    */
   private void drawBody(Graphics g, int cameraX, int cameraY) {
      g.setColor(255);
      g.drawRect(this.x - this.shadowHalfSize[0] - cameraX, this.y - this.shadowHalfSize[1] - cameraY, this.shadowHalfSize[0] * 2, this.shadowHalfSize[1] * 2);
      g.setColor(16773375);
      g.drawRect(this.x - this.bodyHalfSize[0] - cameraX, this.y - this.bodyHalfSize[1] - cameraY, this.bodyHalfSize[0] * 2, this.bodyHalfSize[1] * 2);
      g.setColor(65535);
      g.drawLine(this.x - 160 - cameraX, this.y - cameraY, this.x + 160 - cameraX, this.y - cameraY);
      g.setColor(16711935);
      g.drawLine(this.x - cameraX - 50, this.y - cameraY, this.x + 50 - cameraX, this.y - cameraY);
   }

   /**
    * Up to three hits can land in one frame: a charge hit, a body contact, and a skill sprite
    * contact. Each one deals the hero's hitLeft and rolls its own chance of a critical catch effect.
    */
   private void tryCatchHero() {
      boolean catches1 = false;
      boolean catches2 = false;
      boolean catches3 = false;
      // No hit is tested once health is gone, so mode 5 cannot take further damage.
      if (this.hitRight > 0) {
         // While the hero's input is locked, only hero states 25 and 27 count. They hit only when
         // the ghost is on screen (20 pixels of slack below) and only on even hero frames, so a
         // charge lands at most every other frame.
         if (Player2.inputLocked) {
            switch (this.hero.state) {
               case 25:
               case 27:
                  if (this.x + MapLoader.cameraX > 0 && this.x + MapLoader.cameraX < GameConfig.screenWidth && this.y + MapLoader.cameraY > 0 && this.y + MapLoader.cameraY < GameConfig.screenHeight + 20 && this.hero.sprite.getFrame() % 2 == 0) {
                     // A roll above 60 starts the catch effect and marks this hit as critical.
                     if (RandomUtils.nextIntBelow(100) > 60) {
                        this.catching = true;
                        this.catchSprite.setFrame(0);
                        Scene.spriteActive = true;
                        catches2 = true;
                     }

                     this.startAttack(0);
                     // Restarts the ghost's own animation on a charge hit.
                     this.sprite.setFrame(0);
                     this.spawnParticle(this.hero.hitLeft, catches2);
                     break;
                  }
               default:
                  break;
            }
         } else if (this.collides(this.hero.sprite, this.sprite)) {
            if (RandomUtils.nextIntBelow(100) > 85) {
               this.catching = true;
               this.catchSprite.setFrame(0);
               Scene.spriteActive = true;
               catches1 = true;
            }

            this.startAttack(0);
            this.spawnParticle(this.hero.hitLeft, catches1);
         }

         // Checked apart from the branches above, so one update can land both a body or charge hit
         // and a skill hit. The skill sprite must exist, be on screen horizontally, overlap the
         // ghost and be active.
         if (this.hero.skillSpriteA != null && this.hero.skillSpriteA.getX() + MapLoader.cameraX > 0 && this.hero.skillSpriteA.getX() + MapLoader.cameraX < GameConfig.screenWidth && this.collides(this.hero.skillSpriteA, this.sprite) && this.hero.skillActive) {
            if (RandomUtils.nextIntBelow(100) > 85) {
               this.catching = true;
               this.catchSprite.setFrame(0);
               Scene.spriteActive = true;
               catches3 = true;
            } else {
               // a failed roll keeps the result of the hit above
               catches3 = catches1 || catches2;
            }

            this.startAttack(0);
            // Only skill hits set the hit pause.
            GameData.hitPause = 2;
            this.spawnParticle(this.hero.hitLeft, catches3);
         }
      }

   }

   /**
    * Scatters the five chasers around the given point, which setMode(16) passes as the hero's
    * position. All three history slots start at the same point, so each tail starts collapsed.
    */
   private void initChasers(int x, int y) {
      this.frames = SpriteImages.getHunImages();

      for(int i = 0; i < this.chasers.length; ++i) {
         this.chasers[i][0][3] = 1;
         this.chasers[i][0][0] = RandomUtils.nextIntInRange(-15, 20) + x;
         this.chasers[i][0][1] = RandomUtils.nextIntInRange(-15, 20) + y;
         this.chasers[i][1][0] = this.chasers[i][0][0];
         this.chasers[i][1][1] = this.chasers[i][0][1];
         this.chasers[i][2][0] = this.chasers[i][1][0];
         this.chasers[i][2][1] = this.chasers[i][1][1];
      }

   }

   /**
    * For each active chaser, speed grows by one per update up to 15. direction follows the side of
    * the last active chaser. The step is the unit vector toward the ghost times the speed, in
    * integer division: a chaser 30 right and 40 below with speed 5 has mag 50 and moves by (-3,
    * -4).
    */
   private void chase() {
      if (this.chasing) {
         for(int i = 0; i < this.chasers.length; ++i) {
            if (this.chasers[i][0][3] == 1) {
               if (this.chasers[i][0][0] > this.x) {
                  this.direction = -1;
                  if (this.chasers[i][0][0] < this.x) {
                     this.chasers[i][0][2] = 1;
                  } else if (this.chasers[i][0][2] < 15) {
                     ++this.chasers[i][0][2];
                  }
               } else if (this.chasers[i][0][0] < this.x) {
                  this.direction = 1;
                  if (this.chasers[i][0][0] > this.x) {
                     this.chasers[i][0][2] = 1;
                  } else if (this.chasers[i][0][2] < 15) {
                     ++this.chasers[i][0][2];
                  }
               }

               // step toward the ghost, scaled by the chaser's speed
               long mag = RandomUtils.integerSqrt((this.chasers[i][0][0] - this.x) * (this.chasers[i][0][0] - this.x) + (this.chasers[i][0][1] - this.y) * (this.chasers[i][0][1] - this.y));
               long xx = this.chasers[i][0][2] * -(this.chasers[i][0][0] - this.x) / mag;
               long yy = this.chasers[i][0][2] * -(this.chasers[i][0][1] - this.y) / mag;
               int[] head = this.chasers[i][0];
               head[0] = (int) (xx + head[0]);
               head = this.chasers[i][0];
               head[1] = (int) (yy + head[1]);
               // Shifts the history after the move: slot 2 takes the old slot 1 and slot 1 takes
               // the new head.
               this.chasers[i][2][0] = this.chasers[i][1][0];
               this.chasers[i][2][1] = this.chasers[i][1][1];
               this.chasers[i][1][0] = this.chasers[i][0][0];
               this.chasers[i][1][1] = this.chasers[i][0][1];
               // A chaser goes inactive once the ghost's centre lies inside the 30 by 30 box
               // around it.
               if (RandomUtils.isPointInRect(this.x, this.y, this.chasers[i][0][0] - 15, this.chasers[i][0][1] - 15, 30, 30)) {
                  this.chasers[i][0][3] = 0;
               }
            }
         }
      }

   }

   /**
    * Used each frame of modes 3 and 15; every overlapping frame knocks the hero back again.
    */
   private void hitHero() {
      if (this.collides(this.sprite, this.hero.sprite)) {
         this.hero.knockback(0);
         this.hero.playEffect();
      }

   }

   /**
    * Also builds the effect sprites, which need the hero's sprites, so it must run before any hit
    * is tested.
    */
   public void setHero(Player2 target) {
      this.hero = target;
      this.cloneSprites();
   }

   @Override
   public void render(Graphics g, int cameraX, int cameraY) {
      // Drawing stops entirely once the mode 5 animation finishes, even while alive is still true.
      if (this.alive && this.sprite != null && !this.finished) {
         this.sprite.paint(g, this.x + cameraX, this.y + cameraY);
         this.drawDebugLayer(g, -cameraX, -cameraY);
         this.drawParticles(g);
         if (this.trailing) {
            this.trailSprite.paint(g, this.trailX + cameraX, this.trailY + cameraY);
         }

         // For each active chaser, images are drawn from the last history slot to the first, so
         // slot 0 ends up on top, 15 pixels above the stored point.
         if (this.chasing) {
            for(int i = 0; i < this.chasers.length; ++i) {
               for(int k = this.frames.length - 1; k >= 0; --k) {
                  if (this.chasers[i][0][3] == 1) {
                     g.drawImage(this.frames[k], this.chasers[i][k][0] + cameraX, this.chasers[i][k][1] + cameraY - 15, 3);
                  }
               }
            }
         }
      }

   }

   /**
    * Removes every entity with the given id. j is stepped back after each removal, so the element
    * that shifts into the same index is checked too. Any exception is logged and the scan ends.
    */
   public void removeRole(int i) {
      int j = 0;

      try {
         while(j < EntityList.entities.size()) {
            if (i == ((Entity)EntityList.entities.elementAt(j)).id) {
               EntityList.entities.removeElementAt(j--);
            }

            ++j;
         }
      } catch (Exception e) {
         Logger2.println("删除角色出错");
      }

   }

   /**
    * Each effect is a new Sprite object, so the frame changes made in startAttack and activate act
    * on these objects rather than on the hero's sprites.
    */
   public void cloneSprites() {
      this.appearSprite = new Sprite(this.hero.attackSpriteA);
      this.attackLeftSprite = new Sprite(this.hero.attackSpriteB);
      this.attackRightSprite = new Sprite(this.hero.attackSpriteC);
      this.catchSprite = new Sprite(this.hero.critSprite);
   }

   @Override
   public void setMode(byte mode) {
      if (this.sprite != null) {
         this.state = mode;
         int frameOffset = 0;
         if (this.direction < 0) {
            frameOffset = 1;
         }

         switch (this.state) {
            case -2:
            case 0:
            case 6:
               this.sprite.setAction(0 + frameOffset);
               break;
            case 1:
            case 2:
            case 7:
            case 8:
            case 9:
            case 14:
               this.sprite.setAction(2 + frameOffset);
               break;
            case 3:
            case 15:
               this.sprite.setAction(6 + frameOffset);
               break;
            case 4:
            case 13:
               this.sprite.setAction(4 + frameOffset);
               break;
            case 5:
               this.sprite.setAction(8 + frameOffset);
               break;
            case 10:
               this.sprite.setAction(3);
               break;
            case 11:
            case 18:
               this.sprite.setAction(2);
               break;
            case 12:
               // Mode 12 starts a trail at the ghost's current position; activate moves it from
               // there.
               this.trailing = true;
               this.facing = this.direction;
               this.trailX = this.x;
               this.trailY = this.y;
               break;
            case 16:
               // Mode 16 shows a toast, resets the hero's combo and attack levels to 1 and
               // releases the chasers around the hero.
               GameCanvas.toastVisible = true;
               GameCanvas.toastText = "能力值将为初始值";
               this.hero.comboLevel = 1;
               this.hero.attackLevel = 1;
               this.chasing = true;
               this.initChasers(this.hero.x, this.hero.y);
               this.sprite.setAction(4 + frameOffset);
               break;
            case 17:
               // Mode 17 only spawns another monster 300 pixels right of the hero and leaves the
               // action unchanged.
               GameCanvas.gameScene.game.spawnMonster5((byte)-10, this.hero.x + 300, this.hero.y, -1);
         }
      }

   }

   @Override
   public void renderOverlay(Graphics g, int cameraX, int cameraY) {
      if (this.appearing) {
         this.appearSprite.paint(g, this.x + cameraX + this.effectOffsetX, this.y + cameraY - this.halfSize + this.effectOffsetY);
      }

      if (this.attackingLeft) {
         this.attackLeftSprite.paint(g, this.strikeX + cameraX, this.strikeY + cameraY - 14);
      }

      if (this.attackingRight) {
         this.attackRightSprite.paint(g, this.strikeX + cameraX, this.strikeY + cameraY - 14);
      }

      if (this.catching) {
         this.catchSprite.paint(g, this.x + cameraX + this.effectOffsetX, this.y + cameraY - this.halfSize + this.effectOffsetY - this.halfSize);
      }

   }

   @Override
   public void activate() {
      if (this.appearing) {
         this.appearSprite.update();
         if (this.appearSprite.getFrame() == this.appearSprite.getFrameCount() - 1) {
            this.appearing = false;
         }
      }

      if (this.attackingLeft) {
         this.attackLeftSprite.update();
         if (this.attackLeftSprite.getFrame() == this.attackLeftSprite.getFrameCount() - 1) {
            this.attackingLeft = false;
         }
      }

      if (this.attackingRight) {
         this.attackRightSprite.update();
         if (this.attackRightSprite.getFrame() == this.attackRightSprite.getFrameCount() - 1) {
            this.attackingRight = false;
         }
      }

      if (this.catching) {
         if (this.catchSprite.getFrame() == this.catchSprite.getFrameCount() - 1) {
            this.catching = false;
         }

         this.catchSprite.update();
      }

      if (this.trailing) {
         if (this.trailSprite != null) {
            this.trailSprite.update();
         }

         // The trail moves 5 pixels down per call and stops past y 240; starting at y 100 it ends
         // after 29 calls.
         this.trailX += this.facing * 5;
         this.trailY += 5;
         if (this.trailY > 240) {
            this.trailing = false;
         }
      }

   }

   @Override
   public void update() {
      if (this.alive && this.sprite != null) {
         this.sprite.setPosition(this.x, this.y);
         this.sprite.update();
         this.tryCatchHero();
         this.updateState();
         this.chase();
      }

   }
}
