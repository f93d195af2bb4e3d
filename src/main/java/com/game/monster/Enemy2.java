/*
 * A short-lived world object whose behaviour is chosen by the byte state, which is set with
 * setState while resetSprite builds the matching sprite, images and starting speeds. Each update
 * advances the sprite and runs updateBehavior: state 0 bounces under gravity and then hovers,
 * state 1 homes in on the hero with a three-point trail, state 2 arcs up and falls and knocks the
 * hero back on sprite contact, and states 3 to 10 hover until they expire. Touching the hero then
 * applies a per-state reward and removes the object by clearing alive and deleting its id from
 * EntityList.entities. setHero must come before the first update.
 */
package com.game.monster;

public class Enemy2 extends Entity {
   public static final byte STATE_0 = 0;
   public static final byte STATE_1 = 1;
   public static final byte STATE_2 = 2;
   public static final byte STATE_3 = 3;
   public static final byte STATE_4 = 4;
   public static final byte STATE_5 = 5;
   public static final byte STATE_6 = 6;
   public static final byte STATE_7 = 7;
   public static final byte STATE_8 = 8;
   public static final byte STATE_9 = 9;
   public static final byte STATE_10 = 10;
   /**
    * Read on every update by the pickup test and by states 1 and 2, so it must be set through
    * setHero first.
    */
   private Player2 hero;
   /**
    * Shared counter: state 2 uses it as its arc phase (0 rising, 1 falling), while the hover of
    * state 0 and states 3 to 10 use it as a lifetime in ticks.
    */
   private int count;
   private com.game.core.graphics.Image[] frames;
   /**
    * Per-tick step length for state 1, growing by one on each moving tick up to 15.
    */
   private int homingSpeed;
   /**
    * Hover direction flag; together with velY it swings the vertical speed between -2 and 2, for
    * example from 0 down to -2, flip, then up to 2, flip.
    */
   private boolean bobReversed;
   public byte state = -1;
   /**
    * Last three positions for state 1, with index 0 the newest; render draws one frame at each.
    */
   private int[][] trail = new int[3][2];
   /**
    * State 1 waits while this is not negative, so from 10 there are 11 idle ticks before homing
    * starts.
    */
   private int waitTimer = 10;
   /**
    * phase[0] is the step of the state-0 bounce sequence (0 to 5 bounce, anything higher hovers);
    * phase[1] is the horizontal speed drawn in initState.
    */
   private int[] phase = new int[2];
   /**
    * Vertical speed for the state-0 bounce and for hovering; the state-0 path caps it at 15.
    */
   private int velY = 10;
   private int moveSpeed = 4;
   /**
    * State 2 vertical speed: first the rising speed that decays to 0, then the falling speed that
    * grows back to 15.
    */
   private int fallSpeed = 15;
   /**
    * Cleared and set in turns to blink an object that is close to expiry.
    */
   private boolean visible = true;

   public Enemy2(int type, int id, int x, int y) {
      super(type, id, x, y);
   }

   /**
    * Overlap test between two sprites; the trailing arguments are passed through to
    * Sprite.collidesWith unchanged.
    */
   private boolean collidesWith(com.a.a.map.Sprite first, com.a.a.map.Sprite second) {
      return first.collidesWith(second, 0, 1, 1);
   }

