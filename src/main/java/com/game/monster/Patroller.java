/*
 * An NPC that wanders around its spawn x through a four-state cycle in updateState: it idles for a
 * random time, walks one pixel on ticks where RandomUtils.count is even, and when it strays more
 * than 15 px from homeX it waits, turns and walks back to exactly homeX. setMode switches state,
 * picks the sprite action (0 idle, 2 walking, plus 1 when facing left) and draws a new wait for
 * idle and turn. While the hero's sprite overlaps it, a bobbing marker is drawn above it and
 * holding fire starts a map-dependent talk. setHero must be called before update or render.
 */
package com.game.monster;

public class Patroller extends Entity {
   private Player2 hero;
   private int timer;
   private int timerLimit;
   private boolean hoverUp;
   /**
    * Bob offset for the marker, swinging between -3 and 3 one step per update.
    */
   private int hoverOffset;
   private byte state = 0;
   private final byte STATE_IDLE = 0;
   private final byte STATE_MOVE = 1;
   private final byte STATE_TURN = 2;
   private final byte STATE_RETURN = 3;
   private final byte FRAME_IDLE = 0;
   private final byte FRAME_MOVE = 2;
   private final int homeRange = 15;
   private int homeX;
   private com.a.a.map.Sprite marker;

   public Patroller(int type, int id, int x, int y) {
      super(type, id, x, y);
      // Centre of the patrol range.
      this.homeX = x;
      this.sprite = new com.a.a.map.Sprite(com.game.assets.SpriteImages.getNpc1SpritePath(), com.game.assets.SpriteImages.getNpc1Image());
      this.sprite.setPosition(x, y);
      this.marker = new com.a.a.map.Sprite(Game.fuhaoSprite);
      this.marker.setAction(3);
      this.init();
   }

   private void init() {
      // Starts facing left; setMode runs after the sprite exists, because setMode does nothing
      // while the sprite is null.
      this.direction = -1;
      this.setMode((byte)0);
   }

   private boolean collidesWith(com.a.a.map.Sprite first, com.a.a.map.Sprite second) {
      return first.collidesWith(second, 0, 0, 1);
   }

   private void drawHighlight(com.game.graphics.Graphics graphics, int offsetX, int offsetY) {
      // Debug overlay shown while debugOn is set. Box 0 is drawn in one colour and every other box in
      // another.
      if(com.game.assets.GameConfig.debugOn && this.sprite != null) {
         int boxCount = this.sprite.getBoxCount();

         for(int i = 0; i < boxCount; ++i) {
            if(i == 0) {
               graphics.setColor('\uffff');
            } else {
               graphics.setColor(65280);
            }

            graphics.drawRect(this.sprite.getBoxX(i) + offsetX, this.sprite.getBoxY(i) + offsetY, this.sprite.getBoxWidth(i), this.sprite.getBoxHeight(i));
         }
      }

   }

   private void updateState() {
      if(this.sprite != null) {
         switch(this.state) {
         case 0:
            ++this.timer;
            if(this.timer > this.timerLimit) {
               this.timer = 0;
               // At the end of each idle wait, there are even odds of another idle with a new wait
               // or a walk.
               if(com.a.a.data.RandomUtils.nextIntBelow(100) < 50) {
                  this.setMode((byte)0);
               } else {
                  this.setMode((byte)1);
               }
            }
            break;
         case 1:
            this.moveBy(this.direction * 1, 0);
            // On ticks where RandomUtils.count is a multiple of 30, there is a 70 percent chance
            // to stop walking.
            if(com.a.a.data.RandomUtils.count % 30 == 0 && com.a.a.data.RandomUtils.nextIntBelow(100) < 70) {
               this.setMode((byte)0);
            }

            // For homeX 100, stepping to 84 or 116 triggers the turn.
            if(this.x < this.homeX - 15 || this.x > this.homeX + 15) {
               this.setMode((byte)2);
            }
            break;
         case 2:
            ++this.timer;
            if(this.timer > this.timerLimit) {
               this.timer = 0;
               this.direction = -this.direction;
               this.setMode((byte)3);
            }
            break;
         case 3:
            this.moveBy(this.direction * 1, 0);
            // Walking in steps of one reaches homeX exactly, so the equality test ends the return.
            if(this.x == this.homeX) {
               this.setMode((byte)0);
            }
         }
      }

   }

   public void setHero(Player2 hero) {
      this.hero = hero;
   }

   @Override
   public void render(com.game.graphics.Graphics graphics, int offsetX, int offsetY) {
      if(this.alive && this.sprite != null) {
         this.sprite.paint(graphics, this.x + offsetX, this.y + offsetY);
         this.drawHighlight(graphics, offsetX, offsetY);
         if(this.collidesWith(this.hero.sprite, this.sprite)) {
            // The marker sits 40 px above the NPC plus the bob offset, and it only animates while
            // shown.
            this.marker.paint(graphics, this.x + offsetX, this.y + offsetY - 40 + this.hoverOffset);
            this.marker.update();
         }
      }

   }

   // Moves only on every second frame
   public void moveBy(int dx, int dy) {
      if(com.a.a.data.RandomUtils.count % 2 == 0) {
         this.x += dx;
         this.y += dy;
      }

   }

   @Override
   public void setMode(byte mode) {
      if(this.sprite != null) {
         // The state changes only when a sprite exists.
         this.state = mode;
         int frameOffset = 0;
         if(this.direction < 0) {
            frameOffset = 1;
         }

         switch(this.state) {
         case 0:
         case 2:
            // A fresh random wait for idle and turn; the walking states keep the old limit.
            this.timerLimit = com.a.a.data.RandomUtils.nextIntInRange(100, 230);
            this.sprite.setAction(0 + frameOffset);
            break;
         case 1:
         case 3:
            this.sprite.setAction(2 + frameOffset);
         }
      }

   }

   @Override
   public void update() {
      if(this.alive) {
         if(this.hoverUp) {
            --this.hoverOffset;
            if(this.hoverOffset < -2) {
               this.hoverUp = false;
            }
         } else {
            ++this.hoverOffset;
            if(this.hoverOffset > 2) {
               this.hoverUp = true;
            }
         }

         if(this.sprite != null) {
            this.sprite.setPosition(this.x, this.y);
            this.sprite.update();
            this.updateState();
            if(this.collidesWith(this.hero.sprite, this.sprite) && this.hero.fireHeld) {
               // Map 5 starts a random talk from nextIntInRange(4, 7) and map 32 always starts
               // talk 7; fireHeld is cleared on any map, so one press starts at most one talk.
               switch(com.a.a.map.MapLoader.mapId) {
               case 5:
                  com.game.core.play.GameScene.talkController.startTalk(com.a.a.data.RandomUtils.nextIntInRange(4, 7));
                  break;
               case 32:
                  com.game.core.play.GameScene.talkController.startTalk(7);
               }

               this.hero.fireHeld = false;
            }
         }
      }

   }
}
