/*
 * Runs a boss enemy that, once made alive, steps a per-tick mode machine driven by random rolls
 * and the hero's distance, takes damage from the hero in several ways, and hits back with its own
 * sprite, a thunder bolt and a travelling dash wave. update() advances the main sprite, then runs
 * the death animation, the incoming hits and the AI in that order. activate() advances the overlay
 * effects, and renderOverlay() and renderFront() draw them and the health bar. setHero() has to
 * come before update(), because attack(), updateAI() and the effect sprites all read the hero and
 * the sprites built from it. Floating damage numbers live in hitNums: calculateCrit() fills it and
 * render() drains it.
 */
package com.game.monster;

import com.a.a.action.ActionScheduler;
import com.game.assets.GameConfig;
import com.game.assets.GameData;
import com.game.assets.SpriteImages;
import com.a.a.data.Logger2;
import com.a.a.data.RandomUtils;
import com.a.a.data.TileUtils;
import com.game.graphics.Graphics;
import com.game.core.graphics.Image;
import com.a.a.map.Sprite;
import com.a.a.map.MapLoader;
import com.game.core.effects.Scene;
import com.game.ui.MenuPanel;
import com.game.core.play.GameScene;
import java.lang.reflect.Array;
import main.GameCanvas;

/**
 * hitRight holds the boss's current health, and hitLeft is the damage value passed to the hero on
 * every hit; reset() sets both.
 */
public class ThunderBoss extends Entity {
    /**
     * Pixels per move step. rise() applies a step only on even RandomUtils.count, so patrol gains
     * 1 px and the attack approach 2 px on alternate ticks.
     */
    private int speed = 1;
    /**
     * Drives the health bar fill-in: renderFront() adds 200 to hpDrainStep on each call and adds
     * hpDrainStep to hpDrain until hpDrain reaches hitRight.
     */
    private int hpDrainStep;
    /**
     * Denominator of the health bar. It equals the 90000 that reset() gives hitRight, so a boss at
     * full health fills all 176 px.
     */
    private final int maxHp = 90000;
    private int hpDrain = 0;
    /**
     * One tick counter shared by the timed modes. Each mode sets it back to 0 when its wait fires,
     * but setMode() does not clear it, so a new mode can start with a partly counted value.
     */
    private int thinkTimer;
    /**
     * Current MODE_* value; only setMode() writes it.
     */
    private byte state;
    /**
     * MODE_NONE has no case in updateAI() or setMode(), so entering it keeps the current sprite
     * action and leaves the mode unchanged until setMode() is called again.
     */
    private final byte MODE_NONE = -2, MODE_CHASE = 0,
            MODE_PATROL = 1,
            MODE_CHARGE = 2,
            MODE_ATTACK = 3,
            MODE_LEAP = 4,
            MODE_HEAVY = 5,
            MODE_JUMP = 6,
            MODE_DASH = 7,
            MODE_STRIKE = 8,
            MODE_IDLE = 9,
            MODE_BACKSTEP = 10,
            MODE_CAST = 11,
            MODE_JUMP_BACK = 12,
            MODE_INTRO = 13,
            MODE_DEATH = 14;
    /**
     * Base action indices. setMode() adds 1 when direction is negative, so each pair uses the even
     * index for direction >= 0 and the next odd index for direction < 0.
     */
    private final byte FRAME_IDLE_A = 0,
            FRAME_IDLE_B = 2,
            FRAME_WALK_A = 4,
            FRAME_WALK_B = 6,
            FRAME_JUMP = 12,
            FRAME_ATTACK_A = 8,
            FRAME_ATTACK_B = 10,
            FRAME_HURT = 14;
    /**
     * Jump arc state shared by MODE_JUMP and MODE_JUMP_BACK. Example: from a velocity of 10, phase
     * 0 moves up 9, 8, ..., 2 px, switching to phase 1 after the step of 2, for 44 px in all.
     * Phase 1 then falls 3, 4, ... px until landing.
     */
    private int jumpPhase = 0;
    private final int jumpVelocityStart = 10;
    private int jumpVelocity = 10;
    private final int attackRange = 14;
    private final int maxSeekRange = 25;
    /**
     * Half width and half height of the sight box around x, y: 260 by 120 px in all. A hero inside
     * it draws MODE_ATTACK.
     */
    private final short[] detectSize = {130, 60};
    /**
     * Half sizes of the closer box, 100 by 60 px in all. A living hero inside it triggers
     * MODE_BACKSTEP in place of MODE_ATTACK.
     */
    private final short[] attackSize = {50, 30};
    
    /**
     * Frame image drawn under the red bar in renderFront().
     */
    private Image bloodImage;

