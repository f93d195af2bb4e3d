/*
 * TriggerSprite is a stationary marker that restores its owner when the owner's sprite touches it
 * while fire is held. While they overlap, render also draws a glow marker above it, which bobs up
 * and down by a counter stepped in update. setOwner must be called before render or update,
 * because both read owner.sprite without a check.
 */
package com.game.monster;

import com.game.ui.MenuPanel;
import com.a.a.map.Sprite;
import com.game.graphics.Graphics;
import com.game.assets.GameConfig;
import com.game.assets.SpriteImages;

public class TriggerSprite extends Entity {
    private final byte baseState;
    private Player2 owner;
    private Sprite glowSprite;
    private byte state = 0;

    // Vertical bobbing of the glow marker, swinging between -3 and 3
    private int offset;
    private boolean reverse;


    public TriggerSprite(int type, int id, int x, int y) {
        super(type, id, x, y);
        baseState = 0;
        sprite = new Sprite(SpriteImages.getBoss10SpritePath(), SpriteImages.getBoss10Image());
        sprite.setPosition(x, y);
        // The glow is a copy of the shared Game.fuhaoSprite fixed to action 3.
        glowSprite = new Sprite(Game.fuhaoSprite);
        glowSprite.setAction(3);
        reset();
    }

    private void reset() {
        direction = -1;
    }

    private boolean overlaps(Sprite s1, Sprite s2) {
        return s1.collidesWith(s2, 0, 0, 1);
    }

    private void drawHitBoxes(Graphics g, int x, int y) {
        // Hit boxes are drawn only while GameConfig.debugOn is set; box 0 is drawn in one colour
        // and every other box in a second colour.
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
        if (!alive || sprite == null) {
            return;
        }

        sprite.paint(g, x + mapX, y + mapY);
        drawHitBoxes(g, mapX, mapY);

        if (overlaps(owner.sprite, sprite)) {
            // The glow is drawn 85 pixels above the anchor plus the bobbing offset. Its animation
            // advances only here, so it pauses whenever the owner is not overlapping.
            glowSprite.paint(g, x + mapX, (y + mapY - 85) + offset);
            glowSprite.update();
        }
    }

    @Override
    public void setMode(byte mode) {
    }

    @Override
    public void update() {
        if (!alive) {
            return;
        }


        // Trace of the counter: it climbs 0, 1, 2, 3, where 3 > 2 sets reverse, then falls 2, 1
        // and so on to -3, where -3 < -2 clears reverse. The counter keeps moving even when the
        // sprite is null.
        if (reverse) {
            offset -= 1;
            if (offset < -2) {
                reverse = false;
            }
        } else {
            offset += 1;
            if (offset > 2) {
                reverse = true;
            }
        }

        if (sprite != null) {
            sprite.setPosition(x, y);
            sprite.update();

            checkState();

            // Touching it while fire is held fully restores the owner
            if (overlaps(owner.sprite, sprite)) {
                if (owner.fireHeld) {
                    owner.addHealth(owner.maxHealth);
                    owner.addEnergy(owner.maxEnergy);
                    MenuPanel.saveShown = true;
                    // fireHeld is cleared after the restore so that one press grants one restore,
                    // and the save prompt flag is raised only once per press.
                    owner.fireHeld = false;
                }
            }


        }
    }
}
