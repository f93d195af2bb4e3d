/*
 * Drives a player character in a side-scrolling action game as a byte state machine that turns key
 * and touch input into walking, dashing, jumping, combo attacks, skills and hit reactions. Each
 * tick, update eases the health bar, advances the effect and skill-projectile sprites, runs
 * updateState for the current state, then positions and advances the body sprite. setMode is where
 * a state change picks the body sprite's action, usually an even base plus 1 when facing left, and
 * it restarts the idle counter. keyPressed and keyReleased switch on the same state codes, attack
 * and knockback push the player into hit states, and the static inputLocked flag, shared by every
 * instance, shuts out input and damage while a skill plays. render and renderOverlay draw the
 * body, trails and effects, and activate advances the overlay effects.
 */
package com.game.monster;

import java.lang.reflect.Array;

import com.a.a.action.ActionScheduler;
import com.game.ui.MenuPanel;
import com.game.core.effects.Scene;
import com.a.a.data.PaymentScreen;
import com.a.a.data.RandomUtils;
import com.a.a.data.TileUtils;
import com.a.a.map.MapLoader;
import com.a.a.map.Sprite;
import com.game.graphics.Graphics;
import com.game.core.play.GameScene;
import com.game.assets.GameConfig;
import com.game.assets.GameData;
import com.game.assets.KeyCodes;
import main.GameCanvas;
import main.MyMIDlet;

public class Player2 extends Entity {

    /**
     * Read only when a key is pressed in state 4: if set, the player respawns at the map's hero
     * position with full stats; if clear, the game returns to the menu scene. It is cleared after
     * either branch.
     */
    public static boolean pendingRestart;
    public static final int STATE_NONE = 0;
    public static final int STATE_LAST = 7;
    /**
     * Static, so shared by every instance. While true, keyPressed, keyReleased, pointerPressed,
     * pointerReleased, attack and knockback all do nothing. The star and pound skills set it;
     * landing in state 25, the end of state 26 and resetCombo clear it. It also steers state 17:
     * with it set, a ceiling or the end of the jump leads to 27 and then 25 instead of the plain
     * fall 18.
     */
    public static boolean inputLocked;
    /**
     * These static codes, and the instance ones further down, hold numbers that state takes, but
     * the switches in this class compare against the literal numbers rather than these names.
     */
    public static final byte STATE_IDLE = 0;
    public static final byte STATE_HIT = 5;
    public static final byte STATE_ATTACK1 = 6;
    public static final byte STATE_ATTACK2 = 7;
    public static final byte STATE_ATTACK3 = 8;
    public static final byte STATE_ATTACK4 = 9;
    public static final byte STATE_ATTACK5 = 10;
    public static final byte STATE_ATTACK6 = 11;
    public static final byte STATE_ATTACK7 = 13;
    public static final byte STATE_ATTACK8 = 14;
    public static final byte STATE_ATTACK9 = 15;
    public static final byte STATE_KNOCKDOWN = 24;
    public static final byte STATE_SPECIAL = 28;
    public static final byte STATE_SPECIAL_END = 29;
    public static final byte STATE_DASH = 16;
    public static final byte STATE_JUMP_START = 19;
    public static final byte STATE_JUMP_ATTACK = 20;
    public static final byte STATE_LAND = 21;
    public static final byte STATE_DASH_SLIDE = 22;
    public static final byte STATE_RECOVER = 23;
    public static final byte STATE_CLIMB = 25;
    public static final byte STATE_WALL_HIT = 27;
    public static final byte STATE_RUSH = 26;
    /**
     * Set only by playEffect, which never starts this effect while effect3Active is set and never
     * starts that one while this is set, so at most one of the two random hit effects plays at a
     * time. activate clears each when its sprite reaches its last frame.
     */
    private boolean effect2Active;
    private boolean effect3Active;
    private boolean critEffectActive;
    public Sprite attackSpriteA;
    public Sprite attackSpriteB;
    public Sprite attackSpriteC;
    public Sprite critSprite;
    public boolean dead;
    private int critOffsetX;
    private int critOffsetY;
    /**
     * World position shared by the attackSpriteB, attackSpriteC and attackSpriteD effects.
     * playEffect and startRecoilEffect both set it to (x, y - halfSize), so starting one effect
     * also moves any that is still playing; renderOverlay draws them a further halfSize up.
     */
    private int effectX;
    private int effectY;
    /**
     * Set instead of starting a combo when fire is pressed on maps 5, 16, 22, 27, 32 and 43; any
     * key release or pointer release clears it.
     */
    public boolean fireHeld;
    /**
     * Held-direction flags. They drive air drift in states 17, 18 and 30 and decide walk versus
     * idle when a dash or fall ends. Every place that sets one also clears the other, so at most
     * one is set.
     */
    private boolean movingLeft;
    private boolean movingRight;
    public Sprite attackSpriteD;
    public Sprite critSpriteTwo;
    public Sprite skillSpriteA;
    private Sprite skillSpriteB;
    private Sprite skillSpriteC;
    private Sprite skillSpriteD;
    /**
     * True from frame 10 of state 26 until the trailing skill sprite leaves the screen; while it
     * is true the star key cannot start another skill, and drawSkills paints the projectile.
     */
    public boolean skillActive;
    /**
     * Lets updateSkills advance the projectile. It is set together with skillActive at frame 10 of
     * state 26, so before that frame the skill sprites wait at their spawn point.
     */
    private boolean skillTriggered;
    public boolean bulletReady;
    public int skillCharge;
    public boolean respawning;
    /**
     * Compared in state 4 of keyPressed: no key acts there until it reaches half the screen
     * height.
     */
    public int deathTimer;
    /**
     * Counts walking ticks in state 1. At 10 the rush effect spawns at the player's position; once
     * the count passes 10, idleTimer becomes 5, adding 5 px to each walking step. setMode for
     * states 0, 17 and 30 resets it.
     */
    private int idleComboTicks;
    /**
     * Buffered attack press. keyPressed sets it in the second half of an attack animation, and the
     * state's handler in updateState consumes it at the last frame to chain the next attack; hits,
     * landings and several end-of-move paths clear it.
     */
    private boolean comboQueued;
    /**
     * While true, attack and knockback are ignored and render blinks the body. Its timer,
     * invincibleTicks, advances once per render call rather than per update, and clears it after
     * more than 80 calls.
     */
    public boolean invincible2;
    private int invincibleTicks;
    private int blinkPhase;
    /**
     * Wait counter for state 33: after 21 ticks there it resets to 0 and the state moves to 32.
     */
    private int chargeTicks;
    /**
     * Controls the rushSprite effect, which is drawn at comboEffectX/Y, mostly the spot where it
     * was started, while the player moves on; during the rush in state 16 that spot follows the
     * player. updateComboEffect ends it after one pass of the animation.
     */
    private boolean comboEffectActive;
    private int comboEffectX;
    private int comboEffectY;
    /**
     * Double-tap detection for the dash. A direction press while unarmed arms it and records the
     * direction; update counts doubleTapTimer while armed and disarms after more than 5 ticks. A
     * second press in the same direction while still armed enters state 12. Example: press right
     * at tick 0 and again at tick 4, the timer is 4, not above 5, so the dash starts; a press at
     * tick 7 would only walk.
     */
    private int lastDirection;
    private boolean doubleTapArmed;
    /**
     * Set when fire is pressed during the dash (state 12 into 16); while true, state 16 moves by
     * rushStep each tick.
     */
    private boolean rushing;
    /**
     * Effect sprite behind comboEffectActive, used for the walking burst, the end of a dash and
     * the rush trail. setMode gives it the new facing only when the effect is not already playing,
     * so a burst in progress keeps its direction.
     */
    private Sprite rushSprite;
    /**
     * Trail drawn 20 px behind the player while chargeActive; setMode(12) starts it and state 12
     * turns it off at frame 7 or when the player leaves the ground.
     */
    private Sprite chargeSprite;
    private boolean chargeActive;
    /**
     * Allows one air attack per airtime: the first fire press in states 17, 18 or 30 sets it and
     * enters 19, and only landing (state 18 or 23) or resetFlags clears it.
     */
    private boolean attackLocked;
    /**
     * Jump-puff effect behind dashEffectActive, placed 10 px above the feet at the point where the
     * air jump starts.
     */
    public Sprite dashSprite;
    private boolean dashEffectActive;
    private int dashEffectX;
    private int dashEffectY;
    private boolean recoilEffectActive;
    /**
     * Walking acceleration shared by retreat and advance: each call adds 2 while it is below 6, so
     * it goes 1, 3, 5, 7 and stays at 7. Releasing the last held direction while walking sets it
     * back to 1.
     */
    private int dashStep;
    public int maxHealth;
    public int maxEnergy;
    public int health;
    public int energy;
    /**
     * Health as shown on the bar; update moves it toward health by 10, 5 or 1 per tick.
     */
    public int healthBarDisplay;
    /**
     * Current state code. updateState and the input handlers read it on every tick and key;
     * changing it through setMode keeps the sprite action and the per-state counters in step with
     * it.
     */
    public byte state;
    private final byte STATE_TURN;
    private final byte STATE_RUN;
    public final byte STATE_DEATH;
    private final byte STATE_FALL;
    public final byte STATE_CHARGE;
    public final byte STATE_JUMP;
    public final byte STATE_JUMP_FLOAT;
    public final byte STATE_FALLING;
    public final byte STATE_HURT;
    public final byte STATE_WAIT;
    public final byte STATE_KNOCK;
    public final byte STATE_SKILL_A;
    public final byte STATE_SKILL_B;
    public final byte STATE_SKILL_C;
    public final byte STATE_SKILL_D;
    public final byte STATE_SHOOT;
    public int attackLevel;
    /**
     * comboLevel selects row comboLevel - 1 of comboChains, so it must stay within 1 to 9. Both
     * levels default to 9, the longest rows, and loadConfig may replace them with saved values.
     */
    public int comboLevel;
    /**
     * Each row is one attack combo for levels 1 to 9, written as state codes. Fire from idle plays
     * the row's entry at comboStep, and each buffered press advances comboStep by one. Level 1,
     * for example, plays 6, 7, 10, 13. Entries 28 and 15 hand over on their own, to 29 and to 24
     * or 18.
     */
    private final byte[][] comboChains;
    /**
     * Row for row the same combos given as right-facing body sprite actions from setMode, with the
     * automatic follow-ups inserted: 58 (state 28) is followed by 60 (state 29), and 28 (state 15)
     * by 56 (state 24). Row 1, states {6, 7, 10, 13}, becomes {12, 14, 20, 24}.
     */
    public final byte[][] comboChainsAlt;
    /**
     * Index into the current comboChains row; setMode(0) and reaching the end of a row set it back
     * to 0.
     */
    private int comboStep;
    /**
     * A 4 by 2 trail of x, y pairs for the star skill: slot 0 is the head, slots 1 to 3 are
     * afterimages that follow the head's earlier x positions.
     */
    private int[][] skillPositions;
    /**
     * Head speed of the skill. It starts at 1 and gains 4 per tick, so the head moves 1, 5, 9, 13
     * px, 28 px in total after four ticks; updateSkills sets it back to 1 when the skill ends.
     */
    private int skillTravel;
    private int skillDir;
    /**
     * Counts damaging hits taken on the ground; the seventh turns a flinch into a knockdown and
     * the counter restarts at 0. A hit taken in the air also resets it.
     */
    private int hitCounter;
    /**
     * Horizontal speed of the state 3 knock arc, applied against the facing direction.
     */
    private int walkSpeed;
    /**
     * Phase of the state 3 arc: 0 while rising by a jumpOffset that counts down from 8, 1 while
     * falling by one that counts up to 12.
     */
    private int jumpPhase;
    private final int jumpOffsetMax;
    private int jumpOffset;
    /**
     * Extra pixels added to each walking step by retreat and advance: 0 at rest, 5 once
     * idleComboTicks passes 10. setMode for states 0, 17 and 30 returns it to 0.
     */
    private int idleTimer;
    private final int maxIdleTicks;
    private final int attackTimerMaxValue;
    private final int chargeDistance;
    /**
     * Per-tick distance of the dash in state 12. From frame 8 it drops by 4 each tick; setMode for
     * states 2 and 3 and the end of a dash or rush restore 12.
     */
    private int moveStep;
    private int doubleTapTimer;
    private final int hitStun;
    /**
     * Per-tick distance of the rush in state 16; it drops by one each tick after frame 3, down to
     * 0. It starts at 4 and is set to 6 whenever a rush ends, so later rushes start at 6.
     */
    private int rushStep;
    private final int jumpVelocityMax;
    private final int landVelocity;
    /**
     * Shared vertical speed. Jumps (17, 30) rise by it while it shrinks by 2 toward 4; falls (18,
     * 22) sink by it while it grows by 2 toward 16; state 25 grows it toward 10. Air attacks that
     * end without a follow-up set it to 4, so the fall after them starts slowly.
     */
    private int fallSpeed;
    private final byte jumpCountMax;
    /**
     * Jumps remaining before landing, at most 2. A ground jump leaves 1 and the air jump 0;
     * walking off a ledge into state 18 spends none, so two air jumps remain then.
     */
    public byte jumpsLeft;
    /**
     * Horizontal pixels per tick while a direction is held in the air.
     */
    private byte airDriftSpeed;
    private final int idleTimeout;
    /**
     * Ticks spent in state 0. setMode clears it on every call, and after more than 120 ticks
     * without a running script updateState plays state 31.
     */
    private int idleCounter;
    /**
     * These hold body sprite action numbers that setMode uses, mostly right-facing bases to which
     * 1 is added when facing left; state 12, for example, uses 48 or 49.
     */
    public final byte ANIM_FRAME_0;
    public final byte ANIM_FRAME_2;
    public final byte ANIM_FRAME_4;
    public final byte ANIM_FRAME_6;
    public final byte ANIM_FRAME_8;
    public final byte ANIM_FRAME_10;
    public final byte ANIM_FRAME_12;
    public final byte ANIM_FRAME_14;
    public final byte ANIM_FRAME_16;
    public final byte ANIM_FRAME_18;
    public final byte ANIM_FRAME_20;
    public final byte ANIM_FRAME_22;
    public final byte ANIM_FRAME_24;
    public final byte ANIM_FRAME_26;
    public final byte ANIM_FRAME_28;
    public final byte ANIM_FRAME_56;
    public final byte ANIM_FRAME_58;
    public final byte ANIM_FRAME_60;
    public final byte ANIM_FRAME_48;
    public final byte ANIM_FRAME_50;
    public final byte ANIM_FRAME_54;
    public final byte ANIM_FRAME_30;
    public final byte ANIM_FRAME_58_ALT;
    public final byte ANIM_FRAME_32;
    public final byte ANIM_FRAME_34;
    public final byte ANIM_FRAME_36;
    public final byte ANIM_FRAME_38;
    public final byte ANIM_FRAME_52;
    public final byte ANIM_FRAME_40;
    public final byte ANIM_FRAME_42;
    public final byte ANIM_FRAME_43;
    public final byte ANIM_FRAME_44;
    public final byte ANIM_FRAME_62;
    public final byte ANIM_FRAME_64;
    public final byte ANIM_FRAME_66;