    /**
     * These are built by loadSprites() and stay null until setHero() runs. critSkillOffset() and
     * activate() use them, so the hero must be set before any hit lands.
     */
    private Sprite skillSpriteA;
    private Sprite skillSpriteB;
    private Sprite skillSpriteC;
    private Sprite critSprite;
    private Sprite deadSprite;
    private boolean showSkillA;
    private boolean showSkillB;
    private boolean showSkillC;
    private boolean showBlood;
    /**
     * Set by MODE_CHARGE at its last frame. While it is set, render() draws deadSprite instead of
     * the boss and UIExtra() plays the death animation until it clears the flag.
     */
    private boolean dead;
    private int skillOffsetX;
    private int skillOffsetY;
    private int skillX;
    private int skillY;
    // 每行: [0]类型 [1]x [2]y [3]上升速度 [4]伤害值
    private int[][] hitNums;
    /**
     * MODE_INTRO turns it on and MODE_DEATH turns it off; renderFront() draws the bar only while
     * it is set.
     */
    private boolean showHp;
    /**
     * While set, renderFront() draws the animated fill width in place of the real health.
     */
    private boolean hpDrainActive;
    /**
     * Bolt target: thunderX takes the hero's x at frame 5 of MODE_HEAVY and thunderY the boss's y.
     * activate() pins thunderEffect there each tick.
     */
    private boolean thunderActive;
    private int thunderX;
    private int thunderY;
    /**
     * The facing copied when a dash wave starts, so the wave keeps its course even if the boss
     * turns.
     */
    private int dashDir;
    /**
     * Set by MODE_CAST. While it is set, activate() plays thunderSprite and switches to
     * MODE_STRIKE when it reaches frame 10.
     */
    private boolean castActive;
    private boolean dashActive;
    private int dashX;
    private int dashY;
    
    /**
     * Target of every sight test and hit. It is null until setHero() is called.
     */
    private Player2 hero;
    
    /**
     * thunderEffect loads the sprite files, and thunderSprite and dashEffect are constructed from
     * it. setAction picks each one's animation: 3 for the cast, 2 for the bolt, and 0 or 1 for the
     * dash by facing.
     */
    private Sprite thunderEffect;
    private Sprite thunderSprite;
    private Sprite dashEffect;
    
    
    /**
     * Places the main sprite and the effects at the spawn point, then reset() leaves the boss
     * inactive. setHero() is still required before the first update().
     */
    public ThunderBoss(int type, int id, int x, int y) {
        super(type, id, x, y);
        sprite         = new Sprite(SpriteImages.getBoss5SpritePath(), SpriteImages.getBoss5Image());
        sprite.setPosition(x, y);
        thunderEffect = new Sprite("/spritex/lei.sprite", "/spritex/lei.png");
        thunderEffect.setPosition(x, y);
        thunderSprite = new Sprite(thunderEffect);
        thunderSprite.setAction(3);
        thunderSprite.setPosition(x, y);
        dashEffect = new Sprite(thunderEffect);
        bloodImage = SpriteImages.getXueImage();
        reset();
    }
    
    /**
     * 重置
     */
    private void reset() {
        alive     = false;
        // Health starts at maxHp, so the bar starts full.
        hitRight      = 90000;
        hitLeft  = 9;
        direction  = -1;
        // direction is set to -1 first because setMode() reads it. This selects action
        // FRAME_IDLE_A + 1 with state MODE_CHASE.
        setMode(MODE_CHASE);
        // Builds a fresh hit-number table, dropping any numbers still floating.
        initNum();
    }

    /**
     * 攻击
     */
    private void attack() {
        // Once health is at zero or below, the boss takes no more hits.
        if (hitRight > 0) {
            // crited is not reset between the hit sources below, so a crit on an earlier source
            // also marks any later hit in the same tick as a crit. The skill check runs after
            // either branch, so one tick can apply two hits.
            boolean crited = false;
            if (Player2.inputLocked) {
                switch (hero.state) {
                    case 25:
                    case 27:
                        // The screen test uses camera-shifted coordinates and lets y run 20 px
                        // past the bottom. The hero sprite must also be on an even frame. Example:
                        // x 300 with cameraX -200 gives 100, which is on screen.
                        if (x + MapLoader.cameraX > 0 && x + MapLoader.cameraX < GameConfig.screenWidth && y + MapLoader.cameraY > 0 &&
                                y + MapLoader.cameraY < GameConfig.screenHeight + 20 && hero.sprite.getFrame() % 2 == 0) {
                            // In this branch a roll above 60 makes a crit, for example 72. The
                            // crit starts the blood sprite from frame 0 and sets
                            // Scene.spriteActive.
                            int act = RandomUtils.nextIntBelow(100);
                            if (act > 60) {
                                crited = true;
                                showBlood = true;
                                critSprite.setFrame(0);
                                Scene.spriteActive = true;
                            }
                            critSkillOffset(0);
                            // Only this branch restarts the boss's own animation at frame 0.
                            // Contact and skill hits leave it running.
                            sprite.setFrame(0);
                            calculateCrit(hero.hitLeft, crited);
                        }
                        break;
                }
            } else if (collidesWith(hero.sprite, sprite)) {
                // Plain contact crits only on rolls above 85, which is stricter than the
                // locked-input branch.
                int act = RandomUtils.nextIntBelow(100);
                if (act > 85) {
                    crited = true;
                    showBlood = true;
                    critSprite.setFrame(0);
                    Scene.spriteActive = true;
                }
                critSkillOffset(0);
                calculateCrit(hero.hitLeft, crited);
            }

            // The skill sprite must be on screen horizontally, overlap the boss, and
            // hero.skillActive must be set. Its hits also set GameData.hitPause to 2.
            if (hero.skillSpriteA != null) {
                if (hero.skillSpriteA.getX() + MapLoader.cameraX > 0 && hero.skillSpriteA.getX() + MapLoader.cameraX < GameConfig.screenWidth &&
                        collidesWith(hero.skillSpriteA, sprite) && hero.skillActive) {
                    int act = RandomUtils.nextIntBelow(100);
                    if (act > 85) {
                        crited = true;
                        showBlood = true;
                        critSprite.setFrame(0);
                        Scene.spriteActive = true;
                    }
                    critSkillOffset(0);
                    GameData.hitPause = 2;
                    calculateCrit(hero.hitLeft, crited);
                }
            }
        }
    }

