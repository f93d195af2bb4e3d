/*
 * An NPC that shows a bobbing icon while the player's sprite overlaps it, and sets
 * MenuPanel.upgradeOpen when the player presses fire during that overlap. Each update moves the
 * bob offset, syncs and animates the sprite, then handles the press. render draws the sprite, the
 * debug boxes and the icon, reading the offset that update set. setPlayer has to run before update
 * or render, since both dereference the player's sprite.
 */
package com.game.monster;

import com.a.a.map.Sprite;
import com.game.graphics.Graphics;
import com.game.assets.GameConfig;
import com.game.assets.SpriteImages;
import com.game.ui.MenuPanel;

public class FlagSprite extends Entity
{
  private Player2 player;
  private Sprite iconAnim;
  private byte state = 0;
  private final byte STATE_IDLE = 0;
  private final byte STATE_MOVE = 1;
  private final byte STATE_HOLD = 0;
  private final byte STATE_WAIT = 2;
  /**
   * bobOffset swings between -3 and 3 and turns each time it passes 2 or -2. bobbingUp records
   * which way it is moving.
   */
  private boolean bobbingUp;
  private int bobOffset;

  public FlagSprite(int type, int id, int x, int y) {
    super(type, id, x, y);
    this.sprite = new Sprite(SpriteImages.getNpc5SpritePath(), SpriteImages.getNpc5Image());
    this.sprite.setPosition(x, y);
    this.iconAnim = new Sprite(Game.fuhaoSprite);
    this.iconAnim.setAction(3);
    reset();
  }

  private void reset() {
    // Facing -1 gives base 1 in setMode, so the sprite starts on idle action 1.
    this.direction = -1;
    setMode(STATE_IDLE);
  }

  private boolean overlaps(Sprite spriteA, Sprite spriteB) {
    return spriteA.collidesWith(spriteB, 0, 0, 1);
  }

  // Outlines the sprite's boxes, the first one in a different colour
  private void drawFrames(Graphics g, int screenX, int screenY) {
    if (!GameConfig.debugOn || this.sprite == null) return;
    int frameCount = this.sprite.getBoxCount();
    for (int i = 0; i < frameCount; ++i) {
      if (i == 0) {
        g.setColor(0xFFFF);
      } else {
        g.setColor(0xFF00);
      }
      g.drawRect(screenX + this.sprite.getBoxX(i), screenY + this.sprite.getBoxY(i),
              this.sprite.getBoxWidth(i), this.sprite.getBoxHeight(i));
    }
  }

  private void updateState() {
    if (this.sprite == null) return;
    switch (state) {
      case STATE_IDLE:
      case STATE_MOVE:
        break;
      default:
        break;
    }
  }

  public void setPlayer(Player2 player) {
    this.player = player;
  }

  @Override
  public void render(Graphics g, int offset_x, int offset_y) {
    if (!alive || this.sprite == null) return;
    this.sprite.paint(g, x + offset_x, y + offset_y);
    drawFrames(g, offset_x, offset_y);
    if (overlaps(player.sprite, sprite)) {
      // The icon sits 45 pixels above the sprite, plus the bob offset. Its animation only advances
      // on frames where it is drawn.
      iconAnim.paint(g, x + offset_x, y + offset_y - 45 + bobOffset);
      iconAnim.update();
    }
  }

  public void move(int dx, int dy) {
    x += dx;
    y += dy;
  }

  @Override
  public void setMode(byte mode) {
    if (this.sprite == null) return;
    state = mode;
    // base picks the facing half of each action pair: idle 0 or 1, move 2 or 3. Other modes change
    // only state.
    int base = 0;
    if (direction < 0) {
      ++base;
    }
    switch (state) {
      case STATE_IDLE:
        this.sprite.setAction(base + 0);
        break;
      case STATE_MOVE:
        this.sprite.setAction(base + 2);
        break;
    }
  }

  @Override
  public void update() {
    if (!alive) return;

    // Example: starting from 0 and falling, the offset goes 0, 1, 2, 3, then 2 down to -3, one
    // full swing every 12 ticks.
    if (bobbingUp) {
      bobOffset--;
      if (bobOffset < -2) bobbingUp = false;
    } else {
      bobOffset++;
      if (bobOffset > 2) bobbingUp = true;
    }


    if (this.sprite == null) return;

    // The position is synced before the collision test, so overlap uses the current x and y.
    this.sprite.setPosition(x, y);
    this.sprite.update();
    updateState();

    if (overlaps(player.sprite, sprite)) {
      if (player.fireHeld) {

        MenuPanel.upgradeOpen = true;
        // The press is consumed, so holding over the sprite opens the upgrade panel once per
        // press.
        player.fireHeld = false;

      }
    }
  }
}