    /**
     * Fills in the defaults, loads the sprites, which also enters state 0, and only then lets
     * loadConfig overwrite health, energy and levels from the save. loadSprites must run before
     * any setMode call because setMode sets an action on sprite, and loadConfig must run after the
     * defaults or they would replace the saved values.
     */
    public Player2(byte type, int id, int x, int y) {
        super(type, id, x, y);
        this.dashStep = 1;
        this.hitLeft = 1000;
        this.maxHealth = 100;
        this.maxEnergy = 100;
        this.health = this.maxHealth;
        this.energy = this.maxEnergy;
        this.healthBarDisplay = this.maxHealth;
        this.state = 0;
        this.STATE_TURN = 1;
        this.STATE_RUN = 2;
        this.STATE_DEATH = 3;
        this.STATE_FALL = 4;
        this.STATE_CHARGE = 12;
        this.STATE_JUMP = 17;
        this.STATE_JUMP_FLOAT = 30;
        this.STATE_FALLING = 18;
        this.STATE_HURT = 32;
        this.STATE_WAIT = 33;
        this.STATE_KNOCK = 31;
        this.STATE_SKILL_A = 34;
        this.STATE_SKILL_B = 35;
        this.STATE_SKILL_C = 36;
        this.STATE_SKILL_D = 37;
        this.STATE_SHOOT = 100;
        this.attackLevel = 9;
        this.comboLevel = 9;
        this.comboChains = new byte[][]{
                {6, 7, 10, 13},
                {6, 7, 10, 11, 5, 8},
                {6, 7, 5, 8, 10, 14, 9},
                {5, 6, 7, 8, 10, 9, 14, 13},
                {5, 6, 7, 8, 9, 10, 11, 14, 13},
                {5, 6, 7, 8, 9, 10, 11, 14, 28, 13},
                {5, 6, 7, 8, 9, 10, 11, 14, 28, 14, 13},
                {5, 6, 7, 8, 9, 10, 11, 14, 28, 14, 15},
                {5, 6, 7, 8, 9, 10, 11, 13, 28, 14, 15}
        };
        this.comboChainsAlt = new byte[][]{
                {12, 14, 20, 24},
                {12, 14, 20, 22, 10, 16},
                {12, 14, 10, 16, 20, 26, 18},
                {10, 12, 14, 16, 20, 18, 26, 24},
                {10, 12, 14, 16, 18, 20, 22, 26, 24},
                {10, 12, 14, 16, 18, 20, 22, 26, 58, 60, 24},
                {10, 12, 14, 16, 18, 20, 22, 26, 58, 60, 26, 24},
                {10, 12, 14, 16, 18, 20, 22, 26, 58, 60, 26, 28, 56},
                {10, 12, 14, 16, 18, 20, 22, 24, 58, 60, 26, 28, 56}
        };
        this.comboStep = 0;
        // Array.newInstance with dimensions {4, 2} builds the same int[4][2] that new int[4][2]
        // would.
        int dims = 2;
        int size = 4;
        Object array = Array.newInstance(int.class, new int[]{size, dims});
        this.skillPositions = (int[][]) array;
        this.skillTravel = 1;
        this.skillDir = 1;
        this.hitCounter = 0;
        this.walkSpeed = 4;
        this.jumpPhase = 0;
        this.jumpOffsetMax = 8;
        this.jumpOffset = 8;
        this.idleTimer = 0;
        this.maxIdleTicks = 10;
        this.attackTimerMaxValue = 5;
        this.chargeDistance = 12;
        this.moveStep = 12;
        this.doubleTapTimer = 0;
        this.hitStun = 5;
        this.rushStep = 4;
        this.jumpVelocityMax = 16;
        this.landVelocity = 4;
        this.fallSpeed = 16;
        this.jumpCountMax = 2;
        this.jumpsLeft = 2;
        this.airDriftSpeed = 5;
        this.idleTimeout = 120;
        this.idleCounter = 0;
        this.ANIM_FRAME_0 = 0;
        this.ANIM_FRAME_2 = 2;
        this.ANIM_FRAME_4 = 4;
        this.ANIM_FRAME_6 = 6;
        this.ANIM_FRAME_8 = 8;
        this.ANIM_FRAME_10 = 10;
        this.ANIM_FRAME_12 = 12;
        this.ANIM_FRAME_14 = 14;
        this.ANIM_FRAME_16 = 16;
        this.ANIM_FRAME_18 = 18;
        this.ANIM_FRAME_20 = 20;
        this.ANIM_FRAME_22 = 22;
        this.ANIM_FRAME_24 = 24;
        this.ANIM_FRAME_26 = 26;
        this.ANIM_FRAME_28 = 28;
        this.ANIM_FRAME_56 = 56;
        this.ANIM_FRAME_58 = 58;
        this.ANIM_FRAME_60 = 60;
        this.ANIM_FRAME_48 = 48;
        this.ANIM_FRAME_50 = 50;
        this.ANIM_FRAME_54 = 54;
        this.ANIM_FRAME_30 = 30;
        this.ANIM_FRAME_58_ALT = 58;
        this.ANIM_FRAME_32 = 32;
        this.ANIM_FRAME_34 = 34;
        this.ANIM_FRAME_36 = 36;
        this.ANIM_FRAME_38 = 38;
        this.ANIM_FRAME_52 = 52;
        this.ANIM_FRAME_40 = 40;
        this.ANIM_FRAME_42 = 42;
        this.ANIM_FRAME_43 = 43;
        this.ANIM_FRAME_44 = 44;
        this.ANIM_FRAME_62 = 62;
        this.ANIM_FRAME_64 = 64;
        this.ANIM_FRAME_66 = 66;
        this.loadSprites();
        this.loadConfig();
    }

    /**
     * Restores stats from the saved array only when GameData.isPlaying is set, then
     * clears the flag. Only the first player built after that flag was set picks up the saved
     * values; later ones keep the constructor defaults.
     */
    private void loadConfig() {
        if (GameData.isPlaying) {
            this.health = MyMIDlet.saveData.savedValues[2];
            this.maxHealth = MyMIDlet.saveData.savedValues[3];
            this.energy = MyMIDlet.saveData.savedValues[4];
            this.maxEnergy = MyMIDlet.saveData.savedValues[5];
            // A saved comboLevel outside 1..9 would make every comboChains[comboLevel - 1] lookup
            // throw.
            this.comboLevel = MyMIDlet.saveData.savedValues[6];
            this.attackLevel = MyMIDlet.saveData.savedValues[7];
        }
        GameData.isPlaying = false;
    }

    /**
     * Spawns the four skill sprites at (x, y - 24) and freezes the travel direction at the current
     * facing, so turning later does not steer the projectile. C and D are built from B with the
     * Sprite copy constructor, and all four switch to action 1 when facing left. The star key
     * calls it just before entering state 26.
     */
    private void createSkillSprites() {
        for (int i = 0; i < this.skillPositions.length; ++i) {
            this.skillPositions[i][0] = this.x;
            this.skillPositions[i][1] = this.y - 24;
        }
        this.skillDir = this.direction;
        this.skillSpriteA = new Sprite("/spritex/skill2_1.sprite", "/spritex/skill2_1.png");
        this.skillSpriteB = new Sprite("/spritex/skill2_2.sprite", "/spritex/skill2_2.png");
        this.skillSpriteC = new Sprite(this.skillSpriteB);
        this.skillSpriteD = new Sprite(this.skillSpriteB);
        if (this.skillDir == -1) {
            this.skillSpriteA.setAction(1);
            this.skillSpriteB.setAction(1);
            this.skillSpriteC.setAction(1);
            this.skillSpriteD.setAction(1);
        }
    }

    /**
     * All four are nulled together, which updateSkills and drawSkills depend on: updateSkills runs
     * only when all four are set, and drawSkills checks only skillSpriteA.
     */
    private void clearSkillSprites() {
        this.skillSpriteA = null;
        this.skillSpriteB = null;
        this.skillSpriteC = null;
        this.skillSpriteD = null;
    }

    /**
     * Moves one moveStep left, clamped at x = 0, and records the delta for Game.
     */
    private void stepBack() {
        this.x -= this.moveStep;
        if (this.x <= 0) {
            this.x = 0;
        }
        this.setVelocity(-this.moveStep, 0);
    }