    /**
     * Applies one hit with base value skill. It shakes the screen, adds the hero's boost and a
     * random spread, adds the crit bonus when crit is set, and subtracts the total from hitRight.
     */
    private void calculateCrit(int skill, boolean crit) {
        Scene.startShakeX();
        Scene.startShakeY();
        // hero.attackLevel must be at least 1, or the index is -1. Example: a boost of 5 and a base
        // of 100 give 150. A roll of +20 makes 170, and a crit of 20 percent adds 34, giving 204.
        skill = GameData.ATTACK_BOOST_PERCENTS[hero.attackLevel - 1] * 10 + skill;
        int theSkillNum = skill + RandomUtils.nextIntInRange(-100, 101);
        if (crit) {
            // The bonus is rounded down by integer division. Example: a roll of 18 on 250 gives
            // 4500 / 100 = 45.
            int bb = (RandomUtils.nextIntInRange(10, 25) * theSkillNum) / 100;
            theSkillNum += bb;
        }
        hitRight -= theSkillNum;
        // The boss turns toward the hero before setMode(MODE_DEATH), because that call picks its
        // action from direction. When x equals hero.x, the old facing is kept.
        if (hitRight <= 0) {
            if (x < hero.x) {
                direction = 1;
            }
            if (x > hero.x) {
                direction = -1;
            }
            setMode(MODE_DEATH);
        }
        // With scriptRunning set, damage is still taken, but no combo count or floating number is
        // produced.
        if (!ActionScheduler.scriptRunning) {
            MenuPanel.onComboHit();

            // Takes the first free row. Columns 1 and 2 are saved in screen coordinates, so the
            // number stays where it appeared even if the camera moves. Column 3 keeps the speed of
            // 8 set by initNum() or by render() when the row was last freed.
            for (int i = 0; i < hitNums.length; ++i) {
                if (hitNums[i][0] == 0) {
                    hitNums[i][0] = crit ? 2 : 1;
                    hitNums[i][1] = x + MapLoader.cameraX;
                    hitNums[i][2] = Math.abs(y + MapLoader.cameraY - halfSize * 2);
                    hitNums[i][4] = theSkillNum;
                    break;
                }
            }
        }
    }

    /**
     * Handles hits from the bolt and the dash wave. On each activate() call where the effect
     * overlaps the hero, it knocks the hero back with hitLeft and starts the recoil effect.
     */
    private void hurtRole(Sprite sprite) {
        if (collidesWith(sprite, hero.sprite)) {
            hero.knockback(hitLeft);
            hero.startRecoilEffect();
        }
    }

    /**
     * Array.newInstance with dimensions {10, 5} builds an int[10][5] whose cells are all 0. Each
     * row's rise speed is then set to 8, and type 0 marks every row free.
     */
    private void initNum() {
        int[] twoDimensional = {10, 5};
        hitNums = (int[][]) Array.newInstance(int.class, twoDimensional);
        for (int a = 0; a < hitNums.length; ++a) {
            hitNums[a][3] = 8;
        }
    }

    /**
     * Only drawn while GameConfig.debugOn is set: the attack box, the detect box and a 100 px line
     * at the boss origin.
     */
    private void drawDebugOverlay(Graphics g, int mapX, int mapY) {
        if (GameConfig.debugOn) {
            drawSpriteCollision(g, mapX, mapY);
            
            g.setColor(255);
            // render() passes the negated draw offsets as mapX and mapY, so subtracting them
            // places the boxes in screen space like the sprite.
            g.drawRect(x - attackSize[0] - mapX,
                y - attackSize[1] - mapY, attackSize[0] * 2,
                attackSize[1] * 2);
            g.setColor(16773375);
            g.drawRect(x - detectSize[0] - mapX,
                y - detectSize[1] - mapY, detectSize[0] * 2,
                detectSize[1] * 2);
            
            g.setColor(16711935);
            g.drawLine(x - mapX - 50, y - mapY, x + 50 - mapX, y - mapY);
        }
    }

