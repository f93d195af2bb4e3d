/*
 * Base record shared by every object in EntityList: type and id for lookup and removal, position,
 * facing direction, the alive flag, an optional sprite and hit box fields. Every hook is an empty
 * default, so a subclass overrides only what it uses. New entities face direction 1 and start
 * alive and not invincible.
 */
package com.game.monster;

public class Entity {
   public int type;
   public int id;
   public int x;
   public int y;
   public int direction;
   public boolean alive;
   public boolean invincible;
   public com.a.a.map.Sprite sprite;
   public int frameCount;
   public byte halfSize;
   public int animTick;
   public int hitLeft;
   public int hitTop;
   public int hitRight;
   public int hitBottom;

   public Entity(int type, int id, int x, int y) {
      this.direction = 1;
      this.alive = true;
      this.invincible = false;
      // Default halfSize 8 for every entity unless a subclass changes it.
      this.halfSize = 8;
      this.type = type;
      this.id = id;
      this.x = x;
      this.y = y;
   }

   /**
    * These are no-op defaults; update and render are the hooks that Enemy2 and Patroller override.
    */
   public void render(com.game.graphics.Graphics graphics, int offsetX, int offsetY) {
   }

   public void renderExtra(com.game.graphics.Graphics graphics) {
   }

   public void setMode(byte mode) {
   }

   public void pointerPressed(int dx, int dy) {
   }

   public void pointerReleased(int x, int y) {
   }

   public void renderOverlay(com.game.graphics.Graphics graphics, int offsetX, int offsetY) {
   }

   public void activate() {
   }

   public void renderFront(com.game.graphics.Graphics graphics, int offsetX, int offsetY) {
   }

   public void keyPressed(int amount) {
   }

   public void keyReleased(int event) {
   }

   public void update() {
   }
}
