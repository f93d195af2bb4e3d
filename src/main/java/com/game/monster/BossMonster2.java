/*
 * A boss enemy that chases one Player2 target, takes hits from it, and dies through a scripted
 * sequence. Each tick, update positions and animates the body sprite, runs the death animation,
 * applies damage from the player's contact and skill sprites, then advances the state machine in
 * updateAI. Damage feeds a pool of floating numbers drawn by render, and activate advances the hit
 * and lightning overlays that renderOverlay draws. setTarget must run before the first update or
 * activate, because it stores the target and builds every effect sprite except the lightning one.
 * renderFront draws the screen-space HP bar.
 */
package com.game.monster;

import com.a.a.map.MapLoader;
import com.a.a.map.Sprite;
import com.game.graphics.Graphics;
import com.game.core.graphics.Image;
import com.game.core.effects.Scene;
import com.game.core.play.GameScene;
import com.game.ui.MenuPanel;
import com.a.a.action.ActionScheduler;
import com.a.a.data.Logger2;
import com.a.a.data.RandomUtils;
import com.a.a.data.TileUtils;
import com.game.assets.GameConfig;
import com.game.assets.GameData;
import com.game.assets.SpriteImages;

/**
 * hitRight holds the boss's current HP, which starts at maxHp and drops in applyDamage. hitLeft
 * (9) is the damage passed to the player on body and lightning contact.
 */
public class BossMonster2 extends Entity {
    /**
     * Dereferenced on almost every tick, so it must be set through setTarget before update or
     * activate runs.
     */
    private Player2 target;

    /**
     * Each flag is raised when its effect starts, and activate clears it once that sprite reaches
     * its last frame.
     */
    private boolean showAttackEffect;
    private boolean showLeftHit;
    private boolean showRightHit;
    private boolean showSkillEffect;
    private Sprite attackSprite;
    private Sprite leftHitSprite;
    private Sprite rightHitSprite;
    private Sprite skillSprite;
    private Sprite deadSprite;
    private boolean dying;
    /**
     * Random jitter applied to both the attack and the skill effect. It is drawn fresh in
     * playAttackEffect for each hit.
     */
    private int effectOffsetX;
    private int effectOffsetY;
    /**
     * Where the boss stood when a slash effect started, raised by halfSize. The left and right
     * slash sprites stay here even if the boss moves away.
     */
    private int hitX;
    private int hitY;
    // floating damage numbers: [kind (0 = free, 1 = normal, 2 = crit), x, y, rise step, value]
    private int[][] bullets;

    /**
     * hpBarAnimating makes renderFront grow displayedHp toward hitRight with an accelerating
     * hpBarSpeed, so the bar fills up instead of appearing at once.
     */
    private boolean showHpBar;
    private int hpBarSpeed;
    private boolean hpBarAnimating;

    /**
     * Set in the summon state at body frame 2, 20 px in front of the boss. While shown, the
     * lightning hurts the player on every tick it overlaps.
     */
    private boolean showLightning;
    private int lightningX;
    private int lightningY;

    /**
     * Applied through moveEveryOtherFrame, so walking moves 1 px only on even counter ticks and
     * chasing moves 2 px.
     */
    private int moveStep = 1;
    /**
     * Serves both as the starting HP and as the divisor that scales the HP bar to 176 px.
     */
    private final int maxHp = 90000;
    private int displayedHp = 0;

    /**
     * Holds one of the STATE_ values. updateAI switches on the matching numeric literals, so case
     * 3 is STATE_SHOOT, case 9 is STATE_TAUNT, and so on.
     */
    private byte state = 0;
    private final byte STATE_RESET = -2;
    private final byte STATE_IDLE = 0;
    private final byte STATE_WALK = 1;
    private final byte STATE_BEAM = 2;
    private final byte STATE_SHOOT = 3;
    private final byte STATE_JUMP_ATTACK = 4;
    private final byte STATE_CHARGE = 5;
    private final byte STATE_SPIN = 6;
    private final byte STATE_SUMMON = 7;
    private final byte STATE_GUARD = 8;
    private final byte STATE_TAUNT = 9;
    private final byte STATE_FALL = 10;
    private final byte STATE_LAND = 11;
    private final byte STATE_DEATH_START = 12;
    private final byte STATE_DEATH_FALL = 13;