   /**
    * Moves the object for its current state, then runs the hero pickup test; while state is still
    * -1 nothing moves, and the pickup test finds no case to act on.
    */
   private void updateBehavior() {
      switch(this.state) {
      case 0:
         if(this.sprite != null) {
            // Horizontal drift happens only during the six bounce phases; the hover keeps x fixed.
            if(this.phase[0] <= 5) {
               this.x += this.phase[1] * this.direction;
            }

            // Phases 0-5 bounce three times, later phases hover until the drop vanishes
            switch(this.phase[0]) {
            case 0:
               // Rising: velY is decremented before it is applied, so a launch at 10 climbs
               // 9+8+...+0 = 45 px before phase 1 starts.
               if(this.velY > 0) {
                  --this.velY;
                  this.y -= this.velY;
               } else {
                  ++this.phase[0];
               }
               break;
            case 1:
               // Falling: speed grows by one each tick until the tile at (x, y) is solid, then y
               // snaps to the tile. A landing at the 15 cap restarts the whole sequence at phase 0
               // with velY 15; otherwise the next rise starts at 6, giving 15 px.
               if(com.a.a.data.TileUtils.isSolidTile(this.x, this.y)) {
                  this.y = com.a.a.data.TileUtils.alignToTile(this.y);
                  ++this.phase[0];
                  if(this.velY >= 15) {
                     this.phase[0] = 0;
                     this.velY = 15;
                     return;
                  }

                  this.velY = 6;
               } else {
                  ++this.velY;
                  this.y += this.velY;
               }
               break;
            case 2:
               if(this.velY > 0) {
                  --this.velY;
                  this.y -= this.velY;
               } else {
                  ++this.phase[0];
               }
               break;
            case 3:
               if(com.a.a.data.TileUtils.isSolidTile(this.x, this.y)) {
                  this.y = com.a.a.data.TileUtils.alignToTile(this.y);
                  ++this.phase[0];
                  if(this.velY >= 15) {
                     this.phase[0] = 0;
                     this.velY = 15;
                     return;
                  }

                  // The second rebound starts at 4, a 6 px rise, and the third landing sets velY 0
                  // so the hover starts at rest.
                  this.velY = 4;
               } else {
                  ++this.velY;
                  this.y += this.velY;
               }
               break;
            case 4:
               if(this.velY > 0) {
                  --this.velY;
                  this.y -= this.velY;
               } else {
                  ++this.phase[0];
               }
               break;
            case 5:
               if(com.a.a.data.TileUtils.isSolidTile(this.x, this.y)) {
                  this.y = com.a.a.data.TileUtils.alignToTile(this.y);
                  ++this.phase[0];
                  if(this.velY >= 15) {
                     this.phase[0] = 0;
                     this.velY = 15;
                     return;
                  }

                  this.velY = 0;
               } else {
                  ++this.velY;
                  this.y += this.velY;
               }
               break;
            default:
               // Hover with a lifetime: the tick on which count is above 150 before its increment
               // removes the object, and past 120 it blinks on ticks where RandomUtils.count
               // divides by 3.
               if(this.bobReversed) {
                  ++this.velY;
                  if(this.velY > 1) {
                     this.bobReversed = false;
                  }
               } else {
                  --this.velY;
                  if(this.velY < -1) {
                     this.bobReversed = true;
                  }
               }

               this.y += this.velY;
               if(this.count++ > 150) {
                  this.alive = false;
                  this.removeById(this.id);
               }

               if(this.count > 120 && com.a.a.data.RandomUtils.count % 3 == 0) {
                  this.visible = !this.visible;
               }
            }

            // Caps any speed gained in the phase steps at 15 px per tick.
            if(this.velY > 15) {
               this.velY = 15;
            }

            // Turns around when the tile 16 px ahead and 16 px above y is solid, or when x leaves
            // the span from 0 to MapLoader.mapWidth.
            if(this.direction < 0) {
               if(com.a.a.data.TileUtils.isSolidTile(this.x - 16, this.y - 16)) {
                  this.direction = -this.direction;
               }

               if(this.x < 0) {
                  this.direction = -this.direction;
               }
            } else {
               if(com.a.a.data.TileUtils.isSolidTile(this.x + 16, this.y - 16)) {
                  this.direction = -this.direction;
               }

               if(this.x > com.a.a.map.MapLoader.mapWidth) {
                  this.direction = -this.direction;
               }
            }
         }

         // Runs even without a sprite: a solid tile 32 px above advances phase[0] by one and sets
         // velY to 5, on every tick that it stays solid.
         if(com.a.a.data.TileUtils.isSolidTile(this.x, this.y - 32)) {
            ++this.phase[0];
            this.velY = 5;
         }

         // Objects that drop below the map are removed.
         if(this.y > com.a.a.map.MapLoader.mapHeight) {
            this.alive = false;
            this.removeById(this.id);
         }
         break;
      case 1:
         // After the wait, the object faces the hero's side and speeds up by one per tick up to
         // 15.
         if(this.waitTimer < 0) {
            if(this.x > this.hero.x) {
               this.direction = -1;
               if(this.x < this.hero.x) {
                  this.homingSpeed = 1;
               } else if(this.homingSpeed < 15) {
                  ++this.homingSpeed;
               }
            } else if(this.x < this.hero.x) {
               this.direction = 1;
               if(this.x > this.hero.x) {
                  this.homingSpeed = 1;
               } else if(this.homingSpeed < 15) {
                  ++this.homingSpeed;
               }
            }

            // Move toward the hero along the straight line, then shift the trail positions
            long distance = com.a.a.data.RandomUtils.integerSqrt((this.x - this.hero.x) * (this.x - this.hero.x) + (this.y - this.hero.y) * (this.y - this.hero.y));
            // The step is the homing speed scaled by the offset to the hero over the distance,
            // truncated toward zero; for speed 5 with the hero 30 px right and 40 px below, the
            // distance is 50 and the step is (3, 4).
            long stepX = (long)(this.homingSpeed * -(this.x - this.hero.x)) / distance;
            long stepY = (long)(this.homingSpeed * -(this.y - this.hero.y)) / distance;
            this.x = (int)(stepX + (long)this.x);
            this.y = (int)((long)this.y + stepY);
            // Entries move back starting from the oldest, so no position is overwritten before it
            // is copied.
            this.trail[2][0] = this.trail[1][0];
            this.trail[2][1] = this.trail[1][1];
            this.trail[1][0] = this.trail[0][0];
            this.trail[1][1] = this.trail[0][1];
            this.trail[0][0] = this.x;
            this.trail[0][1] = this.y;
         } else {
            --this.waitTimer;
         }
         break;
      case 2:
         // Constant horizontal speed; count 0 is the rise, which from fallSpeed 15 climbs
         // 14+13+...+0 = 105 px, then count 1 falls, gaining one per tick up to 15.
         this.x += this.moveSpeed * this.direction;
         switch(this.count) {
         case 0:
            if(this.fallSpeed > 0) {
               --this.fallSpeed;
               this.y -= this.fallSpeed;
            } else {
               ++this.count;
            }
            break;
         case 1:
            if(this.fallSpeed < 15) {
               ++this.fallSpeed;
            }

            this.y += this.fallSpeed;
         }

         // Knocks the hero back on every tick the sprites overlap, not only on first contact.
         if(this.collidesWith(this.sprite, this.hero.sprite)) {
            this.hitPlayer();
         }

         if(this.y > com.a.a.map.MapLoader.mapHeight) {
            this.alive = false;
            this.removeById(this.id);
         }
         break;
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
         // Same hover and lifetime as the late phases of state 0, starting from the velY of 0 that
         // initState sets.
         if(this.bobReversed) {
            ++this.velY;
            if(this.velY > 1) {
               this.bobReversed = false;
            }
         } else {
            --this.velY;
            if(this.velY < -1) {
               this.bobReversed = true;
            }
         }

         this.y += this.velY;
         if(this.count++ > 150) {
            this.alive = false;
            this.removeById(this.id);
         }

         if(this.count > 120 && com.a.a.data.RandomUtils.count % 3 == 0) {
            this.visible = !this.visible;
         }
      }

      // Pickup test: the object's point must lie in a 30 by 30 box whose corner is 15 px left of
      // and above the hero. State 2 and any unlisted state are not picked up here.
      if(com.a.a.data.RandomUtils.isPointInRect(this.x, this.y, this.hero.x - 15, this.hero.y - 15, 30, 30)) {
         switch(this.state) {
         case 0:
            com.game.ui.MenuPanel.addPendingGold(20);
            this.alive = false;
            this.removeById(this.id);
            break;
         case 1:
            com.game.ui.MenuPanel.addSoul(3);
            this.alive = false;
            this.removeById(this.id);
            break;
         case 2:
         default:
            break;
         case 3:
            this.hero.addHealth(10);
            this.alive = false;
            this.removeById(this.id);
            break;
         case 4:
            this.hero.addEnergy(10);
            this.alive = false;
            this.removeById(this.id);
            break;
         case 5:
            // States 5 to 9 each add one to the first column of bag rows 7 to 11, in order.
            ++com.game.assets.GameData.bagSlots[7][0];
            this.alive = false;
            this.removeById(this.id);
            break;
         case 6:
            ++com.game.assets.GameData.bagSlots[8][0];
            this.alive = false;
            this.removeById(this.id);
            break;
         case 7:
            ++com.game.assets.GameData.bagSlots[9][0];
            this.alive = false;
            this.removeById(this.id);
            break;
         case 8:
            ++com.game.assets.GameData.bagSlots[10][0];
            this.alive = false;
            this.removeById(this.id);
            break;
         case 9:
            ++com.game.assets.GameData.bagSlots[11][0];
            this.alive = false;
            this.removeById(this.id);
            break;
         case 10:
            // Marks the last active task's second column and sets bag row 6 to 1 rather than
            // adding to it, so repeat pickups do not stack.
            com.game.assets.GameData.activeTasks[com.game.assets.GameData.activeTasks.length - 1][1] = 1;
            com.game.assets.GameData.bagSlots[6][0] = 1;
            this.alive = false;
            this.removeById(this.id);
         }
      }

   }

