/*
 * PlayerSprite is a scripted, player-like actor, and ProximitySprite and TriggerSprite are
 * stationary props. Its body, skill, attack, hit and flash sprites are all loaded by setOwner from
 * its own files and the owner's sprites, so update and render do nothing until setOwner has run.
 * Each update steps the skill animation. It then either runs the scripted movement for the current
 * state while ActionScheduler.scriptRunning is set, or the unscripted check. Finally it syncs the
 * body sprite to x and y. setMode is the single place that maps a state number to a sprite action,
 * using the current facing. activate and renderOverlay advance and draw the short-lived attack,
 * hit and flash overlays.
 */
package com.game.monster;

import com.a.a.action.ActionScheduler;
import com.a.a.data.RandomUtils;
import com.a.a.data.TileUtils;
import com.a.a.map.MapLoader;
import com.a.a.map.Sprite;
import com.game.graphics.Graphics;
import com.game.assets.GameConfig;
import com.game.assets.KeyCodes;
import com.game.core.play.GameScene;

public class PlayerSprite extends Entity {
    /**
     * A static flag, so it is shared by every instance; while set, keyPressed and keyReleased
     * ignore all input.
     */
    public static boolean inputLocked = false;
    private final byte poseIdle;
    private final byte poseRun;
    private final byte poseStand;
    private final byte poseJump;
    private final byte poseSlide;
    public final byte poseCrouch;
    public final byte poseGuard;
    public final byte poseDash;
    public final byte poseStrike;
    public final byte poseSpin;
    public final byte poseBlock;
    public final byte poseFinish;
    public final byte poseSpecial;
    public final byte poseVictory;
    private final byte poseHurt;
    private final byte poseFall;
    private final byte poseRise;
    private final byte poseCharge;
    private final byte poseBurst;
    private final byte poseRecover;
    // Animation offsets; odd indices hold the left-facing variant
    private final byte altIdle;
    private final byte altRun;
    private final byte altStand;
    private final byte altJump;
    private final byte altSlide;
    private final byte altCrouch;
    private final byte altGuard;
    private final byte altDash;
    private final byte altStrike;
    private final byte altSpin;
    private final byte altBlock;
    private final byte altFinish;
    private final byte altSpecial;
    private final byte altHurt;
    private final byte altFall;
    private final byte altRise;
    private final byte altRecover;
    /**
     * frameBase and frameCurrent both start at 2 and are not read by any method in this class.
     */
    private final byte frameBase;
    public Sprite flashSprite;
    public byte frameCurrent;
    public byte state;
    public int noLimit;
    public int maxHp;
    public int maxMp;
    public int hp;
    public int mp;
    private Player2 owner;
    /**
     * Per-step walking speed. It starts at 1, and each retreat or advance raises it by 2 while it
     * is below 6, so successive steps move 1, 3, 5, 7, 7 and so on pixels.
     */
    private int speedLevel;
    private Sprite skillAnim;
    private boolean skillActive;
    private int skillX;
    private int skillY;
    private Sprite attackAnim;
    private Sprite attackBAnim;
    private Sprite hitEffect;
    private Sprite skillEffect;
    private boolean skillEffectActive;
    private int effectX;
    private int effectY;
    private boolean attackAActive;
    private boolean attackBActive;
    private boolean hitActive;
    private int flashX;
    private int flashY;
    private boolean flashActive;