    /**
     * Base action indexes into the body sprite. setMode adds 1 when the boss faces left, so each
     * animation is a right/left pair.
     */
    private final byte FRAME_IDLE = 0;
    private final byte FRAME_WALK = 2;
    private final byte FRAME_ATTACK = 4;
    private final byte FRAME_HIT = 6;
    private final byte FRAME_SKILL = 8;
    private final byte FRAME_JUMP = 10;
    private final byte FRAME_DEATH = 12;

    /**
     * One tick counter shared by the timed states. A branch resets it to 0 only when its own
     * timeout fires.
     */
    private int stateTimer = 0;
    /**
     * The jump arc for spin and fall: phase 0 rises with decreasing velocity, phase 1 falls with
     * increasing velocity until a solid tile is hit.
     */
    private int phase = 0;
    private final int jumpPower = 10;
    private int jumpVelocity = 10;
    /**
     * Vertical lift for the left and right slash sprites in renderOverlay.
     */
    private final int attackHeight = 14;
    private final int hitHeight = 25;

    /**
     * Half-width and half-height of the boxes centered on the boss. The detect box is 260x120 and
     * the attack box is 120x60; drawRanges shows both in debug mode.
     */
    private final short[] detectRange = new short[]{130, 60};
    private final short[] attackRange = new short[]{60, 30};

    private Sprite lightningSprite;
    private Image hpBarImage;

    /**
     * The entity and its sprite are both placed at y = -10, whatever y is passed. Effect sprites
     * built from the player's come later, in setTarget.
     */
    public BossMonster2(int type, int id, int x, int y) {
        super(type, id, x, -10);
        this.sprite = new Sprite(SpriteImages.getBoss3SpritePath(), SpriteImages.getBoss3Image());
        this.sprite.setPosition(x, -10);
        lightningSprite = new Sprite("/spritex/bing.sprite", "/spritex/bing.png");
        hpBarImage = SpriteImages.getXueImage();
        init();
    }


    /**
     * Faces left and enters idle. Calling setMode here is fine before a target exists, because the
     * idle branch does not touch target.
     */
    private void init() {
        this.hitRight = maxHp;
        this.hitLeft = 9;
        this.direction = -1;
        this.setMode(STATE_IDLE);
        initBullets();
    }


    /**
     * The effect follows the player's current state. Each caller passes 0, which becomes the
     * action of the left or right slash sprite. Player states outside both lists show nothing, and
     * hitX/hitY are not updated for them.
     */
    private void playAttackEffect(int index) {
        switch (this.target.state) {
            case 5:
            case 8:
            case 9:
            case 25:
            case 27:
                this.showAttackEffect = true;
                this.attackSprite.setFrame(0);
                this.effectOffsetX = RandomUtils.nextIntInRange(-4, 4);
                this.effectOffsetY = RandomUtils.nextIntInRange(-12, 2);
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
                // A slash starts only if the opposite slash is not playing, so left and right
                // never show together. A pick other than 0 or 1 starts neither.
                switch (RandomUtils.nextIntInRange(0, 2)) {
                    case 0:
                        if (!this.showRightHit) {
                            this.showLeftHit = true;
                            this.leftHitSprite.setAction(index);
                            this.leftHitSprite.setFrame(0);
                        }
                        break;
                    case 1:
                        if (!this.showLeftHit) {
                            this.showRightHit = true;
                            this.rightHitSprite.setAction(index);
                            this.rightHitSprite.setFrame(0);
                        }
                        break;
                }
                // Recorded even when neither slash started, so the next slash uses this position.
                this.hitX = this.x;
                this.hitY = this.y - this.halfSize;
                break;
        }
    }