   /**
    * Called on each tick of overlap in state 2.
    */
   private void hitPlayer() {
      this.hero.knockback(10);
      this.hero.playEffect();
   }

   /**
    * Prepares the object for newState, which it reads instead of the state field; states without a
    * case, including 3 to 10, only get velY 0 for the hover.
    */
   private void initState(int newState) {
      switch(newState) {
      case 0:
         this.sprite = new com.a.a.map.Sprite("/spritex/gold.sprite", com.game.assets.SpriteImages.getGoldImage());
         this.sprite.setPosition(this.x, this.y);
         // Drift speed and launch speed for the bounce.
         this.phase[1] = com.a.a.data.RandomUtils.nextIntInRange(1, 6);
         this.velY = com.a.a.data.RandomUtils.nextIntInRange(8, 15);
         break;
      case 1:
         this.frames = com.game.assets.SpriteImages.getHunImages();
         // Random jitter around the spawn point; all three trail slots then get the start point,
         // so the frames draw stacked until the object moves.
         this.x += com.a.a.data.RandomUtils.nextIntInRange(-10, 11);
         this.y += com.a.a.data.RandomUtils.nextIntInRange(-12, 1);
         this.trail[0][0] = this.x;
         this.trail[0][1] = this.y;
         this.trail[1][0] = this.trail[0][0];
         this.trail[1][1] = this.trail[0][1];
         this.trail[2][0] = this.trail[1][0];
         this.trail[2][1] = this.trail[1][1];
         break;
      case 2:
         this.sprite = new com.a.a.map.Sprite("/spritex/fu.sprite", com.game.assets.SpriteImages.getFuImage());
         this.sprite.setPosition(this.x, this.y);
         break;
      default:
         this.velY = 0;
      }

   }