    /**
     * No sprite is created here. The body sprite stays null until setOwner calls loadSprites, and
     * update, render and updateState all return early while it is null.
     */
    public PlayerSprite(int type, int id, int x, int y) {
        super(type, id, x, y);
        speedLevel = 1;
        noLimit = 99999;
        maxHp = 100;
        maxMp = 100;
        hp = maxHp;
        mp = maxMp;
        state = 0;
        poseIdle = 0;
        poseRun = 1;
        poseStand = 2;
        poseJump = 3;
        poseSlide = 4;
        poseCrouch = 5;
        poseGuard = 6;
        poseDash = 7;
        poseStrike = 8;
        poseSpin = 9;
        poseBlock = 10;
        poseFinish = 11;
        poseSpecial = 12;
        poseVictory = 13;
        poseHurt = 14;
        poseFall = 15;
        poseRise = 16;
        poseCharge = 17;
        poseBurst = 18;
        poseRecover = 19;
        altIdle = 0;
        altRun = 2;
        altStand = 4;
        altJump = 6;
        altSlide = 8;
        altCrouch = 10;
        altGuard = 12;
        altDash = 14;
        altStrike = 16;
        altSpin = 18;
        altBlock = 20;
        altFinish = 22;
        altSpecial = 24;
        altHurt = 26;
        altFall = 28;
        altRise = 30;
        altRecover = 32;
        frameBase = 2;
        frameCurrent = 2;
    }

    /**
     * Plays the dash-style skill animation once. When it reaches or passes its last frame it is
     * rewound to frame 0 and deactivated, so the next activation starts from the beginning.
     */
    private void updateSkill() {
        if (skillActive && skillAnim != null) {
            skillAnim.update();
            if (skillAnim.getFrame() >= skillAnim.getFrameCount() - 1) {
                skillAnim.setFrame(0);
                skillActive = false;
            }

        }
    }

    private void updateState() {
        if (sprite == null) {
            return;
        }

        // updateState runs only while ActionScheduler.scriptRunning is set, so these scripted
        // movements happen only then.
        switch (state) {
            case 1:
                // Walking happens only while standing on solid or platform ground. The probe at
                // halfSize pixels to the side snaps x back to the tile edge so the sprite does not
                // push into a wall.
                if (TileUtils.isSolidTile(x, y) || TileUtils.isPlatformTile(x, y)) {
                    if (direction < 0) {
                        // retreat and advance receive speedLevel before they increase it, so a
                        // walk that starts at speedLevel 1 moves 1 pixel, then 3, then 5, then 7
                        // from then on.
                        retreat(speedLevel);
                        if (TileUtils.isSolidTile(x - halfSize, y - halfSize)) {
                            x = halfSize + TileUtils.alignToNextTile(x - halfSize);
                        }
                    } else {
                        advance(speedLevel);
                        if (TileUtils.isSolidTile(x + halfSize, y - halfSize)) {
                            x = TileUtils.alignToTileStart(x + halfSize) - halfSize;
                        }
                    }
                    break;
                }
                break;

            // A diagonal leap of 9 pixels per frame in the facing direction and 15 pixels
            // downward. It ends on the first frame that lands on solid or platform ground, where y
            // is snapped to the tile, the skill effect is hidden and the actor returns to idle.
            case 13:
                move(direction * 9, 15);
                if (TileUtils.isSolidTile(x, y) || TileUtils.isPlatformTile(x, y)) {
                    skillEffectActive = false;
                    y = TileUtils.alignToTile(y);
                    setMode(poseIdle);
                }
                break;

            // On frame 0 of this state the flash is spawned 25 pixels in front of the actor.
            // activate then carries it 10 pixels to the right per call.
            case 17:
                if (sprite.getFrame() == 0) {
                    flashActive = true;
                    if (direction == -1) {
                        flashX = x - 25;
                    } else {
                        flashX = x + 25;
                    }
                    flashY = y;
                }
                // On the last frame every enemy is hit for lethal damage
                if (sprite.getFrame() >= sprite.getFrameCount() - 1) {
                    for (int i = 0; i < EntityList.entities.size(); i++) {
                        Entity entity = (Entity) EntityList.entities.elementAt(i);
                        if (entity.type == Game.TYPE_ENEMY) {
                            ((Enemy) entity).takeDamage(99999, true);
                        }
                    }

                    setMode(poseIdle);
                }
                break;

            // Scripted exit: the actor rises 5 pixels per frame until y is at most 170, then moves
            // 12 pixels right per frame. update removes the actor once x passes the exit point for
            // the current map.
            case 19:
                if (y > 170) {
                    move(0, -5);
                } else {
                    move(12, 0);
                }
                break;
        }
    }

