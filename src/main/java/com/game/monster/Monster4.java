/*
 * Runs one patrolling melee enemy. Each update places and animates its sprite, checks for falling
 * and death, applies hits from the target player, and then steps a behaviour state machine keyed
 * by byte codes: 0 decides, 1 walks, 2 closes in, 7 winds up, 3 strikes, 6 walks back to the spawn
 * point, 8 falls, 4 plays the death action and 5 waits. setTarget must run before update, because
 * it stores the player and builds the overlay sprites that tryAttack, activate and renderOverlay
 * use. Hit points live in hitRight. When they reach zero, the death cloud plays, drops spawn, and
 * the entity removes itself from EntityList.
 */
package com.game.monster;

import com.a.a.action.ActionScheduler;
import com.game.assets.GameConfig;
import com.game.assets.GameData;
import com.game.assets.SpriteImages;
import com.game.graphics.Graphics;
import com.game.core.effects.Scene;
import com.game.ui.MenuPanel;
import com.a.a.data.Logger2;
import com.a.a.data.TileUtils;
import com.a.a.data.RandomUtils;
import com.a.a.map.MapLoader;
import com.a.a.map.Sprite;
import main.GameCanvas;

public class Monster4 extends Entity {
    /**
     * The player that every AI, hit and overlay step reads. It is set only by setTarget.
     */
    private Player2 target;
    /**
     * Visibility flags for the four overlay effects. prepareAttack and tryAttack set them, and
     * activate clears each one when its sprite reaches its last frame.
     */
    private boolean showFlash;
    private boolean showSlashA;
    private boolean showSlashB;
    private boolean showGuard;
    private Sprite flashSprite;
    private Sprite slashSpriteA;
    private Sprite slashSpriteB;
    private Sprite guardSprite;
    private Sprite deadSprite;
    /**
     * Set when the death action (state 4) reaches its last frame. While it is true, render draws
     * deadSprite instead of the body and updateEffects advances it, up to removal.
     */
    private boolean dying;

    /**
     * Random jitter for the flash and guard overlays. prepareAttack rolls it: -4..4 horizontally
     * and -12..2 vertically.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Where the slash overlays are drawn. They are captured at hit time, so a slash stays where
     * the hit landed while the monster keeps moving.
     */
    private int savedX;
    private int savedY;
    // damage popup rows: [0] kind (0 free, 1 normal, 2 critical), [1] x, [2] y, [3] rise speed, [4] damage
    private int[][] popups;
    private int groundY;
    /**
     * The value hitRight is reset to. takeDamage subtracts from hitRight, and the monster dies at
     * zero or below.
     */
    private final int maxHp;
    private final byte spawnCount;
    /**
     * The current behaviour code. Change it only through setMode, which also picks the matching
     * sprite action.
     */
    private byte state;
    /**
     * updateAI switches on the raw numbers, not these names. Going by the code, stateDead (6)
     * walks back to the spawn point, stateFall (4) is the death action, stateStun (7) is the
     * wind-up and stateRetreat (8) is falling.
     */
    private final byte stateNone;
    private final byte stateIdle;
    private final byte stateChase;
    private final byte stateAttack;
    private final byte stateHit;
    private final byte stateWin;
    private final byte stateDead;
    private final byte stateFall;
    private final byte stateRetreat;
    private final byte stateStun;
    private final byte guardPhaseA;
    private final byte guardPhaseB;
    private final byte guardPhaseC;
    private final byte guardPhaseD;
    /**
     * Shared by state 0 and state 5. The post-increment test against 40 first passes on the 42nd
     * call after a reset to 0, so idle decisions come about every 42 updates.
     */
    private int thinkTimer;
    /**
     * Counts wind-up updates in state 7. The test against 30 passes on the 32nd call, and then the
     * strike (state 3) begins.
     */
    private int stunTimer;

    private final int attackRange;
    /**
     * [0] is the left patrol edge, [1] the anchor y and [2] the patrol width. For example, a spawn
     * at x=300 gives edges 275 and 325.
     */
    private final int[] patrolBounds;
    private final int halfWidth;
    /**
     * Half-extents of the detection box centred on the monster: 80 by 25, so 160x50. The target's
     * position point is tested against it.
     */
    private final short[] detectSize;
    /**
     * Half-extents of the attack box: 45 by 20, so 90x40. When the target's point is inside and
     * the target is not dead, the monster winds up.
     */
    private final short[] attackSize;
    private final short patrolMargin;

