/*
 * An NPC that wanders near its spawn x, shows a marker that reflects task progress, and drives the
 * task chain kept in GameData. Each update advances the bob, runs the wander state machine and
 * derives iconState from the last row of GameData.activeTasks. When the player presses fire while
 * overlapping, it calls stepLevel for map group 0 or runPhase for group 3. Those handlers accept
 * tasks, toggle taskDone, start talks and call completeStep, which pays the reward row and
 * increments taskIndex. setPlayer must be called before update or render.
 */
package com.game.monster;

import com.a.a.map.Sprite;
import com.game.graphics.Graphics;
import com.a.a.map.MapLoader;
import com.a.a.data.RandomUtils;
import com.game.assets.GameData;
import com.game.assets.SpriteImages;
import com.game.core.play.GameScene;
import com.game.ui.MenuPanel;
import com.game.assets.GameConfig;

public class ProgressSprite extends Entity
{
    Player2 player;
    private byte state = 0;
    private final byte STATE_IDLE = 0;
    private final byte STATE_MOVE = 1;
    private final byte STATE_RETURN = 2;
    private final byte STATE_DONE = 3;
    private final byte STATE_HOLD = 0;
    private final byte STATE_WAIT = 2;
    private final int maxWait = 10;
    /**
     * Counts ticks of the idle or return pause against waitLimit, and is reset to 0 when a pause
     * ends.
     */
    private int waitCounter;
    private int waitLimit;
    /**
     * The spawn x: walking turns back past homeX ± 10, and the walk back ends at exactly this
     * value.
     */
    private int homeX;
    // 0 and 1 select the marker drawn above the sprite, 2 shows the animated icon
    private int iconState = 0;
    private Sprite iconAnim;
    private boolean bobbingUp;
    private int bobOffset;

    public ProgressSprite(int type, int id, int x, int y) {
        super(type, id, x, y);
        this.homeX = x;
        this.sprite = new Sprite(SpriteImages.getNpc2SpritePath(), SpriteImages.getNpc2Image());
        this.sprite.setPosition(x, y);
        this.iconAnim = new Sprite(Game.fuhaoSprite);
        this.iconAnim.setAction(3);
        reset();
    }

    private void reset() {
        direction = -1;
        setMode((byte) 0);
    }

    private boolean overlaps(Sprite a, Sprite b) {
        return a.collidesWith(b, 0, 0, 1);
    }

    /**
     * Handles a press in map group 0, choosing one branch. An untaken first task is accepted as
     * task 1. A finished last task with taskDone false either plays talk 7, when three tasks exist
     * and the default slot's task is finished, or accepts the next task id. With taskDone set, it
     * pays out only when columns 3 and 2 of the last row match.
     */
    private void stepLevel() {
        if (GameData.activeTasks[0][0] == 0 && !GameData.taskDone) {
            GameData.taskDone = true;
            GameData.acceptTask(1);
            GameData.taskIndex = 1;
            GameScene.talkController.startTalk(0);
        } else if (GameData.activeTasks[GameData.activeTasks.length - 1][1] == 1 && !GameData.taskDone) {
            if (GameData.activeTasks.length == 3 && GameData.activeTasks[GameData.defaultSlot[MapLoader.mapId / 10] - 1][1] == 1) {
                GameScene.talkController.startTalk(7);
            } else {
                GameData.taskDone = true;
                GameData.acceptTask(GameData.activeTasks[GameData.activeTasks.length - 1][0] + 1);
                GameScene.talkController.startTalk(GameData.taskIndex - 1);
                // The length is read again after acceptTask, so these writes hit whatever row is
                // last now. Clearing taskDone sends the next press to the earlier branches instead
                // of the payout branch.
                if (GameData.activeTasks.length - 1 == 2) {
                    GameData.activeTasks[GameData.activeTasks.length - 1][1] = 1;
                    GameData.activeTasks[GameData.activeTasks.length - 1][2] = 1;
                    GameData.activeTasks[GameData.activeTasks.length - 1][3] = 1;
                    GameData.taskDone = false;
                }
            }
        } else if (GameData.taskDone) {
            if (GameData.activeTasks[GameData.activeTasks.length - 1][3] == GameData.activeTasks[GameData.activeTasks.length - 1][2]) {
                completeStep();
                GameScene.talkController.startTalk(7);
            } else {
                GameScene.talkController.startTalk(3);
            }
        }
    }