    /**
     * The x and y parameters are the map offsets, not the actor position; they are added to each
     * hit box's coordinates from the sprite.
     */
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

    /**
     * Requires owner to be set, because four of the sprites are built from the owner's sprites.
     * setMode is called only after sprite exists, since setMode dereferences the sprite without a
     * null check.
     */
    private void loadSprites() {
        sprite = new Sprite("/spritex/p2.sprite", "/spritex/p2.png");
        flashSprite = new Sprite("/spritex/bo.sprite", "/spritex/bo.png");
        skillEffect = new Sprite("/spritex/boss_0_skill.sprite", "/spritex/boss_0_skill.png");
        skillAnim = new Sprite(owner.dashSprite);
        attackAnim = new Sprite(owner.attackSpriteB);
        attackBAnim = new Sprite(owner.attackSpriteC);
        hitEffect = new Sprite(owner.attackSpriteD);
        direction = 1;
        setMode(poseIdle);
        sprite.setPosition(x, y);
    }

    /**
     * Runs instead of updateState when no script is running; every state currently leaves the
     * actor unchanged.
     */
    private void checkState() {
        if (sprite == null) {
            return;
        }

        switch (state) {
            case 0:
            case 1:
            default:
                break;
        }
    }

    public void onGuardStart() {
    }

    public void onDashStart() {
    }

    public void onRelease() {
    }

    public byte getState() {
        return state;
    }

    /**
     * The call that makes the actor usable: it stores the owner and then loads all sprites, which
     * must happen before setMode, keyPressed or keyReleased can change a pose.
     */
    public void setOwner(Player2 owner) {
        this.owner = owner;
        loadSprites();
    }

    /**
     * Drawing order is body, then skill animation at its own stored position, then the skill
     * effect over the body. The debug hit boxes are drawn even when the body is missing, because
     * drawHitBoxes does its own null check.
     */
    @Override
    public void render(Graphics g, int mapX, int mapY) {
        if (sprite != null) {
            sprite.paint(g, x + mapX, y + mapY);
            if (skillActive) {
                skillAnim.setPosition(skillX + mapX, skillY + mapY);
                skillAnim.paint(g);
            }
            if (skillEffectActive) {
                skillEffect.paint(g, x + mapX, y + mapY);
            }
            // During a script whose current action type is 16, a marker is drawn 45 pixels above
            // the actor's anchor.
            if (ActionScheduler.scriptRunning) {
                switch (GameScene.actionScheduler.script.getActionType()) {
                    case 16:
                        Game.drawFuhao(g, x + mapX, y + mapY - 45, 0);
                        break;
                }
            }
        }
        drawHitBoxes(g, mapX, mapY);
    }

    /**
     * The facing offset picks action 0 for right and action 1 for left in the attack sprites. This
     * follows the same right and left split used by setMode.
     */
    public void startAttack() {
        int offset;
        if (direction < 0) {
            offset = 1;
        } else {
            offset = 0;
        }
        // A roll of 0 starts attack A unless B is playing, and a roll of 1 starts attack B unless
        // A is playing, so the two never overlap. Any other value starts neither, but the effect
        // position below is still moved to the actor.
        switch (RandomUtils.nextIntInRange(0, 2)) {
            case 0:
                if (!attackBActive) {
                    attackAActive = true;
                    attackAnim.setAction(offset);
                    attackAnim.setFrame(0);
                }
                break;

            case 1:
                if (!attackAActive) {
                    attackBActive = true;
                    attackBAnim.setAction(offset);
                    attackBAnim.setFrame(0);
                }
                break;
        }
        effectX = x;
        // Effects are placed halfSize pixels above the anchor, and renderOverlay lifts them by
        // halfSize again.
        effectY = y - halfSize;
    }

