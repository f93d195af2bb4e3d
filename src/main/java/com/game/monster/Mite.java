/*
 * Mite is a patrolling enemy driven by a state byte. When the target comes near, or on summon,
 * update wakes the Mite. From then on, each frame syncs its sprite, handles falls and walls in
 * keepInBounds, applies the target's hits through tryAttack and takeDamage, and steps the AI state
 * machine in updateAi. The Mite idles, wanders and returns inside a 50-pixel zone around its spawn
 * point, chases up to MOVE_RANGE beyond that zone, and winds up and attacks when the target enters
 * its sight box. On death it plays a dead animation, advances a task counter and spawns drops,
 * then respawns at its spawn point after countRespawn's wait.
 */
package com.game.monster;

import java.lang.reflect.Array;

import com.a.a.action.ActionScheduler;
import com.game.assets.GameConfig;
import com.game.assets.GameData;
import com.a.a.map.MapLoader;
import com.game.graphics.Graphics;
import com.game.core.effects.Scene;
import com.game.ui.MenuPanel;
import com.a.a.data.RandomUtils;
import com.a.a.data.TileUtils;
import main.GameCanvas;

public class Mite extends Entity {
    private Player2  target;
    /**
     * These flags mark which overlay effects are playing. activate advances each flagged effect
     * and clears its flag at the end of its animation, and renderOverlay paints only the flagged
     * ones.
     */
    private boolean showingFlash;
    private boolean showingHit;
    private boolean showingHit2;
    private boolean showingAlert;
    private boolean showingIcon;
    private com.a.a.map.Sprite flashSprite;
    private com.a.a.map.Sprite hitSprite;
    private com.a.a.map.Sprite hitSprite2;
    private com.a.a.map.Sprite alertSprite;
    private com.a.a.map.Sprite iconSprite;
    private com.a.a.map.Sprite deadSprite;
    /**
     * dead is true only while state 10 plays the dead animation; during that time render paints
     * deadSprite instead of the body.
     */
    private boolean dead;
    /**
     * Random jitter chosen in startAlert, shared by the flash and alert overlays.
     */
    private int flashOffsetX;
    private int flashOffsetY;
    /**
     * Position captured when a hit starts, so the hit sprites stay where the hit landed while the
     * Mite keeps moving.
     */
    private int hitX;
    private int hitY;
    // each entry: kind (0 free, 1 normal, 2 critical), screen x, screen y, rise speed, damage
    private int[][] projectiles;
    /**
     * Set once in init; countRespawn moves the Mite back here.
     */
    private int spawnX;
    private int spawnY;
    /**
     * The y recorded by keepInBounds when a fall starts; state 5 compares the landing y against it
     * to decide whether the patrol zone moves.
     */
    private int lastY;
    /**
     * The health restored on respawn; init writes the same number into hitRight directly.
     */
    private final int MAX_HEALTH = 18000;
    private final byte moveSpeed;
    /**
     * Counts updates while the Mite is not alive; countRespawn respawns it once the count passes
     * 500.
     */
    private int idleTimer;
    private final int respawnDelay;
    /**
     * False until the Mite is woken by proximity or by summon; while false, tryAttack ignores hits
     * and render draws nothing.
     */
    public boolean active;
    /**
     * Holds the current state number; updateAi, keepInBounds and setMode switch on the literal
     * values. An inactive Mite in state -2 does not wake by proximity.
     */
    private byte state;
    private final byte STATE_OFF;
    private final byte STATE_IDLE;
    private final byte STATE_MOVE_LEFT;
    private final byte STATE_MOVE_RIGHT;
    private final byte STATE_ATTACK;
    private final byte STATE_RETURN;
    private final byte STATE_FALL;
    private final byte STATE_DEATH;
    private final byte STATE_ACTIVATE;
    private final byte STATE_HIT;
    private final byte STATE_WAIT;
    private final byte STATE_DYING;
    private final byte ANIM_IDLE;
    private final byte ANIM_MOVE;
    private final byte ANIM_ATTACK;
    private final byte ANIM_DEATH;
    private final byte ANIM_SPECIAL;
    /**
     * Shared counter for the idle delay (state 0) and the wait (state 9).
     */
    private int stateTimer;
    /**
     * Counts wind-up updates in state 8 before the attack starts; no other code reads it.
     */
    private int deathTimer;
    private final int ALERT_RANGE;
    // left edge, y and width of the patrol zone
    private final int[] attackZone;
    private final int ZONE_OFFSET;
    /**
     * Half-width and half-height of a 130 by 50 box centred on the Mite; the target inside it
     * starts or sustains a chase.
     */
    private final short[] bodyBox;
    /**
     * Half-extents of a smaller 60 by 40 box; the target inside it while alive triggers the
     * wind-up and the attack.
     */
    private final short[] sightBox;
    /**
     * How far past either zone edge a chase may go before the Mite turns back.
     */
    private final short MOVE_RANGE;

