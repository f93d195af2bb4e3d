/*
 * Animates two pools of weather particles held in parallel arrays. One pool holds falling streaks
 * that splash where they land; the other holds small squares that sway, sink and shrink. reset
 * works only once the tutorial is done: it applies defaultMode, allocates both pools on first use
 * and fills every slot with random values. After that, draw renders and advances only the pool
 * that mode selects, once per frame. Positions are stored relative to the map, so
 * MapLoader.cameraX is subtracted when drawing, and the drift pool also subtracts cameraY.
 */
package com.game.core.effects;

import com.game.assets.GameConfig;
import com.game.graphics.Graphics;
import com.a.a.map.MapLoader;
import com.a.a.data.RandomUtils;

public class ParticleEffect {
    /**
     * The mode that reset applies: 0 draws nothing, 1 draws snow streaks and 2 draws drifting
     * squares.
     */
    public static byte defaultMode = 0;
    private short[] snowX;
    private short[] snowY;
    private byte[] snowSize;
    /**
     * Per-frame step for each streak: x moves by this value and y by twice this value.
     */
    private byte[] snowDrift;
    /**
     * The y value past which the streak lands, splashes and respawns.
     */
    private short[] snowLimit;
    private boolean[] snowLanded;
    /**
     * Splash frame counter for a landed slot; landX and landY keep where it landed.
     */
    private byte[] landFrame;
    private short[] landX;
    private short[] landY;
    private short[] driftX;
    private short[] driftY;
    private byte[] driftSize;
    private boolean[] driftDirection;
    private byte[] driftStep;
    /**
     * Current sideways displacement, kept between -driftLimit and driftLimit while driftStep moves
     * driftX.
     */
    private short[] driftOffset;
    private short[] driftLimit;
    private byte[] driftFall;
    /**
     * Frames left before the next one-pixel shrink, refilled from driftDelayReset.
     */
    private short[] driftDelay;
    private short[] driftDelayReset;
    private byte mode = 0;
    private final byte MODE_NONE = 0;
    private final byte MODE_SNOW = 1;
    private final byte MODE_DRIFT = 2;
    /**
     * Pool sizes; the arrays are allocated to these lengths once.
     */
    private int snowCount = 50;
    private int driftCount = 100;

    ParticleEffect() {
    }

    private void initSnow() {
        int n;
        // Allocation happens on the first call only; both branches then re-randomise every slot.
        if (this.snowX == null) {
            this.snowX = new short[this.snowCount];
            this.snowY = new short[this.snowCount];
            this.snowSize = new byte[this.snowCount];
            this.snowDrift = new byte[this.snowCount];
            this.snowLimit = new short[this.snowCount];
            this.snowLanded = new boolean[this.snowCount];
            this.landFrame = new byte[this.snowCount];
            this.landX = new short[this.snowCount];
            this.landY = new short[this.snowCount];
            n = 0;
            while (n < this.snowCount) {
                this.resetSnow(n);
                ++n;
            }
        } else {
            n = 0;
            while (n < this.snowCount) {
                this.resetSnow(n);
                ++n;
            }
        }
    }

    private void initDrift() {
        int n;
        if (this.driftX == null) {
            this.driftX = new short[this.driftCount];
            this.driftY = new short[this.driftCount];
            this.driftSize = new byte[this.driftCount];
            this.driftDirection = new boolean[this.driftCount];
            this.driftStep = new byte[this.driftCount];
            this.driftOffset = new short[this.driftCount];
            this.driftLimit = new short[this.driftCount];
            this.driftFall = new byte[this.driftCount];
            this.driftDelay = new short[this.driftCount];
            this.driftDelayReset = new short[this.driftCount];
            n = 0;
            while (n < this.driftCount) {
                this.resetDrift(n);
                ++n;
            }
        } else {
            n = 0;
            while (n < this.driftCount) {
                this.resetDrift(n);
                ++n;
            }
        }
    }

