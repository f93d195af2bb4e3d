/*
 * Drives one boss enemy: a state machine switches it between idling, running, walking, contact
 * attacks and a straight-flying bullet, while hits from the linked player lower its hit points and
 * start hit effects and floating damage numbers. setTarget must run before the boss acts, because
 * it builds the effect sprites from the player's and every AI step and hit test reads the target.
 * Each activate call moves the body sprite, then runs the death sequence, damage intake and the
 * AI; update advances the hit effects and the bullet on its own. The mode byte selects both the AI
 * branch and, through setMode, the sprite action. Drawing is split across render (body, death
 * animation, damage numbers), renderOverlay (effects and bullet) and renderFront (hit-point bar).
 */
package com.game.monster;

import java.lang.reflect.Array;

public class Boss extends Entity {

    /**
     * Effect sprites built from the player's in loadSprites; they stay null until setTarget runs,
     * and showHitEffect and renderOverlay depend on that call having happened.
     */
    private com.a.a.map.Sprite attackSpriteA;
    private com.a.a.map.Sprite attackSpriteB;
    private com.a.a.map.Sprite attackSpriteC;
    private com.a.a.map.Sprite criticalSprite;
    private com.a.a.map.Sprite deathSprite;
    /**
     * Player whose position, state and sprites feed every AI decision and hit test; set by
     * setTarget.
     */
    private Player2 target;
    /**
     * Visibility flags for the four hit effects (A, B, C and the critical sprite); update clears
     * each one when its animation reaches its last frame.
     */
    private boolean showHitCrossA;
    private boolean showHitCrossB;
    private boolean showHitCrossC;
    private boolean showHitCrossD;
    /**
     * Random jitter for effect A and the critical sprite, rolled in showHitEffect.
     */
    private int effectOffsetX;
    private int effectOffsetY;
    /**
     * Anchor for side effects B and C, taken from the boss position when the hit lands, so the
     * effect stays put while the boss moves on.
     */
    private int sideEffectX;
    private int sideEffectY;
    /**
     * True while the death animation plays; set when a MODE_ATTACK_A animation finishes and
     * cleared by updateDeath.
     */
    private boolean dying;
    /**
     * Ten slots of floating damage numbers, each holding kind (0 free, 1 normal, 2 critical), x,
     * y, rise speed and amount.
     */
    private int[][] damageNumbers;
    /**
     * While hpDraining is set, renderFront draws displayHp, which climbs by a growing step,
     * instead of hitRight.
     */
    private boolean hpBarActive;
    private int hpDrainSpeed;
    private boolean hpDraining;
    /**
     * Only one bullet flies at a time; bulletDir is copied from direction at launch, so turning
     * the boss does not steer a bullet already in flight.
     */
    private boolean bulletActive;
    private int bulletX;
    private int bulletY;
    private int bulletDir;
    /**
     * Base step for move; walking towards the player uses twice this.
     */
    private int speed = 1;
    private com.a.a.map.Sprite bullet;
    private com.game.core.graphics.Image iconXue;
    /**
     * Full hit points; equals the start value in initState and scales the 176-pixel bar.
     */
    private final int maxHp = 90000;
    private int displayHp = 0;
    /**
     * Current AI state, one of the MODE_ constants; setMode is its only writer, which keeps the
     * sprite action in step.
     */
    private byte mode = 0;
    /**
     * MODE_DEAD_CLEAR and MODE_HP_INC_END have no branch in updateAi, so the boss stays idle in
     * them until setMode is called from elsewhere.
     */
    private final byte MODE_DEAD_CLEAR = -2;
    private final byte MODE_NOTHING = 0;
    private final byte MODE_RUN = 1;
    private final byte MODE_ATTACK_A = 2;
    private final byte MODE_WALK = 3;
    private final byte MODE_ATTACK_B = 4;
    private final byte MODE_HURT = 5;
    private final byte MODE_BULLET = 6;
    private final byte MODE_DEAD = 7;
    private final byte MODE_SHOOT_STANCE = 8;
    private final byte MODE_TOP_STANCE = 9;
    private final byte MODE_HP_INC = 10;
    private final byte MODE_HP_INC_END = 11;
    /**
     * FRAME_SET_NOTHING also serves as a plain 0 throughout the class.
     */
    private final byte FRAME_SET_NOTHING = 0;
    private final byte FRAME_SET_WALK = 2;
    private final byte FRAME_SET_ATTACK_A = 4;
    private final byte FRAME_SET_HURT = 6;
    private final byte FRAME_SET_HP_INC = 8;
    private final byte FRAME_SET_BULLET = 10;
    private final byte FRAME_SET_DEAD = 12;
    /**
     * Tick counter shared by every timed mode; setMode does not reset it, so a mode entered
     * without a reset may start with part of its wait already used up.
     */
    private int count = 0;
    private final int FRAME_TOTAL = 14;
    private final int MAX_EFFECT_COUNT = 25;
    /**
     * Half-width and half-height of two boxes centred on the boss: REACH_A (260 by 120) starts
     * walking towards the player, the smaller REACH_B (100 by 60) starts the close attack stance.
     */
    private final short[] REACH_A = new short[]{130, 60};
    private final short[] REACH_B = new short[]{50, 30};