    /**
     * Outlines every collision box the sprite reports, the first in one color and the rest in
     * another, shifted by relX and relY.
     */
    private void drawSpriteCollision(Graphics g, int relX, int relY) {
        if (sprite == null) {
            return;
        }
        int x0, y0, w, h;
        for (int fi = 0, n = sprite.getBoxCount(); fi < n; ++fi) {
            if (fi == 0) {
                g.setColor(65535);
            } else {
                g.setColor(65280);
            }
            x0 = sprite.getBoxX(fi) - relX;
            y0 = sprite.getBoxY(fi) - relY;
            w  = sprite.getBoxWidth(fi);
            h  = sprite.getBoxHeight(fi);
            g.drawRect(x0, y0, w, h);
        }
    }

    // 每隔一帧移动一次
    private void rise(int dx, int dy) {
        // The boss never changes RandomUtils.count here; the shared counter's parity decides
        // whether a step moves.
        if ((RandomUtils.count % 2) == 0) {
            x += dx;
            y += dy;
        }
    }

    /**
     * Runs one step of the mode machine. Each case waits on thinkTimer, on the sprite reaching its
     * last frame, or on a jump landing, then usually calls setMode() with a weighted random pick.
     */
    private void updateAI() {
        int act;
        if (sprite == null) {
            return;
        }
        switch (state) {
            // The close box is tested before the sight box, which contains it. A near, living hero
            // sends the boss into MODE_BACKSTEP, and a hero in sight sends it into MODE_ATTACK.
            // Otherwise, on the 32nd tick a roll of 55 or more picks MODE_HEAVY and a lower roll
            // picks MODE_PATROL.
            case MODE_CHASE:
                if (RandomUtils.rectsIntersect(x - attackSize[0], y - attackSize[1], attackSize[0] * 2, attackSize[1] * 2,
                        hero.x, hero.y, 1, 1) && !hero.dead) {
                    if (x < hero.x) {
                        direction = 1;
                    }
                    if (x > hero.x) {
                        direction = -1;
                    }
                    setMode(MODE_BACKSTEP);
                } else if (RandomUtils.isPointInRect(hero.x, hero.y, x - detectSize[0], y - detectSize[1], detectSize[0] * 2, detectSize[1] * 2)) {
                    if (x < hero.x) {
                        direction = 1;
                    }
                    if (x > hero.x) {
                        direction = -1;
                    }
                    setMode(MODE_ATTACK);
                } else if (thinkTimer++ > 30) {
                    thinkTimer = 0;
                    if (x < hero.x) {
                        direction = 1;
                    }
                    if (x > hero.x) {
                        direction = -1;
                    }
                    act = RandomUtils.nextIntBelow(100);
                    setMode(act >= 55 ? MODE_HEAVY : MODE_PATROL);
                }
                break;
            // Rerolls on every 32nd tick: below 55 stays in patrol and anything higher jumps. The
            // walk and sight test still run in the same tick, so a hero in sight overrides the
            // roll at once.
            case MODE_PATROL:
                if (thinkTimer++ > 30) {
                    thinkTimer = 0;
                    act = RandomUtils.nextIntBelow(100);
                    setMode(act < 55 ? MODE_PATROL : MODE_JUMP_BACK);
                }
                if (direction == -1) {
                    rise(-speed, 0);
                    if (RandomUtils.isPointInRect(hero.x, hero.y, x - detectSize[0], y - detectSize[1], detectSize[0] * 2,
                            detectSize[1] * 2)) {
                        if (x < hero.x) {
                            direction = 1;
                        }
                        if (x > hero.x) {
                            direction = -1;
                        }
                        setMode(MODE_ATTACK);
                    }
                    // Keeps x at or above 0; the other branch caps x at MapLoader.mapWidth.
                    if (x < 0) {
                        x = 0;
                    }
                } else if (direction == 1) {
                    rise(speed, 0);
                    if (RandomUtils.isPointInRect(hero.x, hero.y, x - detectSize[0], y - detectSize[1], detectSize[0] * 2,
                            detectSize[1] * 2)) {
                        if (x < hero.x) {
                            direction = 1;
                        }
                        if (x > hero.x) {
                            direction = -1;
                        }
                        setMode(MODE_ATTACK);
                    }
                    if (x > MapLoader.mapWidth) {
                        x = MapLoader.mapWidth;
                    }
                }
                break;
            // At the last frame it sets dead, which starts the death animation in UIExtra() and
            // switches render() to deadSprite.
            case MODE_CHARGE:
                if (sprite.getFrame() >= sprite.getFrameCount() - 1) {
                    dead = true;
                }
                break;
            // On the 22nd tick it rerolls and breaks out. Otherwise it faces the hero and closes
            // in while the hero stays in sight, backstepping inside the close box and dropping to
            // MODE_IDLE once the hero is out of sight.
            case MODE_ATTACK:
                if (thinkTimer++ > 20) {
                    thinkTimer = 0;
                    act = RandomUtils.nextIntBelow(100);
                    // Example: a first roll of 70 passes 55 and a second roll of 20 is below 35,
                    // which gives MODE_JUMP_BACK. A first roll of 40 gives MODE_PATROL.
                    if (act >= 55) {
                        act = RandomUtils.nextIntBelow(100);
                        if (act < 35) {
                            act = MODE_JUMP_BACK;
                        } else {
                            act = MODE_HEAVY;
                        }
                    } else {
                        act = MODE_PATROL;
                    }
                    setMode((byte) act);
                    break;
                }
                if (x < hero.x) {
                    direction = 1;
                }
                if (x > hero.x) {
                    direction = -1;
                }
                if (RandomUtils.isPointInRect(hero.x, hero.y, x - detectSize[0], y - detectSize[1], detectSize[0] * 2,
                        detectSize[1] * 2)) {
                    // Re-entering MODE_ATTACK on every tick re-picks the action, so a turn toward
                    // the hero updates the facing frame.
                    setMode(MODE_ATTACK);
                    if (x < hero.x) {
                        rise(speed * 2, 0);
                    } else if (x > hero.x) {
                        rise(-speed * 2, 0);
                    }
                    if (RandomUtils.rectsIntersect(x - attackSize[0], y - attackSize[1], attackSize[0] * 2, attackSize[1] * 2,
                            hero.x, hero.y, 1, 1) && !hero.dead) {
                        if (x < hero.x) {
                            direction = 1;
                        }
                        if (x > hero.x) {
                            direction = -1;
                        }
                        setMode(MODE_BACKSTEP);
                    }
                } else {
                    setMode(MODE_IDLE);
                }
                break;
            // Contact damage runs on every tick of this animation. At the last frame, a roll below
            // 55 idles and anything higher jumps.
            case MODE_LEAP:
                if (sprite.getFrame() >= sprite.getFrameCount() - 1) {
                    act = RandomUtils.nextIntBelow(100);
                    setMode(act < 55 ? MODE_IDLE : MODE_JUMP);
                }
                hitHero();
                break;
            // Frame 5 saves the hero's x, so the bolt lands where the hero stood at that moment.
            // At the last frame the bolt starts, and a roll of 50 or more repeats MODE_HEAVY.
            case MODE_HEAVY:
                if (sprite.getFrame() == 5) {
                    thunderX = hero.x;
                    thunderY = y;
                }
                if (sprite.getFrame() >= sprite.getFrameCount() - 1) {
                    thunderActive = true;
                    // Selects action 2 on thunderEffect before activate() begins advancing and
                    // drawing it.
                    thunderEffect.setAction(2);
                    act = RandomUtils.nextIntBelow(100);
                    setMode(act < 50 ? MODE_IDLE : MODE_HEAVY);
                }
                hitHero();
                break;
            // The landing test uses TileUtils.isSolidTile at x, y. On landing, y is snapped with
            // alignToTile, the screen shakes, the jump state is restored for the next jump, and
            // MODE_DASH starts.
            case MODE_JUMP:
                switch (jumpPhase) {
                    case 0:
                        --jumpVelocity;
                        moveBy(0, -jumpVelocity);
                        if (jumpVelocity < 3) {
                            jumpPhase = 1;
                        }
                        break;
                    case 1:
                        ++jumpVelocity;
                        moveBy(0, jumpVelocity);
                        if (TileUtils.isSolidTile(x, y)) {
                            Scene.startShakeX();
                            Scene.startShakeY();
                            y = TileUtils.alignToTile(y);
                            jumpVelocity = jumpVelocityStart;
                            jumpPhase   = 0;
                            setMode(MODE_DASH);
                        }
                        break;
                }
                break;
            case MODE_DASH:
                // At frame 2 the wave starts 20 px ahead and 10 px above the boss. Example: at x
                // 100, direction 1 gives dashX 120 with action 0, and direction -1 gives dashX 80
                // with action 1.
                if (sprite.getFrame() == 2) {
                    // 启用冲刺攻击
                    dashActive = true;

                    dashX = x + 20;
                    dashY = y - 10;
                    act = 1;
                    if (direction < 0) {
                        dashX = x - 20;
                    } else {
                        // 使用第一个冲刺特效
                        act = 0;
                    }
                    dashDir = direction;
                    dashEffect.setAction(act);
                }
                if (sprite.getFrame() >= sprite.getFrameCount() - 1) {
                    setMode(MODE_IDLE);
                }
                break;
            // After the last frame the mode becomes MODE_NONE, where updateAI() no longer changes
            // the mode.
            case MODE_STRIKE:
                if (sprite.getFrame() >= sprite.getFrameCount() - 1) {
                    // 停止移动
                    setMode(MODE_NONE);
                }
                break;
            // Waits 12 ticks and faces the hero. Then a roll of 65 or more chases and any lower
            // roll patrols.
            case MODE_IDLE:
                if (thinkTimer++ > 10) {
                    thinkTimer = 0;
                    if (x < hero.x) {
                        direction = 1;
                    }
                    if (x > hero.x) {
                        direction = -1;
                    }
                    act = RandomUtils.nextIntBelow(100);
                    setMode(act >= 65 ? MODE_CHASE : MODE_PATROL);
                }
                break;
            // No movement happens in this mode. On the 4th tick, a roll below 55 picks MODE_LEAP;
            // otherwise a second roll picks MODE_HEAVY below 55 and MODE_JUMP at 55 or more.
            case MODE_BACKSTEP: {
                if (thinkTimer++ > 2) {
                    thinkTimer = 0;
                    act = RandomUtils.nextIntBelow(100);
                    if (act < 55) {
                        act = MODE_LEAP;
                    } else {
                        act = RandomUtils.nextIntBelow(100);
                        if (act < 55) {
                            act = MODE_HEAVY;
                        } else {
                            act = MODE_JUMP;
                        }
                    }
                    setMode((byte) act);
                }
                break;
            }
            // Same arc as MODE_JUMP, but each tick also moves direction * 2 px sideways, 2 px
            // toward the side the boss faces. Landing switches to MODE_PATROL.
            case MODE_JUMP_BACK:{
                switch (jumpPhase) {
                    case 0:
                        --jumpVelocity;
                        moveBy(direction * 2, -jumpVelocity);
                        if (jumpVelocity < 3) {
                            jumpPhase = 1;
                        }
                        break;
                    case 1:
                        ++jumpVelocity;
                        moveBy(direction * 2, jumpVelocity);
                        if (TileUtils.isSolidTile(x, y)) {
                            Scene.startShakeX();
                            Scene.startShakeY();
                            y = TileUtils.alignToTile(y);
                            jumpVelocity = jumpVelocityStart;
                            jumpPhase = 0;
                            setMode(MODE_PATROL);
                        }
                        break;
                }
                break;
            }
            // Starts the bar's fill animation and shows the bar, then parks the AI in MODE_NONE.
            case MODE_INTRO:
                hpDrainActive = true;
                showHp = true;
                setMode(MODE_NONE);
                break;
        }
    }