    private void drawSnow(Graphics graphics, int n, int n2) {
        graphics.setColor(11841969);
        int n3 = this.snowCount;
        while (--n3 >= 0) {
            // Each streak is a line from the particle up and to the left: with size 10 it ends 5
            // pixels left and 10 up. Only x is shifted by the camera.
            graphics.drawLine(this.snowX[n3] + n - MapLoader.cameraX, this.snowY[n3] + n2, this.snowX[n3] + n - this.snowSize[n3] / 2 - MapLoader.cameraX, this.snowY[n3] + n2 - this.snowSize[n3]);
            this.snowX[n3] += this.snowDrift[n3];
            this.snowY[n3] += this.snowDrift[n3] * 2;
            // land must copy the position before resetSnow overwrites it with a new spawn point.
            if (this.snowY[n3] > this.snowLimit[n3]) {
                this.land(n3);
                this.resetSnow(n3);
            }
            // A landed particle shows a short two-frame splash
            if (this.snowLanded[n3]) {
                switch (this.landFrame[n3]) {
                    default: {
                        break;
                    }
                    // Frame 0 is a 2x2 dot; frame 1 is four single pixels around it.
                    case 0: {
                        graphics.fillRect(this.landX[n3] - MapLoader.cameraX + n, this.landY[n3] + n2, 2, 2);
                        break;
                    }
                    case 1: {
                        graphics.fillRect(this.landX[n3] - MapLoader.cameraX + n - 1, this.landY[n3] + n2 - 1, 1, 1);
                        graphics.fillRect(this.landX[n3] - MapLoader.cameraX + n + 2, this.landY[n3] + n2 - 1, 1, 1);
                        graphics.fillRect(this.landX[n3] - MapLoader.cameraX + n - 1, this.landY[n3] + n2 - 3, 1, 1);
                        graphics.fillRect(this.landX[n3] - MapLoader.cameraX + n + 2, this.landY[n3] + n2 - 3, 1, 1);
                        break;
                    }
                    case 2: {
                        graphics.fillRect(this.landX[n3] - MapLoader.cameraX + n - 2, this.landY[n3] + n2 - 3, 1, 1);
                        graphics.fillRect(this.landX[n3] - MapLoader.cameraX + n + 3, this.landY[n3] + n2 - 3, 1, 1);
                        graphics.fillRect(this.landX[n3] - MapLoader.cameraX + n - 3, this.landY[n3] + n2 + 1, 1, 1);
                        graphics.fillRect(this.landX[n3] - MapLoader.cameraX + n + 4, this.landY[n3] + n2 + 1, 1, 1);
                    }
                }
            }
            // The counter goes 0, then 1, and on reaching 2 the splash is cleared, so a splash
            // lasts two draw calls.
            if (this.snowLanded[n3]) {
                this.landFrame[n3]++;
                if (this.landFrame[n3] != 2) continue;
                this.landFrame[n3] = 0;
                this.snowLanded[n3] = false;
                continue;
            }
        }
    }

    private void drawDrift(Graphics graphics, int n, int n2) {
        graphics.setColor(11841969);
        int n3 = this.driftCount;
        while (--n3 >= 0) {
            // Squares are shifted by both camera coordinates plus the caller's offset.
            graphics.fillRect(this.driftX[n3] + n - MapLoader.cameraX, this.driftY[n3] + n2 - MapLoader.cameraY, this.driftSize[n3], this.driftSize[n3]);
            // Sway sideways between -driftLimit and driftLimit
            if (this.driftDirection[n3]) {
                if (this.driftOffset[n3] > -this.driftLimit[n3]) {
                    this.driftOffset[n3] -= this.driftStep[n3];
                    this.driftX[n3] -= this.driftStep[n3];
                } else {
                    // At the limit the direction flips and the particle holds still for that
                    // frame.
                    this.driftDirection[n3] = !this.driftDirection[n3];
                }
            } else if (this.driftOffset[n3] < this.driftLimit[n3]) {
                this.driftOffset[n3] += this.driftStep[n3];
                this.driftX[n3] += this.driftStep[n3];
            } else {
                this.driftDirection[n3] = !this.driftDirection[n3];
            }
            // Each square falls driftFall pixels every frame, whatever its sway.
            this.driftY[n3] += this.driftFall[n3];
            // Particles that fall past 320 on the screen (as drawn, less cameraY) or shrink to zero
            // are respawned.
            if (this.driftY[n3] - MapLoader.cameraY > 320) {
                this.resetDrift(n3);
            }
            // A square that has shrunk to zero is respawned here and skips the delay logic.
            if (this.driftSize[n3] <= 0) {
                this.resetDrift(n3);
                continue;
            }
            // Shrink by one every driftDelayReset frames
            if (this.driftDelay[n3] > 0) {
                this.driftDelay[n3]--;
                continue;
            }
            // With driftDelayReset at 30, the delay counts from 30 down to 0 over 30 frames, and
            // the 31st frame reloads it and shrinks the square; a size of 3 reaches 0 after 93
            // frames.
            this.driftDelay[n3] = this.driftDelayReset[n3];
            this.driftSize[n3]--;
        }
    }