    public Mite(byte type, int id, int x, int y) {
        super(type, id, x, y);
        moveSpeed = 1;
        idleTimer = 0;
        respawnDelay = 500;
        active = false;
        state = 0;
        STATE_OFF = -2;
        STATE_IDLE = 0;
        STATE_MOVE_LEFT = 1;
        STATE_MOVE_RIGHT = 2;
        STATE_ATTACK = 3;
        STATE_RETURN = 4;
        STATE_FALL = 5;
        STATE_DEATH = 6;
        STATE_ACTIVATE = 7;
        STATE_HIT = 8;
        STATE_WAIT = 9;
        STATE_DYING = 10;
        ANIM_IDLE = 0;
        ANIM_MOVE = 2;
        ANIM_ATTACK = 4;
        ANIM_DEATH = 6;
        ANIM_SPECIAL = 8;
        stateTimer = 0;
        deathTimer = 0;
        ALERT_RANGE = 14;
        attackZone = new int[] { 0, 0, 0 };
        ZONE_OFFSET = 25;
        bodyBox = new short[] { 65, 25 };
        sightBox = new short[] { 30, 20 };
        MOVE_RANGE = 50;
        // The sprite has to exist before init runs, because setMode changes nothing while the
        // sprite is null.
        sprite = new com.a.a.map.Sprite(com.game.assets.SpriteImages.getN4SpritePath(), com.game.assets.SpriteImages.getN4Image());
        sprite.setPosition(x, y);
        init();
    }

    private void init() {
        // hitRight works as health: takeDamage subtracts from it and countRespawn restores it.
        // hitLeft is the amount hitTarget passes to the target.
        hitRight = 18000;
        hitLeft = 3;
        direction = -1;
        spawnX = x;
        spawnY = y;
        setMode((byte)0);
        setSpawnZone(x, y);
        initProjectiles();
    }

    private void setSpawnZone(int zoneX, int zoneY) {
        // Example: a spawn x of 200 gives a zone from 175 to 225, so attackZone[0] + 25 equals the
        // spawn x, which is the point state 4 walks back to.
        attackZone[0] = zoneX - 25;
        attackZone[1] = zoneY;
        attackZone[2] = 50;
    }

    private void drawProjectiles(Graphics g) {
        if (projectiles != null) {
            for (int i = 0; i < projectiles.length; i++) {
                if (projectiles[i][0] != 0) {
                    // Post-decrement: with a start speed of 8, the number rises 8, 7 and so on
                    // down to 0 px over 9 render calls (36 px in total). The slot is then freed
                    // and its speed reset to 8.
                    projectiles[i][2] -= projectiles[i][3]--;
                    MenuPanel.drawGoldNumber(g, projectiles[i][1], projectiles[i][2] - halfSize * 2, projectiles[i][4], projectiles[i][0]);
                    if (projectiles[i][3] < 0) {
                        projectiles[i][0] = 0;
                        projectiles[i][3] = 8;
                    }
                }
            }
        }
    }

    private boolean touches(com.a.a.map.Sprite hitSource, com.a.a.map.Sprite hitTarget) {
        return hitSource.collidesWith(hitTarget, 0, 1, 1);
    }

    private void initProjectiles() {
        int[] dimensions = new int[] { 10, 5 };
        // Ten slots of five ints each, so at most ten damage numbers float at once; a hit that
        // finds no free slot shows no number.
        projectiles = (int[][])Array.newInstance(int.class, dimensions);
        for (int i = 0; i < projectiles.length; i++) {
            projectiles[i][3] = 8;
        }
    }

    private void moveIfTick(int dx, int dy) {
        // Moves only on calls where RandomUtils.count is a multiple of 3, so patrol and chase
        // speed is 1 px on those calls only.
        if (RandomUtils.count % 3 == 0) {
            x += dx;
            y += dy;
        }
    }

    private void drawDebug(Graphics g, int cameraX, int cameraY) {
        if (GameConfig.debugOn) {
            drawHitFrames(g, cameraX, cameraY);
            drawZones(g, cameraX, cameraY);
        }
    }

    private void move(int dx, int dy) {
        x += dx;
        y += dy;
    }

    private void drawHitFrames(Graphics g, int cameraX, int cameraY) {
        if (sprite != null) {
            int frames = sprite.getBoxCount();
            for (int i = 0; i < frames; i++) {
                if (i == 0) {
                    g.setColor(65535);
                } else {
                    g.setColor(65280);
                }
                g.drawRect(sprite.getBoxX(i) - cameraX, sprite.getBoxY(i) - cameraY, sprite.getBoxWidth(i), sprite.getBoxHeight(i));
            }
        }
    }