    /**
     * Moves one moveStep right, held at mapWidth - halfSize, the same right limit that move uses.
     */
    private void stepForward() {
        this.x += this.moveStep;
        if (this.x >= MapLoader.mapWidth - this.halfSize) {
            this.x = MapLoader.mapWidth - this.halfSize;
        }
        this.setVelocity(this.moveStep, 0);
    }

    /**
     * Disarms the double tap; it runs when a dash ends, so the next direction press arms it afresh
     * and only walks.
     */
    private void resetAttackFlags() {
        this.doubleTapArmed = false;
        this.doubleTapTimer = 0;
    }

    /**
     * Advances the rushSprite effect one frame per tick and, on its last frame, rewinds it to 0
     * and ends it, so it plays once each time comboEffectActive is set.
     */
    private void updateComboEffect() {
        if (this.comboEffectActive && this.rushSprite != null) {
            this.rushSprite.update();
            if (this.rushSprite.getFrame() >= this.rushSprite.getFrameCount() - 1) {
                this.rushSprite.setFrame(0);
                this.comboEffectActive = false;
            }
        }
    }

    /**
     * The same one-shot cycle for the jump puff on dashSprite.
     */
    private void updateRushEffect() {
        if (this.dashEffectActive && this.dashSprite != null) {
            this.dashSprite.update();
            if (this.dashSprite.getFrame() >= this.dashSprite.getFrameCount() - 1) {
                this.dashSprite.setFrame(0);
                this.dashEffectActive = false;
            }
        }
    }

    /**
     * Runs only while all four skill sprites exist. Once triggered, each tick shifts x one slot
     * down the trail (0 into 1, 1 into 2, 2 into 3) before moving the head, so the followers show
     * the head's last three positions. Facing right from x = 100, the head goes 101, 106, 115,
     * 128, and after four ticks slot 3 is at 101.
     */
    private void updateSkills() {
        if (this.skillSpriteA != null &&
                this.skillSpriteB != null &&
                this.skillSpriteC != null &&
                this.skillSpriteD != null) {
            if (this.skillTriggered) {
                this.skillPositions[3][0] = this.skillPositions[2][0];
                this.skillPositions[2][0] = this.skillPositions[1][0];
                this.skillPositions[1][0] = this.skillPositions[0][0];
                this.skillPositions[0][0] += this.skillTravel * this.skillDir;
                this.skillTravel += 4;
            }
            this.skillSpriteA.setPosition(this.skillPositions[0][0], this.skillPositions[0][1]);
            this.skillSpriteB.setPosition(this.skillPositions[1][0], this.skillPositions[1][1]);
            this.skillSpriteC.setPosition(this.skillPositions[2][0], this.skillPositions[2][1]);
            this.skillSpriteD.setPosition(this.skillPositions[3][0], this.skillPositions[3][1]);
            // The skill ends when the tail, slot 3, is off screen, measured as its x plus
            // MapLoader.cameraX against 0 and screenWidth; testing the tail rather than the head
            // lets the whole trail leave before the sprites are freed.
            if (this.skillSpriteD.getX() + MapLoader.cameraX < 0 ||
                    this.skillSpriteD.getX() +
                            MapLoader.cameraX > GameConfig.screenWidth) {
                this.skillTravel = 1;
                this.skillActive = false;
                this.skillTriggered = false;
                this.clearSkillSprites();
            }
        }
    }