    /**
     * The hit effect shares effectX and effectY with the attack overlays, so starting a hit moves
     * any attack effect that is still playing to the same spot.
     */
    public void startHit() {
        hitActive = true;
        effectX = x;
        effectY = y - halfSize;
    }

    public void move(int dx, int dy) {
        x += dx;
        y += dy;
        // move clamps only x, to the range 0..mapWidth - halfSize; y is not clamped.
        if (x <= 0) {
            x = 0;
        }
        if (x >= MapLoader.mapWidth - halfSize) {
            x = MapLoader.mapWidth - halfSize;
        }
    }

    /**
     * The facing must be set before this call, because the left or right offset is read from
     * direction here. Unlisted mode numbers still change state but leave the current sprite action
     * as it is.
     */
    @Override
    public void setMode(byte mode) {
        int offset = 0;
        if (direction < 0) {
            offset = 1;
        }
        state = mode;
        switch (state) {
            case 0:
                sprite.setAction(altIdle + offset);
                break;

            case 1:
                sprite.setAction(altRun + offset);
                break;

            case 2:
                sprite.setAction(altStand + offset);
                break;

            case 4:
                sprite.setAction(altHurt + offset);
                break;

            case 5:
                sprite.setAction(altJump + offset);
                break;

            case 6:
                sprite.setAction(altSlide + offset);
                break;

            case 7:
                sprite.setAction(altCrouch + offset);
                break;

            case 8:
                sprite.setAction(altGuard + offset);
                break;

            case 9:
                sprite.setAction(altDash + offset);
                break;

            case 10:
                sprite.setAction(altDash + offset);
                break;

            case 11:
                sprite.setAction(altSpecial + offset);
                break;

            case 12:
                sprite.setAction(altSpin + offset);
                break;

            // Besides the body action, this mode turns on the skill effect overlay with its own
            // facing action. updateState case 13 turns the overlay off again on landing.
            case 13:
                skillEffectActive = true;
                skillEffect.setAction(offset);
                sprite.setAction(altStrike + offset);
                break;

            case 14:
                sprite.setAction(altBlock + offset);
                break;

            case 16:
                sprite.setAction(altFall + offset);
                break;

            // Modes 15 and 19 share the same animation, so the scripted exit of state 19 plays
            // that action.
            case 15:
            case 19:
                sprite.setAction(altFinish + offset);
                break;

            case 17:
                sprite.setAction(altRise + offset);
                break;

            case 18:
                sprite.setAction(altRecover + offset);
                break;

            default:
                break;
        }
    }

    /**
     * The x position is floored at 0, and on map 1 also at 300, so the actor cannot walk left of
     * that point there; there is no right-hand clamp here.
     */
    public void retreat(int speed) {
        if (speedLevel < 6) {
            speedLevel += 2;
        }
        x -= speed;
        if (x <= 0) {
            x = 0;
        }
        if (MapLoader.mapId == 1 && x < 300) {
            x = 300;
        }
    }

    /**
     * The x position is clamped to mapWidth - halfSize, the same right limit move uses.
     */
    public void advance(int speed) {
        if (speedLevel < 6) {
            speedLevel += 2;
        }
        x += speed;
        if (x >= MapLoader.mapWidth - halfSize) {
            x = MapLoader.mapWidth - halfSize;
        }
    }

    /**
     * Attack and hit overlays share one anchor (effectX, effectY), while the flash has its own
     * position that activate moves.
     */
    @Override
    public void renderOverlay(Graphics g, int mapX, int mapY) {
        if (attackAActive) {
            attackAnim.paint(g, effectX + mapX, (effectY + mapY) - halfSize);
        }
        if (attackBActive) {
            attackBAnim.paint(g, effectX + mapX, (effectY + mapY) - halfSize);
        }
        if (hitActive) {
            hitEffect.paint(g, effectX + mapX, (effectY + mapY) - halfSize);
        }
        if (flashActive) {
            flashSprite.paint(g, flashX + mapX, flashY + mapY);
        }
    }

