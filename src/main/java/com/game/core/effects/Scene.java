/*
 * Keeps global screen effects that the static update advances once per frame. These are a short
 * random shake on either axis, a one-shot sprite animation, and a horizontal scroll that ends by
 * switching off MenuPanel's effect. Each instance owns a ParticleEffect: reset creates or
 * re-randomises it, and draw renders it when GameConfig.vibrateOn is set.
 */
package com.game.core.effects;

import com.game.assets.GameConfig;
import com.game.graphics.Graphics;
import com.a.a.map.Sprite;
import com.game.ui.MenuPanel;
import com.a.a.data.RandomUtils;

public class Scene {
    private static Sprite sprite;
    private static final int DEFAULT_SPEED = 21;
    private static int frameCounter;
    public static boolean active = false;
    public static boolean scrolling = false;
    public static boolean shakeX = false;
    public static boolean shakeY = false;
    public static int scrollPosition = -30;
    public static int scrollSpeed = DEFAULT_SPEED;
    private static byte shakeXTimer = 0;
    private static byte shakeYTimer = 0;
    public static int offsetX = 0;
    public static int offsetY = 0;
    public static boolean spriteActive = false;
    public ParticleEffect particles;

    /**
     * A timer of 1 gives two update calls with a random offset; calls made while already shaking
     * are ignored.
     */
    public static void startShakeX() {
        if (!shakeX) {
            shakeX = true;
            shakeXTimer = 1;
        }
    }

    public static void startShakeY() {
        if (!shakeY) {
            shakeY = true;
            shakeYTimer = 1;
        }
    }

    public static void warmUp() {
        if (GameConfig.vibrateOn) {
        }
    }

    public static void releaseSprite() {
        sprite = null;
    }

    public static void loadSprite() {
        sprite = new Sprite("/spritex/baoji2.sprite", "/spritex/baoji2.png");
    }

    public static void drawSprite(Graphics graphics) {
        if (spriteActive && sprite != null) {
            sprite.paint(graphics);
        }
    }

    public static void update() {
        // Shaking picks a random offset each frame until the timer runs out
        if (shakeX) {
            if (shakeXTimer > 0) {
                --shakeXTimer;
            } else {
                shakeX = false;
            }
            offsetX = RandomUtils.nextIntInRange(-2, 3);
        } else {
            offsetX = 0;
        }
        if (shakeY) {
            if (shakeYTimer > 0) {
                --shakeYTimer;
            } else {
                shakeY = false;
            }
            offsetY = RandomUtils.nextIntInRange(-2, 3);
        } else {
            offsetY = 0;
        }
        if (spriteActive && sprite != null) {
            // On the last frame the sprite is rewound and deactivated, then still stepped once
            // more.
            if (sprite.getFrame() == sprite.getFrameCount() - 1) {
                spriteActive = false;
                sprite.setFrame(0);
            }
            sprite.update();
        }
        if (scrolling) {
            // Slows down first, then accelerates until it leaves the screen
            if (scrollSpeed > 1 && frameCounter == 0) {
                scrollSpeed -= 2;
            } else {
                ++frameCounter;
            }
            if (frameCounter > 5) {
                scrollSpeed += 4;
            }
            scrollPosition += scrollSpeed;
            // Past the right edge the effect is switched off in MenuPanel and the values are
            // rewound for the next run; scrolling itself stays set.
            if (scrollPosition > GameConfig.screenWidth + 10) {
                MenuPanel.setEffectEnabled(false);
                scrollPosition = -30;
                frameCounter = 0;
                scrollSpeed = DEFAULT_SPEED;
            }
        }
    }

    public void draw(Graphics graphics, int x, int y) {
        // Needs reset to have created particles first; afterwards the clip is restored to the full
        // screen.
        if (GameConfig.vibrateOn) {
            particles.draw(graphics, x, y);
            graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        }
    }

    public void reset() {
        if (particles == null) {
            particles = new ParticleEffect();
        }
        // Clears the shake timers and offsets but not the shakeX and shakeY flags.
        particles.reset();
        shakeXTimer = 0;
        shakeYTimer = 0;
        offsetX = 0;
        offsetY = 0;
    }

    public void releaseParticles() {
        particles = null;
    }
}