    /**
     * Shakes the screen on both axes for every hit, including hits during scripted scenes.
     */
    private void applyDamage(int damage, boolean crit) {
        Scene.startShakeX();
        Scene.startShakeY();
        // target.attackLevel must be at least 1, or this index goes out of bounds. Example:
        // a boost of 50 and damage 200 gives 500 + 200 = 700, plus a random spread of about
        // ±100.
        int finalDamage = GameData.ATTACK_BOOST_PERCENTS[this.target.attackLevel - 1] * 10 + damage + RandomUtils.nextIntInRange(-100, 101);
        // A critical hit adds 10 to 25 percent of the damage. For example, 700 with a roll of 20
        // adds 140, giving 840.
        if (crit) {
            finalDamage += RandomUtils.nextIntInRange(10, 25) * finalDamage / 100;
        }
        this.hitRight -= finalDamage;
        // HP can go negative here. Mode 11 (STATE_LAND) hides the HP bar and starts script scene 1.
        if (this.hitRight <= 0) {
            if (this.x < this.target.x) {
                this.direction = 1;
            }
            if (this.x > this.target.x) {
                this.direction = -1;
            }
            this.setMode(STATE_LAND);
        }
        // During a script no combo is counted and no number is shown. Otherwise the first free
        // slot of the ten is taken, and if all ten are busy the number is dropped. Slot values are
        // screen coordinates, because the camera offset is added here.
        if (!ActionScheduler.scriptRunning) {
            MenuPanel.onComboHit();
            for (int l = 0; l < this.bullets.length; l++) {
                if (this.bullets[l][0] == 0) {
                    this.bullets[l][0] = crit ? 2 : 1;
                    this.bullets[l][1] = this.x + MapLoader.cameraX;
                    this.bullets[l][2] = Math.abs(this.y + MapLoader.cameraY - this.halfSize * 2);
                    this.bullets[l][4] = finalDamage;
                    break;
                }
            }
        }
    }


    /**
     * Used for the lightning. It only knocks the player back and plays recoil, unlike
     * checkHitBody, which calls attack.
     */
    private void hurtTarget(Sprite sprite) {
        if (this.collides(sprite, this.target.sprite)) {
            this.target.knockback(this.hitLeft);
            this.target.startRecoilEffect();
        }
    }


    /**
     * Each draw moves a number up by its rise step, then lowers the step. Starting from 8, it
     * rises 8+7+...+0 = 36 px over nine draws. The step then reaches -1, so the slot is freed and
     * reset to 8. Numbers only advance while render draws them.
     */
    private void drawBullets(Graphics g) {
        if (this.bullets != null) {
            for (int i = 0; i < this.bullets.length; i++) {
                if (this.bullets[i][0] != 0) {
                    this.bullets[i][2] -= this.bullets[i][3]--;
                    MenuPanel.drawGoldNumber(g, this.bullets[i][1], this.bullets[i][2] - this.halfSize * 2, this.bullets[i][4], this.bullets[i][0]);
                    if (this.bullets[i][3] < 0) {
                        this.bullets[i][0] = 0;
                        this.bullets[i][3] = 8;
                    }
                }
            }
        }
    }


    private boolean collides(Sprite a, Sprite b) {
        return a.collidesWith(b, 0, 1, 1);
    }


    /**
     * Ten slots of five ints each. The rise step starts at 8 so a new number uses the full arc.
     */
    private void initBullets() {
        int[] size = {10, 5};
        this.bullets = new int[size[0]][size[1]];
        for (int i = 0; i < this.bullets.length; i++) this.bullets[i][3] = 8;
    }


    /**
     * Moves only on ticks where the shared RandomUtils.count is even, so the effective speed is
     * half of dx and dy.
     */
    private void moveEveryOtherFrame(int dx, int dy) {
        if (RandomUtils.count % 2 == 0) {
            this.x += dx;
            this.y += dy;
        }
    }


    /**
     * Debug boxes and ranges are drawn only while GameConfig.debugOn is set.
     */
    private void drawLayers(Graphics g, int camX, int camY) {
        if (GameConfig.debugOn) {
            this.drawHitBoxes(g, camX, camY);
            this.drawRanges(g, camX, camY);
        }
    }


    private void translate(int dx, int dy) {
        this.x += dx;
        this.y += dy;
    }


    /**
     * The first box is drawn in one color and the rest in another, offset by the camera.
     */
    private void drawHitBoxes(Graphics g, int camX, int camY) {
        if (this.sprite != null) {
            int count = this.sprite.getBoxCount();
            for (int i = 0; i < count; i++) {
                if (i == 0) g.setColor(65535);
                else {
                    g.setColor(65280);
                }
                g.drawRect(this.sprite.getBoxX(i) - camX, this.sprite.getBoxY(i) - camY, this.sprite.getBoxWidth(i), this.sprite.getBoxHeight(i));
            }
        }
    }