    /**
     * Every hit test in this class goes through this wrapper, which calls Sprite.collidesWith with
     * the fixed arguments 0, 1, 1.
     */
    private boolean collidesWith(Sprite a, Sprite b) {
        return a.collidesWith(b, 0, 1, 1);
    }

    /**
     * Picks the hero hit sprite to show over the boss from hero.state. One group of states
     * restarts skillSpriteA with a random jitter, a second group starts B or C, and any other
     * state shows nothing. Every caller here passes 0 as the action for B and C.
     */
    private void critSkillOffset(int a) {
        switch (hero.state) {
            case 5:
            case 8:
            case 9:
            case 25:
            case 27:
                showSkillA = true;
                skillSpriteA.setFrame(0);
                skillOffsetX = RandomUtils.nextIntInRange(-4, 4);
                skillOffsetY = RandomUtils.nextIntInRange(-12, 2);          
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
                // Only results 0 and 1 start a sprite, and neither starts while the other is
                // showing. The anchor below is set whatever the result.
                switch (RandomUtils.nextIntInRange(0, 2)) {
                    case 0:
                        if (!showSkillC) {
                            showSkillB = true;
                            skillSpriteB.setAction(a);
                            skillSpriteB.setFrame(0);
                        }
                        break;
                    case 1:
                        if (!showSkillB) {
                            showSkillC = true;
                            skillSpriteC.setAction(a);
                            skillSpriteC.setFrame(0);
                        }
                        break;
                }
                // The anchor is taken once per hit, so B and C stay where the hit happened while
                // skillSpriteA follows the boss in renderOverlay().
                skillX = x;
                skillY = y - halfSize;
                break;
        }
    }

