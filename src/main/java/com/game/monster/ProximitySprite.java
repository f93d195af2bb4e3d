/*
 * ProximitySprite is a stationary sprite that loads its image at construction, faces left, and is
 * drawn and animated only while alive. setMode and checkState leave it unchanged. The owner can be
 * set, and overlaps tests sprite collision through collidesWith, but neither is used by update or
 * render.
 */
package com.game.monster;

import com.a.a.map.Sprite;
import com.game.graphics.Graphics;
import com.game.assets.GameConfig;
import com.game.assets.SpriteImages;

public class ProximitySprite extends Entity {
    Player2 owner;
    private final byte baseState;
    private byte state = 0;

    public ProximitySprite(int type, int id, int x, int y) {
        super(type, id, x, y);
        baseState = 0;

        // The sprite is created in the constructor, unlike in PlayerSprite, so this entity can
        // render immediately without an owner.
        sprite = new Sprite(SpriteImages.getNpc7SpritePath(), SpriteImages.getNpc7Image());
        sprite.setPosition(x, y);
        reset();
    }

    private void reset() {
        direction = -1;
        // setMode does nothing here, so reset only fixes the facing to left.
        setMode((byte) 0);
    }

    private void drawHitBoxes(Graphics g, int x, int y) {
        if (!GameConfig.debugOn || sprite == null) {
            return;
        }
        int count = sprite.getBoxCount();

        for (int i = 0; i < count; i++) {
            if (i == 0) {
                g.setColor(65535);
            } else {
                g.setColor(65280);
            }

            int hx = sprite.getBoxX(i);
            int hy = sprite.getBoxY(i);
            int hw = sprite.getBoxWidth(i);
            int hh = sprite.getBoxHeight(i);
            g.drawRect(hx + x, hy + y, hw, hh);
        }
    }

    private void checkState() {
        if (sprite == null) {
            return;
        }

        switch (state) {
            case 0:
                break;
        }
    }

    public void setOwner(Player2 owner) {
        this.owner = owner;
    }

    @Override
    public void render(Graphics g, int mapX, int mapY) {
        // Dead or sprite-less entities are skipped entirely, including their debug hit boxes.
        if (!alive || sprite == null) {
            return;
        }

        sprite.paint(g, x + mapX, y + mapY);
        drawHitBoxes(g, mapX, mapY);
    }

    boolean overlaps(Sprite s1, Sprite s2) {
        return s1.collidesWith(s2, 0, 1, 1);
    }


    @Override
    public void setMode(byte mode) {
    }

    @Override
    public void update() {
        if (!alive || sprite == null) {
            return;
        }

        // The sprite is moved to x and y before it is animated, so any change to x or y made
        // elsewhere shows on the next frame.
        sprite.setPosition(x, y);
        sprite.update();

        checkState();
    }
}