   public void setHero(Player2 hero) {
      this.hero = hero;
   }

   @Override
   public void render(com.game.graphics.Graphics graphics, int offsetX, int offsetY) {
      // Only states 3 and up skip drawing while blinked off; state 0 checks visible itself, and
      // states 1 and 2 ignore it.
      if(this.state >= 3 && !this.visible) {
         return; // an item's expiry blink
      }
      int i;
      switch(this.state) {
      case 0:
         if(this.sprite != null && this.visible) {
            this.sprite.paint(graphics, this.x + offsetX, this.y + offsetY - 10);
         }
         break;
      case 1:
         if(this.frames[0] != null) {
            // Frames are drawn from the last index down, frame i at trail position i, so index 0
            // at the newest position ends up on top.
            for(i = this.frames.length - 1; i >= 0; --i) {
               graphics.drawImage(this.frames[i], this.trail[i][0] + offsetX, this.trail[i][1] + offsetY - 15, 3);
            }
         }
         break;
      case 2:
         if(this.sprite != null) {
            this.sprite.paint(graphics, this.x + offsetX, this.y + offsetY);
         }
         break;
      case 3:
         // The hud.item indices follow the pickups: states 5 to 9 draw items 7 to 11, the same
         // rows they add to in bagSlots, and state 10 draws item 6, the row it sets.
         graphics.drawImage(main.GameCanvas.gameScene.hud.item[1], this.x + offsetX, this.y + offsetY, 33);
         break;
      case 4:
         graphics.drawImage(main.GameCanvas.gameScene.hud.item[3], this.x + offsetX, this.y + offsetY, 33);
         break;
      case 5:
         graphics.drawImage(main.GameCanvas.gameScene.hud.item[7], this.x + offsetX, this.y + offsetY, 33);
         break;
      case 6:
         graphics.drawImage(main.GameCanvas.gameScene.hud.item[8], this.x + offsetX, this.y + offsetY, 33);
         break;
      case 7:
         graphics.drawImage(main.GameCanvas.gameScene.hud.item[9], this.x + offsetX, this.y + offsetY, 33);
         break;
      case 8:
         graphics.drawImage(main.GameCanvas.gameScene.hud.item[10], this.x + offsetX, this.y + offsetY, 33);
         break;
      case 9:
         graphics.drawImage(main.GameCanvas.gameScene.hud.item[11], this.x + offsetX, this.y + offsetY, 33);
         break;
      case 10:
         graphics.drawImage(main.GameCanvas.gameScene.hud.item[6], this.x + offsetX, this.y + offsetY, 33);
      }

   }