    /**
     * The boss is drawn at its position plus the offset x, y. The hit numbers are already in
     * screen coordinates, so they ignore the offset.
     */
    @Override
    public void render(Graphics g, int x, int y) {
        if (alive == true) {
            if (sprite != null) {
                if (!dead) {
                    sprite.paint(g, this.x + x, this.y + y);
                    drawDebugOverlay(g, -x, -y);
                    if (hitNums != null) {
                        for (int al = 0; al < hitNums.length; ++al) {
                            if (hitNums[al][0] != 0) {
                                // Each draw raises the number by its speed and then lowers the
                                // speed by one. From 8 it rises 8, 7, ..., 0 px, 36 in all, then
                                // the speed drops below 0, the row is freed and its speed goes
                                // back to 8.
                                hitNums[al][2] -= hitNums[al][3]--;
                                MenuPanel.drawGoldNumber(g, hitNums[al][1],
                                    hitNums[al][2] - halfSize * 2, hitNums[al][4], hitNums[al][0]);
                                if (hitNums[al][3] < 0) {
                                    hitNums[al][0] = 0;
                                    hitNums[al][3] = 8;
                                }
                            }
                        }
                    }
                }
            }
            // This test sits outside the null check, and while dead is set only the dead sprite is
            // drawn.
            if (dead) {
                deadSprite.paint(g, this.x + x, this.y + y);
            }
        }
    }

    /**
     * Unlike rise(), it moves on every call, so each velocity step of a jump arc applies exactly
     * once.
     */
    private void moveBy(int dx, int dy) {
        this.x += dx;
        this.y += dy;
    }