    /**
     * Handles a press in map group 3, keyed on taskIndex. Indexes 3 and 4 accept the next task,
     * pay out at once and set columns 1 to 3 of the new last row to 1. Indexes 5 to 7 take two
     * presses: the first accepts task 6, 7 or 8 and sets taskDone, and a later press pays out only
     * once column 1 of the last row is 1. Any other index does nothing.
     */
    private void runPhase() {
        switch (GameData.taskIndex) {
            case 3:
                GameScene.talkController.startTalk(0);
                GameData.acceptTask(4);
                // completeStep runs after acceptTask, so the reward row follows the new task
                // count. It also increments taskIndex, so a later press runs case 4.
                completeStep();
                GameData.activeTasks[GameData.activeTasks.length - 1][1] = 1;
                GameData.activeTasks[GameData.activeTasks.length - 1][2] = 1;
                GameData.activeTasks[GameData.activeTasks.length - 1][3] = 1;
                break;
            case 4:
                GameScene.talkController.startTalk(1);
                GameData.acceptTask(5);
                completeStep();
                GameData.activeTasks[GameData.activeTasks.length - 1][1] = 1;
                GameData.activeTasks[GameData.activeTasks.length - 1][2] = 1;
                GameData.activeTasks[GameData.activeTasks.length - 1][3] = 1;
                break;
            case 5:
                if (!GameData.taskDone) {
                    GameData.taskDone = true;
                    GameScene.talkController.startTalk(2);
                    GameData.acceptTask(6);
                } else if (GameData.taskDone) {
                    if (GameData.activeTasks[GameData.activeTasks.length - 1][1] == 1) {
                        completeStep();
                        GameScene.talkController.startTalk(6);
                    } else {
                        GameScene.talkController.startTalk(5);
                    }
                }
                break;
            case 6:
                if (!GameData.taskDone) {
                    GameData.taskDone = true;
                    GameScene.talkController.startTalk(3);
                    GameData.acceptTask(7);
                } else if (GameData.taskDone) {
                    if (GameData.activeTasks[GameData.activeTasks.length - 1][1] == 1) {
                        completeStep();
                        GameScene.talkController.startTalk(6);
                    } else {
                        GameScene.talkController.startTalk(5);
                    }
                }
                break;
            case 7:
                if (!GameData.taskDone) {
                    GameData.taskDone = true;
                    GameScene.talkController.startTalk(4);
                    GameData.acceptTask(8);
                } else if (GameData.taskDone) {
                    if (GameData.activeTasks[GameData.activeTasks.length - 1][1] == 1) {
                        completeStep();
                        GameScene.talkController.startTalk(6);
                    } else {
                        GameScene.talkController.startTalk(5);
                    }
                }
                break;
        }
    }

    // Advances the task index and hands out the rewards of the current task
    private void completeStep() {
        GameData.taskIndex++;
        // The reward row is WEAPON_STATS_TABLE[activeTasks.length - 1]: column 0 goes to
        // pendingGold, column 1 to soul, and columns 2 to 6 to bag slots 7 to 11. Example: with
        // two active tasks, row 1 pays.
        MenuPanel.pendingGold += GameData.WEAPON_STATS_TABLE[GameData.activeTasks.length - 1][0];
        MenuPanel.soul += GameData.WEAPON_STATS_TABLE[GameData.activeTasks.length - 1][1];
        GameData.bagSlots[7][0] += GameData.WEAPON_STATS_TABLE[GameData.activeTasks.length - 1][2];
        GameData.bagSlots[8][0] += GameData.WEAPON_STATS_TABLE[GameData.activeTasks.length - 1][3];
        GameData.bagSlots[9][0] += GameData.WEAPON_STATS_TABLE[GameData.activeTasks.length - 1][4];
        GameData.bagSlots[10][0] += GameData.WEAPON_STATS_TABLE[GameData.activeTasks.length - 1][5];
        GameData.bagSlots[11][0] += GameData.WEAPON_STATS_TABLE[GameData.activeTasks.length - 1][6];
        // Clearing taskDone lets the next press start a new task rather than pay again.
        GameData.taskDone = false;
    }

    // Outlines the sprite's boxes, the first one in a different colour
    private void drawFrames(Graphics g, int draw_x, int draw_y) {
        if (GameConfig.debugOn && this.sprite != null) {
            int count = this.sprite.getBoxCount();
            for (int n = 0; n < count; n++) {
                if (n == 0) {
                    g.setColor(0xFFFF);
                } else {
                    g.setColor(0xFF00);
                }
                g.drawRect(draw_x + this.sprite.getBoxX(n), draw_y + this.sprite.getBoxY(n), this.sprite.getBoxWidth(n), this.sprite.getBoxHeight(n));
            }
        }
    }