   /**
    * Scans EntityList.entities and removes entries whose id matches; an exception during the scan
    * is caught and logged instead of being thrown.
    */
   public void removeById(int entityId) {
      try {
         for(int index = 0; index < EntityList.entities.size(); ++index) {
            if(entityId == ((Entity)EntityList.entities.elementAt(index)).id) {
               EntityList.entities.removeElementAt(index);
            }
         }
      } catch (Exception e) {
         com.a.a.data.Logger2.println("删除角色出错");
      }

   }

   /**
    * Only stores the value; resetSprite has to be called to get the sprite and speeds of a state.
    */
   public void setState(byte state) {
      this.state = state;
   }

   @Override
   public void update() {
      if(this.alive) {
         // The sprite is moved to x and y before updateBehavior changes them, so the state-2
         // contact check sees last tick's position.
         if(this.sprite != null) {
            this.sprite.update();
            this.sprite.setPosition(this.x, this.y);
         }

         this.updateBehavior();
      }

   }

   public void resetSprite(int newState) {
      // Clearing first keeps a sprite from an earlier state from carrying over into states 1 and 3
      // to 10, which create none.
      this.sprite = null;
      this.initState(newState);
   }

   /**
    * Action 1 means leftward and 0 otherwise; only state 2 applies it, and its sprite must already
    * exist from resetSprite(2).
    */
   public void setDirection(int direction) {
      this.direction = direction;
      int action = 0;
      if(direction < 0) {
         action = 1;
      }

      switch(this.state) {
      case 2:
         this.sprite.setAction(action);
      }

   }
}