    /**
     * Loads the body and bullet sprites, then resets state; the boss still needs setTarget before
     * it can act.
     */
    public Boss(int type, int id, int x, int y) {
        super(type, id, x, y);
        this.sprite = new com.a.a.map.Sprite(com.game.assets.SpriteImages.getBoss4SpritePath(), com.game.assets.SpriteImages.getBoss4Image());
        this.sprite.setPosition(x, y);
        this.bullet = new com.a.a.map.Sprite("/spritex/bo.sprite", "/spritex/bo.png");
        this.iconXue = com.game.assets.SpriteImages.getXueImage();
        this.initState();
    }

    /**
     * Starts inactive with 90000 hit points in hitRight, while hitLeft, 9, is the damage the boss
     * deals to the player by contact or bullet. direction is set before setMode because setMode
     * reads it to pick the facing.
     */
    private void initState() {
        this.alive = false;
        this.hitRight = 90000;
        this.hitLeft = 9;
        this.direction = -1;
        this.setMode(MODE_NOTHING);
        this.initNum();
    }

    /**
     * Starts the effect that matches the player's current state: states in the first group get
     * effect A at a small random offset, the second group gets one of side effects B or C, and any
     * other state shows nothing.
     */
    private void showHitEffect(int skillState) {
        switch (this.target.state) {
            case 5:
            case 8:
            case 9:
            case 25:
            case 27:
                this.showHitCrossA = true;
                this.attackSpriteA.setFrame(FRAME_SET_NOTHING);
                this.effectOffsetX = com.a.a.data.RandomUtils.nextIntInRange(-4, 4);
                this.effectOffsetY = com.a.a.data.RandomUtils.nextIntInRange(-12, 2);
                break;
            case 6:
            case 7:
            case 10:
            case 11:
            case 13:
            case 14:
            case 15:
            case 16:
            case 19:
            case 20:
            case 22:
            case 23:
            case 24:
            case 26:
                // only one of the two side effects plays at a time
                switch (com.a.a.data.RandomUtils.nextIntInRange(FRAME_SET_NOTHING, 2)) {
                    case FRAME_SET_NOTHING:
                        if (!showHitCrossC) {
                            showHitCrossB = true;
                            attackSpriteB.setAction(skillState);
                            attackSpriteB.setFrame(FRAME_SET_NOTHING);
                        }
                        break;
                    case 1:
                        if (!showHitCrossB) {
                            showHitCrossC = true;
                            attackSpriteC.setAction(skillState);
                            attackSpriteC.setFrame(FRAME_SET_NOTHING);
                        }
                        break;
                }
                // The side effects anchor at the boss raised by halfSize; renderOverlay lifts them
                // 14 more pixels.
                sideEffectY = y - halfSize;
                sideEffectX = x;
                break;
        }
    }

