/*
 * Runs one enemy that patrols a 70-pixel band around its spawn point, chases and strikes a target
 * Player2, casts a fireball at a player standing just outside the band, takes damage with floating
 * numbers, and comes back after death. Each tick, update runs checkEdgeTrigger, updateDeath,
 * tryAttackPlayer and updateState in that order. They share a byte state that setMode turns into a
 * sprite action by facing. activate separately steps the hit effects and the fireball, and render
 * and renderOverlay draw them. setTarget must run before the monster is updated while awake,
 * because almost every step reads the player and the effect sprites it builds.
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
import com.a.a.map.MapLoader;
import com.a.a.map.Sprite;
import com.game.core.effects.Scene;
import com.game.ui.MenuPanel;
import main.GameCanvas;
import java.lang.reflect.Array;

public class Monster3 extends Entity {
    /**
     * Null until setTarget; checkEdgeTrigger, tryAttackPlayer and updateState all dereference it.
     */
    private Player2 player;
    /**
     * Each flag keeps its effect sprite drawn by renderOverlay and advanced by activate until that
     * sprite reaches its last frame.
     */
    private boolean castActive;
    private boolean swingLeftActive;
    private boolean swingRightActive;
    private boolean hitActive;
    private Sprite castSprite;
    private Sprite swingLeftSprite;
    private Sprite swingRightSprite;
    private Sprite hitSprite;
    private Sprite deadSprite;
    private boolean dying;
    /**
     * Random offset picked by playHitAnim for the cast effect; renderOverlay reuses it for the
     * crit flash.
     */
    private int castOffsetX;
    private int castOffsetY;
    /**
     * Anchor for both swing effects, taken from the monster's position at the moment of the hit.
     */
    private int swingX;
    private int swingY;
    // each row: [kind (0 = free, 1 = normal, 2 = critical), x, y, rise speed, damage]
    private int[][] damagePopups;
    private boolean dead;
    /**
     * Recorded by initialize; tickRespawn moves the monster back here.
     */
    private int spawnX;
    private int spawnY;
    private Sprite fireSprite;
    /**
     * The fireball is launched in state 5. activate then moves it 8 pixels a tick in fireDirection
     * and drops it once it is more than 30 pixels past either map edge.
     */
    private boolean fireActive;
    private int fireX;
    private int fireY;
    private int fireDirection;
    private final int maxHealth;
    private final byte startDirection;
    private int respawnTimer;
    private final int respawnDelay;
    private boolean awake;
    /**
     * Behaviour state. Values 0 to 10 are handled by updateState and setMode, and update keeps the
     * monster asleep while this is -2.
     */
    private byte state;
    private final byte stateNone;
    private final byte stateIdle;
    private final byte stateMove;
    private final byte stateChase;
    private final byte stateAttack;
    private final byte stateHurt;
    private final byte stateFire;
    private final byte stateJump;
    private final byte stateSpecial;
    private final byte stateRetreat;
    private final byte stateStun;
    private final byte stateCharge;
    private final byte animIdle = 0;
    private final byte animWalk = 2;
    private final byte animAttack = 4;
    private final byte animHurt = 6;
    private final byte animDeath = 8;
    private final byte animSpecial = 10;
    /**
     * stateTimer counts the waits in states 0 and 9, and attackTimer counts those in states 4 and
     * 6. Each is reset to 0 when its wait ends.
     */
    private int stateTimer;
    private int attackTimer;
    private final int bodyOffset;
    /**
     * Holds the left edge x, the baseline y and the width of the patrol band, as filled in by
     * setPatrolBounds.
     */
    private final int[] patrolBounds;
    private final int patrolPadding;
    /**
     * Half-width and half-height of boxes centred on x, y. The detect box is 180 by 50 and the
     * attack box is 130 by 40, so the attack box lies inside the detect box.
     */
    private final short[] detectBox;
    private final short[] attackBox;
    private final short edgeMargin;
    private final int maxVelocity;

    /**
     * Sets the tuning values, places the body sprite at the spawn point and calls initialize. The
     * player and the effect sprites stay null until setTarget runs.
     */
    public Monster3(int type, int id, int x, int y) {
        super(type, id, x, y);
        this.maxHealth = 22000;
        this.startDirection = 1;
        this.respawnTimer = 0;
        this.respawnDelay = 500;
        this.awake = false;
        this.state = 0;
        this.stateNone = -2;
        this.stateIdle = 0;
        this.stateMove = 1;
        this.stateChase = 2;
        this.stateAttack = 3;
        this.stateHurt = 4;
        this.stateFire = 5;
        this.stateJump = 6;
        this.stateSpecial = 7;
        this.stateRetreat = 8;
        this.stateStun = 9;
        this.stateCharge = 10;
        this.stateTimer = 0;
        this.attackTimer = 0;
        this.bodyOffset = 14;
        this.patrolBounds = new int[]{0, 0, 0};
        this.patrolPadding = 35;
        this.detectBox = new short[]{90, 25};
        this.attackBox = new short[]{65, 20};
        this.edgeMargin = 50;
        this.maxVelocity = 230;
        this.sprite = new Sprite(SpriteImages.getN5SpritePath(), SpriteImages.getN5Image());
        this.sprite.setPosition(x, y);
        this.initialize();
    }

    /**
     * hitLeft serves as the remaining health that takeDamage lowers and tickRespawn restores.
     * hitRight is the value passed to the player by hitPlayer, and doubled by checkFireHit.
     */
    private void initialize() {
        hitLeft = 22000;
        hitRight = 3;
        // direction is set before setMode, so the starting action is the left-facing idle one,
        // action 0 + 1 = 1.
        this.direction = -1;
        this.spawnX = this.x;
        this.spawnY = this.y;
        this.setMode((byte) 0);
        // The patrol band is centred on the spawn point, so every leash and trigger distance is
        // measured from where the monster was placed.
        this.setPatrolBounds(this.x, this.y);
        this.initDamagePopups();
    }

    /**
     * Starts the hit effect that matches the player's current state. One group of states plays the
     * cast effect at a random offset. Another group plays one of the two swing effects. Any other
     * state plays nothing. facing becomes the swing sprite action: 0 when the monster is right of
     * the player, otherwise 1, as tryAttackPlayer passes it.
     */
    private void playHitAnim(int facing) {
        switch (this.player.state) {
            case 5:
            case 8:
            case 9:
            case 25:
            case 27:
                this.castActive = true;
                this.castSprite.setFrame(0);
                this.castOffsetX = RandomUtils.nextIntInRange(-4, 4);
                this.castOffsetY = RandomUtils.nextIntInRange(-12, 2);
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
                // A roll of 0 starts the left swing and a roll of 1 the right, each only while the
                // other is idle, so at most one swing plays at a time. Any other roll starts
                // neither.
                switch (RandomUtils.nextIntInRange(0, 2)) {
                    case 0:
                        if (!this.swingRightActive) {
                            this.swingLeftActive = true;
                            this.swingLeftSprite.setAction(facing);
                            this.swingLeftSprite.setFrame(0);
                        }
                        break;
                    case 1:
                        if (!this.swingLeftActive) {
                            this.swingRightActive = true;
                            this.swingRightSprite.setAction(facing);
                            this.swingRightSprite.setFrame(0);
                        }
                }

                // The anchor moves even when no new swing started, so a swing already playing
                // jumps to the new spot.
                this.swingX = this.x;
                this.swingY = this.y - this.halfSize;
        }

    }

    /**
     * The band is 70 pixels wide and centred on centerX. For example, spawn x 400 gives a left
     * edge of 365, a right edge of 435 and a centre of 400, the point that state 10 walks back to.
     */
    private void setPatrolBounds(int centerX, int baseY) {
        this.patrolBounds[0] = centerX - 35;
        this.patrolBounds[1] = baseY;
        this.patrolBounds[2] = 70;
    }

    /**
     * Applies one hit. It shakes the scene, lowers health, starts the death state once health is
     * gone, and queues a floating number in a free popup slot.
     */
    private void takeDamage(int power, boolean critical) {
        Scene.startShakeX();
        Scene.startShakeY();
        // Damage is the combo boost entry times 10, plus power, plus a random jitter from -100 to
        // 100 (or 101 if the range is exclusive). attackLevel must be at least 1, because 0 indexes
        // -1 and throws. Example: boost 20, power 500 and jitter 0 give 200 + 500 = 700.
        int damage = GameData.ATTACK_BOOST_PERCENTS[this.player.attackLevel - 1] * 10 + power + RandomUtils.nextIntInRange(-100, 101);
        if (critical) {
            // The bonus is computed as roll * damage before the division, so integer truncation
            // happens once. For example, 700 with a roll of 20 adds 14000 / 100 = 140, giving 840.
            damage += RandomUtils.nextIntInRange(10, 25) * damage / 100;
        }

        this.hitLeft -= damage;
        // State 7 starts only once, because tryAttackPlayer stops calling this method when hitLeft
        // is 0 or less.
        if (this.hitLeft <= 0) {
            this.setMode((byte) 7);
        }

        // While a script runs, health still drops, but there is no combo count and no popup.
        if (!ActionScheduler.scriptRunning) {
            MenuPanel.onComboHit();

            // Takes the first free slot. When all 10 slots are busy, the hit shows no number.
            for (int i = 0; i < this.damagePopups.length; ++i) {
                if (this.damagePopups[i][0] == 0) {
                    this.damagePopups[i][0] = critical ? 2 : 1;
                    // The popup is stored in screen coordinates taken at the time of the hit. It
                    // stays where it appeared on screen even if the camera then moves.
                    this.damagePopups[i][1] = this.x + MapLoader.cameraX;
                    this.damagePopups[i][2] = Math.abs(this.y + MapLoader.cameraY - this.halfSize * 2);
                    this.damagePopups[i][4] = damage;
                    break;
                }
            }

        }
    }

    /**
     * Moves each live popup upward and draws it, at twice halfSize above its stored y. The rise
     * speed starts at 8 and drops by 1 per frame, so a popup rises 8 + 7 + ... + 0 = 36 pixels
     * over 9 draws.
     */
    private void drawDamagePopups(Graphics g) {
        if (this.damagePopups != null) {
            for (int i = 0; i < this.damagePopups.length; ++i) {
                if (this.damagePopups[i][0] != 0) {
                    int[] popup = this.damagePopups[i];
                    // y moves by the current speed and the speed is decremented afterwards. On the
                    // ninth draw the move is 0 and the speed becomes -1.
                    popup[2] -= this.damagePopups[i][3]--;
                    MenuPanel.drawGoldNumber(g, this.damagePopups[i][1], this.damagePopups[i][2] - this.halfSize * 2, this.damagePopups[i][4], this.damagePopups[i][0]);
                    // A negative speed frees the slot and resets the speed to 8, ready for reuse
                    // by takeDamage.
                    if (this.damagePopups[i][3] < 0) {
                        this.damagePopups[i][0] = 0;
                        this.damagePopups[i][3] = 8;
                    }
                }
            }

        }
    }

    /**
     * Wraps collidesWith with fixed extra arguments, so every contact test in the monster uses the
     * same settings.
     */
    private boolean isTouching(Sprite first, Sprite second) {
        boolean touching = first.collidesWith(second, 0, 1, 1);
        return touching;
    }

    /**
     * Creates an int[10][5] array. The zero defaults mark every slot as free (kind 0), and the
     * rise speed of each slot is set to 8.
     */
    private void initDamagePopups() {
        int[] dimensions = new int[]{10, 5};
        this.damagePopups = (int[][]) Array.newInstance(Integer.TYPE, dimensions);

        for (int i = 0; i < this.damagePopups.length; ++i) {
            this.damagePopups[i][3] = 8;
        }

    }

    // steps only on every second tick
    private void move(int dx, int dy) {
        // When the parity check fails nothing moves, and that includes the single-pixel push-back
        // from walls during a chase.
        if (RandomUtils.count % 2 == 0) {
            this.x += dx;
            this.y += dy;
        }

    }

    /**
     * render passes the camera offsets negated. The drawers subtract them, which puts the boxes at
     * x + offsetX, the same place sprite.paint uses.
     */
    private void drawDebugOverlay(Graphics g, int offsetX, int offsetY) {
        if (GameConfig.debugOn) {
            this.drawSpriteBoxes(g, offsetX, offsetY);
            this.drawRangeBoxes(g, offsetX, offsetY);
        }

    }

    /**
     * Box 0 is drawn in one colour and every other box in a second colour, to tell them apart.
     */
    private void drawSpriteBoxes(Graphics g, int offsetX, int offsetY) {
        if (this.sprite != null) {
            int boxCount = this.sprite.getBoxCount();

            for (int i = 0; i < boxCount; ++i) {
                if (i == 0) {
                    g.setColor(65535);
                } else {
                    g.setColor(65280);
                }

                g.drawRect(this.sprite.getBoxX(i) - offsetX, this.sprite.getBoxY(i) - offsetY, this.sprite.getBoxWidth(i), this.sprite.getBoxHeight(i));
            }

        }
    }

    /**
     * One tick of the behaviour state machine. 0 idles, 1 patrols, 2 chases, 4 winds up to 3
     * (melee), 6 winds up to 5 (cast), 7 dies, 8 plays the entrance, 9 waits, and 10 walks back to
     * the band centre.
     */
    private void updateState() {
        // The fireball action defaults to 1, for left. State 5 switches it to 0 only when the
        // monster faces right.
        int fireAction = 1;
        if (this.sprite != null) {
            switch (this.state) {
                case 0:
                    // The attack box wins over the larger detect box. A player in attack
                    // range skips the chase and goes straight to the wind-up.
                    if (RandomUtils.rectsIntersect(this.x - this.attackBox[0], this.y - this.attackBox[1], this.attackBox[0] * 2, this.attackBox[1] * 2, this.player.x, this.player.y, 1, 1) && !this.player.dead) {
                        if (this.x < this.player.x) {
                            this.direction = 1;
                        }

                        if (this.x > this.player.x) {
                            this.direction = -1;
                        }

                        this.setMode((byte) 4);
                    } else if (RandomUtils.isPointInRect(this.player.x, this.player.y, this.x - this.detectBox[0], this.y - this.detectBox[1], this.detectBox[0] * 2, this.detectBox[1] * 2)) {
                        if (this.x < this.player.x) {
                            this.direction = 1;
                        }

                        if (this.x > this.player.x) {
                            this.direction = -1;
                        }

                        this.setMode((byte) 2);
                    } else if (this.stateTimer++ > 100) {
                        this.stateTimer = 0;
                        this.direction = RandomUtils.nextIntBelow(100) < 50 ? -1 : 1;
                        if (this.x < this.patrolBounds[0]) {
                            this.direction = 1;
                            this.setMode((byte) 10);
                        } else if (this.x > this.patrolBounds[0] + this.patrolBounds[2]) {
                            this.direction = -1;
                            this.setMode((byte) 10);
                        } else {
                            this.setMode((byte) 1);
                        }
                    }
                    break;
                case 1:
                    // Patrol. The monster walks one step a tick (subject to move's parity),
                    // switches to the chase as soon as the player is in the detect box, and idles
                    // once past the band edge it is heading for.
                    if (this.direction == -1) {
                        this.move(-1, 0);
                        if (RandomUtils.isPointInRect(this.player.x, this.player.y, this.x - this.detectBox[0], this.y - this.detectBox[1], this.detectBox[0] * 2, this.detectBox[1] * 2)) {
                            if (this.x < this.player.x) {
                                this.direction = 1;
                            }

                            if (this.x > this.player.x) {
                                this.direction = -1;
                            }

                            this.setMode((byte) 2);
                        } else if (this.x < this.patrolBounds[0]) {
                            this.setMode((byte) 0);
                        }

                        // Clamps x to the map. The left clamp is 0 and the right one is
                        // MapLoader.mapWidth.
                        if (this.x < 0) {
                            this.x = 0;
                        }
                    } else if (this.direction == 1) {
                        this.move(1, 0);
                        if (RandomUtils.isPointInRect(this.player.x, this.player.y, this.x - this.detectBox[0], this.y - this.detectBox[1], this.detectBox[0] * 2, this.detectBox[1] * 2)) {
                            if (this.x < this.player.x) {
                                this.direction = 1;
                            }

                            if (this.x > this.player.x) {
                                this.direction = -1;
                            }

                            this.setMode((byte) 2);
                        } else if (this.x > this.patrolBounds[0] + this.patrolBounds[2]) {
                            this.setMode((byte) 0);
                        }

                        if (this.x > MapLoader.mapWidth) {
                            this.x = MapLoader.mapWidth;
                        }
                    }
                    break;
                // Chase. The leash allows the monster to go up to 50 pixels past the band edge.
                // Inside the leash it either gives up when the player leaves the detect box or
                // winds up when the player is in attack range. At the leash it turns around into
                // state 10.
                case 2:
                    if (this.direction == -1) {
                        // The monster stops advancing while the player is inside the attack box,
                        // so it holds its distance instead of walking through the player.
                        if (!RandomUtils.rectsIntersect(this.x - this.attackBox[0], this.y - this.attackBox[1], this.attackBox[0] * 2, this.attackBox[1] * 2, this.player.x, this.player.y, 1, 1)) {
                            this.move(-1, 0);
                        }

                        // For example, with the left edge at 365, x 320 gives 45 and the chase
                        // continues, while x 315 gives 50 and the monster returns.
                        if (this.patrolBounds[0] - this.x < 50) {
                            if (!RandomUtils.rectsIntersect(this.x - this.detectBox[0], this.y - this.detectBox[1], this.detectBox[0] * 2, this.detectBox[1] * 2, this.player.x, this.player.y, 1, 1)) {
                                this.setMode((byte) 0);
                            } else if (RandomUtils.rectsIntersect(this.x - this.attackBox[0], this.y - this.attackBox[1], this.attackBox[0] * 2, this.attackBox[1] * 2, this.player.x, this.player.y, 1, 1) && !this.player.dead) {
                                this.setMode((byte) 4);
                            }
                        } else {
                            this.direction = 1;
                            this.setMode((byte) 10);
                        }

                        // A solid tile at head height ahead pushes the monster back one pixel,
                        // which cancels that tick's step into the wall.
                        if (TileUtils.isSolidTile(this.x - this.halfSize, this.y - this.halfSize)) {
                            this.move(1, 0);
                        }
                    } else {
                        if (!RandomUtils.rectsIntersect(this.x - this.attackBox[0], this.y - this.attackBox[1], this.attackBox[0] * 2, this.attackBox[1] * 2, this.player.x, this.player.y, 1, 1)) {
                            this.move(1, 0);
                        }

                        if (this.x - (this.patrolBounds[0] + this.patrolBounds[2]) < 50) {
                            if (!RandomUtils.rectsIntersect(this.x - this.detectBox[0], this.y - this.detectBox[1], this.detectBox[0] * 2, this.detectBox[1] * 2, this.player.x, this.player.y, 1, 1)) {
                                this.setMode((byte) 0);
                            } else if (RandomUtils.rectsIntersect(this.x - this.attackBox[0], this.y - this.attackBox[1], this.attackBox[0] * 2, this.attackBox[1] * 2, this.player.x, this.player.y, 1, 1) && !this.player.dead) {
                                this.setMode((byte) 4);
                            }
                        } else {
                            this.direction = -1;
                            this.setMode((byte) 10);
                        }

                        if (TileUtils.isSolidTile(this.x + this.halfSize, this.y - this.halfSize)) {
                            this.move(-1, 0);
                        }
                    }
                    break;
                // The player is struck on every tick the sprites overlap, not once per swing. The
                // state ends on the last frame of the attack animation.
                case 3:
                    if (this.isTouching(this.sprite, this.player.sprite)) {
                        this.hitPlayer();
                    }

                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        this.setMode((byte) 0);
                    }
                    break;
                // Uses a pre-increment and a check for more than 15, so the wind-up lasts 16 ticks
                // before the melee state 3.
                case 4:
                    ++this.attackTimer;
                    if (this.attackTimer > 15) {
                        this.attackTimer = 0;
                        this.setMode((byte) 3);
                    }
                    break;
                case 5:
                    // launch the fireball on frame 15 of the cast animation
                    if (this.sprite.getFrame() == 15) {
                        this.fireActive = true;
                        this.fireDirection = this.direction;
                        // The fireball starts 43 pixels ahead of the monster in the facing
                        // direction and 15 pixels above y.
                        this.fireX = this.x + 43;
                        if (this.direction < 0) {
                            this.fireX = this.x - 43;
                        } else {
                            fireAction = 0;
                        }

                        this.fireY = this.y - 15;
                        this.fireSprite.setAction(fireAction);
                    }

                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        this.setMode((byte) 0);
                    }
                    break;
                // The cast wind-up lasts 21 ticks, and then state 5 plays the cast animation.
                case 6:
                    ++this.attackTimer;
                    if (this.attackTimer > 20) {
                        this.attackTimer = 0;
                        this.setMode((byte) 5);
                    }
                    break;
                // Once the body's death animation ends, the work passes to updateDeath through the
                // dying flag.
                case 7:
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        this.dying = true;
                    }
                    break;
                // The entrance animation started by update on waking returns the monster to idle
                // when it ends.
                case 8:
                    if (this.sprite.getFrame() >= this.sprite.getFrameCount() - 1) {
                        this.setMode((byte) 0);
                    }
                    break;
                // Uses a post-increment and a check for more than 60, so the wait lasts 62 ticks
                // before idle.
                case 9:
                    if (this.stateTimer++ > 60) {
                        this.stateTimer = 0;
                        this.setMode((byte) 0);
                    }
                    break;
                // Walks back toward the band centre, the left edge plus 35. A player in attack
                // range first turns the monster toward them and starts the wind-up.
                case 10:
                    if (RandomUtils.rectsIntersect(this.x - this.attackBox[0], this.y - this.attackBox[1], this.attackBox[0] * 2, this.attackBox[1] * 2, this.player.x, this.player.y, 1, 1) && !this.player.dead) {
                        if (this.x < this.player.x) {
                            this.direction = 1;
                        }

                        if (this.x > this.player.x) {
                            this.direction = -1;
                        }

                        this.setMode((byte) 4);
                    }

                    // The monster keeps walking only while it is still on the far side of the
                    // centre in its direction. Otherwise it idles.
                    if (this.direction == -1) {
                        if (this.x > this.patrolBounds[0] + 35) {
                            this.move(-1, 0);
                        } else {
                            this.setMode((byte) 0);
                        }
                    } else if (this.x < this.patrolBounds[0] + 35) {
                        this.move(1, 0);
                    } else {
                        this.setMode((byte) 0);
                    }
            }

        }
    }

    /**
     * Debug drawing of the detect box, the 2-pixel band line, the attack box, and the two distance
     * zones on the baseline that the AI uses.
     */
    private void drawRangeBoxes(Graphics g, int offsetX, int offsetY) {
        g.setColor(16711680);
        g.drawRect(this.x - this.detectBox[0] - offsetX, this.y - this.detectBox[1] - offsetY, this.detectBox[0] * 2, this.detectBox[1] * 2);
        g.setColor(16773120);
        g.drawRect(this.patrolBounds[0] - offsetX, this.patrolBounds[1] - offsetY, this.patrolBounds[2], 2);
        g.setColor(255);
        g.drawRect(this.x - this.attackBox[0] - offsetX, this.y - this.attackBox[1] - offsetY, this.attackBox[0] * 2, this.attackBox[1] * 2);
        g.setColor(65280);
        // These lines reach 50 pixels beyond each band edge, the same leash limit the chase state
        // checks.
        g.drawLine(this.patrolBounds[0] - offsetX, this.patrolBounds[1] - offsetY, this.patrolBounds[0] - 50 - offsetX, this.patrolBounds[1] - offsetY);
        g.drawLine(this.patrolBounds[0] + this.patrolBounds[2] - offsetX, this.patrolBounds[1] - offsetY, this.patrolBounds[0] + this.patrolBounds[2] + 50 - offsetX, this.patrolBounds[1] - offsetY);
        g.setColor(16711935);
        // This zone spans 70 to 115 pixels beyond each band edge, the range that checkEdgeTrigger
        // watches for the cast.
        g.drawLine(this.patrolBounds[0] - offsetX - 115, this.patrolBounds[1] - offsetY, this.patrolBounds[0] - 70 - offsetX, this.patrolBounds[1] - offsetY);
        g.drawLine(this.patrolBounds[0] + this.patrolBounds[2] + 115 - offsetX, this.patrolBounds[1] - offsetY, this.patrolBounds[0] + this.patrolBounds[2] + 70 - offsetX, this.patrolBounds[1] - offsetY);
    }

    /**
     * Runs before updateState each tick. A resting monster casts at a player waiting just outside
     * its band, and a walking monster stops at ledges.
     */
    private void checkEdgeTrigger() {
        switch (this.state) {
            case 0:
            case 9:
                // The player must share this exact y and stand strictly between 70 and 115 pixels
                // beyond a band edge. For example, with edges 365 and 435, x from 251 to 294 or
                // from 506 to 549 starts the cast wind-up, state 6.
                if (this.player.y == this.y && (this.player.x > this.patrolBounds[0] - 115 && this.player.x < this.patrolBounds[0] - 70 || this.player.x < this.patrolBounds[0] + this.patrolBounds[2] + 115 && this.player.x > this.patrolBounds[0] + this.patrolBounds[2] + 70)) {
                    if (this.x < this.player.x) {
                        this.direction = 1;
                    }

                    if (this.x > this.player.x) {
                        this.direction = -1;
                    }

                    this.setMode((byte) 6);
                }
                break;
            case 1:
            case 2:
            case 10:
                // When the monster stands on a solid tile and the tile half a body ahead is
                // neither solid nor a platform, it treats the spot as a ledge and switches to
                // state 10.
                if (TileUtils.isSolidTile(this.x, this.y)) {
                    if (this.direction == -1) {
                        if (!TileUtils.isSolidTile(this.x - this.halfSize, this.y) && !TileUtils.isPlatformTile(this.x - this.halfSize, this.y)) {
                            this.setMode((byte) 10);
                        }
                    } else if (!TileUtils.isSolidTile(this.x + this.halfSize, this.y) && !TileUtils.isPlatformTile(this.x + this.halfSize, this.y)) {
                        this.setMode((byte) 10);
                    }
                }
        }

    }

    /**
     * Applies player hits while the monster is awake and has health. There are three sources: the
     * player's locked attack states 25 and 27 while the monster is on screen, direct sprite
     * contact, and the player's skill sprite A. Each source can land in the same tick.
     */
    private void tryAttackPlayer() {
        if (this.hitLeft > 0 && this.awake) {
            boolean critical;
            int hitAction;
            hitAction = 0;
            critical = false;
            // While player input is locked, damage does not need contact. It applies on even
            // player frames in states 25 or 27, as long as the monster is within the screen, where
            // y may go up to 20 pixels past the bottom.
            if (Player2.inputLocked) {
                if (this.x > this.player.x) {
                    this.direction = -1;
                    hitAction = 0;
                } else {
                    this.direction = 1;
                    hitAction = 1;
                }
                switch (this.player.state) {
                    case 25:
                    case 27:
                        if (this.x + MapLoader.cameraX > 0 && this.x + MapLoader.cameraX < GameConfig.screenWidth && this.y + MapLoader.cameraY > 0 && this.y + MapLoader.cameraY < GameConfig.screenHeight + 20 && this.player.sprite.getFrame() % 2 == 0) {
                            if (RandomUtils.nextIntBelow(100) > 60) {
                                this.hitActive = true;
                                this.hitSprite.setFrame(0);
                                Scene.spriteActive = true;
                                critical = true;
                            }

                            this.playHitAnim(hitAction);
                            // Restarting the body animation replays the current action from frame
                            // 0 on each of these hits.
                            this.sprite.setFrame(0);
                            this.takeDamage(this.player.hitLeft, critical);
                        }
                        break;
                    default:
                        break;

                }
            } else if (this.isTouching(this.player.sprite, this.sprite)) {
                if (this.x > this.player.x) {
                    this.direction = -1;
                    hitAction = 0;
                } else {
                    this.direction = 1;
                    hitAction = 1;
                }

                // A crit needs a roll above 85 here, against above 60 in the locked branch. A crit
                // also starts the crit flash and sets Scene.spriteActive.
                if (RandomUtils.nextIntBelow(100) > 85) {
                    this.hitActive = true;
                    this.hitSprite.setFrame(0);
                    Scene.spriteActive = true;
                    critical = true;
                }

                this.playHitAnim(hitAction);
                this.takeDamage(this.player.hitLeft, critical);
            }

            // The skill hit reuses critical and hitAction from any earlier branch in the same
            // tick, so a crit rolled there also applies here. This branch also sets a two-step hit
            // pause.
            if (this.player.skillSpriteA != null && this.player.skillSpriteA.getX() + MapLoader.cameraX > 0 && this.player.skillSpriteA.getX() + MapLoader.cameraX < GameConfig.screenWidth && this.isTouching(this.player.skillSpriteA, this.sprite) && this.player.skillActive) {
                if (RandomUtils.nextIntBelow(100) > 85) {
                    this.hitActive = true;
                    this.hitSprite.setFrame(0);
                    Scene.spriteActive = true;
                    critical = true;
                }

                this.playHitAnim(hitAction);
                GameData.hitPause = 2;
                this.takeDamage(this.player.hitLeft, critical);
            }

        }
    }

    /**
     * Counts ticks while the monster is not alive. The counter is incremented before the check, so
     * the reset happens on the 501st tick. It restores health and the spawn position.
     */
    private void tickRespawn() {
        ++this.respawnTimer;
        if (this.respawnTimer > 500) {
            hitLeft = 22000;
            this.respawnTimer = 0;
            this.x = this.spawnX;
            this.y = this.spawnY;
            // Clearing awake makes update replay the wake-up, state 8, before the monster acts
            // again.
            this.awake = false;
            this.alive = true;
        }
    }

    /**
     * Deals hitRight (3) to the player through attack, then triggers the player's hit effect.
     */
    private void hitPlayer() {
        this.player.attack(hitRight);
        this.player.playEffect();
    }

    /**
     * Spawns objects of type Game.TYPE_ENEMY2 at the monster's position, moving opposite to its
     * facing. A roll below 80 spawns 2 to 4 of kind 0, a roll below 95 spawns one of kind 3 or 4,
     * and anything higher spawns one of kinds 5 to 9.
     */
    private void spawnParticles() {
        int roll = RandomUtils.nextIntInRange(0, 100);
        if (roll < 80) {
            int count = RandomUtils.nextIntInRange(2, 4);

            for (int i = 0; i < count; ++i) {
                GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 0, -this.direction);
            }
        } else if (roll < 95) {
            GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, RandomUtils.nextIntInRange(0, 100) < 50 ? (byte) 3 : (byte) 4, -this.direction);
        } else {
            // Case k spawns kind k + 5. For example, drawing 2 spawns kind 7.
            switch (RandomUtils.nextIntBelow(5)) {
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
            }

        }
    }

    /**
     * Plays the separate death sprite. On its frame 2 it counts the kill and spawns objects, and
     * on its last frame it marks the monster not alive so that tickRespawn takes over.
     */
    private void updateDeath() {
        if (this.dying) {
            this.deadSprite.update();
            this.deadSprite.setPosition(this.x, this.y - 3);
            if (this.deadSprite.getFrame() == 2) {
                // advance the kill counter of the last task when it is a kill task (type 8)
                if (GameData.activeTasks[GameData.activeTasks.length - 1][0] == 8 && GameData.activeTasks[GameData.activeTasks.length - 1][3] < GameData.activeTasks[GameData.activeTasks.length - 1][2]) {
                    // The counter in slot 3 rises only while it is below the target in slot 2.
                    // Reaching the target sets slot 1 to 1: with a target of 5, a counter of 4
                    // becomes 5 and the flag is set. activeTasks must hold at least one entry,
                    // because indexing -1 throws.
                    int[] task = GameData.activeTasks[GameData.activeTasks.length - 1];
                    ++task[3];
                    if (GameData.activeTasks[GameData.activeTasks.length - 1][3] == GameData.activeTasks[GameData.activeTasks.length - 1][2]) {
                        GameData.activeTasks[GameData.activeTasks.length - 1][1] = 1;
                    }
                }

                this.spawnParticles();
                // Adds 1 to 3 objects of kind 1 on top of those from spawnParticles.
                int count = RandomUtils.nextIntInRange(1, 3);

                for (int i = 0; i < count; ++i) {
                    GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 1, -this.direction);
                }
            }

            // Rewinds the death sprite to frame 0 so it can play again, and zeroes the respawn
            // counter.
            if (this.deadSprite.getFrame() >= this.deadSprite.getFrameCount() - 1) {
                this.dying = false;
                this.deadSprite.setFrame(0);
                this.respawnTimer = 0;
                this.alive = false;
                this.dead = false;
                // On map 46 the actor is also taken out of EntityList.
                if (MapLoader.mapId == 46) {
                    this.removeActor(this.id);
                }
            }

        }
    }

    /**
     * While the fireball overlaps the player, each tick knocks the player back by twice hitRight,
     * which is 6.
     */
    private void checkFireHit() {
        if (this.isTouching(this.fireSprite, this.player.sprite)) {
            this.player.knockback(this.hitRight * 2);
            this.player.startRecoilEffect();
        }

    }

    /**
     * Stores the target and builds the effect sprites from it. This must run before the monster is
     * updated while awake.
     */
    public void setTarget(Player2 target) {
        this.player = target;
        this.loadSprites();
    }

    /**
     * Draws only while alive and awake. It draws the body, debug boxes and popups until the death
     * starts, and the death sprite while dying.
     */
    @Override
    public void render(Graphics g, int offsetX, int offsetY) {
        if (this.alive && this.awake) {
            if (this.sprite != null && !this.dead && !this.dying) {
                this.sprite.paint(g, this.x + offsetX, this.y + offsetY);
                this.drawDebugOverlay(g, -offsetX, -offsetY);
                this.drawDamagePopups(g);
            }

            if (this.dying) {
                this.deadSprite.paint(g, this.x + offsetX, this.y + offsetY);
            }

        }
    }

    /**
     * Scans EntityList.entities and removes entries whose id matches. An exception during the scan
     * is caught and logged instead of propagating.
     */
    public void removeActor(int actorId) {
        int i = 0;

        try {
            while (i < EntityList.entities.size()) {
                if (actorId == ((Entity) EntityList.entities.elementAt(i)).id) {
                    EntityList.entities.removeElementAt(i);
                }
                ++i;
            }
        } catch (Exception e) {
            Logger2.println("删除角色出错");
        }

    }

    /**
     * Builds new Sprite objects from the player's attack and crit sprites, and loads the death and
     * fireball sprites from their resource paths.
     */
    public void loadSprites() {
        this.castSprite = new Sprite(this.player.attackSpriteA);
        this.swingLeftSprite = new Sprite(this.player.attackSpriteB);
        this.swingRightSprite = new Sprite(this.player.attackSpriteC);
        this.hitSprite = new Sprite(this.player.critSprite);
        this.deadSprite = new Sprite("/spritex/npc_dead.sprite", SpriteImages.getNpcDeadImage());
        this.fireSprite = new Sprite("/spritex/fire.sprite", SpriteImages.getFireImage());
    }

    /**
     * Sets the state and picks a body action: the base action plus 1 when facing left. 0, 4, 6 and
     * 9 use 0, 1, 2 and 10 use 2, 3 uses 6, 5 uses 8, 7 uses 4, and 8 uses 10. For example, state
     * 3 facing left gives 7. Other values keep the previous action. Nothing changes while the body
     * sprite is null.
     */
    @Override
    public void setMode(byte mode) {
        if (this.sprite != null) {
            this.state = mode;
            int facing = 0;
            if (this.direction < 0) {
                facing = 1;
            }

            switch (this.state) {
                case 0:
                case 4:
                case 6:
                case 9:
                    this.sprite.setAction(0 + facing);
                    break;
                case 1:
                case 2:
                case 10:
                    this.sprite.setAction(2 + facing);
                    break;
                case 3:
                    this.sprite.setAction(6 + facing);
                    break;
                case 5:
                    this.sprite.setAction(8 + facing);
                    break;
                case 7:
                    this.sprite.setAction(4 + facing);
                    break;
                case 8:
                    this.sprite.setAction(10 + facing);
            }

        }
    }

    /**
     * Draws the active hit effects and the fireball above the body. The cast effect sits halfSize
     * above y plus its random offset, and the swings sit 14 pixels above their anchor.
     */
    @Override
    public void renderOverlay(Graphics g, int offsetX, int offsetY) {
        if (this.castActive) {
            this.castSprite.paint(g, this.x + offsetX + this.castOffsetX, this.y + offsetY - this.halfSize + this.castOffsetY);
        }

        if (this.swingLeftActive) {
            this.swingLeftSprite.paint(g, this.swingX + offsetX, this.swingY + offsetY - 14);
        }

        if (this.swingRightActive) {
            this.swingRightSprite.paint(g, this.swingX + offsetX, this.swingY + offsetY - 14);
        }

        if (this.hitActive) {
            // The crit flash is drawn a further halfSize pixels above the cast effect, using the
            // same random offset.
            this.hitSprite.paint(g, this.x + offsetX + this.castOffsetX, this.y + offsetY - this.halfSize + this.castOffsetY - this.halfSize);
        }

        if (this.fireActive) {
            this.fireSprite.paint(g, this.fireX + offsetX, this.fireY + offsetY);
        }

    }

    /**
     * Steps each active effect and the fireball once per call. Each effect is switched off when it
     * reaches its last frame.
     */
    @Override
    public void activate() {
        if (this.castActive) {
            this.castSprite.update();
            if (this.castSprite.getFrame() == this.castSprite.getFrameCount() - 1) {
                this.castActive = false;
            }
        }

        if (this.swingLeftActive) {
            this.swingLeftSprite.update();
            if (this.swingLeftSprite.getFrame() == this.swingLeftSprite.getFrameCount() - 1) {
                this.swingLeftActive = false;
            }
        }

        if (this.swingRightActive) {
            this.swingRightSprite.update();
            if (this.swingRightSprite.getFrame() == this.swingRightSprite.getFrameCount() - 1) {
                this.swingRightActive = false;
            }
        }

        // The crit flash tests for its last frame before updating, so it is dropped one call later
        // than the other effects.
        if (this.hitActive) {
            if (this.hitSprite.getFrame() == this.hitSprite.getFrameCount() - 1) {
                this.hitActive = false;
            }

            this.hitSprite.update();
        }

        // The fireball moves 8 pixels per call and tests contact with the player after each move.
        if (this.fireActive) {
            if (this.fireDirection == -1) {
                this.fireX -= 8;
            } else if (this.fireDirection == 1) {
                this.fireX += 8;
            }

            this.fireSprite.update();
            this.fireSprite.setPosition(this.fireX, this.fireY);
            this.checkFireHit();
            // The bounds are taken from the sprite position, which is set just above, and the
            // fireball is dropped beyond 30 pixels past either map edge.
            if (this.fireSprite.getX() < -30 || this.fireSprite.getX() > MapLoader.mapWidth + 30) {
                this.fireActive = false;
            }
        }

    }

    /**
     * The per-tick entry point. A dead monster only counts toward respawn. A sleeping one wakes
     * into the entrance animation, and an awake one runs its AI.
     */
    @Override
    public void update() {
        if (!this.alive) {
            this.tickRespawn();
        } else if (!this.awake && this.state != -2) {
            this.awake = true;
            this.setMode((byte) 8);
        } else if (this.sprite != null) {
            // The sprite is positioned and advanced first, so every frame test that follows sees
            // this tick's frame.
            this.sprite.setPosition(this.x, this.y);
            this.sprite.update();
            this.checkEdgeTrigger();
            this.updateDeath();
            this.tryAttackPlayer();
            this.updateState();
        }

    }
}