    private void resetDrift(int n) {
        // Spawns around the current view: the random values are shifted by -50 and -100 plus the
        // camera position, then stored as short world coordinates.
        this.driftX[n] = (short)(RandomUtils.nextIntBelow(340) - 50 + MapLoader.cameraX);
        this.driftY[n] = (short)(RandomUtils.nextIntBelow(320) - 100 + MapLoader.cameraY);
        this.driftSize[n] = (byte)(RandomUtils.nextIntBelow(3) + 1);
        this.driftDirection[n] = RandomUtils.nextIntBelow(2) == 0;
        this.driftStep[n] = (byte)(RandomUtils.nextIntBelow(2) + 1);
        this.driftLimit[n] = (short)(RandomUtils.nextIntBelow(100) + 1);
        this.driftOffset[n] = 0;
        this.driftFall[n] = (byte)(RandomUtils.nextIntBelow(3) + 1);
        this.driftDelayReset[n] = (short)(RandomUtils.nextIntBelow(80) + 30);
        // The countdown starts full, so the first shrink waits a whole period.
        this.driftDelay[n] = this.driftDelayReset[n];
    }

    private void resetSnow(int n) {
        // X is shifted 120 pixels left of the camera, and streaks then travel right by 5 pixels
        // per frame.
        this.snowX[n] = (short)(RandomUtils.nextRawInt() % 336 - 120 + MapLoader.cameraX);
        this.snowY[n] = (short)(RandomUtils.nextRawInt() % 100 - 100);
        // Size and drift are the same for every streak; only position and landing height vary.
        this.snowSize[n] = 10;
        this.snowDrift[n] = 5;
        this.snowLimit[n] = (short)(RandomUtils.nextRawInt() % 60 + 142);
    }

    private void land(int n) {
        // The splash restarts at frame 0 even if the slot was still splashing from an earlier
        // landing.
        this.snowLanded[n] = true;
        this.landFrame[n] = 0;
        this.landX[n] = this.snowX[n];
        this.landY[n] = this.snowY[n];
    }

    public void draw(Graphics graphics, int n, int n2) {
        // Nothing is drawn until the tutorial is done; n and n2 are offsets added to every
        // particle.
        if (GameConfig.tutorialDone) {
            switch (this.mode) {
                case MODE_NONE: {
                    break;
                }
                case MODE_SNOW: {
                    this.drawSnow(graphics, n, n2);
                    break;
                }
                case MODE_DRIFT: {
                    this.drawDrift(graphics, n, n2);
                }
            }
        }
    }

    public void reset() {
        // Before the tutorial is done, reset does nothing, so the pools stay unallocated.
        if (GameConfig.tutorialDone) {
            this.setMode(defaultMode);
            this.initSnow();
            this.initDrift();
        }
    }

    public void setMode(byte newMode) {
        // Only selects which pool draw animates; particles keep their current positions.
        if (newMode != this.mode) {
            this.mode = newMode;
        }
    }
}