    /**
     * States 15, 16, 22, 23, 24, 28 and 29 return false, and attack ignores hits during them;
     * knockback does not consult it.
     */
    private boolean canAct() {
        boolean result;
        switch (this.state) {
            case 15:
            case 16:
            case 22:
            case 23:
            case 24:
            case 28:
            case 29: {
                result = false;
                break;
            }
            default: {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Used after a hit, a knockback, a respawn and by resetCombo: ends the air-attack lock and the
     * charge trail and restores a full fall speed and both jumps.
     */
    private void resetFlags() {
        this.attackLocked = false;
        this.chargeActive = false;
        this.fallSpeed = 16;
        this.jumpsLeft = 2;
    }

    /**
     * Hit-box overlay drawn only while GameConfig.debugOn is set. Box 0 is drawn in cyan (0x00FFFF)
     * and the rest in green (0x00FF00).
     */
    private void drawAttackBoxes(Graphics g, int offsetX, int offsetY) {
        if (GameConfig.debugOn && this.sprite != null) {
            int hCount = this.sprite.getBoxCount();
            for (int i = 0; i < hCount; ++i) {
                if (i == 0) {
                    g.setColor(65535);
                } else {
                    g.setColor(65280);
                }
                g.drawRect(
                        this.sprite.getBoxX(i) + offsetX,
                        this.sprite.getBoxY(i) + offsetY,
                        this.sprite.getBoxWidth(i),
                        this.sprite.getBoxHeight(i)
                );
            }
        }
    }

    /**
     * Loads the body sprite and every effect sprite from their .sprite and .png resource pairs,
     * faces right and enters state 0. setMode(0) sets an action on sprite, so it has to come after
     * the loads.
     */
    private void loadSprites() {
        this.sprite =
                new Sprite("/spritex/p1.sprite", "/spritex/p1.png");
        this.rushSprite =
                new Sprite("/spritex/run.sprite", "/spritex/run.png");
        this.chargeSprite =
                new Sprite("/spritex/chongci.sprite", "/spritex/chongci.png");
        this.dashSprite =
                new Sprite("/spritex/tiao.sprite", "/spritex/tiao.png");
        this.critSprite =
                new Sprite("/spritex/baoji.sprite", "/spritex/baoji.png");
        this.critSpriteTwo =
                new Sprite("/spritex/baoji_2.sprite", "/spritex/baoji_2.png");
        this.attackSpriteA =
                new Sprite("/spritex/gongji_1.sprite", "/spritex/gongji_1.png");
        this.attackSpriteB =
                new Sprite("/spritex/gongji_2.sprite", "/spritex/gongji_2.png");
        this.attackSpriteC =
                new Sprite("/spritex/gongji_3.sprite", "/spritex/gongji_3.png");
        this.attackSpriteD =
                new Sprite("/spritex/gongji_4.sprite", "/spritex/gongji_4.png");
        this.direction = 1;
        this.setMode((byte) 0);
        this.sprite.setPosition(this.x, this.y);
    }

    /**
     * One tick of the state machine. Each case moves the player, checks tiles through TileUtils
     * and, mostly on the animation's last frame, picks the next state with setMode. Ground tests
     * use the foot point (x, y), where no solid or platform tile means a fall (state 18); side
     * tests probe (x plus or minus halfSize, y - halfSize) and ceiling tests (x, y - 2 *
     * halfSize).
     */
    private void updateState() {
        if (this.sprite != null) {
            switch (this.state) {
                case 0: {
                    if (
                            this.idleCounter++ > 120 &&
                                    !ActionScheduler.scriptRunning
                    ) {
                        this.setMode((byte) 31);
                    }
                    break;
                }
                case 1: {
                    // Walking speed-up: idleComboTicks counts up while idleTimer is 0; at 10 the
                    // rush effect starts at the current spot, and once the count passes 10,
                    // idleTimer becomes 5. With a fresh dashStep the steps then run 1, 3, 5, 7, 7
                    // px and grow to 12 when idleTimer is 5, because retreat and advance add
                    // idleTimer to the dashStep they are given.
                    if (this.idleComboTicks > 10) {
                        this.idleTimer = 5;
                    } else if (this.idleTimer == 0) {
                        ++this.idleComboTicks;
                        if (this.idleComboTicks == 10) {
                            this.comboEffectActive = true;
                            this.comboEffectX = this.x;
                            this.comboEffectY = this.y;
                        }
                    }
                    if (
                            !TileUtils.isSolidTile(this.x, this.y) &&
                                    !TileUtils.isPlatformTile(this.x, this.y)
                    ) {
                        this.setMode((byte) 18);
                        break;
                    }
                    if (this.direction < 0) {
                        // After moving, if the probe ahead at (x ± halfSize, y - halfSize) reports
                        // passable, x is snapped back to the tile boundary minus or plus halfSize.
                        // This keeps the body from entering that tile. The same pattern follows
                        // most horizontal moves below.
                        this.retreat(this.dashStep);
                        if (TileUtils.isSolidTile(this.x - this.halfSize, this.y - this.halfSize)) {
                            this.x = TileUtils.alignToNextTile(this.x - this.halfSize) + this.halfSize;
                            break;
                        }
                        break;
                    } else {
                        this.advance(this.dashStep);
                        if (TileUtils.isSolidTile(this.x + this.halfSize, this.y - this.halfSize)) {
                            this.x = TileUtils.alignToTileStart(this.x + this.halfSize)
                                    - this.halfSize;
                            break;
                        }
                        break;
                    }
                }
                // Flinch after a ground hit: plays once and returns to idle; keys pressed during
                // it only turn the player.
                case 2: {
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        this.setMode((byte) 0);
                    }
                    break;
                }
                case 3: {
                    // Knock arc of state 3. Phase 0 decrements jumpOffset from 8 and rises by it,
                    // 7 + 6 + ... + 0 = 28 px over eight ticks; phase 1 then falls by an offset
                    // that grows by 1 per tick up to 12 px.
                    switch (this.jumpPhase) {
                        case 0: {
                            if (this.jumpOffset > 0) {
                                --this.jumpOffset;
                                this.move(0, -this.jumpOffset);
                                break;
                            }
                            ++this.jumpPhase;
                            break;
                        }
                        case 1: {
                            if (this.jumpOffset < 12) {
                                ++this.jumpOffset;
                            }
                            this.move(0, this.jumpOffset);
                            break;
                        }
                    }
                    // The arc pushes walkSpeed px per tick against the facing direction, so the
                    // player is thrown backwards.
                    if (this.direction == -1) {
                        this.move(this.walkSpeed, 0);
                        if (TileUtils.isSolidTile(this.x + this.halfSize, this.y -
                                this.halfSize)) {
                            this.x = TileUtils.alignToTileStart(this.x + this.halfSize)
                                    - this.halfSize;
                        }
                        if (this.x > MapLoader.mapWidth) {
                            this.x = MapLoader.mapWidth - 1;
                        }
                    } else if (this.direction == 1) {
                        this.move(-this.walkSpeed, 0);
                        if (TileUtils.isSolidTile(this.x - this.halfSize, this.y -
                                this.halfSize)) {
                            this.x = TileUtils.alignToNextTile(this.x - this.halfSize) +
                                    this.halfSize;
                        }
                        if (this.x < 0) {
                            this.x = 0;
                        }
                    }
                    // A ceiling above the head cuts the rise short by switching to the falling
                    // phase.
                    if (TileUtils.isSolidTile(this.x, this.y - this.halfSize * 2)) {
                        this.jumpPhase = 1;
                    }
                    if (!TileUtils.isSolidTile(this.x, this.y) &&
                            !TileUtils.isPlatformTile(this.x, this.y)) {
                        break;
                    }
                    // On landing the arc counters are restored for the next arc; a player with no
                    // health left goes to state 4, any other to the wait state 33.
                    this.y = TileUtils.alignToTile(this.y);
                    this.jumpPhase = 0;
                    this.jumpOffset = 8;
                    if (this.health <= 0) {
                        this.setMode((byte) 4);
                        break;
                    }
                    this.setMode((byte) 33);
                    break;
                }
                case 4: {
                    // State 4 only marks the player dead; a restart is handled by keyPressed once
                    // deathTimer is high enough.
                    this.dead = true;
                    break;
                }
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 13:
                case 14: {
                    // Ground combo step finished. If the attack button was pressed late enough in
                    // this step (see keyPressed), the next entry of the current chain plays.
                    // Otherwise, or at the end of the row, the player returns to idle.
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        if (this.comboQueued) {
                            this.comboQueued = false;
                            GameData.isLoaded = false;
                            // Example with comboLevel 1, row {6, 7, 10, 13}: a press buffered
                            // during 6 makes comboStep 1 here and plays 7; without a buffered
                            // press, or once comboStep reaches the row length 4, the player
                            // returns to idle.
                            ++this.comboStep;
                            if (
                                    this.comboStep <
                                            this.comboChains[this.comboLevel - 1].length
                            ) {
                                this.setMode(
                                        this.comboChains[this.comboLevel - 1][this.comboStep]
                                );
                                break;
                            }
                            this.comboStep = 0;
                            GameData.isLoaded = false;
                            this.setMode((byte) 0);
                            this.stopMoving();
                            break;
                        } else {
                            GameData.isLoaded = false;
                            this.setMode((byte) 0);
                            this.stopMoving();
                            break;
                        }
                    }
                    break;
                }
                // Dash: moves moveStep per tick in the facing direction through stepBack or
                // stepForward. From frame 8 moveStep drops by 4 after each step, so a 12 px step
                // is followed by 8, 4 and 0, and the rush effect is placed at the player's
                // position on each of those ticks.
                case 12: {
                    if (this.direction < 0) {
                        this.stepBack();
                    } else {
                        this.stepForward();
                    }
                    if (this.sprite.getFrame() >= 8) {
                        this.moveStep -= 4;
                        this.comboEffectActive = true;
                        this.comboEffectX = this.x;
                        this.comboEffectY = this.y;
                    }
                    if (
                            this.sprite.getFrame() >=
                                    this.sprite.getFrameCount() - 1
                    ) {
                        // At the end a held direction turns the dash into a walk that way,
                        // otherwise idle; moveStep is restored for the next dash.
                        if (this.movingRight || this.movingLeft) {
                            if (this.movingLeft) {
                                this.direction = -1;
                            } else {
                                this.direction = 1;
                            }
                            this.setMode((byte) 1);
                        } else {
                            this.setMode((byte) 0);
                        }
                        this.resetAttackFlags();
                        this.moveStep = 12;
                    }
                    // Frame 7 ends the charge trail drawn behind the player.
                    if (this.sprite.getFrame() == 7) {
                        this.chargeActive = false;
                    }
                    if (
                            !TileUtils.isSolidTile(this.x, this.y) &&
                                    !TileUtils.isPlatformTile(this.x, this.y)
                    ) {
                        this.setMode((byte) 18);
                        this.chargeActive = false;
                        break;
                    }
                    // stepBack and stepForward already moved x, so only the wall snap remains
                    // here.
                    if (this.direction < 0) {
                        if (TileUtils.isSolidTile(this.x - this.halfSize, this.y - this.halfSize)) {
                            this.x = TileUtils.alignToNextTile(this.x - this.halfSize) + this.halfSize;
                            break;
                        }
                        break;
                    } else {
                        if (TileUtils.isSolidTile(this.x + this.halfSize, this.y - this.halfSize)) {
                            this.x = TileUtils.alignToTileStart(this.x + this.halfSize)
                                    - this.halfSize;
                            break;
                        }
                        break;
                    }
                }
                // Finisher: creeps 1 px per tick in the facing direction between frames 6 and 20.
                // At its end a player still on the ground goes to the recovery state 24, one in
                // the air falls instead.
                case 15: {
                    if (
                            this.sprite.getFrame() > 5 &&
                                    this.sprite.getFrame() < 21
                    ) {
                        this.move(this.direction, 0);
                    }
                    if (TileUtils.isSolidTile(this.x, this.y)) {
                        if (this.direction < 0) {
                            if (TileUtils.isSolidTile(this.x - this.halfSize, this.y - this.halfSize)) {
                                this.x = TileUtils.alignToNextTile(this.x - this.halfSize) + this.halfSize;
                            }
                        } else {
                            if (TileUtils.isSolidTile(this.x + this.halfSize, this.y - this.halfSize)) {
                                this.x = TileUtils.alignToTileStart(this.x + this.halfSize)
                                        - this.halfSize;
                            }
                        }
                    }
                    if (
                            this.sprite.getFrame() >=
                                    this.sprite.getFrameCount() - 1
                    ) {
                        if (
                                !TileUtils.isSolidTile(this.x, this.y) &&
                                        !TileUtils.isPlatformTile(this.x, this.y)
                        ) {
                            this.setMode((byte) 18);
                        } else {
                            this.comboQueued = false;
                            GameData.isLoaded = false;
                            this.setMode((byte) 24);
                        }
                        this.stopMoving();
                    }
                    break;
                }
                // Rush after a dash: moves rushStep per tick while rushing, and rushStep shrinks
                // by one per tick after frame 3, so the rush slows to a stop. The rush effect
                // follows the player and becomes visible at frame 3.
                case 16: {
                    if (this.rushing) {
                        if (this.direction < 0) {
                            this.move(-this.rushStep, 0);
                        } else {
                            this.move(this.rushStep, 0);
                        }
                        if (this.rushStep > 0 && this.sprite.getFrame() > 3) {
                            --this.rushStep;
                        }
                        this.comboEffectX = this.x;
                        this.comboEffectY = this.y;
                    }
                    if (
                            this.sprite.getFrame() ==
                                    3
                    ) {
                        this.comboEffectActive = true;
                    }
                    if (
                            this.sprite.getFrame() >=
                                    this.sprite.getFrameCount() - 1
                    ) {
                        this.moveStep = 12;
                        this.rushStep = 6;
                        GameData.isLoaded = false;
                        this.rushing = false;
                        this.setMode((byte) 0);
                        this.stopMoving();
                    }
                    // Leaving the ground aborts the rush into a fall with the same resets as a
                    // normal end.
                    if (
                            !TileUtils.isSolidTile(this.x, this.y) &&
                                    !TileUtils.isPlatformTile(this.x, this.y)
                    ) {
                        this.moveStep = 12;
                        this.rushStep = 6;
                        GameData.isLoaded = false;
                        this.rushing = false;
                        this.setMode((byte) 18);
                        break;
                    }
                    if (this.direction < 0) {
                        if (TileUtils.isSolidTile(this.x - this.halfSize, this.y - this.halfSize)) {
                            this.x = TileUtils.alignToNextTile(this.x - this.halfSize) + this.halfSize;
                            break;
                        }
                        break;
                    } else {
                        if (TileUtils.isSolidTile(this.x + this.halfSize, this.y - this.halfSize)) {
                            this.x = TileUtils.alignToTileStart(this.x + this.halfSize)
                                    - this.halfSize;
                            break;
                        }
                        break;
                    }
                }
                // Jump rise: from frame 2 the player moves up by fallSpeed, which setMode(17) sets
                // to 16 and which shrinks by 2 per tick to 4, giving 16, 14, 12, 10, 8, 6, 4, 4
                // px. With inputLocked (the pound skill) a ceiling or a platform overhead leads to
                // state 27 instead of a plain fall.
                case 17: {
                    if (this.sprite.getFrame() > 1) {
                        this.move(0,  -this.fallSpeed);
                        if (this.fallSpeed > 4) {
                            this.fallSpeed -= 2;
                        }
                    }
                    if (TileUtils.isSolidTile(this.x, this.y - this.halfSize * 2)) {
                        // Without inputLocked a ceiling ends the tick at once in the fall state;
                        // with it, the change to 27 does not leave the case, so drift and the puff
                        // check still run this tick.
                        if (!Player2.inputLocked) {
                            this.setMode((byte) 18);
                            break;
                        } else {
                            this.setMode((byte) 27);
                        }
                    }
                    if (TileUtils.isPlatformTile(this.x, this.y  -this.halfSize * 2) &&
                            Player2.inputLocked) {
                        this.setMode((byte) 27);
                    }
                    if (this.movingLeft) {
                        this.move(-this.airDriftSpeed, 0);
                    } else if (this.movingRight) {
                        this.move(this.airDriftSpeed, 0);
                    }
                    // The wall snap is skipped while a platform tile sits at mid-body, so the
                    // player can rise through platforms; the x bounds are checked again after the
                    // snap.
                    if (!TileUtils.isPlatformTile(this.x, this.y - this.halfSize)) {
                        if (this.direction < 0) {
                            if (TileUtils.isSolidTile(this.x - this.halfSize, this.y - this.halfSize)) {
                                this.x = TileUtils.alignToNextTile(this.x - this.halfSize) + this.halfSize;
                            }
                            if (this.x < 0) {
                                this.x = 0;
                            }
                        } else {
                            if (TileUtils.isSolidTile(this.x + this.halfSize, this.y - this.halfSize)) {
                                this.x = TileUtils.alignToTileStart(this.x + this.halfSize)
                                        - this.halfSize;
                            }
                            if (this.x > MapLoader.mapWidth) {
                                this.x = MapLoader.mapWidth - 1;
                            }
                        }
                    }
                    // The jump puff appears on frame 1 of the second (air) jump, when jumpsLeft is 0
                    // after decrementing; the first jump, leaving 1, has none.
                    if (this.jumpsLeft != 1 && this.sprite.getFrame() == 1) {
                        this.dashEffectActive = true;
                        this.dashEffectX = this.x;
                        this.dashEffectY = this.y - 10;
                    }
                    if (
                            this.sprite.getFrame() >=
                                    this.sprite.getFrameCount() - 1
                    ) {
                        // At the jump's last frame the player starts falling, or, with
                        // inputLocked, enters 27.
                        if (Player2.inputLocked) {
                            this.setMode((byte) 27);
                        } else {
                            this.setMode((byte) 18);
                        }
                    }
                    break;
                }
                // Falling: sinks by fallSpeed, which grows by 2 per tick up to 16. Landing on a
                // solid or platform tile snaps y to the tile, restores fall speed and both jumps,
                // clears the air-attack lock and picks walk or idle from the held direction.
                case 18: {
                    this.move(0, this.fallSpeed);
                    if (TileUtils.isSolidTile(this.x, this.y) ||
                            TileUtils.isPlatformTile(this.x, this.y)) {
                        this.y = TileUtils.alignToTile(this.y);
                        this.fallSpeed = 16;
                        this.jumpsLeft = 2;
                        if (this.movingLeft || this.movingRight) {
                            this.setMode((byte) 1);
                        } else {
                            this.setMode((byte) 0);
                        }
                        this.attackLocked = false;

                    } else {
                        if (this.movingLeft) {
                            this.move(-this.airDriftSpeed, 0);
                        } else if (this.movingRight) {
                            this.move(this.airDriftSpeed, 0);
                        }
                        if (this.fallSpeed < 16) {
                            this.fallSpeed += 2;
                        }
                    }
                    if (!TileUtils.isPlatformTile(this.x, this.y - this.halfSize)) {
                        if (this.direction < 0) {
                            if (TileUtils.isSolidTile(this.x - this.halfSize, this.y - this.halfSize)) {
                                this.x = TileUtils.alignToNextTile(this.x - this.halfSize) + this.halfSize;
                            }
                            if (this.x < 0) {
                                this.x = 0;
                            }
                        } else {
                            if (TileUtils.isSolidTile(this.x + this.halfSize, this.y - this.halfSize)) {
                                this.x = TileUtils.alignToTileStart(this.x + this.halfSize)
                                        - this.halfSize;
                            }
                            if (this.x > MapLoader.mapWidth) {
                                this.x = MapLoader.mapWidth - 1;
                            }
                        }
                    }
                    break;
                }
                // First air attack: at frame 2 it nudges the player 4 px against the facing
                // direction and 2 px up. A buffered press chains to 20; otherwise the player falls
                // starting at fallSpeed 4, sinking 4, 6, 8 px and so on up to 16.
                case 19: {
                    if (this.sprite.getFrame() == 2) {
                        if (this.direction < 0) {
                            this.move(4, -2);
                            if (TileUtils.isSolidTile(this.x + this.halfSize, this.y - this.halfSize)) {
                                this.x = TileUtils.alignToTileStart(this.x + this.halfSize)
                                        - this.halfSize;
                            }
                        } else {
                            this.move(-4, -2);
                            if (TileUtils.isSolidTile(this.x - this.halfSize, this.y - this.halfSize)) {
                                this.x = TileUtils.alignToNextTile(this.x - this.halfSize) + this.halfSize;
                            }
                        }
                    }
                    if (
                            this.sprite.getFrame() >=
                                    this.sprite.getFrameCount() - 1
                    ) {
                        if (this.comboQueued) {
                            this.comboQueued = false;
                            GameData.isLoaded = false;
                            this.setMode((byte) 20);
                        } else {
                            this.fallSpeed = 4;
                            GameData.isLoaded = false;
                            this.setMode((byte) 18);
                            this.stopMoving();
                        }
                    }
                    break;
                }
                // Second air attack, with the same backward nudge but no lift; a buffered press
                // goes to 21, which leads into the plunge 22.
                case 20: {
                    if (this.sprite.getFrame() == 2) {
                        if (this.direction < 0) {
                            this.move(4, 0);
                            if (TileUtils.isSolidTile(this.x + this.halfSize, this.y - this.halfSize)) {
                                this.x = TileUtils.alignToTileStart(this.x + this.halfSize)
                                        - this.halfSize;
                            }
                        } else {
                            this.move(-4, 0);
                            if (TileUtils.isSolidTile(this.x - this.halfSize, this.y - this.halfSize)) {
                                this.x = TileUtils.alignToNextTile(this.x - this.halfSize) + this.halfSize;
                            }
                        }
                    }
                    if (
                            this.sprite.getFrame() >=
                                    this.sprite.getFrameCount() - 1
                    ) {
                        if (this.comboQueued) {
                            this.comboQueued = false;
                            GameData.isLoaded = false;
                            this.setMode((byte) 21);
                        } else {
                            this.fallSpeed = 4;
                            GameData.isLoaded = false;
                            this.setMode((byte) 18);
                            this.stopMoving();
                        }
                    }
                    break;
                }
                case 21: {
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        this.setMode((byte) 22);
                    }
                    break;
                }
                // Plunge: sinks by fallSpeed, growing to 16, while moving 1 px in the facing
                // direction plus a walking step from retreat or advance, which also ramps
                // dashStep. Touching a solid or platform tile snaps y to it and plays the landing
                // 23.
                case 22: {
                    this.move(this.direction, this.fallSpeed);
                    if (this.fallSpeed < 16) {
                        this.fallSpeed += 2;
                    }
                    if (this.direction < 0) {
                        this.retreat(this.dashStep);
                        if (TileUtils.isSolidTile(this.x - this.halfSize, this.y -
                                this.halfSize)) {
                            this.x = TileUtils.alignToNextTile(this.x - this.halfSize) +
                                    this.halfSize;
                        }
                    } else {
                        this.advance(this.dashStep);
                        if (TileUtils.isSolidTile(this.x + this.halfSize, this.y -
                                this.halfSize)) {
                            this.x = TileUtils.alignToTileStart(this.x + this.halfSize)
                                    - this.halfSize;
                        }
                    }
                    if (!TileUtils.isSolidTile(this.x, this.y) &&
                            !TileUtils.isPlatformTile(this.x, this.y)) {
                        break;
                    }
                    this.y = TileUtils.alignToTile(this.y);
                    GameData.isLoaded = false;
                    this.setMode((byte) 23);
                    break;
                }
                // Landing recovery: at its end it restores the ground defaults (no buffered
                // attack, air attack unlocked, full fall speed, two jumps) and returns to idle.
                case 23: {
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        this.comboQueued = false;
                        this.attackLocked = false;
                        GameData.isLoaded = false;
                        this.fallSpeed = 16;
                        this.jumpsLeft = 2;
                        this.setMode((byte) 0);
                        this.stopMoving();
                    }
                    break;
                }
                case 24: {
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        GameData.isLoaded = false;
                        this.setMode((byte) 0);
                        this.stopMoving();
                    }
                    break;
                }
                // Drop after the pound skill: sinks by fallSpeed, which grows by 2 only while
                // below 10, until ground is found; landing returns to idle and releases
                // inputLocked. Landing sets fallSpeed to 16 before the growth check, so the check
                // leaves it there.
                case 25: {
                    this.move(0, this.fallSpeed);
                    if (TileUtils.isSolidTile(this.x, this.y) ||
                            TileUtils.isPlatformTile(this.x, this.y)) {
                        this.y = TileUtils.alignToTile(this.y);
                        this.fallSpeed = 16;
                        this.jumpsLeft = 2;
                        this.setMode((byte) 0);
                        Player2.inputLocked = false;
                    }
                    if (this.fallSpeed >= 10) {
                        break;
                    }
                    this.fallSpeed += 2;
                    break;
                }
                // Star skill pose: frame 10 launches the projectile prepared by
                // createSkillSprites, and the end of the animation returns to idle and releases
                // inputLocked.
                case 26: {
                    if (
                            this.sprite.getFrame() ==
                                    10
                    ) {
                        this.skillTriggered = true;
                        this.skillActive = true;
                    }
                    if (
                            this.sprite.getFrame() >=
                                    this.sprite.getFrameCount() - 1
                    ) {
                        this.setMode((byte) 0);
                        Player2.inputLocked = false;
                    }
                    break;
                }
                case 27: {
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        this.setMode((byte) 25);
                    }
                    break;
                }
                // Upward attack in the longer combo rows: rises 8 px per tick until a ceiling or
                // its last frame, then hands over to 29 with any buffered press cleared.
                case 28: {
                    this.move(0, -8);
                    if (TileUtils.isSolidTile(this.x, this.y - this.halfSize * 2)) {
                        this.comboQueued = false;
                        GameData.isLoaded = false;
                        this.setMode((byte) 29);
                    }
                    if (
                            this.sprite.getFrame() >=
                                    this.sprite.getFrameCount() - 1
                    ) {
                        this.comboQueued = false;
                        GameData.isLoaded = false;
                        this.setMode((byte) 29);
                    }
                    break;
                }
                // Comes down 5 px per tick and, on landing, continues the combo row as the ground
                // attacks do when fire was buffered during the descent; keyPressed accepts that
                // press in state 29.
                case 29: {
                    this.move(0, 5);
                    if (!TileUtils.isSolidTile(this.x, this.y) &&
                            !TileUtils.isPlatformTile(this.x, this.y)) break;
                    this.y = TileUtils.alignToTile(this.y);
                    if (this.comboQueued) {
                        this.comboQueued = false;
                        GameData.isLoaded = false;
                        ++this.comboStep;
                        if (
                                this.comboStep <
                                        this.comboChains[this.comboLevel - 1].length
                        ) {
                            this.setMode(
                                    this.comboChains[this.comboLevel - 1][this.comboStep]
                            );
                            break;
                        }
                        this.comboStep = 0;
                        GameData.isLoaded = false;
                        this.setMode((byte) 0);
                        this.stopMoving();
                        break;
                    }
                    this.setMode((byte) 0);
                    break;
                }
                // Air jump: the same rise, drift and puff as state 17, but a ceiling or the last
                // frame always leads to a plain fall.
                case 30: {
                    if (this.sprite.getFrame() > 1) {
                        this.move(0,  -this.fallSpeed);
                        if (this.fallSpeed > 4) {
                            this.fallSpeed -= 2;
                        }
                    }
                    if (TileUtils.isSolidTile(this.x, this.y - this.halfSize * 2)) {
                        this.setMode((byte) 18);
                        break;
                    }
                    if (this.movingLeft) {
                        this.move(-this.airDriftSpeed, 0);
                    } else if (this.movingRight) {
                        this.move(this.airDriftSpeed, 0);
                    }
                    if (!TileUtils.isPlatformTile(this.x, this.y - this.halfSize)) {
                        if (this.direction < 0) {
                            if (TileUtils.isSolidTile(this.x - this.halfSize, this.y - this.halfSize)) {
                                this.x = TileUtils.alignToNextTile(this.x - this.halfSize) + this.halfSize;
                            }
                            if (this.x < 0) {
                                this.x = 0;
                            }
                        } else {
                            if (TileUtils.isSolidTile(this.x + this.halfSize, this.y - this.halfSize)) {
                                this.x = TileUtils.alignToTileStart(this.x + this.halfSize)
                                        - this.halfSize;
                            }
                            if (this.x > MapLoader.mapWidth) {
                                this.x = MapLoader.mapWidth - 1;
                            }
                        }
                    }
                    if (this.jumpsLeft != 1 && this.sprite.getFrame() == 1) {
                        this.dashEffectActive = true;
                        this.dashEffectX = this.x;
                        this.dashEffectY = this.y - 10;
                    }
                    if (
                            this.sprite.getFrame() >=
                                    this.sprite.getFrameCount() - 1
                    ) {
                        this.setMode((byte) 18);
                    }
                    break;
                }
                case 31: {
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        this.setMode((byte) 0);
                    }
                    break;
                }
                case 32: {
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        this.setMode((byte) 0);
                    }
                    break;
                }
                // Wait after a knock arc: chargeTicks counts 1 to 21, and on the 21st tick the
                // state moves to 32, whose animation then returns to idle.
                case 33: {
                    ++this.chargeTicks;
                    if (this.chargeTicks > 20) {
                        this.chargeTicks = 0;
                        this.setMode((byte) 32);
                    }
                    break;
                }
                // Raises the player 1 px per tick until y is at most 170.
                case 35: {
                    if (this.y > 170) {
                        this.move(0, -1);
                    }
                    break;
                }
                // Every tick in this state pins the player to a fixed spot on maps 46 and 47, and
                // on map 47 also sets the camera to 0; on other maps nothing moves.
                case 37: {
                    switch (MapLoader.mapId) {
                        case 46: {
                            this.setPosition(165, 272);
                            break;
                        }
                        case 47: {
                            this.setPosition(40, 272);
                            MapLoader.cameraX = 0;
                            break;
                        }
                    }
                    break;
                }
                // Moves right 6 px per tick with the walking animation, with no input or tile
                // checks.
                case 100: {
                    this.move(6, 0);
                    break;
                }
            }
        }
    }

    // Records the movement delta in Game; a zero vertical delta keeps the previous one.
    private void setVelocity(int vx, int vy) {
        Game.cameraStepX = vx;
        if (vy != 0) {
            Game.cameraStepY = vy;
        }
    }

    /**
     * Paints the trail from tail to head so the head sprite A ends up on top, each at its
     * skillPositions slot plus the camera offset.
     */
    private void drawSkills(Graphics g, int offsetX, int offsetY) {
        if (this.skillActive && this.skillSpriteA != null) {
            this.skillSpriteD.paint(
                    g,
                    this.skillPositions[3][0] + offsetX,
                    this.skillPositions[3][1] + offsetY
            );
            this.skillSpriteC.paint(
                    g,
                    this.skillPositions[2][0] + offsetX,
                    this.skillPositions[2][1] + offsetY
            );
            this.skillSpriteB.paint(
                    g,
                    this.skillPositions[1][0] + offsetX,
                    this.skillPositions[1][1] + offsetY
            );
            this.skillSpriteA.paint(
                    g,
                    this.skillPositions[0][0] + offsetX,
                    this.skillPositions[0][1] + offsetY
            );
        }
    }

    /**
     * Turns the player mid-air without restarting the animation: it saves the current frame,
     * switches the body sprite to the state's base action plus offset (1 for left) and restores
     * the frame. Only the air states 17, 18 and 30 have a base here, and each matches the action
     * setMode gives that state; keyPressed calls it only in those states.
     */
    private void setAnimationFrame(int offset) {
        int frame = this.sprite.getFrame();
        int base = 0;
        switch (this.state) {
            case 17: {
                base = 30;
                break;
            }
            case 18: {
                base = 32;
                break;
            }
            case 30: {
                base = 58;
                break;
            }
        }
        this.sprite.setAction(base + offset);
        this.sprite.setFrame(frame);
    }

    public void startMoveLeft() {
        this.movingLeft = true;
        this.movingRight = false;
    }

    public void startMoveRight() {
        this.movingRight = true;
        this.movingLeft = false;
    }

    public void stopMoving() {
        this.movingLeft = false;
        this.movingRight = false;
    }

    public byte getState() {
        return this.state;
    }

    public void clearFallen() {
        this.dead = false;
        this.respawning = false;
    }

    /**
     * Returns control and restores the knock-arc and jump defaults; since inputLocked is static,
     * clearing it affects every instance.
     */
    public void resetCombo() {
        Player2.inputLocked = false;
        this.walkSpeed = 4;
        this.jumpPhase = 0;
        this.jumpOffset = 8;
        this.resetFlags();
    }

    /**
     * Starts one of two random hit effects, attackSpriteB or attackSpriteC, in the facing
     * direction (action 0 right, 1 left) from frame 0. A roll that picks an effect whose partner
     * is still playing, or any value other than 0 or 1, starts nothing; the shared effect position
     * is updated either way.
     */
    public void playEffect() {
        int facing = 0;
        if (this.direction < 0) {
            facing = 1;
        }
        switch (RandomUtils.nextIntInRange(0, 2)) {
            case 0: {
                if (!this.effect3Active) {
                    this.effect2Active = true;
                    this.attackSpriteB.setAction(facing);
                    this.attackSpriteB.setFrame(0);
                    break;
                }
                break;
            }
            case 1: {
                if (!this.effect2Active) {
                    this.effect3Active = true;
                    this.attackSpriteC.setAction(facing);
                    this.attackSpriteC.setFrame(0);
                    break;
                }
                break;
            }
        }
        this.effectX = this.x;
        this.effectY = this.y - this.halfSize;
    }

    /**
     * Draw order: charge trail, body, rush effect and jump puff at their stored spots, a
     * scripted-action marker, the skill trail, then the debug hit boxes.
     */
    @Override
    public void render(Graphics g, int offsetX, int offsetY) {
        // Blinking: invincibleTicks counts render calls and every third call flips blinkPhase; in
        // phase 1 the method returns before drawing anything, debug boxes included. After more
        // than 80 calls invincibility ends and the blink phase is reset.
        if (this.invincible2) {
            ++this.invincibleTicks;
            if (this.invincibleTicks > 80) {
                this.invincible2 = false;
                this.invincibleTicks = 0;
                this.blinkPhase = 0;
            }
            if (this.invincibleTicks % 3 == 0) {
                this.blinkPhase = ((this.blinkPhase == 0) ? 1 : 0);
            }
            if (this.blinkPhase == 1) {
                return;
            }
        }
        if (this.sprite != null) {
            if (this.chargeActive) {
                // Drawn 20 px behind the facing direction and 2 px up, before the body so the body
                // covers it.
                this.chargeSprite.paint(g, this.x + offsetX - this.direction * 20, this.y + offsetY - 2);
            }
            this.sprite.paint(g, this.x + offsetX, this.y + offsetY);
            if (this.comboEffectActive) {
                this.rushSprite.setPosition(this.comboEffectX + offsetX, this.comboEffectY + offsetY);
                this.rushSprite.paint(g);
            }
            if (this.dashEffectActive) {
                this.dashSprite.setPosition(this.dashEffectX + offsetX, this.dashEffectY + offsetY);
                this.dashSprite.paint(g);
            }
            // While a script runs and its current action type is 16, 23 or 25, a marker from
            // Game.drawFuhao is drawn 40 px above the player's feet.
            if (ActionScheduler.scriptRunning) {
                switch (GameScene.actionScheduler.script.getActionType()) {
                    case 16:
                    case 23:
                    case 25: {
                        Game.drawFuhao(
                                g,
                                this.x + offsetX,
                                this.y + offsetY - 40,
                                0
                        );
                        break;
                    }
                }
            }
            this.drawSkills(g, offsetX, offsetY);
        }
        this.drawAttackBoxes(g, offsetX, offsetY);
    }

    /**
     * Plays attackSpriteD at the player's current mid-body, using the position shared with
     * playEffect.
     */
    public void startRecoilEffect() {
        this.recoilEffectActive = true;
        this.effectX = this.x;
        this.effectY = this.y - this.halfSize;
    }

    /**
     * Plays critSpriteTwo from whatever frame it last stopped on; activate ends it after its last
     * frame.
     */
    public void startCritEffect() {
        this.critEffectActive = true;
    }

    /**
     * Moves by a delta and clamps x to [0, mapWidth - halfSize]. On map 1, x never goes below 300.
     * The raw delta is still recorded even if clamping changed the real movement.
     */
    public void move(int dx, int dy) {
        this.x += dx;
        this.y += dy;
        if (this.x <= 0) {
            this.x = 0;
        }
        if (MapLoader.mapId == 1 && this.x < 300) {
            this.x = 300;
        }
        if (this.x >= MapLoader.mapWidth - this.halfSize) {
            this.x = MapLoader.mapWidth - this.halfSize;
        }
        this.setVelocity(dx, dy);
    }

    /**
     * Enters a state: stores it, sets the body sprite action to the state's base plus 1 when
     * facing left (state 12 facing left uses 49) and resets any counters the state needs. States
     * 25 and 27 use one action for both directions, and 37 forces facing right first. Every call,
     * whatever the value, zeroes idleCounter, so any state change restarts the idle wait.
     */
    @Override
    public void setMode(byte newState) {
        int offset = 0;
        if (this.direction < 0) {
            offset = 1;
        }
        this.state = newState;
        switch (this.state) {
            case 5: {
                this.sprite.setAction(10 + offset);
                break;
            }
            case 6: {
                this.sprite.setAction(12 + offset);
                break;
            }
            case 7: {
                this.sprite.setAction(14 + offset);
                break;
            }
            case 4: {
                this.sprite.setAction(8 + offset);
                break;
            }
            // Idle clears the walking speed-up and makes the next combo start from the first entry
            // of its row.
            case 0: {
                this.sprite.setAction(0 + offset);
                this.idleTimer = 0;
                this.idleComboTicks = 0;
                this.comboStep = 0;
                break;
            }
            // Walking and the scripted move 100 share the walking action; the rush effect takes
            // the new facing only when it is not already playing.
            case 1:
            case 100: {
                this.sprite.setAction(2 + offset);
                if (!this.comboEffectActive) {
                    this.rushSprite.setAction(offset);
                }
                break;
            }
            case 3: {
                this.moveStep = 12;
                this.sprite.setAction(6 + offset);
                break;
            }
            case 2: {
                this.moveStep = 12;
                this.sprite.setAction(4 + offset);
                break;
            }
            case 8: {
                this.sprite.setAction(16 + offset);
                break;
            }
            case 9: {
                this.sprite.setAction(18 + offset);
                break;
            }
            case 10: {
                this.sprite.setAction(20 + offset);
                break;
            }
            case 11: {
                this.sprite.setAction(22 + offset);
                break;
            }
            // Dash: starts the charge trail, facing the same way as the body.
            case 12: {
                this.sprite.setAction(48 + offset);
                this.chargeSprite.setAction(offset);
                this.chargeActive = true;
                if (!this.comboEffectActive) {
                    this.rushSprite.setAction(offset);
                    break;
                }
                break;
            }
            case 13: {
                this.sprite.setAction(24 + offset);
                break;
            }
            case 14: {
                this.sprite.setAction(26 + offset);
                break;
            }
            case 15: {
                this.sprite.setAction(28 + offset);
                break;
            }
            case 16: {
                this.sprite.setAction(50 + offset);
                if (!this.comboEffectActive) {
                    this.rushSprite.setAction(offset);
                    break;
                }
                break;
            }
            case 19: {
                this.sprite.setAction(34 + offset);
                break;
            }
            // A jump starts each rise at 16 px and ends the walking speed-up.
            case 17: {
                this.sprite.setAction(30 + offset);
                this.fallSpeed = 16;
                this.idleTimer = 0;
                this.idleComboTicks = 0;
                break;
            }
            case 18: {
                this.sprite.setAction(32 + offset);
                break;
            }
            case 21: {
                this.sprite.setAction(38 + offset);
                break;
            }
            case 20: {
                this.sprite.setAction(36 + offset);
                break;
            }
            case 22: {
                this.sprite.setAction(52 + offset);
                break;
            }
            case 23: {
                this.sprite.setAction(40 + offset);
                break;
            }
            case 24: {
                this.sprite.setAction(56 + offset);
                break;
            }
            case 25: {
                this.sprite.setAction(42);
                break;
            }
            case 26: {
                this.sprite.setAction(44 + offset);
                break;
            }
            case 27: {
                this.sprite.setAction(43);
                break;
            }
            case 28: {
                this.sprite.setAction(58 + offset);
                break;
            }
            case 29: {
                this.sprite.setAction(60 + offset);
                break;
            }
            case 30: {
                this.sprite.setAction(58 + offset);
                this.fallSpeed = 16;
                this.idleTimer = 0;
                this.idleComboTicks = 0;
                break;
            }
            case 31: {
                this.sprite.setAction(62 + offset);
                break;
            }
            case 32: {
                this.sprite.setAction(54 + offset);
                break;
            }
            // Shares action 8 with state 4.
            case 33: {
                this.sprite.setAction(8 + offset);
                break;
            }
            case 34: {
                this.sprite.setAction(64 + offset);
                break;
            }
            case 35:
            case 36: {
                this.sprite.setAction(66 + offset);
                break;
            }
            case 37: {
                this.direction = 1;
                this.sprite.setAction(0);
                break;
            }
        }
        this.idleCounter = 0;
    }

    /**
     * Moves left by idleTimer + amount and ramps dashStep for the next call. Callers pass dashStep
     * itself, read before the ramp, so the first steps of a walk are 1, 3, 5, 7 px. x stops at 0,
     * and on map 1 at 300; the recorded delta is the unclamped distance.
     */
    public void retreat(int amount) {
        if (this.dashStep < 6) {
            this.dashStep += 2;
        }
        this.x -= this.idleTimer + amount;
        if (this.x <= 0) {
            this.x = 0;
        }
        if (MapLoader.mapId == 1 && this.x < 300) {
            this.x = 300;
        }
        this.setVelocity(-(this.idleTimer + amount), 0);
    }

    /**
     * Touch input. Each rectangle on the row at y = 320 acts like a key, and a touch inside it is
     * routed through keyPressed as that key code.
     */
    @Override
    public void pointerPressed(int px, int py) {
        if (!Player2.inputLocked) {
            // Zones at x = 127 and 187 send key codes 49 and 51, the left and right jumps; the
            // narrower zones at 48 and 87 use the health and energy items, and those at 235 and
            // 274 the star and pound skills. The six zones are side by side, so a touch at one
            // point lies in at most one of them.
            if (RandomUtils.isPointInRect(px, py, 127, 320, 46, 40)) {
                this.keyPressed(49);
            }
            if (RandomUtils.isPointInRect(px, py, 187, 320, 46, 40)) {
                this.keyPressed(51);
            }
            if (RandomUtils.isPointInRect(px, py, 48, 320, 38, 40)) {
                this.keyPressed(KeyCodes.KEY_NUM7);
            }
            if (RandomUtils.isPointInRect(px, py, 87, 320, 38, 40)) {
                this.keyPressed(KeyCodes.KEY_NUM9);
            }
            if (RandomUtils.isPointInRect(px, py, 235, 320, 38, 40)) {
                this.keyPressed(KeyCodes.KEY_STAR);
            }
            if (RandomUtils.isPointInRect(px, py, 274, 320, 38, 40)) {
                this.keyPressed(KeyCodes.KEY_POUND);
            }
        }
    }

    /**
     * Moves right by idleTimer + amount. It shares retreat's dashStep ramp and clamps at mapWidth
     * - halfSize.
     */
    public void advance(int amount) {
        if (this.dashStep < 6) {
            this.dashStep += 2;
        }
        // As in retreat, amount is dashStep read before this ramp, so steps to the right also run
        // 1, 3, 5, 7 px plus idleTimer.
        this.x += this.idleTimer + amount;
        if (this.x >= MapLoader.mapWidth - this.halfSize) {
            this.x = MapLoader.mapWidth - this.halfSize;
        }
        this.setVelocity(this.idleTimer + amount, 0);
    }

    /**
     * A lift anywhere releases every movement, jump, item and attack key, so all held directions
     * end together.
     */
    @Override
    public void pointerReleased(int px, int py) {
        if (!Player2.inputLocked) {
            this.fireHeld = false;
            this.keyReleased(49);
            this.keyReleased(KeyCodes.KEY_NUM2);
            this.keyReleased(51);
            this.keyReleased(52);
            this.keyReleased(53);
            this.keyReleased(54);
            this.keyReleased(KeyCodes.KEY_NUM7);
            this.keyReleased(KeyCodes.KEY_NUM8);
            this.keyReleased(KeyCodes.KEY_NUM9);
            this.keyReleased(48);
            this.keyReleased(KeyCodes.KEY_LEFT);
            this.keyReleased(KeyCodes.KEY_RIGHT);
            this.keyReleased(KeyCodes.KEY_UP);
            this.keyReleased(KeyCodes.KEY_DOWN);
        }
    }

    /**
     * Draws the hit effects on top of everything else at the shared effect spot raised a further
     * halfSize, which puts them at y - 2 * halfSize from where the feet were when they started;
     * the crit effect follows the player's current position instead.
     */
    @Override
    public void renderOverlay(Graphics g, int offsetX, int offsetY) {
        if (this.effect2Active) {
            this.attackSpriteB.paint(
                    g,
                    this.effectX + offsetX,
                    this.effectY + offsetY - this.halfSize
            );
        }
        if (this.effect3Active) {
            this.attackSpriteC.paint(
                    g,
                    this.effectX + offsetX,
                    this.effectY + offsetY - this.halfSize
            );
        }
        if (this.recoilEffectActive) {
            this.attackSpriteD.paint(
                    g,
                    this.effectX + offsetX,
                    this.effectY + offsetY - this.halfSize
            );
        }
        if (this.critEffectActive) {
            this.critSpriteTwo.paint(
                    g,
                    this.x + offsetX + this.critOffsetX,
                    this.y + offsetY - this.halfSize + this.critOffsetY -
                            this.halfSize
            );
        }
    }

    /**
     * Advances each playing overlay effect one frame and ends it on its last frame. The crit
     * effect tests for the last frame before advancing, while the other three advance first and
     * then test.
     */
    @Override
    public void activate() {
        if (this.effect2Active) {
            this.attackSpriteB.update();
            if (
                    this.attackSpriteB.getFrame() ==
                            this.attackSpriteB.getFrameCount() - 1
            ) {
                this.effect2Active = false;
            }
        }
        if (this.effect3Active) {
            this.attackSpriteC.update();
            if (
                    this.attackSpriteC.getFrame() ==
                            this.attackSpriteC.getFrameCount() - 1
            ) {
                this.effect3Active = false;
            }
        }
        if (this.recoilEffectActive) {
            this.attackSpriteD.update();
            if (
                    this.attackSpriteD.getFrame() ==
                            this.attackSpriteD.getFrameCount() - 1
            ) {
                this.recoilEffectActive = false;
            }
        }
        if (this.critEffectActive) {
            if (
                    this.critSpriteTwo.getFrame() ==
                            this.critSpriteTwo.getFrameCount() - 1
            ) {
                this.critEffectActive = false;
            }
            this.critSpriteTwo.update();
        }
    }

    /**
     * Sets x and y directly, with no clamping and no recorded delta, unlike move.
     */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Input for the current state, ignored while inputLocked. Idle, walking and state 31 accept
     * the menu keys, attacks, walking, jumps, skills and items; the air states allow turning, an
     * air jump and one air attack; attack states only buffer the next combo step; the dash takes
     * fire for the rush; state 4 handles the restart.
     */
    @Override
    public void keyPressed(int key) {
        if (!Player2.inputLocked) {
            switch (this.state) {
                case 0:
                case 1:
                case 31: {
                    switch (key) {
                        case KeyCodes.KEY_SOFT_RIGHT: {
                            GameScene.menuActive = true;
                            GameCanvas.gameScene.hud.closing = false;
                            break;
                        }
                        case KeyCodes.KEY_SOFT_LEFT: {
                            GameCanvas.gameScene.splashActive = true;
                            PaymentScreen.selectedIndex = 0;
                            break;
                        }
                        case 53:
                        case KeyCodes.KEY_FIRE: {
                            // On these maps fire only sets fireHeld and no combo starts.
                            switch (MapLoader.mapId) {
                                case 5:
                                case 16:
                                case 22:
                                case 27:
                                case 32:
                                case 43: {
                                    this.fireHeld = true;
                                    break;
                                }
                                default: {
                                    // Starts the combo row for comboLevel at comboStep, which
                                    // setMode(0) and the end of a row put back to 0.
                                    this.setMode(
                                            this.comboChains[this.comboLevel - 1][this.comboStep]
                                    );

                                    break;
                                }
                            }
                            break;
                        }
                        case 54:
                        case KeyCodes.KEY_RIGHT: {
                            this.startMoveRight();
                            this.direction = 1;
                            // The dash needs a second press in the same direction while the arm
                            // from the first is still live; otherwise the player walks. The arming
                            // step below runs after either branch, and after a dash it finds the
                            // arm still set and leaves it.
                            if (this.lastDirection == this.direction &&
                                    this.doubleTapTimer <= 5 && this.doubleTapArmed &&
                                    !ActionScheduler.scriptRunning) {
                                this.setMode((byte) 12);
                            } else {
                                this.doubleTapArmed = false;
                                this.setMode((byte) 1);
                            }
                            if (!this.doubleTapArmed &&
                                    !ActionScheduler.scriptRunning) {
                                this.doubleTapArmed = true;
                                this.lastDirection = this.direction;
                            }
                            break;
                        }
                        case 52:
                        case KeyCodes.KEY_LEFT: {
                            this.startMoveLeft();
                            this.direction = -1;
                            if (this.lastDirection == this.direction &&
                                    this.doubleTapTimer <= 5 && this.doubleTapArmed &&
                                    !ActionScheduler.scriptRunning) {
                                this.setMode((byte) 12);
                            } else {
                                this.doubleTapArmed = false;
                                this.setMode((byte) 1);
                            }
                            if (!this.doubleTapArmed &&
                                    !ActionScheduler.scriptRunning) {
                                this.doubleTapArmed = true;
                                this.lastDirection = this.direction;
                            }
                            break;
                        }
                        case KeyCodes.KEY_NUM2:
                        case KeyCodes.KEY_UP: {
                            // Straight jump from the ground; jumpsLeft goes from 2 to 1, leaving
                            // one air jump.
                            if (this.jumpsLeft > 0) {
                                this.setMode((byte) 17);
                                --this.jumpsLeft;
                            }
                            break;
                        }
                        case KeyCodes.KEY_NUM8:
                        case KeyCodes.KEY_DOWN: {
                            // Drop-through: a fall starts only when the tile under the feet is a
                            // platform.
                            if (TileUtils.isPlatformTile(this.x, this.y)) {
                                this.setMode((byte) 18);
                            }
                            break;
                        }
                        // Jumps while facing and drifting left, if a jump remains.
                        case 49: {
                            if (this.jumpsLeft > 0) {
                                this.direction = -1;
                                this.movingLeft = true;
                                this.movingRight = false;
                                this.setMode((byte) 17);
                                --this.jumpsLeft;
                            }
                            break;
                        }
                        // Mirror of key code 49: jumps while facing and drifting right.
                        case 51: {
                            if (this.jumpsLeft > 0) {
                                this.direction = 1;
                                this.movingLeft = false;
                                this.movingRight = true;
                                this.setMode((byte) 17);
                                --this.jumpsLeft;
                            }
                            break;
                        }
                        case KeyCodes.KEY_STAR: {
                            // Star skill: costs 20 energy and needs the previous projectile to
                            // have finished; input stays locked until state 26 ends.
                            if (!this.skillActive && this.energy >= 20) {
                                this.energy -= 20;
                                this.createSkillSprites();
                                Player2.inputLocked = true;
                                this.setMode((byte) 26);
                                MenuPanel.setEffectEnabled(true);
                                this.stopMoving();
                            }
                            break;
                        }
                        case KeyCodes.KEY_POUND: {
                            // Pound skill: costs 60 energy and jumps with input locked, which
                            // sends the jump through 27 and the drop 25 before control returns on
                            // landing.
                            if (this.energy >= 60) {
                                this.energy -= 60;
                                Player2.inputLocked = true;
                                this.setMode((byte) 17);
                                MenuPanel.setEffectEnabled(true);
                                this.stopMoving();
                            }
                            break;
                        }
                        case KeyCodes.KEY_NUM7: {
                            // Uses one item from bag slot 0 for 30 health, capped at maxHealth;
                            // the slot 2 item below gives 50 energy, capped at maxEnergy.
                            if (GameData.bagSlots[0][0] > 0) {
                                GameData.bagSlots[0][0]--;
                                this.addHealth(30);
                            }
                            break;
                        }
                        case KeyCodes.KEY_NUM9: {
                            if (GameData.bagSlots[2][0] > 0) {
                                GameData.bagSlots[2][0]--;
                                this.addEnergy(50);
                            }
                            break;
                        }
                    }
                    break;
                }
                case 17: {
                    switch (key) {
                        case 53:
                        case KeyCodes.KEY_FIRE: {
                            // One air attack per airtime: attackLocked stays set until landing.
                            if (!this.attackLocked) {
                                this.attackLocked = true;
                                this.setMode((byte) 19);
                            }
                            break;
                        }
                        case KeyCodes.KEY_NUM2:
                        case KeyCodes.KEY_UP: {
                            if (this.jumpsLeft > 0) {
                                this.setMode((byte) 30);
                                --this.jumpsLeft;
                            }
                            break;
                        }
                        case 52:
                        case KeyCodes.KEY_LEFT: {
                            this.direction = -1;
                            this.movingLeft = true;
                            this.movingRight = false;
                            // setAnimationFrame turns the sprite without restarting the jump
                            // animation; the same key in states 18 and 30 does the same.
                            this.setAnimationFrame(1);
                            break;
                        }
                        case 54:
                        case KeyCodes.KEY_RIGHT: {
                            this.direction = 1;
                            this.movingRight = true;
                            this.movingLeft = false;
                            this.setAnimationFrame(0);
                            break;
                        }
                        case 51: {
                            this.direction = 1;
                            this.movingRight = true;
                            this.movingLeft = false;
                            this.setAnimationFrame(0);
                            if (this.jumpsLeft > 0) {
                                this.setMode((byte) 30);
                                --this.jumpsLeft;
                            }
                            break;
                        }
                        case 49: {
                            this.direction = -1;
                            this.movingLeft = true;
                            this.movingRight = false;
                            this.setAnimationFrame(1);
                            if (this.jumpsLeft > 0) {
                                this.setMode((byte) 30);
                                --this.jumpsLeft;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 18:
                case 30: {
                    switch (key) {
                        case 53:
                        case KeyCodes.KEY_FIRE: {
                            if (!this.attackLocked) {
                                this.attackLocked = true;
                                this.setMode((byte) 19);
                            }
                            break;
                        }
                        case KeyCodes.KEY_NUM2:
                        case KeyCodes.KEY_UP: {
                            if (this.jumpsLeft > 0) {
                                this.setMode((byte) 30);
                                --this.jumpsLeft;
                            }
                            break;
                        }
                        case 52:
                        case KeyCodes.KEY_LEFT: {
                            this.direction = -1;
                            this.movingLeft = true;
                            this.movingRight = false;
                            this.setAnimationFrame(1);
                            break;
                        }
                        case 54:
                        case KeyCodes.KEY_RIGHT: {
                            this.direction = 1;
                            this.movingRight = true;
                            this.movingLeft = false;
                            this.setAnimationFrame(0);
                            break;
                        }
                        case 51: {
                            this.direction = 1;
                            this.movingRight = true;
                            this.movingLeft = false;
                            this.setAnimationFrame(0);
                            if (this.jumpsLeft > 0) {
                                this.setMode((byte) 30);
                                --this.jumpsLeft;
                            }
                            break;
                        }
                        case 49: {
                            this.direction = -1;
                            this.movingLeft = true;
                            this.movingRight = false;
                            this.setAnimationFrame(1);
                            if (this.jumpsLeft > 0) {
                                this.setMode((byte) 30);
                                --this.jumpsLeft;
                            }
                            break;
                        }
                    }
                    break;
                }
                // Fire during the dash becomes the rush (16), ends the charge trail and disarms
                // the double tap; direction keys only decide which way the dash ends.
                case 12: {
                    switch (key) {
                        case 53:
                        case KeyCodes.KEY_FIRE: {
                            this.setMode((byte) 16);
                            this.chargeActive = false;
                            this.rushing = true;
                            this.doubleTapArmed = false;
                            this.doubleTapTimer = 0;
                            break;
                        }
                        case 52:
                        case KeyCodes.KEY_LEFT: {
                            this.movingLeft = true;
                            this.movingRight = false;
                            break;
                        }
                        case 54:
                        case KeyCodes.KEY_RIGHT: {
                            this.movingRight = true;
                            this.movingLeft = false;
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                    switch (key) {
                        case 52:
                        case KeyCodes.KEY_LEFT: {
                            this.movingLeft = true;
                            this.movingRight = false;
                            this.direction = -1;
                            break;
                        }
                        case 54:
                        case KeyCodes.KEY_RIGHT: {
                            this.movingRight = true;
                            this.movingLeft = false;
                            this.direction = 1;
                            break;
                        }
                    }
                    break;
                }
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 13:
                case 14:
                case 15:
                case 29: {
                    switch (key) {
                        case 53:
                        case KeyCodes.KEY_FIRE: {
                            // Buffers the next combo step only in the second half of the
                            // animation, from frame 4 of an 8-frame attack for example, and not on
                            // a row's last entry; updateState consumes it at the last frame.
                            if (this.sprite.getFrame() >= this.sprite.getFrameCount() / 2) {
                                if (this.comboStep < this.comboChains[this.comboLevel - 1].length - 1) {
                                    this.comboQueued = true;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
                case 20: {
                    switch (key) {
                        case 53:
                        case KeyCodes.KEY_FIRE: {
                            // Air attacks buffer without a row check, since 19 can only lead to 20
                            // and 20 to 21.
                            if (this.sprite.getFrame() >= this.sprite.getFrameCount() / 2) {
                                this.comboQueued = true;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 19: {
                    switch (key) {
                        case 53:
                        case KeyCodes.KEY_FIRE: {
                            if (this.sprite.getFrame() >= this.sprite.getFrameCount() / 2) {
                                this.comboQueued = true;
                            }
                            break;
                        }
                    }
                    break;
                }
                // Restart after death: waits until deathTimer reaches half the screen height,
                // passes the key to the splash screen and continues only when PaymentScreen.status
                // is -1 afterwards.
                case 4: {
                    if (this.deathTimer < GameConfig.screenHeight / 2) {
                        break;
                    }
                    GameScene.splash.keyPressed(key);
                    if (PaymentScreen.status != -1) {
                        break;
                    }
                    // Respawn at the map's hero position with full health and energy, the camera
                    // at 0 and a blink period; otherwise the game goes back to the menu scene and
                    // the session is reset.
                    if (Player2.pendingRestart) {
                        this.invincible2 = true;
                        this.respawning = true;
                        MapLoader.cameraX = 0;
                        this.setPosition(MapLoader.heroX, MapLoader.heroY);
                        this.setMode((byte) 0);
                        this.resetFlags();
                        this.health = this.maxHealth;
                        this.energy = this.maxEnergy;
                    } else {
                        GameCanvas.setScene(GameCanvas.SCENE_MENU);
                        GameCanvas.gameScene.resetSession();
                        GameCanvas.instance.clearGameScene();
                    }
                    // pendingRestart was read above, so clearing it here only affects the next
                    // death.
                    Player2.pendingRestart = false;
                    PaymentScreen.init();
                    break;
                }
            }
        }
    }

    /**
     * Releases held directions for the current state, ignored while inputLocked, and any release
     * clears fireHeld. On the ground, releasing the last held direction returns to idle and, while
     * walking, resets the speed ramp; in the air it only stops drift; in states 3, 4 and 12 any
     * release clears both directions.
     */
    @Override
    public void keyReleased(int key) {
        if (!Player2.inputLocked) {
            this.fireHeld = false;
            switch (this.state) {
                case 0: {
                    switch (key) {
                        case KeyCodes.KEY_RIGHT:
                        case 54: {
                            this.movingRight = false;
                            if (!this.movingLeft && !this.movingRight) {
                                this.setMode((byte) 0);
                                break;
                            }
                            break;
                        }
                        case KeyCodes.KEY_LEFT:
                        case 52: {
                            this.movingLeft = false;
                            if (!this.movingLeft && !this.movingRight) {
                                this.setMode((byte) 0);
                                break;
                            }
                            break;
                        }
                        case KeyCodes.KEY_DOWN:
                        case KeyCodes.KEY_NUM8: {
                            if (!this.movingLeft && !this.movingRight) {
                                this.setMode((byte) 0);
                                break;
                            }
                            break;
                        }
                        case KeyCodes.KEY_UP:
                        case KeyCodes.KEY_NUM2: {
                            if (!this.movingLeft && !this.movingRight) {
                                this.setMode((byte) 0);
                                break;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 1: {
                    switch (key) {
                        case KeyCodes.KEY_RIGHT:
                        case 51:
                        case 54: {
                            this.movingRight = false;
                            if (!this.movingLeft && !this.movingRight) {
                                // The speed ramp restarts from 1 only when no direction is still
                                // held.
                                this.dashStep = 1;
                                this.setMode((byte) 0);
                                break;
                            }
                            break;
                        }
                        case KeyCodes.KEY_LEFT:
                        case 49:
                        case 52: {
                            this.movingLeft = false;
                            if (!this.movingLeft && !this.movingRight) {
                                this.dashStep = 1;
                                this.setMode((byte) 0);
                                break;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 30:
                case 17:
                case 18: {
                    switch (key) {
                        case KeyCodes.KEY_LEFT:
                        case 49:
                        case 52: {
                            this.movingLeft = false;
                            break;
                        }
                        case KeyCodes.KEY_RIGHT:
                        case 51:
                        case 54: {
                            this.movingRight = false;
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                    switch (key) {
                        case KeyCodes.KEY_LEFT:
                        case 52: {
                            this.movingLeft = false;
                            break;
                        }
                        case KeyCodes.KEY_RIGHT:
                        case 54: {
                            this.movingRight = false;
                            break;
                        }
                    }
                    break;
                }
                case 3: {
                    this.stopMoving();
                    break;
                }
                case 4: {
                    this.stopMoving();
                    break;
                }
                case 12: {
                    this.stopMoving();
                    break;
                }
            }
        }
    }

    /**
     * Per-tick order: health bar, effects, skill trail, state logic, then the sprite is moved to
     * x, y and advanced. updateState therefore tests the frame the sprite showed last tick, and
     * the sprite is drawn at the position just computed.
     */
    @Override
    public void update() {
        if (this.sprite != null) {
            // Ease the displayed health bar towards the actual health.
            if (this.healthBarDisplay - this.health > 40) {
                // Example: display 100 and health 40 go 90, 80 in steps of 10, then 75 down to 50
                // in steps of 5 while the gap is above 10, then 49 down to 40 one at a time.
                this.healthBarDisplay -= 10;
            } else if (this.healthBarDisplay - this.health > 10) {
                this.healthBarDisplay -= 5;
            } else if (this.healthBarDisplay > this.health) {
                --this.healthBarDisplay;
            } else if (this.health - this.healthBarDisplay > 10) {
                this.healthBarDisplay += 10;
            } else if (this.healthBarDisplay < this.health) {
                ++this.healthBarDisplay;
            }
            this.updateComboEffect();
            this.updateRushEffect();
            this.updateSkills();
            this.updateState();
            this.sprite.setPosition(this.x, this.y);
            this.sprite.update();
            // The arm lasts while the timer is 5 or less and ends on the sixth tick after the
            // press.
            if (this.doubleTapArmed) {
                ++this.doubleTapTimer;
                if (this.doubleTapTimer > 5) {
                    this.doubleTapTimer = 0;
                    this.doubleTapArmed = false;
                }
            }
            // Sinking below the map height kills the player from any state.
            if (this.y > MapLoader.mapHeight) {
                this.dead = true;
                this.setMode((byte) 4);
            }
        }
    }

    /**
     * Only the upper limit is enforced; attack and knockback pass negative amounts, and attack
     * checks for 0 or less itself.
     */
    public void addHealth(int amount) {
        this.health += amount;
        if (this.health > this.maxHealth) {
            this.health = this.maxHealth;
        }
    }

    /**
     * Capped at maxEnergy; the skills subtract their cost directly after checking the energy is
     * there.
     */
    public void addEnergy(int amount) {
        this.energy += amount;
        if (this.energy > this.maxEnergy) {
            this.energy = this.maxEnergy;
        }
    }

    /**
     * Takes damage unless input is locked, the state is one of canAct's protected moves, or the
     * player is invincible. A lethal hit starts the knock arc, which lands in state 4. A hit in
     * the air also knocks down, with invincibility; on the ground the player flinches (state 2),
     * and the seventh hit since hitCounter was last reset knocks down instead.
     */
    public void attack(int damage) {
        if (!Player2.inputLocked && this.canAct() && !this.invincible2) {
            this.comboQueued = false;
            Scene.startShakeX();
            Scene.startShakeY();
            this.resetFlags();
            ++this.hitCounter;
            this.addHealth(-damage);
            if (this.health <= 0) {
                this.setMode((byte) 3);
            } else {
                switch (this.state) {
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 23:
                    case 30: {
                        this.hitCounter = 0;
                        this.invincible2 = true;
                        this.setMode((byte) 3);
                        break;
                    }
                    default: {
                        this.setMode((byte) 2);
                        // Example: hits one to six only flinch; the seventh makes hitCounter 7,
                        // above 6, so the flinch set just above is replaced by the knockdown with
                        // invincibility.
                        if (this.hitCounter > 6) {
                            this.hitCounter = 0;
                            this.invincible2 = true;
                            this.setMode((byte) 3);
                            break;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Unlike attack, it skips canAct and always knocks down with invincibility, even during
     * protected moves; the arc's landing sends the player to state 4 if this left no health.
     */
    public void knockback(int amount) {
        if (!Player2.inputLocked && !this.invincible2) {
            this.resetFlags();
            Scene.startShakeX();
            Scene.startShakeY();
            this.invincible2 = true;
            this.addHealth(-amount);
            this.setMode((byte) 3);
        }
    }

}
