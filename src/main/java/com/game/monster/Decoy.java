/*
 * Decoy is an entity whose sprite follows its x and y and deals contact damage. While the Decoy is
 * alive, each update moves the sprite to the entity position and advances its animation. It then
 * checks the sprite against the target's sprite and, on contact, knocks the target back by hitLeft
 * and starts the target's recoil effect. setTarget must run before the first update, because the
 * contact check reads target.sprite without a null check.
 */
package com.game.monster;

import com.game.assets.GameConfig;
import com.a.a.map.Sprite;
import com.game.graphics.Graphics;

public class Decoy extends Entity {
    private Player2 target;

    public Decoy(int type, int id, int x, int y) {
        super(type, id, x, y);
        this.sprite = new Sprite("/spritex/dici.sprite", com.game.assets.SpriteImages.getDiciImage());
        this.sprite.setPosition(x, y);
        // hitLeft is the knockback amount given to the target on every update during which the two
        // sprites overlap.
        this.hitLeft = 10;
    }

    private boolean touches(Sprite hitSource, Sprite hitTarget) {
        return hitSource.collidesWith(hitTarget, 0, 1, 1);
    }

    private void drawDebug(Graphics g, int cameraX, int cameraY) {
        if (GameConfig.debugOn) {
            this.drawHitFrames(g, cameraX, cameraY);
        }

    }

    private void drawHitFrames(Graphics g, int cameraX, int cameraY) {
        if (this.sprite != null) {
            int frames = this.sprite.getBoxCount();
            for (int i = 0; i < frames; ++i) {
                if (i == 0) {
                    // Box 0 is drawn in one color and every later box in a second color, so the
                    // first box stands out.
                    g.setColor(65535);
                } else {
                    g.setColor(65280);
                }
                g.drawRect(this.sprite.getBoxX(i) - cameraX, this.sprite.getBoxY(i) - cameraY, this.sprite.getBoxWidth(i), this.sprite.getBoxHeight(i));
            }

        }
    }

    private void checkCatch() {
        if (this.touches(this.sprite, this.target.sprite)) {
            this.target.knockback(this.hitLeft);
            this.target.startRecoilEffect();
        }

    }

    public void setTarget(Player2 character) {
        this.target = character;
    }

    @Override
    public void render(Graphics g, int x, int y) {
        if (this.alive && this.sprite != null) {
            this.sprite.paint(g, this.x + x, this.y + y);
            // The negated offsets are passed here, so the box coordinates are shifted by the same
            // offset as the painted sprite.
            this.drawDebug(g, -x, -y);
        }

    }

    @Override
    public void update() {
        if (this.alive && this.sprite != null) {
            this.sprite.setPosition(this.x, this.y);
            this.sprite.update();
            this.checkCatch();
        }

    }
}