    public Monster4(int type, int id, int x, int y) {
        super(type, id, x, y);
        halfWidth = 25;
        patrolMargin = 50;
        detectSize = new short[]{80, (short) halfWidth};
        attackSize = new short[]{(short) (halfWidth + 20), 20};
        patrolBounds = new int[3];
        attackRange = 14;
        stateDead = 6;
        stateFall = 4;
        stateWin = 5;
        stateHit = 3;
        stateAttack = 2;
        stateChase = 1;
        stateIdle = 0;
        stateNone = -2;
        guardPhaseD = 6;
        guardPhaseC = 4;
        guardPhaseB = 2;
        guardPhaseA = 0;
        stateStun = 7;
        stateRetreat = 8;
        maxHp = 18000;
        spawnCount = 1;

        sprite = new Sprite(SpriteImages.getN6SpritePath(), SpriteImages.getN6Image());
        sprite.setPosition(id, x);
        // This must come after the sprite is created, because setMode does nothing while sprite is
        // null, which would leave state and the idle action unset.
        reset();
    }

    private void reset() {
        // Each reset restores full hit points. hitLeft (3) is the value handed to the player on
        // every strike. The monster faces left, anchors its patrol at its current position and
        // gets an empty popup pool.
        hitRight = maxHp;
        hitLeft = 3;
        direction = -1;
        setMode(stateIdle);
        setPatrolArea(this.x, this.y);
        initPopups();
    }

    private void setPatrolArea(int patrolX, int patrolY) {
        // The left edge is the anchor minus halfWidth, so patrolBounds[0] + halfWidth equals the
        // anchor x. State 6 walks back to exactly that x.
        this.patrolBounds[0] = patrolX - halfWidth;
        this.patrolBounds[1] = patrolY;
        this.patrolBounds[2] = patrolMargin;
    }

    private void drawPopups(Graphics graphics) {
        if (this.popups != null) {
            for (int i = 0; i < this.popups.length; ++i) {
                if (this.popups[i][0] != 0) {
                    // The row rises by its speed, and then the speed drops by one. Starting from
                    // 8, it rises 8+7+...+0 = 36 pixels over 9 draws. At speed -1 the row is freed
                    // and its speed is restored to 8 for reuse.
                    this.popups[i][2] -= this.popups[i][3]--;
                    // The row's x and y were stored as screen positions at hit time, so the number
                    // does not follow later camera moves.
                    MenuPanel.drawGoldNumber(graphics, this.popups[i][1], this.popups[i][2] - halfSize * 2, this.popups[i][4], this.popups[i][0]);
                    if (this.popups[i][3] < 0) {
                        this.popups[i][0] = 0;
                        this.popups[i][3] = 8;
                    }
                }
            }
        }
    }

    private boolean collidesWith(Sprite sprite1, Sprite sprite2) {
        // Argument order matters to callers: the strike check passes the monster's sprite first,
        // and tryAttack passes the player's sprite first.
        return sprite1.collidesWith(sprite2, 0, 1, 1);
    }

    private void initPopups() {
        int drop = 5;
        // Ten rows of five ints. Zeroed rows have kind 0 (free). Only the speed needs presetting,
        // because drawPopups counts it down from 8.
        this.popups = new int[10][drop];

        for (int i = 0; i < this.popups.length; ++i) {
            this.popups[i][3] = 8;
        }
    }

    private void move(int dx, int dy) {
        this.x += dx;
        this.y += dy;
    }

    /**
     * render passes negated map offsets, so the helpers subtract them to reach screen positions.
     */
    private void drawDebug(Graphics g, int mapOffsetX, int mapOffsetY) {
        if (GameConfig.debugOn) {
            drawHitboxes(g, mapOffsetX, mapOffsetY);
            drawBoxes(g, mapOffsetX, mapOffsetY);
        }
    }

    private void drawHitboxes(Graphics g, int mapOffsetX, int mapOffsetY) {
        if (this.sprite != null) {
            int i = this.sprite.getBoxCount();

            for (int j = 0; j < i; ++j) {
                // Box 0 is outlined in one colour and every other box in a second colour.
                if (j == 0) {
                    g.setColor(65535);
                } else {
                    g.setColor(65280);
                }

                g.drawRect(this.sprite.getBoxX(j) - mapOffsetX, this.sprite.getBoxY(j) - mapOffsetY, this.sprite.getBoxWidth(j), this.sprite.getBoxHeight(j));
            }
        }
    }