    /**
     * Hits from the boss's own sprite in MODE_LEAP and MODE_HEAVY. It calls hero.attack with
     * hitLeft on every tick the sprites overlap.
     */
    private void hitHero() {
        if (collidesWith(sprite, hero.sprite)) {
            hero.attack(hitLeft);
            hero.playEffect();
        }
    }

    /**
     * Removes each entity whose id matches. An exception during the scan is caught and only
     * logged.
     */
    public void removeRoleById(int id) {
        try {
            for (int number = 0; number < EntityList.entities.size(); ++number) {
                if (id == ((Entity) EntityList.entities.elementAt(number)).id) {
                    EntityList.entities.removeElementAt(number);
                }
            }
        } catch (Exception ex) {
            Logger2.println("删除角色出错");
        }
    }

    /**
     * Advances each overlay effect by one step while its flag is set and clears the flag at its
     * last frame; renderOverlay() draws by the same flags. It does not test alive, so a cast can
     * run while the boss is still inactive.
     */
    @Override
    public void activate() {
        if (showSkillA) {
            skillSpriteA.update();
            if (skillSpriteA.getFrame() == skillSpriteA.getFrameCount() - 1) {
                showSkillA = false;
            }
        }
        if (showSkillB) {
            skillSpriteB.update();
            if (skillSpriteB.getFrame() == skillSpriteB.getFrameCount() - 1) {
                showSkillB = false;
            }
        }
        if (showSkillC) {
            skillSpriteC.update();
            if (skillSpriteC.getFrame() == skillSpriteC.getFrameCount() - 1) {
                showSkillC = false;
            }
        }
        if (showBlood) {
            critSprite.update();
            if (critSprite.getFrame() == critSprite.getFrameCount() - 1) {
                showBlood = false;
            }
        }
        if (thunderActive) {
            hurtRole(thunderEffect);
            thunderEffect.update();
            thunderEffect.setPosition(thunderX, thunderY);
            if (thunderEffect.getFrame() == thunderEffect.getFrameCount() - 1) {
                thunderActive = false;
            }
        }
        if (castActive) {
            // The frame is checked before update(), so the test sees the frame shown on the
            // previous call.
            if (thunderSprite.getFrame() == 10) {
                setMode(MODE_STRIKE);
            }
            thunderSprite.update();
            if (thunderSprite.getFrame() == thunderSprite.getFrameCount() - 1) {
                castActive = false;
            }
        }
        if (dashActive) {
            // The wave moves 7 px per call. Example: starting at 120 and moving right, it is at
            // 190 after 10 calls, and it ends once it passes mapWidth + 30 or drops below -30.
            if (dashDir == -1) {
                dashX -= 7;
            } else if (dashDir == 1) {
                dashX += 7;
            }
            hurtRole(dashEffect);
            dashEffect.update();
            dashEffect.setPosition(dashX, dashY);
            if (dashEffect.getX() < -30 || dashEffect.getX() > MapLoader.mapWidth + 30) {
                dashActive = false;
            }
        }
    }