    /**
     * Steps the state machine once. Each case either acts for this frame or switches mode through
     * setMode. The target must already be set.
     */
    private void updateAi() {
        if (this.sprite != null) {
            switch (this.state) {
                case 0:
                    // While a script runs, an idle Mite neither wanders nor reacts to the target.
                    if (!ActionScheduler.scriptRunning) {
                        // The target is tested as a 1 by 1 point at its position. A dead target
                        // skips the wind-up branch and can at most be chased.
                        if (!RandomUtils.rectsIntersect(this.x - this.sightBox[0], this.y - this.sightBox[1], this.sightBox[0] * 2, this.sightBox[1] * 2, this.target.x, this.target.y, 1, 1)
                                    || this.target.dead) {
                            if (!RandomUtils.isPointInRect(this.target.x, this.target.y, this.x - this.bodyBox[0], this.y - this.bodyBox[1], this.bodyBox[0] * 2, this.bodyBox[1] * 2)) {
                                // Because of the post-increment, calls with a pre-value of 0
                                // through 100 just wait, so the 102nd idle call picks a new move
                                // and resets the counter.
                                if (this.stateTimer++ <= 100) {
                                    break;
                                }
                                this.stateTimer = 0;
                                // The random direction is overridden whenever the Mite stands
                                // outside its zone, which sends it back toward the centre in state
                                // 4.
                                this.direction = (RandomUtils.nextIntBelow(100) < 50 ? -1 : 1);
                                if (this.x < this.attackZone[0]) {
                                    this.direction = 1;
                                    this.setMode((byte) 4);
                                    break;
                                }
                                if (this.x > this.attackZone[0] + this.attackZone[2]) {
                                    this.direction = -1;
                                    this.setMode((byte) 4);
                                    break;
                                }
                                this.setMode((byte) 1);
                                break;
                            } else {
                                // The target is inside the body box but outside the sight box:
                                // face it and chase.
                                if (this.x < this.target.x) {
                                    this.direction = 1;
                                }
                                if (this.x > this.target.x) {
                                    this.direction = -1;
                                }
                                this.setMode((byte) 2);
                                break;
                            }
                        } else {
                            // The target is inside the sight box and alive: face it and wind up in
                            // state 8.
                            if (this.x < this.target.x) {
                                this.direction = 1;
                            }
                            if (this.x > this.target.x) {
                                this.direction = -1;
                            }
                            this.setMode((byte) 8);
                            break;
                        }
                    } else {
                        break;
                    }
                case 1:
                    if (this.direction == -1) {
                        this.moveIfTick(-1, 0);
                        // While wandering, the target entering the body box starts a chase.
                        // Walking past the zone edge returns the Mite to idle, and after the idle
                        // delay it heads back to the centre.
                        if (RandomUtils.isPointInRect(this.target.x, this.target.y, this.x - this.bodyBox[0], this.y - this.bodyBox[1], this.bodyBox[0] * 2, this.bodyBox[1] * 2)) {
                            if (this.x < this.target.x) {
                                this.direction = 1;
                            }

                            if (this.x > this.target.x) {
                                this.direction = -1;
                            }

                            this.setMode((byte) 2);
                        } else if (this.x < this.attackZone[0]) {
                            this.setMode((byte) 0);
                        }

                        // Wandering never takes x outside 0 to MapLoader.mapWidth.
                        if (this.x < 0) {
                            this.x = 0;
                        }
                    } else if (this.direction == 1) {
                        this.moveIfTick(1, 0);
                        if (RandomUtils.isPointInRect(this.target.x, this.target.y, this.x - this.bodyBox[0], this.y - this.bodyBox[1], this.bodyBox[0] * 2, this.bodyBox[1] * 2)) {
                            if (this.x < this.target.x) {
                                this.direction = 1;
                            }

                            if (this.x > this.target.x) {
                                this.direction =  -1;
                            }

                            this.setMode((byte) 2);
                        } else if (this.x > this.attackZone[0] + this.attackZone[2]) {
                            this.setMode((byte) 0);
                        }

                        if (this.x > MapLoader.mapWidth) {
                            this.x = MapLoader.mapWidth;
                        }
                    }
                    break;
                case 2:
                    if (this.direction == -1) {
                        // The chase steps only while the target is outside the sight box, so the
                        // Mite stops once the target is close.
                        if (!RandomUtils.rectsIntersect(this.x - this.sightBox[0], this.y - this.sightBox[1], this.sightBox[0] * 2, this.sightBox[1] * 2, this.target.x, this.target.y, 1, 1)) {
                            this.moveIfTick(-1, 0);
                        }

                        // Example: with the zone's left edge at 175, a leftward chase continues
                        // while x > 125; at 125 or less the Mite turns and returns in state 4.
                        if (this.attackZone[0] - this.x < this.MOVE_RANGE) {
                            // Inside the range, losing the target from the body box ends the
                            // chase; the target in the sight box and alive starts the wind-up.
                            if (!RandomUtils.rectsIntersect(this.x - this.bodyBox[0], this.y - this.bodyBox[1], this.bodyBox[0] * 2, this.bodyBox[1] * 2, this.target.x, this.target.y, 1, 1)) {
                                this.setMode((byte) 0);
                            } else if (RandomUtils.rectsIntersect(this.x - this.sightBox[0], this.y - this.sightBox[1], this.sightBox[0] * 2, this.sightBox[1] * 2, this.target.x, this.target.y, 1, 1) && !this.target.dead) {
                                this.setMode((byte) 8);
                            }
                        } else {
                            this.direction = 1;
                            this.setMode((byte) 4);
                        }

                        // A solid tile at head height on the left pushes the Mite back right on
                        // the same movement tick.
                        if (TileUtils.isSolidTile(this.x - this.halfSize, this.y - this.halfSize)) {
                            this.moveIfTick(1, 0);
                        }
                    } else {
                        if (!RandomUtils.rectsIntersect(this.x - this.sightBox[0], this.y - this.sightBox[1], this.sightBox[0] * 2, this.sightBox[1] * 2, this.target.x, this.target.y, 1, 1)) {
                            this.moveIfTick(1, 0);
                        }

                        // With the zone's right edge at 225, a rightward chase continues while x <
                        // 275.
                        if (this.x - (this.attackZone[0] + this.attackZone[2]) < this.MOVE_RANGE) {
                            if (!RandomUtils.rectsIntersect(this.x - this.bodyBox[0], this.y - this.bodyBox[1], this.bodyBox[0] * 2, this.bodyBox[1] * 2, this.target.x, this.target.y, 1, 1)) {
                                this.setMode((byte) 0);
                            } else if (RandomUtils.rectsIntersect(this.x - this.sightBox[0], this.y - this.sightBox[1], this.sightBox[0] * 2, this.sightBox[1] * 2, this.target.x, this.target.y, 1, 1) && !this.target.dead) {
                                this.setMode((byte) 8);
                            }
                        } else {
                            this.direction = -1;
                            this.setMode((byte) 4);
                        }

                        if (TileUtils.isSolidTile(this.x + this.halfSize, this.y - this.halfSize)) {
                            this.moveIfTick(-1, 0);
                        }
                    }
                    break;
                case 3:
                    // Every update of the attack animation that overlaps the target calls
                    // hitTarget, so one attack can hit on more than one frame.
                    if (this.touches(this.sprite, this.target.sprite)) {
                        this.hitTarget();
                    }

                    // Reaching the last frame ends the attack and returns to idle.
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        this.setMode((byte) 0);
                    }
                    break;
                case 4:
                    // The target coming into sight during a return switches to the wind-up, but
                    // the movement code below still runs in this same call.
                    if (RandomUtils.rectsIntersect(this.x - this.sightBox[0], this.y - this.sightBox[1], this.sightBox[0] * 2, this.sightBox[1] * 2, this.target.x, this.target.y, 1, 1) && !this.target.dead) {
                        if (this.x < this.target.x) {
                            this.direction = 1;
                        }

                        if (this.x > this.target.x) {
                            this.direction =  -1;
                        }

                        this.setMode((byte) 8);
                    }

                    if (this.direction == -1) {
                        // attackZone[0] + 25 is the centre of the zone, where the return ends.
                        if (this.x > this.attackZone[0] + 25) {
                            this.moveIfTick(-1, 0);
                        } else {
                            this.setMode((byte) 0);
                        }
                    } else if (this.x < this.attackZone[0] + 25) {
                        this.moveIfTick(1, 0);
                    } else {
                        this.setMode((byte) 0);
                    }
                    break;
                case 5:
                    // The Mite drops 10 px per update until the point (x, y) is solid, then
                    // alignToTile snaps y.
                    this.move(0, 10);
                    if (TileUtils.isSolidTile(this.x, this.y)) {
                        this.y = TileUtils.alignToTile(this.y);
                        this.setMode((byte) 0);
                        // The patrol zone is rebuilt around the landing point only when the
                        // landing height differs from the height at which the fall began.
                        if (this.lastY != this.y) {
                            this.resetZone();
                            return;
                        }
                    }
                    break;
                case 6:
                    // When the death animation ends, the Mite moves into state 10.
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        this.setMode((byte) 10);
                    }
                    break;
                case 7:
                    // When the activation animation ends, the Mite starts idling.
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        this.setMode((byte) 0);
                    }
                    break;
                case 8:
                    // Because of the post-increment, the attack starts on the 12th wind-up call,
                    // and the counter is reset so the next wind-up starts from zero.
                    if (this.deathTimer++ > 10) {
                        this.deathTimer = 0;
                        this.setMode((byte) 3);
                    }
                    break;
                case 9:
                    // After 62 updates the Mite returns to idle.
                    if (this.stateTimer++ > 60) {
                        this.stateTimer = 0;
                        this.setMode((byte) 0);
                    }
                    break;
                case 10:
                    // Setting dead makes render paint deadSprite instead of the body.
                    if (!this.dead) {
                        this.dead = true;
                    }