    /**
     * Runs once per tick after damage is applied. Distance tests treat the player as a 1x1 point
     * at target.x, target.y. In idle, the attack box (go to taunt) is tested before the detect box
     * (go to chase). The 32nd tick without either starts a walk. STATE_RESET has no branch, so
     * nothing moves while in it.
     */
    private void updateAI() {
        if (this.sprite != null) {
            boolean endTyped;
            switch (this.state) {
                case 0:
                    if (RandomUtils.rectsIntersect(this.x - this.attackRange[0], this.y - this.attackRange[1], this.attackRange[0] * 2, this.attackRange[1] * 2, this.target.x, this.target.y, 1, 1) && !this.target.dead) {
                        if (this.x < this.target.x) {
                            this.direction = 1;
                        }
                        if (this.x > this.target.x) {
                            this.direction = -1;
                        }
                        this.setMode(STATE_TAUNT);
                        break;
                    }
                    if (RandomUtils.isPointInRect(this.target.x, this.target.y, this.x - this.detectRange[0], this.y - this.detectRange[1], this.detectRange[0] * 2, this.detectRange[1] * 2)) {
                        if (this.x < this.target.x) {
                            this.direction = 1;
                        }
                        if (this.x > this.target.x) {
                            this.direction = -1;
                        }
                        this.setMode(STATE_SHOOT);
                        break;
                    }
                    if (this.stateTimer++ > 30) {
                        this.stateTimer = 0;
                        if (this.x < this.target.x) {
                            this.direction = 1;
                        }
                        if (this.x > this.target.x) {
                            this.direction = -1;
                        }
                        this.setMode(STATE_WALK);
                    }
                    break;
                // Walk: on the 22nd tick it picks walk again (55%) or the hopping fall (45%), and
                // the movement below still runs that tick. Spotting the player in the detect box
                // switches to chasing. Walk direction is kept, and x is clamped to the map.
                case 1:
                    if (this.stateTimer++ > 20) {
                        this.stateTimer = 0;
                        endTyped = RandomUtils.nextIntBelow(100) < 55;
                        this.setMode(endTyped ? (byte) 1 : (byte) 10);
                    }
                    if (this.direction == -1) {
                        this.moveEveryOtherFrame(-this.moveStep, 0);
                        if (RandomUtils.isPointInRect(this.target.x, this.target.y, this.x - this.detectRange[0], this.y - this.detectRange[1], this.detectRange[0] * 2, this.detectRange[1] * 2)) {
                            if (this.x < this.target.x) {
                                this.direction = 1;
                            }
                            if (this.x > this.target.x) {
                                this.direction = -1;
                            }
                            this.setMode(STATE_SHOOT);
                        }
                        if (this.x < 0) {
                            this.x = 0;
                        }
                    } else if (this.direction == 1) {
                        this.moveEveryOtherFrame(this.moveStep, 0);
                        if (RandomUtils.isPointInRect(this.target.x, this.target.y, this.x - this.detectRange[0], this.y - this.detectRange[1], this.detectRange[0] * 2, this.detectRange[1] * 2)) {
                            if (this.x < this.target.x) {
                                this.direction = 1;
                            }
                            if (this.x > this.target.x) {
                                this.direction = -1;
                            }
                            this.setMode(STATE_SHOOT);
                        }
                        if (this.x > MapLoader.mapWidth) {
                            this.x = MapLoader.mapWidth;
                        }
                    }
                    break;
                // Marks the boss as dying once this animation ends. updateDeath then takes over
                // drawing and removal.
                case 2:
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        this.dying = true;
                    }
                    break;
                // Chase: each tick it faces the player and re-applies the walk animation through
                // setMode, then steps toward the player. After 22 ticks it leaves for walk or
                // fall. Losing the player from the detect box drops it into guard, and reaching
                // the attack box switches to taunt.
                case 3:
                    if (this.stateTimer++ > 20) {
                        this.stateTimer = 0;
                        endTyped = RandomUtils.nextIntBelow(100) < 55;
                        this.setMode(endTyped ? (byte) 1 : (byte) 10);
                    } else if (!RandomUtils.isPointInRect(this.target.x, this.target.y, this.x - this.detectRange[0], this.y - this.detectRange[1], this.detectRange[0] * 2, this.detectRange[1] * 2)) {
                        this.setMode(STATE_GUARD);
                    } else {
                        if (this.x < this.target.x) {
                            this.direction = 1;
                        }
                        if (this.x > this.target.x) {
                            this.direction = -1;
                        }
                        this.setMode(STATE_SHOOT);
                        if (this.x < this.target.x) {
                            this.moveEveryOtherFrame(this.moveStep * 2, 0);
                        } else if (this.x > this.target.x) {
                            this.moveEveryOtherFrame(-this.moveStep * 2, 0);
                        }
                        if (RandomUtils.rectsIntersect(this.x - this.attackRange[0], this.y - this.attackRange[1], this.attackRange[0] * 2, this.attackRange[1] * 2, this.target.x, this.target.y, 1, 1) && !this.target.dead) {
                            if (this.x < this.target.x) {
                                this.direction = 1;
                            }
                            if (this.x > this.target.x) {
                                this.direction = -1;
                            }
                            this.setMode(STATE_TAUNT);
                            break;
                        }
                    }
                    break;
                // Jump attack: the body hurts the player on every overlapping tick. When the
                // animation ends it picks guard (55%) or charge (45%).
                case 4:
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        this.setMode(RandomUtils.nextIntBelow(100) < 55 ? (byte) 8 : (byte) 5);
                    }
                    this.checkHitBody();
                    break;
                // Charge: from body frame 3 on, it slides 6 px per tick in its facing direction.
                // It ends in guard (65%) or spin (35%).
                case 5:
                    if (this.sprite.getFrame() > 2) {
                        this.translate(this.direction * 6, 0);
                    }
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        this.setMode(RandomUtils.nextIntBelow(100) < 65 ? (byte) 8 : (byte) 6);
                    }
                    this.checkHitBody();
                    break;
                // Spin: a vertical jump. Starting from velocity 10 it rises 9, 8, ... 2 px, 44 px
                // over eight ticks, then falls faster each tick. Landing on a solid tile snaps y
                // to the tile, shakes the screen, restores velocity 10 and starts the summon.
                case 6:
                    switch (this.phase) {
                        case 0:
                            this.jumpVelocity--;
                            this.translate(0, -this.jumpVelocity);
                            if (this.jumpVelocity < 3) {
                                this.phase = 1;
                            }
                            break;
                        case 1:
                            this.jumpVelocity++;
                            this.translate(0, this.jumpVelocity);
                            if (TileUtils.isSolidTile(this.x, this.y)) {
                                Scene.startShakeX();
                                Scene.startShakeY();
                                this.y = TileUtils.alignToTile(this.y);
                                this.jumpVelocity = 10;
                                this.phase = 0;
                                this.setMode(STATE_SUMMON);
                            }
                            break;
                    }
                    break;
                // Summon: at body frame 2 it places the lightning 20 px ahead, using action 1 when
                // facing left and 0 when facing right. When the animation ends it guards.
                case 7:
                    if (this.sprite.getFrame() == 2) {
                        this.showLightning = true;
                        this.lightningX = this.x + 20;
                        this.lightningY = this.y;
                        if (this.direction < 0) {
                            this.lightningX = this.x - 20;
                            endTyped = true;
                        } else {
                            endTyped = false;
                        }
                        this.lightningSprite.setAction(endTyped ? 1 : 0);
                    }
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        this.setMode(STATE_GUARD);
                    }
                    break;
                // Guard: waits 32 ticks, faces the player, then walks (65%) or idles (35%).
                case 8:
                    if (this.stateTimer++ > 30) {
                        this.stateTimer = 0;
                        if (this.x < this.target.x) {
                            this.direction = 1;
                        }
                        if (this.x > this.target.x) {
                            this.direction = -1;
                        }
                        endTyped = RandomUtils.nextIntBelow(100) < 65;
                        this.setMode(endTyped ? (byte) 1 : (byte) 0);
                    }
                    break;
                // Taunt: on the 7th tick it picks jump attack with 65%. Otherwise it picks charge
                // or spin at 65/35, giving about 22.75% charge and 12.25% spin overall.
                case 9:
                    if (this.stateTimer++ > 5) {
                        this.stateTimer = 0;
                        endTyped = RandomUtils.nextIntBelow(100) < 65;
                        this.setMode(endTyped ? (byte) 4 : (RandomUtils.nextIntBelow(100) < 65 ? (byte) 5 : (byte) 6));
                    }
                    break;
                // Fall: the same arc as spin but drifting 2 px per tick in the facing direction.
                // It lands in walk instead of summon.
                case 10:
                    switch (this.phase) {
                        case 0:
                            this.jumpVelocity--;
                            this.translate(this.direction * 2, -this.jumpVelocity);
                            if (this.jumpVelocity < 3) {
                                this.phase = 1;
                            }
                            break;
                        case 1:
                            this.jumpVelocity++;
                            this.translate(this.direction * 2, this.jumpVelocity);
                            if (TileUtils.isSolidTile(this.x, this.y)) {
                                Scene.startShakeX();
                                Scene.startShakeY();
                                this.y = TileUtils.alignToTile(this.y);
                                this.jumpVelocity = 10;
                                this.phase = 0;
                                this.setMode(STATE_WALK);
                            }
                            break;
                    }
                    break;
                // Drops 10 px per tick and snaps onto the first solid tile, but stays in this
                // state.
                case 11:
                    this.translate(0, 10);
                    if (TileUtils.isSolidTile(this.x, this.y))
                        this.y = TileUtils.alignToTile(this.y);
                    break;
                // Drops 12 px per tick, then lands with a screen shake into STATE_RESET, which
                // updateAI leaves idle.
                case 12:
                    this.translate(0, 12);
                    if (TileUtils.isSolidTile(this.x, this.y)) {
                        Scene.startShakeX();
                        Scene.startShakeY();
                        this.y = TileUtils.alignToTile(this.y);
                        this.setMode(STATE_RESET);
                    }
                    break;
                // Starts the HP bar fill animation and parks the boss in STATE_RESET.
                case 13:
                    this.hpBarAnimating = true;
                    this.showHpBar = true;
                    this.setMode(STATE_RESET);
                    break;
            }
        }
    }


    /**
     * Debug drawing: the attack box, the detect box, and a 100 px horizontal line through the boss
     * origin.
     */
    private void drawRanges(Graphics g, int camX, int camY) {
        g.setColor(255);
        g.drawRect(this.x - this.attackRange[0] - camX, this.y - this.attackRange[1] - camY, this.attackRange[0] * 2, this.attackRange[1] * 2);
        g.setColor(16773375);
        g.drawRect(this.x - this.detectRange[0] - camX, this.y - this.detectRange[1] - camY, this.detectRange[0] * 2, this.detectRange[1] * 2);
        g.setColor(16711935);
        g.drawLine(this.x - camX - 50, this.y - camY, this.x + 50 - camX, this.y - camY);
    }


    /**
     * Three damage sources are checked each tick while HP is above 0, each dealing target.hitLeft.
     * When Player2.inputLocked is set, only player states 25 and 27 hit, only while the boss is on
     * screen and the player is on an even frame; such hits also restart the body animation.
     * Otherwise body contact hits. A skill-sprite hit is checked separately and can land on the
     * same tick as the others.
     */
    private void checkShoot() {
        if (this.hitRight > 0) {
            boolean crit = false;
            if (Player2.inputLocked) {
                switch (this.target.state) {
                    case 25:
                    case 27:
                        // The on-screen test allows 20 px below the screen bottom. A roll above 60
                        // of nextIntBelow(100) makes the hit critical.
                        if (this.x + MapLoader.cameraX > 0 && this.x + MapLoader.cameraX < GameConfig.screenWidth && this.y + MapLoader.cameraY > 0 && this.y + MapLoader.cameraY < GameConfig.screenHeight + 20 && this.target.sprite.getFrame() % 2 == 0) {
                            if (RandomUtils.nextIntBelow(100) > 60) {
                                this.showSkillEffect = true;
                                this.skillSprite.setFrame(0);
                                Scene.spriteActive = true;
                                crit = true;
                            }
                            this.playAttackEffect(0);
                            this.sprite.setFrame(0);
                            this.applyDamage(this.target.hitLeft, crit);
                        }
                        break;
                }
            } else if (this.collides(this.target.sprite, this.sprite)) {
                if (RandomUtils.nextIntBelow(100) > 85) {
                    this.showSkillEffect = true;
                    this.skillSprite.setFrame(0);
                    Scene.spriteActive = true;
                    crit = true;
                }
                this.playAttackEffect(0);
                this.applyDamage(this.target.hitLeft, crit);
            }
            // crit is not reset after the checks above, so a critical earlier hit on the same tick
            // also makes this skill hit critical. Skill hits additionally set GameData.hitPause to
            // 2.
            if (this.target.skillSpriteA != null && this.target.skillSpriteA.getX() + MapLoader.cameraX > 0 && this.target.skillSpriteA.getX() + MapLoader.cameraX < GameConfig.screenWidth && this.collides(this.target.skillSpriteA, this.sprite) && this.target.skillActive) {
                if (RandomUtils.nextIntBelow(100) > 85) {
                    this.showSkillEffect = true;
                    this.skillSprite.setFrame(0);
                    Scene.spriteActive = true;
                    crit = true;
                }
                this.playAttackEffect(0);
                GameData.hitPause = 2;
                this.applyDamage(this.target.hitLeft, crit);
            }
        }
    }


    /**
     * Called from the jump-attack and charge states, so it fires on every tick those sprites
     * overlap.
     */
    private void checkHitBody() {
        if (this.collides(this.sprite, this.target.sprite)) {
            this.target.attack(this.hitLeft);
            this.target.playEffect();
        }
    }


    /**
     * Spawns 2 to 4 TYPE_ENEMY2 entities at the boss position with flag 0 and the direction
     * opposite to the boss's.
     */
    private void spawnParticles() {
        int count = RandomUtils.nextIntInRange(2, 4);
        for (int i = 0; i < count; i++)
            main.GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 0, -this.direction);
    }


    /**
     * Advances the death sprite 3 px above the boss. At death frame 2 it spawns the flag-0 group
     * plus 3 to 6 more with flag 1. On the last frame it clears Game.exitsLocked, marks the boss
     * dead, and removes it from EntityList.
     */
    private void updateDeath() {
        if (this.dying) {
            this.deadSprite.update();
            this.deadSprite.setPosition(this.x, this.y - 3);
            if (this.deadSprite.getFrame() == 2) {
                this.spawnParticles();
                int count = RandomUtils.nextIntInRange(3, 6);
                for (int i = 0; i < count; i++) {
                    main.GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 1, -this.direction);
                }
            }
            if (this.deadSprite.getFrame() >= this.deadSprite.getFrameCount() - 1) {
                Game.exitsLocked = false;
                this.dying = false;
                this.deadSprite.setFrame(0);
                this.alive = false;
                this.removeFromList(this.id);
                System.out.println("------------------------------------------------BOSS死亡");
            }
        }
    }

    /**
     * Must precede update and activate. It builds the effect sprites from the target's, turns
     * toward it, and restarts idle. When both x values are equal the facing is left unchanged.
     */
    public void setTarget(Player2 target) {
        this.target = target;
        this.loadSprites();
        if (this.x < this.target.x) {
            this.direction = 1;
        }
        if (this.x > this.target.x) {
            this.direction = -1;
        }
        this.setMode(STATE_IDLE);
    }


    @Override
    public void render(Graphics g, int offsetX, int offsetY) {
        if (this.alive) {
            if (this.sprite != null && !this.dying) {
                this.sprite.paint(g, this.x + offsetX, this.y + offsetY);
                this.drawLayers(g, -offsetX, -offsetY);
                this.drawBullets(g);
            }
            if (this.dying) {
                this.deadSprite.paint(g, this.x + offsetX, this.y + offsetY);
            }
        }
    }

    /**
     * Drops every entity whose id matches. Any exception raised while scanning is caught and
     * logged instead of propagating.
     */
    public void removeFromList(int id) {
        try {
            for (int i = 0; i < EntityList.entities.size(); i++) {
                if (id == ((Entity) EntityList.entities.elementAt(i)).id) {
                    EntityList.entities.removeElementAt(i);
                }
            }
        } catch (Exception e) {
            Logger2.println("删除角色出错");
        }
    }


    /**
     * The attack, two slash and crit effects are built with the Sprite constructor that takes the
     * target's matching sprite. The death sprite is loaded from its own files.
     */
    public void loadSprites() {
        this.attackSprite = new Sprite(this.target.attackSpriteA);
        this.leftHitSprite = new Sprite(this.target.attackSpriteB);
        this.rightHitSprite = new Sprite(this.target.attackSpriteC);
        this.skillSprite = new Sprite(this.target.critSprite);
        this.deadSprite = new Sprite("/spritex/npc_dead.sprite", SpriteImages.getNpcDeadImage());
    }

    @Override
    public void setMode(byte newState) {
        if (this.sprite != null) {
            this.state = newState;
            int directionOffset = this.direction < 0 ? 1 : 0;
            switch (this.state) {
                case STATE_RESET:
                case STATE_IDLE:
                case STATE_GUARD:
                case STATE_TAUNT:
                case STATE_DEATH_START:
                case STATE_DEATH_FALL:
                    this.sprite.setAction(directionOffset + 0);
                    break;
                case STATE_WALK:
                case STATE_SHOOT:
                    this.sprite.setAction(directionOffset + FRAME_WALK);
                    break;
                case STATE_BEAM:
                    this.sprite.setAction(directionOffset + FRAME_ATTACK);
                    break;
                case STATE_JUMP_ATTACK:
                    this.sprite.setAction(directionOffset + FRAME_HIT);
                    break;
                case STATE_CHARGE:
                    this.sprite.setAction(directionOffset + FRAME_SKILL);
                    break;
                case STATE_SPIN:
                case STATE_FALL:
                    this.phase = 0;
                    this.jumpVelocity = this.jumpPower;
                    this.sprite.setAction(directionOffset + FRAME_JUMP);
                    break;
                case STATE_SUMMON:
                    this.sprite.setAction(directionOffset + 12);
                    break;
                case STATE_LAND:
                    this.showHpBar = false;
                    GameScene.actionScheduler.startScene(1);
                    this.sprite.setAction(directionOffset + 0);
                    break;
            }
        }
    }

    @Override
    public void renderOverlay(Graphics g, int offsetX, int offsetY) {
        if (this.showAttackEffect) {
            this.attackSprite.paint(g, this.x + offsetX + this.effectOffsetX, this.y + offsetY - this.halfSize + this.effectOffsetY);
        }
        if (this.showLeftHit) {
            this.leftHitSprite.paint(g, this.hitX + offsetX, this.hitY + offsetY - this.attackHeight);
        }
        if (this.showRightHit) {
            this.rightHitSprite.paint(g, this.hitX + offsetX, this.hitY + offsetY - this.attackHeight);
        }
        if (this.showSkillEffect) {
            this.skillSprite.paint(g, this.x + offsetX + this.effectOffsetX, this.y + offsetY - this.halfSize + this.effectOffsetY - this.halfSize);
        }
        if (this.showLightning) {
            this.lightningSprite.paint(g, this.lightningX + offsetX, this.lightningY + offsetY);
        }
    }


    @Override
    public void activate() {
        if (this.showAttackEffect) {
            this.attackSprite.update();
            if (this.attackSprite.getFrame() == this.attackSprite.getFrameCount() - 1) {
                this.showAttackEffect = false;
            }
        }
        if (this.showLeftHit) {
            this.leftHitSprite.update();
            if (this.leftHitSprite.getFrame() == this.leftHitSprite.getFrameCount() - 1) {
                this.showLeftHit = false;
            }
        }
        if (this.showRightHit) {
            this.rightHitSprite.update();
            if (this.rightHitSprite.getFrame() == this.rightHitSprite.getFrameCount() - 1) {
                this.showRightHit = false;
            }
        }
        if (this.showSkillEffect) {
            this.skillSprite.update();
            if (this.skillSprite.getFrame() == this.skillSprite.getFrameCount() - 1) {
                this.showSkillEffect = false;
            }
        }
        if (this.showLightning) {
            this.hurtTarget(this.lightningSprite);
            this.lightningSprite.update();
            this.lightningSprite.setPosition(this.lightningX, this.lightningY);
            if (this.lightningSprite.getFrame() == this.lightningSprite.getFrameCount() - 1)
                this.showLightning = false;
        }
    }


    @Override
    public void renderFront(Graphics g, int offsetX, int offsetY) {
        if (this.showHpBar) {
            g.drawImage(this.hpBarImage, 71, GameConfig.screenHeight - 70, 20);
            g.setColor(250, 0, 0);
            int hpWidth = this.hitRight * 176 / maxHp;
            if (this.hpBarAnimating) {
                this.hpBarSpeed += 200;
                this.displayedHp += this.hpBarSpeed;
                if (this.displayedHp > this.hitRight) {
                    this.displayedHp = this.hitRight;
                    this.hpBarAnimating = false;
                }
                hpWidth = this.displayedHp * 176 / maxHp;
            }
            g.fillRect(83, GameConfig.screenHeight - 60, hpWidth, 7);
        }
    }

    @Override
    public void update() {
        if (this.alive && this.sprite != null) {
            this.sprite.setPosition(this.x, this.y);
            this.sprite.update();
            this.updateDeath();
            this.checkShoot();
            this.updateAI();
            if (this.x < 0) {
                this.x = 0;
            }
            if (this.x > MapLoader.mapWidth) {
                this.x = MapLoader.mapWidth;
            }
        }
    }
}