    /**
     * Drives the death animation. At frame 2 it spawns the hit and blood particles, thrown away
     * from the hero. At the last frame it unblocks the game, clears its flags and removes itself
     * from EntityList.entities by id.
     */
    private void UIExtra() {
        if (dead) {
            deadSprite.update();
            deadSprite.setPosition(x, y - 3);
            if (deadSprite.getFrame() == 2) {
                spawnHitEffect();
                int bloodCount = RandomUtils.nextIntInRange(3, 6);
                for (int i = 0; i < bloodCount; i++) {
                    GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2,
                        x, y, (byte) 1, -direction);
                }
            }
            if (deadSprite.getFrame() >= deadSprite.getFrameCount() - 1) {
                Game.exitsLocked = false;
                dead   = false;
                deadSprite.setFrame(0);
                alive      = false;
                removeRoleById(id);
                System.out.println("------------------------------------------------BOSS死亡");
            }
        }
    }

    /**
     * Spawns nextIntInRange(2, 4) objects of Game.TYPE_ENEMY2 with kind 0 at the boss position,
     * passing -direction.
     */
    private void spawnHitEffect() {
        int count = RandomUtils.nextIntInRange(2, 4);
        for (int i = 0; i < count; i++) {
            GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, x, y, (byte) 0, -direction);
        }
    }

    /**
     * Builds the boss's own Sprite objects from the hero's attack and crit sprites and loads the
     * dead sprite. It reads hero, so it needs a non-null hero.
     */
    public void loadSprites() {
        skillSpriteA = new Sprite(hero.attackSpriteA);
        skillSpriteB = new Sprite(hero.attackSpriteB);
        skillSpriteC = new Sprite(hero.attackSpriteC);
        critSprite   = new Sprite(hero.critSprite);
        deadSprite   = new Sprite("/spritex/npc_dead.sprite", SpriteImages.getNpcDeadImage());
    }

    /**
     * Calling it again rebuilds every overlay sprite from the new hero.
     */
    public void setHero(Player2 hero) {
        this.hero = hero;
        loadSprites();
    }

    /**
     * Stores the mode and picks the action as its base plus 1 when direction < 0, so direction
     * must be set before the call. Example: MODE_DASH with direction -1 selects action 11. While
     * sprite is null the state is not stored either.
     */
    @Override
    public void setMode(byte num) {
        if (this.sprite == null) {
            return;
        }
        state = num;
        int offset;
        if (direction < 0) {
            offset = 1;
        } else {
            offset = 0;
        }
        switch (state) {
            case MODE_CHASE:
            case MODE_IDLE:
            case MODE_BACKSTEP:
            case MODE_INTRO:
                this.sprite.setAction(FRAME_IDLE_A + offset);
                break;
            case MODE_PATROL:
            case MODE_ATTACK:
                this.sprite.setAction(FRAME_IDLE_B + offset);
                break;
            case MODE_CHARGE:
                this.sprite.setAction(FRAME_WALK_A + offset);
                break;
            case MODE_LEAP:
                this.sprite.setAction(FRAME_WALK_B + offset);
                break;
            case MODE_HEAVY:
                this.sprite.setAction(12 + offset);
                break;
            case MODE_JUMP:
            case MODE_JUMP_BACK:
                this.sprite.setAction(8 + offset);
                break;
            case MODE_DASH:
                this.sprite.setAction(10 + offset);
                break;
            // This is the only place alive becomes true. reset() leaves it false, so update() and
            // render() do nothing until a cast reaches MODE_STRIKE.
            case MODE_STRIKE:
                alive = true;
                this.sprite.setAction(14 + offset);
                break;
            // The current action stays as it is; only thunderSprite starts, and activate() plays
            // it until the switch to MODE_STRIKE.
            case MODE_CAST:
                castActive = true;
                break;
            // updateAI() has no case for this mode, so the AI stops choosing moves once death is
            // entered.
            case MODE_DEATH:
                showHp = false;
                GameScene.actionScheduler.startScene(1);
                this.sprite.setAction(FRAME_IDLE_A + offset);
                break;
            default:
                break;
        }
    }

    /**
     * Each effect is drawn only while its activate() flag is set. skillSpriteA and the crit sprite
     * follow the boss with the jitter from critSkillOffset(), while B and C use the anchor saved
     * at hit time.
     */
    @Override
    public void renderOverlay(Graphics g, int dx, int dy) {
        if (showSkillA) {
            skillSpriteA.paint(g, x + dx + skillOffsetX,
                y + dy - halfSize + skillOffsetY);
        }
        if (showSkillB) {
            skillSpriteB.paint(g, skillX + dx, skillY + dy - 14);
        }
        if (showSkillC) {
            skillSpriteC.paint(g, skillX + dx, skillY + dy - 14);
        }
        if (showBlood) {
            // The crit sprite sits one halfSize higher than skillSpriteA.
            critSprite.paint(g, x + dx + skillOffsetX,
                y + dy - halfSize + skillOffsetY - halfSize);
        }
        if (thunderActive) {
            thunderEffect.paint(g, thunderX + dx, thunderY + dy);
        }
        if (castActive) {
            thunderSprite.paint(g, x + dx, y + dy);
        }
        if (dashActive) {
            dashEffect.paint(g, dashX + dx, dashY + dy);
        }
    }

    /**
     * The bar is drawn at fixed screen positions, so mapX and mapY are not used.
     */
    @Override
    public void renderFront(Graphics g, int mapX, int mapY) {
        if (showHp) {
            // 血槽底框
            g.drawImage(bloodImage, 71, GameConfig.screenHeight - 70, 20);
            // 血槽
            g.setColor(250, 0, 0);
            // 满血
            int BLOOD_WIDTH = 176;
            // Scales health to the 176 px bar. Example: 45000 of 90000 gives 45000 * 176 / 90000 =
            // 88 px.
            int bloodWidth = ((hitRight * BLOOD_WIDTH) / maxHp);

            if (hpDrainActive) {
                // The fill speeds up on each call: steps of 200, 400 and 600 bring hpDrain to 1200
                // after three calls. It stops at the real health, and from then on the plain
                // scaled width is used.
                hpDrainStep += 200;
                hpDrain += hpDrainStep;
                if (hpDrain > hitRight) {
                    hpDrain   = hitRight;
                    hpDrainActive = false;
                }
                bloodWidth = (hpDrain * BLOOD_WIDTH) / maxHp;
            }
            // 血量
            g.fillRect(83, GameConfig.screenHeight - 60, bloodWidth, 7);
        }
    }

    /**
     * The sprite is moved to x, y before attack() and updateAI(), so this tick's hit tests use the
     * position from the last AI step. Any move updateAI() makes now reaches the sprite on the next
     * tick.
     */
    @Override
    public void update() {
        if (alive && sprite != null) {
            sprite.setPosition(x, y);
            sprite.update();
            UIExtra();
            attack();
            updateAI();
        }
    }
}