                    this.deadSprite.update();
                    this.deadSprite.setPosition(this.x, this.y - 3);
                    // At the end of the dead animation the Mite is hidden (alive false), so update
                    // runs countRespawn. The floating numbers are also cleared. During a script,
                    // init additionally restores health, the zone and idle mode.
                    if (this.deadSprite.getFrame() >= this.deadSprite.getFrameCount() - 1) {
                        this.deadSprite.setFrame(0);
                        this.dead = false;
                        this.idleTimer = 0;
                        this.alive = false;
                        this.initProjectiles();
                        if (ActionScheduler.scriptRunning) {
                            this.init();
                        }
                    }

                    // These side effects fire outside scripts on every update during which the
                    // dead sprite shows frame 2.
                    if (this.deadSprite.getFrame() == 2 && !ActionScheduler.scriptRunning) {
                        // Task progress on the last entry of GameData.activeTasks: when field 0
                        // equals 7 and field 3 is below field 2, field 3 counts up, and field 1 is
                        // set to 1 once field 3 reaches field 2.
                        if (GameData.activeTasks[GameData.activeTasks.length - 1][0] == 7 && GameData.activeTasks[GameData.activeTasks.length - 1][3] < GameData.activeTasks[GameData.activeTasks.length - 1][2]) {
                            GameData.activeTasks[GameData.activeTasks.length - 1][3]++;
                            if (GameData.activeTasks[GameData.activeTasks.length - 1][3] == GameData.activeTasks[GameData.activeTasks.length - 1][2]) {
                                GameData.activeTasks[GameData.activeTasks.length - 1][1] = 1;
                            }
                        }

                        this.dropEffects();
                        // On top of dropEffects, this spawns extra objects of kind 1, with the
                        // count taken from nextIntInRange(1, 3); each is launched with -direction.
                        int numEffects = RandomUtils.nextIntInRange(1, 3);

                        for (int i = 0; i < numEffects; ++i) {
                            GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 1, -this.direction);
                        }
                    }
            }

        }
    }

    private void drawZones(Graphics g, int cameraX, int cameraY) {
        // Debug view of the body box, a 2 px strip for the patrol zone, the sight box, and lines
        // marking MOVE_RANGE beyond each zone edge.
        g.setColor(16711680);
        g.drawRect(this.x - this.bodyBox[0] - cameraX, this.y - this.bodyBox[1] - cameraY, this.bodyBox[0] * 2, this.bodyBox[1] * 2);
        g.setColor(16773120);
        g.drawRect(this.attackZone[0] - cameraX, this.attackZone[1] - cameraY, this.attackZone[2], 2);
        g.setColor(255);
        g.drawRect(this.x - this.sightBox[0] - cameraX, this.y - this.sightBox[1] - cameraY, this.sightBox[0] * 2, this.sightBox[1] * 2);
        g.setColor(65280);
        g.drawLine(this.attackZone[0] - cameraX, this.attackZone[1] - cameraY, this.attackZone[0] - this.MOVE_RANGE - cameraX, this.attackZone[1] - cameraY);
        g.drawLine(this.attackZone[0] + this.attackZone[2] - cameraX, this.attackZone[1] - cameraY, this.attackZone[0] + this.attackZone[2] + this.MOVE_RANGE - cameraX, this.attackZone[1] - cameraY);
    }

    private void keepInBounds() {
        switch (this.state) {
            case 1:
            case 2:
            case 4:
                // In the moving states, standing on ground with a wall at head height ahead
                // switches to chase mode, whose own wall check steps the Mite back.
                if (TileUtils.isSolidTile(this.x, this.y)) {
                    if (this.direction == -1) {
                        if (TileUtils.isSolidTile(this.x - this.halfSize, this.y - this.halfSize)) {
                            this.setMode((byte) 2);
                        }
                    } else if (TileUtils.isSolidTile(this.x + this.halfSize, this.y - this.halfSize)) {
                        this.setMode((byte) 2);
                    }
                } else if (this.x > 0 && this.x < MapLoader.mapWidth) {
                    // With no ground under (x, y) inside the map width, the current y is
                    // remembered and the fall (state 5) begins.
                    this.lastY = this.y;
                    this.setMode((byte) 5);
                }
            // The case above has no break, so moving states also reach this check. Any state
            // except 10 below the map height switches to death state 6.
            default:
                if (this.y > MapLoader.mapHeight && this.state != 10) {
                    this.setMode((byte) 6);
                }

        }
    }

    /**
     * Collects hits from the target for this frame and passes them to startAlert and takeDamage.
     */
    private void tryAttack() {
        boolean ok = true;
        // Requiring health above zero stops hits once the Mite is dying; an inactive Mite cannot
        // be hit at all.
        if (this.hitRight > 0 && this.active) {
            int dx = 0;
            boolean playAlert = false;
            // While Player2.inputLocked is set, hits come from target states 25 and 27 instead of
            // sprite contact. The Mite must be on screen (y may be up to 20 px below the bottom)
            // and the target sprite frame must be even.
            if (Player2.inputLocked) {
                // dx is 0 when the target is on the left and 1 otherwise; startAlert uses it as
                // the action of the hit sprite.
                if (this.x > this.target.x) {
                    this.direction =  -1;
                    dx = 0;
                } else {
                    this.direction = 1;
                    dx = 1;
                }

                switch (this.target.state) {
                    case 25:
                    case 27:
                        if (this.x + MapLoader.cameraX > 0 && this.x + MapLoader.cameraX < GameConfig.screenWidth && this.y + MapLoader.cameraY > 0 && this.y + MapLoader.cameraY < GameConfig.screenHeight + 20 && this.target.sprite.getFrame() % 2 == 0) {
                            // In this branch the critical roll only needs to exceed 60; contact
                            // and skill hits need more than 85.
                            if (RandomUtils.nextIntBelow(100) > 60) {
                                this.showingAlert = true;
                                this.alertSprite.setFrame(0);
                                Scene.spriteActive = true;
                                playAlert = true;
                            }

                            this.startAlert(dx);
                            this.sprite.setFrame(0);
                            this.takeDamage(this.target.hitLeft, playAlert);
                        }
                        break;
                    default:
                        break;
                }
            } else if (this.touches(this.target.sprite, this.sprite)) {
                if (this.x > this.target.x) {
                    this.direction =  -1;
                    dx = 0;
                } else {
                    this.direction = 1;
                    dx = 1;
                }

                if (RandomUtils.nextIntBelow(100) > 85) {
                    this.showingAlert = true;
                    this.alertSprite.setFrame(0);
                    Scene.spriteActive = true;
                    playAlert = true;
                }

                this.startAlert(dx);
                // Target states 16, 23 and 24 give a hit pause of 2. Every other state gives 1 and
                // also restarts the Mite's sprite frame.
                switch (this.target.state) {
                    case 16:
                    case 23:
                    case 24:
                        GameData.hitPause = 2;
                        break;
                    default:
                        GameData.hitPause = 1;
                        this.sprite.setFrame(0);
                }

                this.takeDamage(this.target.hitLeft, playAlert);
            }

            // The skill check is independent of the branches above, so a skill hit can deal a
            // second damage in the same call. It needs the skill sprite horizontally on screen and
            // skillActive set.
            if (this.target.skillSpriteA != null && this.target.skillSpriteA.getX() + MapLoader.cameraX > 0 && this.target.skillSpriteA.getX() + MapLoader.cameraX < GameConfig.screenWidth && this.touches(this.target.skillSpriteA, this.sprite) && this.target.skillActive) {
                if (RandomUtils.nextIntBelow(100) > 85) {
                    this.showingAlert = true;
                    this.alertSprite.setFrame(0);
                    Scene.spriteActive = true;
                } else {
                    // If the skill hit's own roll fails, it inherits playAlert, so it is critical
                    // whenever an earlier hit in this call was.
                    ok = playAlert;
                }

                // dx stays 0 when no earlier hit ran in this call.
                this.startAlert(dx);
                GameData.hitPause = 2;
                this.takeDamage(this.target.hitLeft, ok);
            }
        }

    }

    private void resetZone() {
        setSpawnZone(x, y);
    }

    private void countRespawn() {
        // Because of the pre-increment, respawn happens on the 501st update while not alive.
        // active is reset too, so the Mite must be woken again.
        if (++this.idleTimer > 500) {
            this.hitRight = MAX_HEALTH;
            this.idleTimer = 0;
            this.x = this.spawnX;
            this.y = this.spawnY;
            this.active = false;
            this.alive = true;
        }

    }

    private void hitTarget() {
        // hitLeft is 3, as set in init.
        this.target.attack(this.hitLeft);
        this.target.startRecoilEffect();
    }

    private void dropEffects() {
        // Drop table: a chance below 80 spawns 2 to 4 objects of kind 0, a chance below 95 spawns
        // one of kind 3 or 4 by a second roll, and otherwise one of kinds 5 to 9 is picked by
        // nextIntBelow(5). Each drop is launched with -direction.
        int chance = RandomUtils.nextIntInRange(0, 100);
        int amount;
        int i;
        if (chance < 80) {
            amount = RandomUtils.nextIntInRange(2, 4);

            for (i = 0; i < amount; ++i) {
                GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 0, -this.direction);
            }

        } else if (chance < 95) {
            amount = RandomUtils.nextIntInRange(0, 100);
            if (amount < 50) {
                GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 3, -this.direction);
            } else {
                GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 4, -this.direction);
            }
        } else {
            amount = RandomUtils.nextIntBelow(5);
            switch (amount) {
                case 0:
                    GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 5, -this.direction);
                    break;
                case 1:
                    GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 6, -this.direction);
                    break;
                case 2:
                    GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 7, -this.direction);
                    break;
                case 3:
                    GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 8, -this.direction);
                    break;
                case 4:
                    GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 9, -this.direction);
            }
        }

    }

    // Starts the hit effects that match the target's current attack.
    public void startAlert(int direction) {
        // The effect depends on the target's state: the first group plays the flash with random
        // jitter, and the second group plays one of the two hit sprites at the captured hit point.
        // The icon starts for every state. The parameter sets the hit sprite action, while the
        // icon uses the field direction: action 0 when facing right, 1 otherwise.
        switch (this.target.state) {
            case 5:
            case 8:
            case 9:
            case 25:
            case 27:
                this.showingFlash = true;
                this.flashSprite.setFrame(0);
                this.flashOffsetX = RandomUtils.nextIntInRange(-4, 4);
                this.flashOffsetY = RandomUtils.nextIntInRange(-12, 2);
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
                // Only one hit sprite plays at a time, since each starts only if the other is not
                // showing; a roll that matches neither case starts neither.
                switch (RandomUtils.nextIntInRange(0, 2)) {
                    case 0:
                        if (!this.showingHit2) {
                            this.showingHit = true;
                            this.hitSprite.setAction(direction);
                            this.hitSprite.setFrame(0);
                        }
                        break;
                    case 1:
                        if (!this.showingHit) {
                            this.showingHit2 = true;
                            this.hitSprite2.setAction(direction);
                            this.hitSprite2.setFrame(0);
                        }
                }

                this.hitX = this.x;
                this.hitY = this.y - this.halfSize;
        }

        this.showingIcon = true;
        this.iconSprite.setAction(this.direction != 1 ? 1 : 0);
    }

    public void takeDamage(int hitPower, boolean crit) {
        // Example crit: a base of 53 and a roll of 15 add 15 * 53 / 100 = 7 (integer division),
        // for 60.
        Scene.startShakeX();
        Scene.startShakeY();
        // Damage is the combo bonus times 10 plus hit power plus a spread of about plus or minus
        // 100; attackLevel must be at least 1 or the array index is negative.
        int damage = GameData.ATTACK_BOOST_PERCENTS[this.target.attackLevel - 1] * 10 + hitPower + RandomUtils.nextIntInRange(-100, 101);
        if (crit) {
            damage += RandomUtils.nextIntInRange(10, 25) * damage / 100;
        }

        this.hitRight -= damage;
        // Health at or below zero starts death state 6; from then on the health check in tryAttack
        // blocks further hits.
        if (this.hitRight <= 0) {
            this.setMode((byte) 6);
        }

        // During scripts there is no combo count and no floating number.
        if (!ActionScheduler.scriptRunning) {
            MenuPanel.onComboHit();

            for (int i = 0; i < this.projectiles.length; ++i) {
                if (this.projectiles[i][0] == 0) {
                    this.projectiles[i][0] = crit ? 2 : 1;
                    // The number is stored in screen coordinates at the moment of the hit, so it
                    // does not follow the camera afterwards.
                    this.projectiles[i][1] = this.x + MapLoader.cameraX;
                    this.projectiles[i][2] = Math.abs(this.y + MapLoader.cameraY - this.halfSize * 2);
                    this.projectiles[i][4] = damage;
                    break;
                }
            }

        }
    }

    /**
     * Also builds the effect sprites from the target. This must happen before update, tryAttack or
     * activate use them; calling it again rebuilds the effect sprites from the new target.
     */
    public void setTarget(Player2 character) {
        this.target = character;
        this.loadSprites();
    }

    /**
     * Draws only while alive and active: the body, the debug boxes and the floating numbers while
     * not dead, and the dead sprite while dead. drawProjectiles also moves the numbers, so their
     * motion advances once per render call.
     */
    @Override
    public void render(Graphics g, int x, int y) {
        if (this.alive && this.active) {
            if (this.sprite != null && !this.dead) {
                this.sprite.paint(g, this.x + x, this.y + y);
                this.drawDebug(g, -x, -y);
                this.drawProjectiles(g);
            }

            if (this.dead) {
                this.deadSprite.paint(g, this.x + x, this.y + y);
            }
        }

    }

    /**
     * The flash, hit and alert effects are new Sprite objects built from the target's attack
     * sprites; the icon and the dead sprite come from fixed assets.
     */
    public void loadSprites() {
        this.flashSprite = new com.a.a.map.Sprite(this.target.attackSpriteA);
        this.hitSprite = new com.a.a.map.Sprite(this.target.attackSpriteB);
        this.hitSprite2 = new com.a.a.map.Sprite(this.target.attackSpriteC);
        this.alertSprite = new com.a.a.map.Sprite(this.target.critSprite);
        this.iconSprite = new com.a.a.map.Sprite(com.game.assets.SpriteImages.getBloodSpritePath(), com.game.assets.SpriteImages.getBloodImage());
        this.deadSprite = new com.a.a.map.Sprite("/spritex/npc_dead.sprite", com.game.assets.SpriteImages.getNpcDeadImage());
    }

    /**
     * Stores the state only when the sprite exists. The action is a base per state plus 1 when
     * facing left; for example state 2 facing left gives action 3. States 10 and -2 keep the
     * current action.
     */
    @Override
    public void setMode(byte mode) {
        if (this.sprite != null) {
            this.state = mode;
            int directionOffset = 0;
            if (this.direction < 0) {
                directionOffset = 1;
            }

            switch (this.state) {
                case 0:
                case 5:
                case 8:
                case 9:
                    this.sprite.setAction(directionOffset + 0);
                    break;
                case 1:
                case 2:
                case 4:
                    this.sprite.setAction(directionOffset + 2);
                    break;
                case 3:
                    this.sprite.setAction(directionOffset + 6);
                    break;
                case 6:
                    this.sprite.setAction(directionOffset + 4);
                    break;
                case 7:
                    this.sprite.setAction(directionOffset + 8);
            }

        }
    }

    /**
     * Flash and alert use the random jitter above the Mite, the hit sprites use the captured hit
     * point, and the icon is drawn 15 px behind the facing direction.
     */
    @Override
    public void renderOverlay(Graphics g, int x, int y) {
        if (this.showingFlash) {
            this.flashSprite.paint(g, this.x + x + this.flashOffsetX, this.y + y - this.halfSize + this.flashOffsetY);
        }

        if (this.showingHit) {
            this.hitSprite.paint(g, this.hitX + x, this.hitY + y - 14);
        }

        if (this.showingHit2) {
            this.hitSprite2.paint(g, this.hitX + x, this.hitY + y - 14);
        }

        if (this.showingAlert) {
            this.alertSprite.paint(g, this.x + x + this.flashOffsetX, this.y + y - this.halfSize + this.flashOffsetY - this.halfSize);
        }

        if (this.showingIcon) {
            this.iconSprite.paint(g, this.x + x - this.direction * 15, this.y + y - 20);
        }

    }

    /**
     * Advances the overlay animations. Flash and hit sprites clear as soon as an update reaches
     * the last frame. Alert and icon test before updating, so their last frame stays flagged for
     * one more call.
     */
    @Override
    public void activate() {
        if (this.showingFlash) {
            this.flashSprite.update();
            if (this.flashSprite.getFrame() == this.flashSprite.getFrameCount() - 1) {
                this.showingFlash = false;
            }
        }

        if (this.showingHit) {
            this.hitSprite.update();
            if (this.hitSprite.getFrame() == this.hitSprite.getFrameCount() - 1) {
                this.showingHit = false;
            }
        }

        if (this.showingHit2) {
            this.hitSprite2.update();
            if (this.hitSprite2.getFrame() == this.hitSprite2.getFrameCount() - 1) {
                this.showingHit2 = false;
            }
        }

        if (this.showingAlert) {
            if (this.alertSprite.getFrame() == this.alertSprite.getFrameCount() - 1) {
                this.showingAlert = false;
            }

            this.alertSprite.update();
        }

        if (this.showingIcon) {
            if (this.iconSprite.getFrame() == this.iconSprite.getFrameCount() - 1) {
                this.showingIcon = false;
            }

            this.iconSprite.update();
        }

    }

    /**
     * Wakes the Mite from outside without the proximity check; an active Mite is left unchanged.
     */
    public void summon() {
        if (!this.active) {
            this.active = true;
            this.setMode((byte) 7);
        }

    }

    /**
     * A Mite that is not alive counts toward respawn. An inactive one waits to be woken by
     * proximity unless its state is -2 or Game.exitsLocked is set. An active one runs the full
     * frame.
     */
    @Override
    public void update() {
        if (!this.alive) {
            this.countRespawn();
        } else if (!this.active && this.state != -2) {
            // The wake box starts at x - 65 and is three half-widths wide, so it spans x - 65 to x
            // + 130 and y - 25 to y + 50.
            if (RandomUtils.isPointInRect(this.target.x, this.target.y, this.x - this.bodyBox[0], this.y - this.bodyBox[1], this.bodyBox[0] * 3, this.bodyBox[1] * 3) && !Game.exitsLocked) {
                this.active = true;
                this.setMode((byte) 7);
            }
        } else if (this.sprite != null) {
            // The order matters: the sprite is synced before collisions, terrain before hits, and
            // hits before the AI, so a killing hit's state 6 is what updateAi sees.
            this.sprite.setPosition(this.x, this.y);
            this.sprite.update();
            this.keepInBounds();
            this.tryAttack();
            this.updateAi();
        }

    }
}