    /**
     * Shakes the scene, subtracts the rolled damage from hitRight and records a floating number. A
     * critical hit (needDrop) adds a further percentage rolled by nextIntInRange(10, 25): 520
     * damage with a roll of 20 becomes 520 + 20 * 520 / 100 = 624.
     */
    private void applyDamage(int skillState, boolean needDrop) {
        com.game.core.effects.Scene.startShakeX();
        com.game.core.effects.Scene.startShakeY();
        // attackLevel must be at least 1 or the table index goes negative. Example: table value 50,
        // skillState 20 and roll 0 give 500 + 20 + 0 = 520 damage.
        int damage = (com.game.assets.GameData.ATTACK_BOOST_PERCENTS[this.target.attackLevel - 1] * 10) + skillState + com.a.a.data.RandomUtils.nextIntInRange(-100, 101);
        if (needDrop) {
            damage += com.a.a.data.RandomUtils.nextIntInRange(10, 25) * damage / 100;
        }
        this.hitRight -= damage;
        // At zero or below, the boss turns to the player and enters MODE_HP_INC_END, which hides
        // the bar.
        if (this.hitRight <= 0) {
            if (this.x < this.target.x) {
                this.direction = 1;
            }
            if (this.x > this.target.x) {
                this.direction = -1;
            }
            this.setMode(MODE_HP_INC_END);
        }
        // No number is shown while a script runs; otherwise the first free slot takes the hit, and
        // when all ten slots are busy the number is dropped, though the damage still counts.
        if (!com.a.a.action.ActionScheduler.scriptRunning) {
            com.game.ui.MenuPanel.onComboHit();
            int i = 0;
            while (i < this.damageNumbers.length) {
                if (this.damageNumbers[i][0] == 0) {
                    byte b;
                    int[] iArr = this.damageNumbers[i];
                    if (needDrop) {
                        b = 2;
                    } else {
                        b = 1;
                    }
                    iArr[0] = b;
                    // The camera offset is added once here, so the number keeps this position
                    // while it rises, whatever the camera does later.
                    this.damageNumbers[i][1] = this.x + com.a.a.map.MapLoader.cameraX;
                    // The popup y is the absolute screen y lifted by twice halfSize, so it starts
                    // above the body.
                    this.damageNumbers[i][2] = Math.abs((this.y + com.a.a.map.MapLoader.cameraY) - (this.halfSize * 2));
                    this.damageNumbers[i][4] = damage;
                    return;
                }
                i += 1;
            }
        }
    }

    /**
     * Advances and draws every busy damage number; it runs from render, so numbers move once per
     * draw call. With the start speed of 8, a number rises 8 + 7 + ... + 0 = 36 pixels over nine
     * draws, then its slot is freed and its speed reset to 8.
     */
    private void drawNum(com.game.graphics.Graphics g) {
        if (this.damageNumbers != null) {
            int i = 0;
            while (i < this.damageNumbers.length) {
                if (this.damageNumbers[i][0] != 0) {
                    // rise by the current speed, then slow down by one
                    this.damageNumbers[i][2] -= this.damageNumbers[i][3]--;
                    com.game.ui.MenuPanel.drawGoldNumber(g, this.damageNumbers[i][1], this.damageNumbers[i][2] - (this.halfSize * 2), this.damageNumbers[i][4], this.damageNumbers[i][0]);
                    if (this.damageNumbers[i][3] < 0) {
                        this.damageNumbers[i][0] = 0;
                        this.damageNumbers[i][3] = 8;
                    }
                }
                i += 1;
            }
        }
    }

    /**
     * The first sprite is tested against the second through the sprite library's collidesWith.
     */
    private boolean collides(com.a.a.map.Sprite target, com.a.a.map.Sprite mine) {
        return target.collidesWith(mine, FRAME_SET_NOTHING, 1, 1);
    }

    /**
     * Builds the 10 by 5 slot table, the same as new int[10][5], and primes each rise speed with
     * 8.
     */
    private void initNum() {
        this.damageNumbers = (int[][]) Array.newInstance(Integer.TYPE, new int[]{10, 5});
        for (int i = 0; i < this.damageNumbers.length; i += 1) {
            this.damageNumbers[i][3] = 8;
        }
    }

    /**
     * Moves only when RandomUtils.count is even, so the boss steps on at most half of the calls.
     */
    private void move(int dx, int dy) {
        if (com.a.a.data.RandomUtils.count % 2 == 0) {
            this.x += dx;
            this.y += dy;
        }
    }

    /**
     * Outlines are drawn only with GameConfig.debugOn; x and y arrive negated because the box
     * helpers subtract them.
     */
    private void drawDebug(com.game.graphics.Graphics g, int x, int y) {
        if (com.game.assets.GameConfig.debugOn) {
            drawBody(g, x, y);
            drawBoxes(g, x, y);
        }
    }

    /**
     * Outlines each collision box of the body sprite, the first in a different colour from the
     * rest.
     */
    private void drawBody(com.game.graphics.Graphics g, int x, int y) {
        if (this.sprite != null) {
            int bl_w = this.sprite.getBoxCount();
            int i = 0;
            while (i < bl_w) {
                if (i == 0) {
                    g.setColor(65535);
                } else {
                    g.setColor(65280);
                }
                g.drawRect(this.sprite.getBoxX(i) - x, this.sprite.getBoxY(i) - y, this.sprite.getBoxWidth(i), this.sprite.getBoxHeight(i));
                i += 1;
            }
        }
    }