    // behaviour state machine: patrol around patrolBounds, chase the target when it is near, wind up and strike when in reach
    private void updateAI() {
        if (this.sprite != null) {
            switch (this.state) {
                case 0:
                    // While a script runs, the idle monster takes no decisions and stays in place.
                    if (!ActionScheduler.scriptRunning) {
                        // Priority order: the target inside the attack box leads to the wind-up
                        // (7); the target inside the detection box leads to closing in (2);
                        // otherwise a periodic random walk starts. Both tests check only the
                        // target's single point.
                        if (RandomUtils.rectsIntersect(this.x - this.attackSize[0], this.y - this.attackSize[1], this.attackSize[0] * 2, this.attackSize[1] * 2, this.target.x, this.target.y, 1, 1) && !this.target.dead) {
                            if (this.x < this.target.x) {
                                this.direction = 1;
                            }

                            if (this.x > this.target.x) {
                                this.direction = -1;
                            }

                            this.setMode(stateStun);
                        } else if (RandomUtils.isPointInRect(this.target.x, this.target.y, this.x - this.detectSize[0], this.y - this.detectSize[1], this.detectSize[0] * 2, this.detectSize[1] * 2)) {
                            if (this.x < this.target.x) {
                                this.direction = 1;
                            }

                            if (this.x > this.target.x) {
                                this.direction = -1;
                            }

                            this.setMode(stateAttack);
                        } else if (this.thinkTimer++ > 40) {
                            this.thinkTimer = 0;
                            if (RandomUtils.nextIntBelow(100) < 50) {
                                this.direction = -1;
                            } else {
                                this.direction = 1;
                            }

                            if (this.x < this.patrolBounds[0]) {
                                this.direction = 1;
                                this.setMode(stateDead);
                            } else if (this.x > this.patrolBounds[0] + this.patrolBounds[2]) {
                                this.direction = -1;
                                this.setMode(stateDead);
                            } else {
                                this.setMode(stateChase);
                            }
                        }
                    }
                    break;
                case 1:
                    // Walks one pixel per update. Detection switches to closing in. Passing the
                    // patrol edge in the walking direction returns to idle, and x is clamped to
                    // the map.
                    if (this.direction == -1) {
                        this.move(-1, 0);
                        if (RandomUtils.isPointInRect(this.target.x, this.target.y, this.x - this.detectSize[0], this.y - this.detectSize[1], this.detectSize[0] * 2, this.detectSize[1] * 2)) {
                            if (this.x < this.target.x) {
                                this.direction = 1;
                            }

                            if (this.x > this.target.x) {
                                this.direction = -1;
                            }

                            this.setMode(stateAttack);
                        } else if (this.x < this.patrolBounds[0]) {
                            this.setMode(stateIdle);
                        }

                        if (this.x < 0) {
                            this.x = 0;
                        }
                    } else if (this.direction == 1) {
                        this.move(1, 0);
                        if (RandomUtils.isPointInRect(this.target.x, this.target.y, this.x - this.detectSize[0], this.y - this.detectSize[1], this.detectSize[0] * 2, this.detectSize[1] * 2)) {
                            if (this.x < this.target.x) {
                                this.direction = 1;
                            }

                            if (this.x > this.target.x) {
                                this.direction = -1;
                            }

                            this.setMode(stateAttack);
                        } else if (this.x > this.patrolBounds[0] + this.patrolBounds[2]) {
                            this.setMode(stateIdle);
                        }

                        if (this.x > MapLoader.mapWidth) {
                            this.x = MapLoader.mapWidth;
                        }
                    }
                    break;
                case 2:
                    if (this.direction == -1) {
                        // Closes in one pixel per update, but stands still while the target is
                        // already inside the attack box.
                        if (!RandomUtils.rectsIntersect(this.x - this.attackSize[0], this.y - this.attackSize[1], this.attackSize[0] * 2, this.attackSize[1] * 2, this.target.x, this.target.y, 1, 1)) {
                            this.move(-1, 0);
                        }

                        // A leash of 49 pixels past the patrol edge. With a left edge of 275,
                        // x=226 gives 49 and keeps chasing, while x=225 gives 50 and turns back
                        // through state 6.
                        if (this.patrolBounds[0] - this.x < 50) {
                            if (!RandomUtils.rectsIntersect(this.x - this.detectSize[0], this.y - this.detectSize[1], this.detectSize[0] * 2, this.detectSize[1] * 2, this.target.x, this.target.y, 1, 1)) {
                                this.setMode(stateIdle);
                            } else if (RandomUtils.rectsIntersect(this.x - this.attackSize[0], this.y - this.attackSize[1], this.attackSize[0] * 2, this.attackSize[1] * 2, this.target.x, this.target.y, 1, 1) && !this.target.dead) {
                                this.setMode(stateStun);
                            }
                        } else {
                            this.direction = 1;
                            this.setMode(stateDead);
                        }

                        // A solid tile ahead at head height, halfSize up and across, pushes the
                        // monster back the pixel it just moved.
                        if (TileUtils.isSolidTile(this.x - this.halfSize, this.y - this.halfSize)) {
                            this.move(1, 0);
                        }
                    } else {
                        if (!RandomUtils.rectsIntersect(this.x - this.attackSize[0], this.y - this.attackSize[1], this.attackSize[0] * 2, this.attackSize[1] * 2, this.target.x, this.target.y, 1, 1)) {
                            this.move(1, 0);
                        }

                        if (this.x - (this.patrolBounds[0] + this.patrolBounds[2]) < 50) {
                            if (!RandomUtils.rectsIntersect(this.x - this.detectSize[0], this.y - this.detectSize[1], this.detectSize[0] * 2, this.detectSize[1] * 2, this.target.x, this.target.y, 1, 1)) {
                                this.setMode(stateIdle);
                            } else if (RandomUtils.rectsIntersect(this.x - this.attackSize[0], this.y - this.attackSize[1], this.attackSize[0] * 2, this.attackSize[1] * 2, this.target.x, this.target.y, 1, 1) && !this.target.dead) {
                                this.setMode(stateStun);
                            }
                        } else {
                            this.direction = -1;
                            this.setMode(stateDead);
                        }

                        if (TileUtils.isSolidTile(this.x + this.halfSize, this.y - this.halfSize)) {
                            this.move(-1, 0);
                        }
                    }
                    break;
                case 3:
                    // hitPlayer runs on every update in which the sprites overlap, not once per
                    // strike, until the strike action reaches its last frame.
                    if (this.collidesWith(this.sprite, this.target.sprite)) {
                        this.hitPlayer();
                    }

                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        this.setMode(stateIdle);
                    }
                    break;
                case 4:
                    // The death action only raises dying. updateEffects then plays the death cloud
                    // and removes the entity.
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        this.dying = true;
                    }
                    break;
                case 5:
                    // Waits 32 updates before returning to idle.
                    if (this.thinkTimer++ > 30) {
                        this.thinkTimer = 0;
                        this.setMode(stateIdle);
                    }
                    break;
                case 6:
                    // The attack-box check comes first. The break skips the walk-back, so a target
                    // met on the way home is engaged at once.
                    if (RandomUtils.rectsIntersect(this.x - this.attackSize[0], this.y - this.attackSize[1], this.attackSize[0] * 2, this.attackSize[1] * 2, this.target.x, this.target.y, 1, 1) && !this.target.dead) {
                        if (this.x < this.target.x) {
                            this.direction = 1;
                        }

                        if (this.x > this.target.x) {
                            this.direction = -1;
                        }

                        this.setMode(stateStun);
                        break;
                    }

                    if (this.direction == -1) {
                        // Walks toward patrolBounds[0] + halfWidth, the anchor x, and goes idle on
                        // arriving.
                        if (this.x > this.patrolBounds[0] + this.halfWidth) {
                            this.move(-1, 0);
                        } else {
                            this.setMode(stateIdle);
                        }
                    } else if (this.x < this.patrolBounds[0] + this.halfWidth) {
                        this.move(1, 0);
                    } else {
                        this.setMode(stateIdle);
                    }
                    break;
                case 7:
                    if (this.stunTimer++ > 30) {
                        this.stunTimer = 0;
                        this.setMode(stateHit);
                    }
                    break;
                case 8:
                    // Falls 10 pixels per update until a solid or platform tile lies under x,y. It
                    // then snaps to the tile grid and goes idle.
                    this.move(0, 10);
                    if (TileUtils.isSolidTile(this.x, this.y) || TileUtils.isPlatformTile(this.x, this.y)) {
                        this.y = TileUtils.alignToTile(this.y);
                        this.setMode(this.stateIdle);
                        // Landing at a height other than groundY re-anchors the patrol range at
                        // the landing point, so the leash and walk-back use the new ledge.
                        if (this.groundY != this.y) {
                            this.resetPosition();
                        }
                    }
            }

        }
    }

    private void drawBoxes(Graphics g, int mapOffsetX, int mapOffsetY) {
        // Draws the detection box, a 2-pixel strip for the patrol range, the attack box, and two
        // 50-pixel lines marking the leash zones that state 2 allows beyond each patrol edge.
        g.setColor(16711680);
        g.drawRect(this.x - this.detectSize[0] - mapOffsetX, this.y - this.detectSize[1] - mapOffsetY, this.detectSize[0] * 2, this.detectSize[1] * 2);
        g.setColor(16773120);
        g.drawRect(this.patrolBounds[0] - mapOffsetX, this.patrolBounds[1] - mapOffsetY, this.patrolBounds[2], 2);
        g.setColor(255);
        g.drawRect(this.x - this.attackSize[0] - mapOffsetX, this.y - this.attackSize[1] - mapOffsetY, this.attackSize[0] * 2, this.attackSize[1] * 2);
        g.setColor(65280);
        g.drawLine(this.patrolBounds[0] - mapOffsetX, this.patrolBounds[1] - mapOffsetY, this.patrolBounds[0] - 50 - mapOffsetX, this.patrolBounds[1] - mapOffsetY);
        g.drawLine(this.patrolBounds[0] + this.patrolBounds[2] - mapOffsetX, this.patrolBounds[1] - mapOffsetY, this.patrolBounds[0] + this.patrolBounds[2] + 50 - mapOffsetX, this.patrolBounds[1] - mapOffsetY);
    }

    private void updateEffects() {
        switch (this.state) {
            case 1:
            case 2:
            case 6:
                // no ground below: start falling while inside the map
                if (!TileUtils.isSolidTile(this.x, this.y) && !TileUtils.isPlatformTile(this.x, this.y)) {
                    if (this.x > 0 && this.x < MapLoader.mapWidth) {
                        this.setMode((byte) 8);
                    }
                    break;
                }

                // A wall or platform tile ahead at head height puts the monster into closing-in
                // mode (2), where the tile check pushes it back.
                if (this.direction == -1) {
                    if (TileUtils.isSolidTile(this.x - this.halfSize, this.y - this.halfSize) || TileUtils.isPlatformTile(this.x - this.halfSize, this.y - this.halfSize)) {
                        this.setMode((byte) 2);
                    }
                } else if (TileUtils.isSolidTile(this.x + this.halfSize, this.y - this.halfSize) || TileUtils.isPlatformTile(this.x + this.halfSize, this.y - this.halfSize)) {
                    this.setMode((byte) 2);
                }
        }

        // Dropping below the map counts as death and starts the death action.
        if (this.y > MapLoader.mapHeight) {
            this.setMode((byte) 4);
        }

        int i;
        if (this.dying) {
            this.deadSprite.update();
            this.deadSprite.setPosition(this.x, this.y - 3);
            int count;
            // Frame 2 of the death cloud spawns the rolled drop, plus extra spawns of kind 1
            // counted by nextIntInRange(1, 3).
            if (this.deadSprite.getFrame() == 2) {
                this.spawnHitEffect();
                count = RandomUtils.nextIntInRange(1, 3);

                for (i = 0; i < count; ++i) {
                    GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 1, -this.direction);
                }
            }

            // At the cloud's last frame, the frame is rewound, the monster is marked dead, and
            // every entity with this id leaves EntityList.
            if (this.deadSprite.getFrame() >= this.deadSprite.getFrameCount() - 1) {
                this.dying = false;
                this.deadSprite.setFrame(0);
                this.alive = false;
                this.removeActor(this.id);
            }
        }

    }

    private void tryAttack() {
        // crit holds the critical flag for a skill hit. The local named dead is the critical flag
        // for a body hit.
        boolean crit = true;
        // Hits are ignored once hit points are at zero or below, so a monster in its death action
        // takes no further damage.
        if (hitRight > 0) {
            int action;
            boolean dead;
            // While player input is locked, body contact is not checked. A hit lands only when all
            // of these hold: the target is in state 25 or 27, the monster is within the screen
            // (with 20 extra pixels below), and the target's frame is even.
            if (Player2.inputLocked) {
                // action 0 goes with facing left (monster right of target) and action 1 with
                // facing right. prepareAttack uses it as the slash sprite's action.
                if (this.x > this.target.x) {
                    this.direction = -1;
                    action = 0;
                } else {
                    this.direction = 1;
                    action = 1;
                }

                switch (this.target.state) {
                    case 25:
                    case 27:
                        if (this.x + MapLoader.cameraX > 0 && this.x + MapLoader.cameraX < GameConfig.screenWidth && this.y + MapLoader.cameraY > 0 && this.y + MapLoader.cameraY < GameConfig.screenHeight + 20 && this.target.sprite.getFrame() % 2 == 0) {
                            // A roll of at most 60 gives a normal hit. Any higher roll shows the
                            // guard overlay, sets Scene.spriteActive and makes the hit critical.
                            if (RandomUtils.nextIntBelow(100) <= 60) {
                                dead = false;
                            } else {
                                this.showGuard = true;
                                this.guardSprite.setFrame(0);
                                Scene.spriteActive = true;
                                dead = true;
                            }

                            this.prepareAttack(action);
                            this.sprite.setFrame(0);
                            this.takeDamage(this.target.hitLeft, dead);
                            break;
                        }
                        dead = false;
                        break;
                    default:
                        dead = false;
                        break;
                }
            } else if (this.collidesWith(this.target.sprite, this.sprite)) {
                if (this.x > this.target.x) {
                    this.direction = -1;
                    action = 0;
                } else {
                    this.direction = 1;
                    action = 1;
                }

                // A body hit is critical only on a roll above 85.
                if (RandomUtils.nextIntBelow(100) <= 85) {
                    dead = false;
                } else {
                    this.showGuard = true;
                    this.guardSprite.setFrame(0);
                    Scene.spriteActive = true;
                    dead = true;
                }

                this.prepareAttack(action);
                // Target states 16, 23 and 24 get a longer hit pause and keep the monster's frame.
                // Every other state pauses for 1 and restarts the monster's action from frame 0.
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

                this.takeDamage(this.target.hitLeft, dead);
            } else {
                action = 0;
                dead = false;
            }

            // A skill hit is checked separately and can land in the same update as a body hit. It
            // needs the skill sprite on screen horizontally, touching the monster, and
            // skillActive.
            if (this.target.skillSpriteA != null && this.target.skillSpriteA.getX() + MapLoader.cameraX > 0 && this.target.skillSpriteA.getX() + MapLoader.cameraX < GameConfig.screenWidth && this.collidesWith(this.target.skillSpriteA, this.sprite) && this.target.skillActive) {
                if (RandomUtils.nextIntBelow(100) <= 85) {
                    // On a normal roll, the skill hit copies the body hit's critical flag from
                    // this update, false if there was none. A roll above 85 keeps it critical and
                    // shows the guard overlay.
                    crit = dead;
                } else {
                    this.showGuard = true;
                    this.guardSprite.setFrame(0);
                    Scene.spriteActive = true;
                }

                this.prepareAttack(action);
                GameData.hitPause = 2;
                this.takeDamage(this.target.hitLeft, crit);
            }
        }

    }

    private void resetPosition() {
        this.setPatrolArea(this.x, this.y);
    }

    private void hitPlayer() {
        // hitLeft is the value passed to the player's attack, and the recoil effect starts with
        // every call.
        this.target.attack(this.hitLeft);
        this.target.startRecoilEffect();
    }

    // rolls the drop on death: coins mostly, sometimes one of the rarer items
    private void spawnHitEffect() {
        // The rolled value picks the tier: below 80, a count of kind 0 drops from
        // nextIntInRange(2, 4); from 80 to 94, one drop of kind 3 or 4; anything higher, one of
        // the rarer kinds.
        int count = RandomUtils.nextIntInRange(0, 100);
        int pickupType;
        int j;
        if (count < 80) {
            pickupType = RandomUtils.nextIntInRange(2, 4);

            for (j = 0; j < pickupType; ++j) {
                GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 0, -this.direction);
            }
        } else if (count < 95) {
            pickupType = RandomUtils.nextIntInRange(0, 100);
            if (pickupType < 50) {
                GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 3, -this.direction);
            } else {
                GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 4, -this.direction);
            }
        } else {
            // The rarer pool has kinds 5 to 9. Kind 10 joins it only when taskIndex is 5 and the
            // last activeTasks row has a [1] other than 1.
            pickupType = GameData.taskIndex == 5 && GameData.activeTasks[GameData.activeTasks.length - 1][1] != 1 ? 6 : 5;
            switch (RandomUtils.nextIntBelow(pickupType)) {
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
                    break;
                case 5:
                    GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 10, -this.direction);
            }
        }

    }

    /**
     * The parameter selects the slash sprite's action, not the monster's facing. Target states
     * outside both lists produce no effect.
     */
    public void prepareAttack(int direction) {
        switch (this.target.state) {
            case 5:
            case 8:
            case 9:
            case 25:
            case 27:
                // Hits during target states 5, 8, 9, 25 and 27 show the flash overlay at a
                // jittered offset.
                this.showFlash = true;
                this.flashSprite.setFrame(0);
                this.offsetX = RandomUtils.nextIntInRange(-4, 4);
                this.offsetY = RandomUtils.nextIntInRange(-12, 2);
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

                // A roll of 0 starts slash A and 1 starts slash B, but neither starts while the
                // other slash is still showing. Any other value starts no slash.
                switch (RandomUtils.nextIntInRange(0, 2)) {
                    case 0:
                        if (!this.showSlashB) {
                            this.showSlashA = true;
                            this.slashSpriteA.setAction(direction);
                            this.slashSpriteA.setFrame(0);
                        }
                        break;
                    case 1:
                        if (!this.showSlashA) {
                            this.showSlashB = true;
                            this.slashSpriteB.setAction(direction);
                            this.slashSpriteB.setFrame(0);
                        }
                }

                this.savedX = this.x;
                this.savedY = this.y - this.halfSize;
        }

    }

    public void takeDamage(int value, boolean isCrit) {
        Scene.startShakeX();
        Scene.startShakeY();
        // attackLevel must be at least 1 because it indexes ATTACK_BOOST_PERCENTS. For example, a
        // boost of 5 and a value of 100 give 150 plus a random spread.
        int damage = GameData.ATTACK_BOOST_PERCENTS[this.target.attackLevel - 1] * 10 + value + RandomUtils.nextIntInRange(-100, 101);
        if (isCrit) {
            // A critical hit adds 10 to 25 percent. For example, 1000 damage with a roll of 20
            // becomes 1200.
            damage += RandomUtils.nextIntInRange(10, 25) * damage / 100;
        }

        this.hitRight -= damage;
        // hitRight may go negative. Any value at zero or below starts the death action.
        if (this.hitRight <= 0) {
            this.setMode((byte) 4);
        }

        // During scripts the hit still costs hit points, but there is no combo count and no damage
        // number.
        if (!ActionScheduler.scriptRunning) {
            MenuPanel.onComboHit();

            // The number takes the first free row. When all ten rows are busy, none is shown.
            for (int i = 0; i < this.popups.length; ++i) {
                if (this.popups[i][0] == 0) {
                    this.popups[i][0] = isCrit ? 2 : 1;
                    this.popups[i][1] = this.x + MapLoader.cameraX;
                    // The y is stored as a screen position two halfSize above the monster's feet,
                    // made non-negative by abs.
                    this.popups[i][2] = Math.abs(this.y + MapLoader.cameraY - this.halfSize * 2);
                    this.popups[i][4] = damage;
                    break;
                }
            }

        }
    }

    public void setTarget(Player2 playerRef) {
        this.target = playerRef;
        // Overlay sprites are built here from the target's sprites, so they exist only once a
        // target has been set.
        this.loadSprites();
    }

    @Override
    public void render(Graphics g, int mapOffsetX, int mapOffsetY) {
        if (this.alive) {
            if (this.sprite != null && !this.dying) {
                // Body, debug boxes and popups are drawn only while not dying. drawPopups also
                // moves the popups, so they advance once per render call.
                this.sprite.paint(g, this.x + mapOffsetX, this.y + mapOffsetY);
                this.drawDebug(g, -mapOffsetX, -mapOffsetY);
                this.drawPopups(g);
            }

            if (this.dying) {
                this.deadSprite.paint(g, this.x + mapOffsetX, this.y + mapOffsetY);
            }

        }
    }

    public void removeActor(int targetID) {
        try {
            // Every entity whose id matches is removed. Any exception during the scan is logged
            // and dropped.
            for (int i = 0; i < EntityList.entities.size(); ++i) {
                if (targetID == ((Entity) EntityList.entities.elementAt(i)).id) {
                    EntityList.entities.removeElementAt(i);
                }
            }
        } catch (Exception ex) {
            Logger2.println("删除角色出错");
        }

    }

    public void loadSprites() {
        // Each overlay gets a new Sprite built from the player's attack or crit sprite. The death
        // cloud loads from a fixed resource path.
        this.flashSprite = new Sprite(this.target.attackSpriteA);
        this.slashSpriteA = new Sprite(this.target.attackSpriteB);
        this.slashSpriteB = new Sprite(this.target.attackSpriteC);
        this.guardSprite = new Sprite(this.target.critSprite);
        this.deadSprite = new Sprite("/spritex/npc_dead.sprite", SpriteImages.getNpcDeadImage());
    }

    @Override
    public void setMode(byte mode) {
        // Without a sprite, even the state is left unchanged.
        if (this.sprite != null) {
            this.state = mode;
            byte i = 0;
            // Facing left adds 1 to the base action. For example, closing in (2) while facing left
            // uses action 2+1 = 3.
            if (this.direction < 0) {
                i = 1;
            }

            switch (this.state) {
                case -2:
                case 0:
                case 5:
                case 7:
                case 8:
                    // Base actions: 0 for still states (-2, 0, 5, 7, 8), 2 for moving states (1,
                    // 2, 6), 6 for the strike (3) and 4 for the death action (4).
                    this.sprite.setAction(i + 0);
                    break;
                case 1:
                case 2:
                case 6:
                    this.sprite.setAction(i + 2);
                    break;
                case 3:
                    this.sprite.setAction(i + 6);
                    break;
                case 4:
                    this.sprite.setAction(i + 4);
            }

        }
    }

    @Override
    public void renderOverlay(Graphics g, int mapOffsetX, int mapOffsetY) {
        if (this.showFlash) {
            // The flash and guard follow the monster's current position plus jitter, with the
            // guard one halfSize higher. The slashes stay at the position saved by prepareAttack.
            this.flashSprite.paint(g, this.x + mapOffsetX + this.offsetX, this.y + mapOffsetY - this.halfSize + this.offsetY);
        }

        if (this.showSlashA) {
            this.slashSpriteA.paint(g, this.savedX + mapOffsetX, this.savedY + mapOffsetY - 14);
        }

        if (this.showSlashB) {
            this.slashSpriteB.paint(g, this.savedX + mapOffsetX, this.savedY + mapOffsetY - 14);
        }

        if (this.showGuard) {
            this.guardSprite.paint(g, this.x + mapOffsetX + this.offsetX, this.y + mapOffsetY - this.halfSize + this.offsetY - this.halfSize);
        }

    }

    @Override
    public void activate() {
        // The flash and slashes advance first and hide as soon as they reach their last frame.
        if (this.showFlash) {
            this.flashSprite.update();
            if (this.flashSprite.getFrame() == this.flashSprite.getFrameCount() - 1) {
                this.showFlash = false;
            }
        }

        if (this.showSlashA) {
            this.slashSpriteA.update();
            if (this.slashSpriteA.getFrame() == this.slashSpriteA.getFrameCount() - 1) {
                this.showSlashA = false;
            }
        }

        if (this.showSlashB) {
            this.slashSpriteB.update();
            if (this.slashSpriteB.getFrame() == this.slashSpriteB.getFrameCount() - 1) {
                this.showSlashB = false;
            }
        }

        if (this.showGuard) {
            // The guard checks before advancing, so it hides only on the next call after reaching
            // its last frame.
            if (this.guardSprite.getFrame() == this.guardSprite.getFrameCount() - 1) {
                this.showGuard = false;
            }

            this.guardSprite.update();
        }

    }

    @Override
    public void update() {
        if (this.alive && this.sprite != null) {
            // The order matters. Falling and death checks run before hits, so an off-map monster
            // is already dying. Hits run before the AI, so a killing hit's death action is what
            // the AI step sees in the same update.
            this.sprite.setPosition(this.x, this.y);
            this.sprite.update();
            this.updateEffects();
            this.tryAttack();

            this.updateAI();

        }
    }

}
