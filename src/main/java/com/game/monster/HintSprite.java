/*
 * An NPC whose floating icon and talk trigger only work on map 22. On that map, render shows a
 * bobbing icon while the player's sprite overlaps this sprite, and a fire press during the overlap
 * starts talk 0 through GameScene.talkController. update moves the bob, syncs and animates the
 * sprite, then handles the press. setPlayer must be called first, because both update and render
 * read player.sprite.
 */
package com.game.monster;

import com.a.a.map.Sprite;
import com.game.graphics.Graphics;
import com.a.a.map.MapLoader;
import com.game.assets.GameConfig;
import com.game.assets.SpriteImages;
import com.game.core.play.GameScene;

public class HintSprite extends Entity
{
  private Player2 player;
  private byte state = 0;
  private Sprite iconAnim;
  private final byte STATE_IDLE = 0;
  private final byte STATE_MOVE = 1;
  private final byte STATE_HOLD = 0;
  private final byte STATE_WAIT = 2;
  private boolean bobbingUp;
  /**
   * The offset ranges over -3 to 3 in steps of one per tick and reverses past 2 or -2, giving a
   * 12-tick cycle.
   */
  private int bobOffset;

  public HintSprite(int type, int id, int x, int y) {
    super(type, id, x, y);
    this.sprite = new Sprite(SpriteImages.getNpc3SpritePath(), SpriteImages.getNpc3Image());
    this.sprite.setPosition(x, y);
    this.iconAnim = new Sprite(Game.fuhaoSprite);
    this.iconAnim.setAction(3);
    reset();
  }

  private void reset() {
    // Facing -1 selects the odd action of each pair, so a new sprite starts on action 1.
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
    // On any map other than 22, only the sprite and the debug boxes are drawn.
    switch (MapLoader.mapId) {
      case 22:
        if (overlaps(player.sprite, sprite)) {
          // The icon is drawn 40 pixels above the sprite with the bob added. It animates only
          // while shown.
          iconAnim.paint(g, x + offset_x, y + offset_y - 40 + bobOffset);
          iconAnim.update();
        }
        break;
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
    // base is 1 when facing negative, so idle shows action 0 or 1 and move shows 2 or 3. Other
    // modes only record state.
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
    // This is advanced before the sprite null check, so the bob runs even with no sprite.
    if (bobbingUp) {
      bobOffset--;
      if (bobOffset < -2) bobbingUp = false;
    } else {
      bobOffset++;
      if (bobOffset > 2) bobbingUp = true;
    }

    if (this.sprite == null) return;

    // The position is synced first, so the overlap test below uses this tick's coordinates.
    this.sprite.setPosition(x, y);
    this.sprite.update();
    updateState();


    if (overlaps(player.sprite, sprite)) {
      if (player.fireHeld) {
        // Only map 22 starts a talk, but the press is still consumed on every map while
        // overlapping.
        switch (MapLoader.mapId) {
          case 22:
            GameScene.talkController.startTalk(0);
            break;
        }
        player.fireHeld = false;
      }
    }
  }
}