    /**
     * The wander cycle: idle pauses, then either idles again or walks. A walk may stop for an
     * idle, and leaving homeX ± 10 starts a pause, then a turn and a walk back to homeX. Example:
     * homeX 100 facing -1 walks to 89, pauses, turns to +1, then walks 11 pixels back over 22
     * ticks.
     */
    private void updateState() {
        if (this.sprite == null) {
            return;
        }
        switch (state) {
            case STATE_IDLE:
                waitCounter++;
                if (waitCounter > waitLimit) {
                    waitCounter = 0;
                    if (RandomUtils.nextIntBelow(100) < 50) {
                        setMode(STATE_IDLE);
                    } else {
                        setMode(STATE_MOVE);
                    }
                }
                break;
            case STATE_MOVE:
                move(direction * 1, 0);
                // The stop is tried only when RandomUtils.count is a multiple of 30, and then with
                // 40% odds.
                if (RandomUtils.count % 30 == 0 && RandomUtils.nextIntBelow(100) < 40) {
                    setMode(STATE_IDLE);
                }
                // This check comes after the stop roll, so on the same tick the return overrides
                // the stop. Because steps are 1 pixel, it fires exactly at homeX - 11 or homeX +
                // 11.
                if (x < homeX - 10 || x > homeX + 10) {
                    // STATE_RETURN shares the value 2 with STATE_WAIT, so setMode treats it as a
                    // pause: it rerolls waitLimit and shows the idle action.
                    setMode(STATE_RETURN);
                }
                break;
            case STATE_RETURN:
                waitCounter++;
                if (waitCounter > waitLimit) {
                    waitCounter = 0;
                    // The flip happens before setMode, so the walking action shows the new facing.
                    direction = -direction;
                    setMode(STATE_DONE);
                }
                break;
            case STATE_DONE:
                move(direction * 1, 0);
                // Exact equality is reached because the walk back moves one pixel at a time from
                // homeX ± 11.
                if (x == homeX) {
                    setMode(STATE_IDLE);
                }
                break;
        }
    }

    public void setPlayer(Player2 player) {
        this.player = player;
    }

    @Override
    public void render(Graphics g, int offset_x, int offset_y) {
        if (alive && this.sprite != null) {
            this.sprite.paint(g, x + offset_x, y + offset_y);
            drawFrames(g, offset_x, offset_y);
            switch (iconState) {
                case 0:
                    Game.drawFuhao(g, x + offset_x, y + offset_y - 40 + bobOffset, 2);
                    break;
                case 1:
                    Game.drawFuhao(g, x + offset_x, y + offset_y - 40 + bobOffset, 1);
                    break;
                case 2:
                    if (overlaps(player.sprite, sprite)) {
                        iconAnim.paint(g, x + offset_x, y + offset_y - 40 + bobOffset);
                        iconAnim.update();
                    }
                    break;
            }
        }
    }

    // Moves only on every second tick
    public void move(int dx, int dy) {
        // Moving only on even counts makes the walk speed half a pixel per tick.
        if (RandomUtils.count % 2 == 0) {
            x += dx;
            y += dy;
        }
    }

    @Override
    public void setMode(byte mode) {
        if (this.sprite == null) {
            return;
        }
        state = mode;
        // base is 1 when facing negative: idle and pause use action 0 or 1, walk and walk back use
        // 2 or 3.
        int base = 0;
        if (direction < 0) {
            ++base;
        }
        switch (state) {
            case STATE_IDLE:
            case STATE_WAIT:
                // Every entry to idle or pause rerolls a pause length between 80 and 180,
                // including when idle is re-entered from the idle roll.
                waitLimit = RandomUtils.nextIntInRange(80, 180);
                this.sprite.setAction(base + 0);
                break;
            case STATE_MOVE:
            case STATE_DONE:
                this.sprite.setAction(base + 2);
                break;
        }
    }

    @Override
    public void update() {
        if (alive) {
            if (bobbingUp) {
                bobOffset--;
                if (bobOffset < -2) bobbingUp = false;
            } else {
                bobOffset++;
                if (bobOffset > 2) bobbingUp = true;
            }
            if (this.sprite == null) {
                return;
            }

            this.sprite.setPosition(x, y);
            this.sprite.update();
            updateState();

            // The first matching case wins. iconState is 2 when the task count equals this map
            // group's default slot and column 1 of the last row is 1; otherwise 0 when column 0 is
            // 0, 1 when column 1 is 0, and 0 when column 1 is 1. Any other value keeps the old
            // state. It runs before the press below, so a change made by a press shows on the next
            // tick.
            if (GameData.activeTasks.length == GameData.defaultSlot[MapLoader.mapId / 10] && GameData.activeTasks[GameData.activeTasks.length - 1][1] == 1) {
                iconState = 2;
            } else if (GameData.activeTasks[GameData.activeTasks.length - 1][0] == 0) {
                iconState = 0;
            } else if (GameData.activeTasks[GameData.activeTasks.length - 1][1] == 0) {
                iconState = 1;
            } else if (GameData.activeTasks[GameData.activeTasks.length - 1][1] == 1) {
                iconState = 0;
            }

            if (overlaps(player.sprite, sprite) && player.fireHeld) {
                // The map group is mapId / 10, so mapId 31 gives 3 and runs runPhase. Groups other
                // than 0 and 3 ignore the press, but it is still consumed.
                switch (MapLoader.mapId / 10) {
                    case 0:
                        stepLevel();
                        break;
                    case 3:
                        runPhase();
                        break;
                }
                player.fireHeld = false;
            }
        }
    }
}
