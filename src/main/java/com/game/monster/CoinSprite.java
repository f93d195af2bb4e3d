/*
 * An NPC that bobs a floating icon above itself while the player's sprite overlaps it, and turns a
 * fire press during that overlap into opening the shop. update moves the bob offset, syncs and
 * animates the sprite, then checks the overlap and the player's fireHeld flag. render draws the
 * sprite, the debug boxes and the icon, using the bob offset that update last set. setPlayer must
 * be called before the first update or render, because both read player.sprite.
 */
package com.game.monster;

import com.a.a.map.Sprite;
import com.game.graphics.Graphics;
import com.a.a.map.TextPager;
import com.game.assets.GameConfig;
import com.game.assets.GameData;
import com.game.assets.SpriteImages;
import com.game.ui.MenuPanel;

public class CoinSprite extends Entity
{
  private Player2 player;
  private Sprite iconAnim;
  private byte state = 0;
  private final byte STATE_IDLE = 0;
  private final byte STATE_MOVE = 1;
  private final byte STATE_HOLD = 0;
  private final byte STATE_WAIT = 2;
  /**
   * Shared by update and render: the offset climbs 0, 1, 2, 3, then turns and falls to -3, then
   * climbs again, a 12-tick cycle added to the icon's y.
   */
  private boolean bobbingUp;
  private int bobOffset;

  public CoinSprite(int type, int id, int x, int y) {
    super(type, id, x, y);
    this.sprite = new Sprite(SpriteImages.getNpc4SpritePath(), SpriteImages.getNpc4Image());
    this.sprite.setPosition(x, y);
    this.iconAnim = new Sprite(Game.fuhaoSprite);
    this.iconAnim.setAction(3);
    reset();
  }

  /**
   * A direction of -1 makes setMode pick the odd action of each pair, so a new sprite starts on
   * action 1.
   */
  private void reset() {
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
    // The icon is drawn 40 pixels above the sprite and advances its frames only while the overlap
    // lasts.
    if (overlaps(player.sprite, sprite)) {
      iconAnim.paint(g, x + offset_x, y + offset_y - 40 + bobOffset);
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
    // Actions come in facing pairs: base is 1 when direction is negative, so idle uses action 0 or
    // 1 and move uses 2 or 3. Any other mode only stores state.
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

    // This runs before the sprite null check, so the bob keeps cycling even when there is no
    // sprite.
    if (bobbingUp) {
      bobOffset--;
      if (bobOffset < -2) bobbingUp = false;
    } else {
      bobOffset++;
      if (bobOffset > 2) bobbingUp = true;
    }


    if (this.sprite == null) return;

    // The sprite is repositioned before the overlap test, so the collision uses this tick's x and
    // y.
    this.sprite.setPosition(x, y);
    this.sprite.update();
    updateState();

    if (overlaps(player.sprite, sprite)) {
      if (player.fireHeld) {

        MenuPanel.shopOpen = true;
        // Clearing the flag here means one press opens the shop once, not again on every tick of
        // the overlap.
        player.fireHeld = false;

        // The text joins the first item description with the first shop price and goes to the
        // shared TextPager with 180 and 240.
        TextPager.DEFAULT.setText(new StringBuffer().append(GameData.ITEM_DESCRIPTIONS[0]).append("\u3002\u4ef7\u683c:")
                .append(GameData.SHOP_PRICES[0]).append("\u91d1\u5e01").toString(), 180, 240);

      }
    }
  }
}