    /**
     * Each active overlay advances one frame per call and is switched off when it reaches its last
     * frame index. The flash instead moves 10 pixels right per call until it passes 30 pixels
     * beyond the screen width, with cameraX added.
     */
    @Override
    public void activate() {

        if (attackAActive) {
            attackAnim.update();
            if (attackAnim.getFrame() == attackAnim.getFrameCount() - 1) {
                attackAActive = false;
            }
        }
        if (attackBActive) {
            attackBAnim.update();
            if (attackBAnim.getFrame() == attackBAnim.getFrameCount() - 1) {
                attackBActive = false;
            }
        }
        if (hitActive) {
            hitEffect.update();
            if (hitEffect.getFrame() == hitEffect.getFrameCount() - 1) {
                hitActive = false;
            }
        }
        if (flashActive) {
            flashX += 10;
            flashSprite.update();
            // Stop the flash once it has left the screen on the right
            if (flashX + flashSprite.getX() + MapLoader.cameraX > GameConfig.screenWidth + 30) {
                // flashX is reset to 0 so that a stale position is not drawn before case 17 of
                // updateState places the flash again.
                flashX = 0;
                flashActive = false;
            }
        }
    }

    public void setPosition(int pointX, int pointY) {
        x = pointX;
        y = pointY;
    }

    /**
     * Input is taken only in idle (0) or run (1). Each action accepts either the KeyCodes constant
     * or the numeric code listed beside it.
     */
    @Override
    public void keyPressed(int event) {
        if (!inputLocked) {
            switch (state) {
                case 0:
                case 1:
                    switch (event) {
                        case KeyCodes.KEY_FIRE:
                        case 53:
                            setMode(poseCrouch);
                            break;

                        case KeyCodes.KEY_LEFT:
                        case 52:
                            onGuardStart();
                            // direction is set before setMode so that the run animation is chosen
                            // for the new facing rather than the old one.
                            direction = -1;
                            setMode(poseRun);
                            break;

                        case KeyCodes.KEY_RIGHT:
                        case 54:
                            onDashStart();
                            direction = 1;
                            setMode(poseRun);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Releasing any key while idle or running returns to idle, whichever key was released.
     */
    @Override
    public void keyReleased(int event) {
        if (!inputLocked) {
            switch (state) {
                case 0:
                case 1:
                    setMode(poseIdle);
                    break;
            }
        }
    }

    /**
     * Steps run in this order: skill animation, then either the scripted state movement plus map
     * exit checks or checkState, then syncing and animating the body sprite. x and y are therefore
     * final before the sprite is moved.
     */
    @Override
    public void update() {
        if (sprite == null) {
            return;
        }


        updateSkill();
        if (ActionScheduler.scriptRunning) {
            updateState();
            // Leaving the map past its exit point
            switch (MapLoader.mapId) {
                case 1:
                    if (x > 650) {
                        // On map 1 the actor is removed from the game once x exceeds 650; on map 3
                        // the limit below is 500, and other maps have no exit.
                        main.GameCanvas.gameScene.game.removeActorById(id);
                    }
                    break;

                case 3:
                    if (x > 500) {
                        main.GameCanvas.gameScene.game.removeActorById(id);
                    }
                    break;
            }
        } else {
            checkState();
        }
        sprite.setPosition(x, y);
        sprite.update();
    }

    /**
     * Only the upper bound is enforced: hp is capped at maxHp, and a negative amount can take it
     * below zero.
     */
    public void addHp(int amount) {
        hp += amount;
        if (hp > maxHp) {
            hp = maxHp;
        }
    }

    /**
     * Like addHp, mp is capped at maxMp with no lower bound.
     */
    public void addMp(int amount) {
        mp += amount;
        if (mp > maxMp) {
            mp = maxMp;
        }
    }
}