    /**
     * Runs one step of the state machine for the current mode. Timed modes test count with a
     * post-increment, so count++ > 30 fires on the 32nd call after a reset. Rolls from
     * nextIntBelow(100) choose the next mode, and before most changes the boss turns to the player
     * so that setMode picks the matching facing.
     */
    private void updateAi() {
        if (this.sprite != null) {
            switch (this.mode) {
                case MODE_NOTHING:
                    // Close range comes first: a living player inside REACH_B starts the attack
                    // stance, and one inside REACH_A starts a walk.
                    if (com.a.a.data.RandomUtils.rectsIntersect(this.x - this.REACH_B[0], this.y - this.REACH_B[1], this.REACH_B[0] * 2, this.REACH_B[1] * 2, this.target.x, this.target.y, 1, 1) && !this.target.dead) {
                        if (this.x < this.target.x) {
                            this.direction = 1;
                        }
                        if (this.x > this.target.x) {
                            this.direction = -1;
                        }
                        this.setMode(MODE_TOP_STANCE);
                        break;
                    } else if (com.a.a.data.RandomUtils.isPointInRect(this.target.x, this.target.y, this.x - this.REACH_A[0], this.y - this.REACH_A[1], this.REACH_A[0] * 2, this.REACH_A[1] * 2)) {
                        if (this.x < this.target.x) {
                            this.direction = 1;
                        }
                        if (this.x > this.target.x) {
                            this.direction = -1;
                        }
                        this.setMode(MODE_WALK);
                        break;
                    } else {
                        // Out of range: once the wait is over, a roll of 75 or more fires a bullet
                        // and anything lower starts a run.
                        if (this.count++ > 30) {
                            byte r1;
                            this.count = 0;
                            if (this.x < this.target.x) {
                                this.direction = 1;
                            }
                            if (this.x > this.target.x) {
                                this.direction = -1;
                            }
                            if (com.a.a.data.RandomUtils.nextIntBelow(100) >= 75) {
                                r1 = MODE_BULLET;
                            } else {
                                r1 = MODE_RUN;
                            }
                            setMode(r1);
                            break;
                        }
                    }
                    break;
                case MODE_RUN:
                    // The run is re-rolled after each wait, but the movement and reach test below
                    // still run in the same call, so a player inside REACH_A overrides that pick
                    // with MODE_WALK.
                    if (this.count++ > 30) {
                        this.count = 0;
                        if (com.a.a.data.RandomUtils.nextIntBelow(100) < 75) {
                            setMode(MODE_RUN);
                        } else {
                            setMode(MODE_BULLET);
                        }
                    }
                    if (this.direction == -1) {
                        move(-this.speed, FRAME_SET_NOTHING);
                        if (com.a.a.data.RandomUtils.isPointInRect(this.target.x, this.target.y, this.x - this.REACH_A[0], this.y - this.REACH_A[1], this.REACH_A[0] * 2, this.REACH_A[1] * 2)) {
                            if (this.x < this.target.x) {
                                this.direction = 1;
                            }
                            if (this.x > this.target.x) {
                                this.direction = -1;
                            }
                            setMode(MODE_WALK);
                        }
                        // A left run stops at x 0 and a right run at mapWidth.
                        if (this.x < 0) {
                            this.x = 0;
                        }
                        break;
                    }
                    if (this.direction == 1) {
                        move(this.speed, FRAME_SET_NOTHING);
                        if (com.a.a.data.RandomUtils.isPointInRect(this.target.x, this.target.y, this.x - this.REACH_A[0], this.y - this.REACH_A[1], this.REACH_A[0] * 2, this.REACH_A[1] * 2)) {
                            if (this.x < this.target.x) {
                                this.direction = 1;
                            }
                            if (this.x > this.target.x) {
                                this.direction = -1;
                            }
                            setMode(MODE_WALK);
                        }
                        if (this.x > com.a.a.map.MapLoader.mapWidth) {
                            this.x = com.a.a.map.MapLoader.mapWidth;
                        }
                    }
                    break;
                case MODE_ATTACK_A:
                    // A finished MODE_ATTACK_A animation starts the death sequence that
                    // updateDeath plays.
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        this.dying = true;
                        break;
                    }
                    break;
                case MODE_WALK:
                    // After its wait, the walk is re-rolled. Until then, while the player stays
                    // inside REACH_A, the boss keeps facing them and steps towards them at twice
                    // speed, switching to the attack stance once they are inside REACH_B; a player
                    // outside REACH_A ends the walk in MODE_SHOOT_STANCE.
                    if (this.count++ > 20) {
                        this.count = 0;
                        if (com.a.a.data.RandomUtils.nextIntBelow(100) < 85) {
                            setMode(MODE_WALK);
                        } else {
                            setMode(MODE_BULLET);
                        }
                    } else if (com.a.a.data.RandomUtils.isPointInRect(this.target.x, this.target.y, this.x - this.REACH_A[0], this.y - this.REACH_A[1], this.REACH_A[0] * 2, this.REACH_A[1] * 2)) {
                        if (this.x < this.target.x) {
                            this.direction = 1;
                        }
                        if (this.x > this.target.x) {
                            this.direction = -1;
                        }
                        setMode(MODE_WALK);
                        if (this.x < this.target.x) {
                            move(this.speed * 2, FRAME_SET_NOTHING);
                        } else if (this.x > this.target.x) {
                            move(-this.speed * 2, FRAME_SET_NOTHING);
                        }
                        if (com.a.a.data.RandomUtils.rectsIntersect(this.x - this.REACH_B[0], this.y - this.REACH_B[1], this.REACH_B[0] * 2, this.REACH_B[1] * 2, this.target.x, this.target.y, 1, 1) && !this.target.dead) {
                            if (this.x < this.target.x) {
                                this.direction = 1;
                            }
                            if (this.x > this.target.x) {
                                this.direction = -1;
                            }
                            setMode(MODE_TOP_STANCE);
                            break;
                        }
                    } else {
                        setMode(MODE_SHOOT_STANCE);
                        break;
                    }
                    break;
                case MODE_ATTACK_B:
                    // MODE_ATTACK_B and MODE_HURT are both contact attacks: tryHitPlayer runs on
                    // every call in them, and when the animation ends a roll picks the next mode.
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        byte r4;
                        if (com.a.a.data.RandomUtils.nextIntBelow(100) < 75) {
                            r4 = MODE_SHOOT_STANCE;
                        } else {
                            r4 = MODE_HURT;
                        }
                        setMode(r4);
                    }
                    tryHitPlayer();
                    break;
                case MODE_HURT:
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        byte r0;
                        if (com.a.a.data.RandomUtils.nextIntBelow(100) < 85) {
                            r0 = MODE_SHOOT_STANCE;
                        } else {
                            r0 = MODE_BULLET;
                        }
                        setMode(r0);
                    }
                    tryHitPlayer();
                    break;
                case MODE_BULLET:
                    // The bullet launches on frame 3, 20 pixels in front of the boss; when facing
                    // left the offset is mirrored and the bullet uses its second action.
                    if (this.sprite.getFrame() == 3) {
                        this.bulletActive = true;
                        this.bulletX = this.x + 20;
                        this.bulletY = this.y;
                        byte rotate = FRAME_SET_NOTHING;
                        if (this.direction < 0) {
                            this.bulletX = this.x - 20;
                            rotate = 1;
                        }
                        this.bulletDir = this.direction;
                        this.bullet.setPosition(this.bulletX, this.bulletY);
                        this.bullet.setAction(rotate);
                    }
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        setMode(MODE_SHOOT_STANCE);
                        break;
                    }
                    break;
                case MODE_DEAD:
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        setMode(MODE_DEAD_CLEAR);
                        break;
                    }
                    break;
                case MODE_SHOOT_STANCE:
                    // After a short wait the boss faces the player and then idles on a roll of 65
                    // or more, or runs otherwise.
                    if (this.count++ > 10) {
                        this.count = 0;
                        if (this.x < this.target.x) {
                            this.direction = 1;
                        }
                        if (this.x > this.target.x) {
                            this.direction = -1;
                        }
                        if (com.a.a.data.RandomUtils.nextIntBelow(100) >= 65) {
                            setMode(MODE_NOTHING);
                            break;
                        } else {
                            setMode(MODE_RUN);
                            break;
                        }
                    }
                    break;
                case MODE_TOP_STANCE:
                    // The close stance waits only a few calls; then a roll below 50 picks
                    // MODE_ATTACK_B, and otherwise a second roll picks MODE_HURT below 65 or a
                    // bullet.
                    if (this.count++ > 3) {
                        byte r02;
                        this.count = 0;
                        if (com.a.a.data.RandomUtils.nextIntBelow(100) < 50) {
                            r02 = MODE_ATTACK_B;
                        } else {
                            if (com.a.a.data.RandomUtils.nextIntBelow(100) < 65) {
                                r02 = MODE_HURT;
                            } else {
                                r02 = MODE_BULLET;
                            }
                        }
                        setMode(r02);
                        break;
                    }
                    break;
                case MODE_HP_INC:
                    // Turns on the bar and its refill animation, then parks the boss in
                    // MODE_DEAD_CLEAR.
                    this.hpDraining = true;
                    this.hpBarActive = true;
                    setMode(MODE_DEAD_CLEAR);
                    break;
            }
        }
    }

    /**
     * Debug view of the reach boxes, REACH_B then REACH_A, plus a 100-pixel line through the
     * boss's y.
     */
    private void drawBoxes(com.game.graphics.Graphics g, int x, int y) {
        g.setColor(255);
        g.drawRect(this.x - this.REACH_B[0] - x, this.y - this.REACH_B[1] - y, this.REACH_B[0] * 2, this.REACH_B[1] * 2);
        g.setColor(16773375);
        g.drawRect(this.x - this.REACH_A[0] - x, this.y - this.REACH_A[1] - y, this.REACH_A[0] * 2, this.REACH_A[1] * 2);
        g.setColor(16711935);
        g.drawLine((this.x - x) - 50, this.y - y, (this.x - x) + 50, this.y - y);
    }

    /**
     * Applies this call's damage from the player, only while hit points remain. With input locked,
     * only target states 25 and 27 count, and only while the boss is on screen and the player's
     * sprite is on an even frame; such a hit is critical on a roll above 60 and also resets the
     * boss animation to its first frame. Otherwise a body overlap counts, critical above 85. A
     * skill sprite hit is tested on its own, so one call can apply damage twice.
     */
    private void tryReachCritical() {
        boolean skillCritical = true;
        if (this.hitRight > 0) {
            boolean isCritical = false;
            if (Player2.inputLocked) {
                switch (this.target.state) {
                    case 25:
                    case 27:
                        // The on-screen test allows 20 pixels past the bottom edge.
                        if (this.x + com.a.a.map.MapLoader.cameraX > 0 && this.x + com.a.a.map.MapLoader.cameraX < com.game.assets.GameConfig.screenWidth && this.y + com.a.a.map.MapLoader.cameraY > 0 && this.y + com.a.a.map.MapLoader.cameraY < com.game.assets.GameConfig.screenHeight + 20 && this.target.sprite.getFrame() % 2 == 0) {
                            if (com.a.a.data.RandomUtils.nextIntBelow(100) > 60) {
                                this.showHitCrossD = true;
                                this.criticalSprite.setFrame(FRAME_SET_NOTHING);
                                com.game.core.effects.Scene.spriteActive = true;
                                isCritical = true;
                            }
                            showHitEffect(FRAME_SET_NOTHING);
                            this.sprite.setFrame(FRAME_SET_NOTHING);
                            applyDamage(this.target.hitLeft, isCritical);
                            break;
                        }
                }
            } else if (collides(this.target.sprite, this.sprite)) {
                if (com.a.a.data.RandomUtils.nextIntBelow(100) > 85) {
                    this.showHitCrossD = true;
                    this.criticalSprite.setFrame(FRAME_SET_NOTHING);
                    com.game.core.effects.Scene.spriteActive = true;
                    isCritical = true;
                }
                showHitEffect(FRAME_SET_NOTHING);
                applyDamage(this.target.hitLeft, isCritical);
            }
            if (this.target.skillSpriteA != null && this.target.skillSpriteA.getX() + com.a.a.map.MapLoader.cameraX > 0 && this.target.skillSpriteA.getX() + com.a.a.map.MapLoader.cameraX < com.game.assets.GameConfig.screenWidth && collides(this.target.skillSpriteA, this.sprite) && this.target.skillActive) {
                if (com.a.a.data.RandomUtils.nextIntBelow(100) > 85) {
                    this.showHitCrossD = true;
                    this.criticalSprite.setFrame(FRAME_SET_NOTHING);
                    com.game.core.effects.Scene.spriteActive = true;
                } else {
                    // without a new critical roll the result of the body hit carries over
                    skillCritical = isCritical;
                }
                showHitEffect(FRAME_SET_NOTHING);
                com.game.assets.GameData.hitPause = 2;
                applyDamage(this.target.hitLeft, skillCritical);
            }
        }
    }

    /**
     * Contact damage: while the body overlaps the player, the player takes hitLeft on every call.
     */
    private void tryHitPlayer() {
        if (collides(this.sprite, this.target.sprite)) {
            this.target.attack(this.hitLeft);
            this.target.playEffect();
        }
    }

    /**
     * Spawns enemy2 entities at the boss position, as many as nextIntInRange(2, 4) returns, with
     * variant byte 0 and the opposite of the boss's facing.
     */
    private void spawnSparks() {
        int i;
        int nextIntInRange = com.a.a.data.RandomUtils.nextIntInRange(2, 4);
        for (i = FRAME_SET_NOTHING; i < nextIntInRange; i += 1) {
            main.GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 0, -this.direction);
        }
    }

    /**
     * Plays the death animation on its own sprite. Frame 2 spawns extra enemy2 entities; the last
     * frame clears Game.exitsLocked, deactivates the boss and removes it from the entity list.
     */
    private void updateDeath() {
        if (this.dying) {
            this.deathSprite.update();
            this.deathSprite.setPosition(this.x, this.y - 3);
            if (this.deathSprite.getFrame() == 2) {
                spawnSparks();
                int nextIntInRange = com.a.a.data.RandomUtils.nextIntInRange(3, 6);
                for (int i = FRAME_SET_NOTHING; i < nextIntInRange; i += 1) {
                    main.GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 1, -this.direction);
                }
            }
            if (this.deathSprite.getFrame() >= this.deathSprite.getFrameCount() - 1) {
                Game.exitsLocked = false;
                this.dying = false;
                this.deathSprite.setFrame(FRAME_SET_NOTHING);
                this.alive = false;
                removeActor(this.id);
                System.out.println("------------------------------------------------BOSS死亡");
            }
        }
    }

    /**
     * A bullet that overlaps the player knocks it back with hitLeft; the bullet keeps flying, so
     * this repeats on each call while they overlap.
     */
    private void tryHitPlayerBullet() {
        if (collides(this.bullet, this.target.sprite)) {
            this.target.knockback(this.hitLeft);
            this.target.startRecoilEffect();
        }
    }

    /**
     * Links the player, builds the effect sprites from theirs and turns to face them before
     * idling; the AI and hit tests read the target, so this must run before the boss acts.
     */
    public void setTarget(Player2 target) {
        this.target = target;
        loadSprites();
        if (this.x < this.target.x) {
            this.direction = 1;
        }
        if (this.x > this.target.x) {
            this.direction = -1;
        }
        setMode(MODE_NOTHING);
    }

    @Override
    public void render(com.game.graphics.Graphics g, int x, int y) {
        if (this.alive) {
            if (!(this.sprite == null || this.dying)) {
                this.sprite.paint(g, this.x + x, this.y + y);
                drawDebug(g, -x, -y);
                drawNum(g);
            }
            if (this.dying) {
                this.deathSprite.paint(g, this.x + x, this.y + y);
            }
        }
    }

    /**
     * Removes entities whose id equals the tag from EntityList.entities; any exception is logged,
     * not rethrown.
     */
    public void removeActor(int ENTITY_TAG) {
        int i = FRAME_SET_NOTHING;
        try {
            while (i < EntityList.entities.size()) {
                if (ENTITY_TAG == ((Entity) EntityList.entities.elementAt(i)).id) {
                    EntityList.entities.removeElementAt(i);
                }
                i += 1;
            }
        } catch (Exception e) {
            com.a.a.data.Logger2.println("删除角色出错");
        }
    }

    /**
     * Builds a Sprite from each of the player's hit and critical effect sprites and loads the
     * boss's own death sprite.
     */
    public void loadSprites() {
        this.attackSpriteA = new com.a.a.map.Sprite(this.target.attackSpriteA);
        this.attackSpriteB = new com.a.a.map.Sprite(this.target.attackSpriteB);
        this.attackSpriteC = new com.a.a.map.Sprite(this.target.attackSpriteC);
        this.criticalSprite = new com.a.a.map.Sprite(this.target.critSprite);
        this.deathSprite = new com.a.a.map.Sprite("/spritex/npc_dead.sprite", com.game.assets.SpriteImages.getNpcDeadImage());
    }

    @Override
    public void setMode(byte mode) {
        byte s = FRAME_SET_NOTHING;
        if (this.sprite != null) {
            this.mode = mode;
            if (this.direction < 0) {
                s = 1;
            }
            switch (this.mode) {
                case MODE_DEAD_CLEAR:
                case MODE_NOTHING:
                case MODE_SHOOT_STANCE:
                case MODE_TOP_STANCE:
                case MODE_HP_INC:
                    this.sprite.setAction(s + FRAME_SET_NOTHING);
                    break;
                case MODE_RUN:
                case MODE_WALK:
                    this.sprite.setAction(s + 2);
                    break;
                case MODE_ATTACK_A:
                    this.sprite.setAction(s + 4);
                    break;
                case MODE_ATTACK_B:
                    this.sprite.setAction(s + 6);
                    break;
                case MODE_HURT:
                    this.sprite.setAction(s + 8);
                    break;
                case MODE_BULLET:
                    this.sprite.setAction(s + 10);
                    break;
                case MODE_DEAD:
                    this.alive = true;
                    this.sprite.setAction(s + 12);
                    break;
                case MODE_HP_INC_END:
                    this.hpBarActive = false;
                    // The overlay starts script scene 1 when hit points hit zero.
                    com.game.core.play.GameScene.actionScheduler.startScene(1);
                    this.sprite.setAction(FRAME_SET_NOTHING + s);
                    break;
            }
        }
    }

    @Override
    public void renderOverlay(com.game.graphics.Graphics g, int x, int y) {
        if (this.showHitCrossA) {
            this.attackSpriteA.paint(g, (this.effectOffsetX + x) + this.x, (this.effectOffsetY + y) - this.halfSize + this.y);
        }
        if (this.showHitCrossB) {
            this.attackSpriteB.paint(g, this.sideEffectX + x, this.sideEffectY + y - 14);
        }
        if (this.showHitCrossC) {
            this.attackSpriteC.paint(g, this.sideEffectX + x, this.sideEffectY + y - 14);
        }
        if (this.showHitCrossD) {
            this.criticalSprite.paint(g, (this.effectOffsetX + x) + this.x, ((this.effectOffsetY + y) - this.halfSize) + (this.halfSize * -1) + this.y);
        }
        if (this.bulletActive) {
            this.bullet.paint(g, this.bulletX + x, this.bulletY + y);
        }
    }

    @Override
    public void update() {
        if (this.showHitCrossA) {
            this.attackSpriteA.update();
            if (this.attackSpriteA.getFrame() == this.attackSpriteA.getFrameCount() - 1) {
                this.showHitCrossA = false;
            }
        }
        if (this.showHitCrossB) {
            this.attackSpriteB.update();
            if (this.attackSpriteB.getFrame() == this.attackSpriteB.getFrameCount() - 1) {
                this.showHitCrossB = false;
            }
        }
        if (this.showHitCrossC) {
            this.attackSpriteC.update();
            if (this.attackSpriteC.getFrame() == this.attackSpriteC.getFrameCount() - 1) {
                this.showHitCrossC = false;
            }
        }
        if (this.showHitCrossD) {
            this.criticalSprite.update();
            if (this.criticalSprite.getFrame() == this.criticalSprite.getFrameCount() - 1) {
                this.showHitCrossD = false;
            }
        }
        if (this.bulletActive) {
            if (this.bulletDir == -1) {
                this.bulletX -= 7;
            } else if (this.bulletDir == 1) {
                this.bulletX += 7;
            }
            tryHitPlayerBullet();
            this.bullet.update();
            this.bullet.setPosition(this.bulletX, this.bulletY);
            if (this.bullet.getX() < -30 || this.bullet.getX() > com.a.a.map.MapLoader.mapWidth + 30) {
                this.bulletActive = false;
            }
        }
    }

    @Override
    public void renderFront(com.game.graphics.Graphics g, int x, int y) {
        if (this.hpBarActive) {
            g.drawImage(this.iconXue, 71, com.game.assets.GameConfig.screenHeight - 70, 20);
            g.setColor(250, FRAME_SET_NOTHING, FRAME_SET_NOTHING);
            int blood = (this.hitRight * 176) / this.maxHp;
            // While refilling, displayHp climbs by a step that grows by 200 on each call (totals
            // 200, 600, 1200, ...); starting from 0 it passes 90000 on the 30th call, is clamped
            // to hitRight there, and refilling stops.
            if (this.hpDraining) {
                this.hpDrainSpeed += 200;
                this.displayHp += this.hpDrainSpeed;
                if (this.displayHp > this.hitRight) {
                    this.displayHp = this.hitRight;
                    this.hpDraining = false;
                }
                blood = (this.displayHp * 176) / this.maxHp;
            }
            g.fillRect(83, com.game.assets.GameConfig.screenHeight - 60, blood, 7);
        }
    }

    @Override
    public void activate() {
        if (this.alive && this.sprite != null) {
            this.sprite.setPosition(this.x, this.y);
            this.sprite.update();
            updateDeath();
            tryReachCritical();
            updateAi();
        }
    }
}
