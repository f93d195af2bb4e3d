/*
 * Runs one level of play: it spawns the map's actors, advances them each frame, switches maps when
 * the player stands on an exit tile, steers the camera and draws everything. The constructor loads
 * a shared sprite and then calls reset, which reads spawn rows from MapLoader, creates or
 * repositions the player, focuses the camera on it and spawns the rest. Each frame update advances
 * the entities and exits, then moves the camera toward either the focused entity or an anchor
 * point set by startMove. State is shared through MapLoader's static camera and map fields, the
 * static EntityList, GameData and the action script's per-map flags. Key and pointer input goes
 * only to the focused entity.
 */
package com.game.monster;

import com.a.a.action.ActionScheduler;
import com.game.assets.GameConfig;
import com.game.assets.GameData;
import com.game.core.play.GameScene;
import com.a.a.data.TileUtils;
import com.game.graphics.Graphics;
import com.a.a.map.Sprite;
import com.a.a.map.MapLoader;
import com.game.core.effects.Scene;
import main.GameCanvas;

public class Game {
    /**
     * Type codes used both in the first column of spawn rows and as entity.type; the boss codes
     * (-10 to -16 and -19) are also reused as those actors' ids.
     */
    public static final byte TYPE_PROXIMITY_SPRITE = -8;
    public static final byte TYPE_PLAYER = 0;
    public static final byte TYPE_PLAYER_SPRITE = -20;
    public static final byte TYPE_ENEMY = 1;
    public static final byte TYPE_MONSTER = 2;
    public static final byte TYPE_MONSTER2 = 3;
    public static final byte TYPE_MITE = 4;
    public static final byte TYPE_DECOY = 5;
    public static final byte TYPE_MONSTER3 = 6;
    public static final byte TYPE_MONSTER4 = 7;
    public static final byte TYPE_MONSTER5 = -10;
    public static final byte TYPE_BOSS_MONSTER = -11;
    public static final byte TYPE_BOSS_MONSTER2 = -12;
    public static final byte TYPE_BOSS = -13;
    public static final byte TYPE_THUNDER_BOSS = -14;
    public static final byte TYPE_BOSS2 = -15;
    public static final byte TYPE_BOSS_ACTOR = -16;
    public static final byte TYPE_GHOST_ACTOR = -19;
    public static final byte TYPE_ENEMY2 = 30;
    public static final byte TYPE_PATROLLER = -2;
    public static final byte TYPE_PROGRESS_SPRITE = -3;
    public static final byte TYPE_HINT_SPRITE = -4;
    public static final byte TYPE_COIN_SPRITE = -5;
    public static final byte TYPE_FLAG_SPRITE = -6;
    public static final byte TYPE_TRIGGER_SPRITE = -7;
    /**
     * Rows of {type, x, y} read from MapLoader in reset and walked by loadLevel.
     */
    private int[][] spawnPoints;
    /**
     * Set to true by every boss spawn method; while true, exit tiles under the player do nothing.
     * Nothing in this class sets it back to false.
     */
    public static boolean exitsLocked = false;
    /**
     * Per-axis flags that are cleared by startMove and set when moveToAnchor reaches the anchor or
     * when any moveCamera method hits a clamp.
     */
    private static boolean reachedLeftRight = false;
    private static boolean reachedUpDown = false;
    /**
     * World point the camera pans toward in state 1, plus its screen position, which shiftAnchor
     * tracks on its own instead of recomputing it from the camera.
     */
    private int anchorX;
    private int anchorY;
    private int anchorScreenX;
    private int anchorScreenY;
    /**
     * Id counter for ordinary actors, starting at 0; the player (-1), effects (-2) and bosses
     * (their negative type codes) take ids outside this range.
     */
    public static int nextId = 0;
    public Player2 player;
    /**
     * The entity that the camera follows and that receives key and pointer input; it need not be
     * the player.
     */
    public Entity focus;
    public int focusX;
    public int focusY;
    public int focusScreenX;
    public int focusScreenY;
    /**
     * Camera mode read by update: 0 follows focus, 1 pans to the anchor, and any other value
     * leaves the camera still.
     */
    public int state = 0;
    public static Sprite fuhaoSprite;
    /**
     * Per-frame camera speeds: updateCamera takes their absolute values, fills in defaults when
     * they are 0 and zeroes them again after moving, so any value set from outside lasts for one
     * frame only.
     */
    public static int cameraStepX = 0;
    public static int cameraStepY = 0;


    public Game() {
        // The sprite is static, so drawFuhao can only run after some Game has been constructed.
        fuhaoSprite = new Sprite("/spritex/fuhao.sprite", "/spritex/fuhao.png");
        reset();
    }

    /**
     * Paints frame k of the shared sprite at (x, y), then calls its update after painting.
     */
    public static void drawFuhao(Graphics g, int x, int y, int k) {
        fuhaoSprite.setFrame(k);
        fuhaoSprite.paint(g, x, y);
        fuhaoSprite.update();
    }

    /**
     * Each row of spawnPoints holds a type code followed by x and y. Boss types from -11 to -16 are
     * skipped once flag 0 of the current map is set. Types -10 and -19 only check that flag on map
     * 3 and otherwise always spawn. Codes with no case, including 0, create nothing.
     */
    private void loadLevel() {
        // Rows are spawned in list order, which also sets the order in which these actors are
        // updated and drawn; each one receives the player created just before in reset.
        for (int i = 0; i < spawnPoints.length; i++) {
            switch (spawnPoints[i][0]) {
                case TYPE_ENEMY:
                    spawnEnemy(TYPE_ENEMY, spawnPoints[i][1], spawnPoints[i][2], 0);
                    break;
                case TYPE_MONSTER:
                    spawnMonster(TYPE_MONSTER, spawnPoints[i][1], spawnPoints[i][2], 0);
                    break;
                case TYPE_MONSTER2:
                    spawnMonster2(TYPE_MONSTER2, spawnPoints[i][1], spawnPoints[i][2], 0);
                    break;
                case TYPE_MITE:
                    spawnMite(TYPE_MITE, spawnPoints[i][1], spawnPoints[i][2], 0);
                    break;
                case TYPE_DECOY:
                    spawnDecoy(TYPE_DECOY, spawnPoints[i][1], spawnPoints[i][2], 0);
                    break;
                case TYPE_MONSTER3:
                    spawnMonster3(TYPE_MONSTER3, spawnPoints[i][1], spawnPoints[i][2], 0);
                    break;
                case TYPE_MONSTER4:
                    spawnMonster4(TYPE_MONSTER4, spawnPoints[i][1], spawnPoints[i][2], 0);
                    break;
                case TYPE_PROXIMITY_SPRITE:
                    spawnProximitySprite(TYPE_PROXIMITY_SPRITE, spawnPoints[i][1], spawnPoints[i][2], 0);
                    break;
                case TYPE_TRIGGER_SPRITE:
                    spawnTriggerSprite(TYPE_TRIGGER_SPRITE, spawnPoints[i][1], spawnPoints[i][2], 0);
                    break;
                case TYPE_FLAG_SPRITE:
                    spawnFlagSprite(TYPE_FLAG_SPRITE, spawnPoints[i][1], spawnPoints[i][2], 0);
                    break;
                case TYPE_COIN_SPRITE:
                    spawnCoinSprite(TYPE_COIN_SPRITE, spawnPoints[i][1], spawnPoints[i][2], 0);
                    break;
                case TYPE_HINT_SPRITE:
                    spawnHintSprite(TYPE_HINT_SPRITE, spawnPoints[i][1], spawnPoints[i][2], 0);
                    break;
                case TYPE_PROGRESS_SPRITE:
                    spawnProgressSprite(TYPE_PROGRESS_SPRITE, spawnPoints[i][1], spawnPoints[i][2], 0);
                    break;
                case TYPE_PATROLLER:
                    spawnPatroller(TYPE_PATROLLER, spawnPoints[i][1], spawnPoints[i][2], 0);
                    break;
                case TYPE_MONSTER5:
                    switch (MapLoader.mapId) {
                        case 3:
                            if (!GameScene.actionScheduler.script.triggered[MapLoader.mapId][0]) {
                                spawnMonster5(TYPE_MONSTER5, spawnPoints[i][1], spawnPoints[i][2], 0);
                            }
                            break;
                        default:
                            spawnMonster5(TYPE_MONSTER5, spawnPoints[i][1], spawnPoints[i][2], 0);
                            break;
                    }
                    break;
                case TYPE_BOSS_MONSTER:
                    if (!GameScene.actionScheduler.script.triggered[MapLoader.mapId][0]) {
                        spawnBossMonster(TYPE_BOSS_MONSTER, spawnPoints[i][1], spawnPoints[i][2], 0);
                    }
                    break;
                case TYPE_BOSS_MONSTER2:
                    if (!GameScene.actionScheduler.script.triggered[MapLoader.mapId][0]) {
                        spawnBossMonster2(TYPE_BOSS_MONSTER2, spawnPoints[i][1], spawnPoints[i][2], 0);
                    }
                    break;
                case Game.TYPE_BOSS:
                    if (!GameScene.actionScheduler.script.triggered[MapLoader.mapId][0]) {
                        spawnBoss(TYPE_BOSS, spawnPoints[i][1], spawnPoints[i][2], 0);
                    }
                    break;
                case Game.TYPE_THUNDER_BOSS:
                    if (!GameScene.actionScheduler.script.triggered[MapLoader.mapId][0]) {
                        spawnThunderBoss(TYPE_THUNDER_BOSS, spawnPoints[i][1], spawnPoints[i][2], 0);
                    }
                    break;
                case Game.TYPE_BOSS2:
                    if (!GameScene.actionScheduler.script.triggered[MapLoader.mapId][0]) {
                        spawnBoss2(TYPE_BOSS2, spawnPoints[i][1], spawnPoints[i][2], 0);
                    }
                    break;
                case Game.TYPE_BOSS_ACTOR:
                    if (!GameScene.actionScheduler.script.triggered[MapLoader.mapId][0]) {
                        spawnBossActor(TYPE_BOSS_ACTOR, spawnPoints[i][1], spawnPoints[i][2], 0);
                    }
                    break;
                case TYPE_GHOST_ACTOR:
                    switch (MapLoader.mapId) {
                        case 3:
                            if (!GameScene.actionScheduler.script.triggered[MapLoader.mapId][0]) {
                                spawnGhostActor(TYPE_GHOST_ACTOR, spawnPoints[i][1], spawnPoints[i][2], 0);
                            }
                            break;
                        default:
                            spawnGhostActor(TYPE_GHOST_ACTOR, spawnPoints[i][1], spawnPoints[i][2], 0);
                            break;
                    }
                    break;
                // Player rows are ignored because reset already placed the player at
                // MapLoader.heroX/heroY.
                case TYPE_PLAYER:
                    break;
            }
        }
    }

    /**
     * Runs the scene effect, the entity updates and activations, then the exit-tile check. All of
     * it is skipped until createPlayer has run.
     */
    private void updateActors() {
        if (player != null) {
            // Scene.update runs first so that the scrolling flag read next is current for this
            // frame.
            Scene.update();
            if (!Scene.scrolling) {
                int i;
                // A positive hitPause works as a countdown. Entities skip update() until it
                // reaches 0, but activate() still runs every frame while the scene is not
                // scrolling.
                if (GameData.hitPause == 0) {
                    for (i = 0; i < EntityList.entities.size(); i++) {
                        ((Entity) EntityList.entities.elementAt(i)).update();
                    }
                } else if (GameData.hitPause > 0) {
                    // A negative hitPause matches neither branch, so entities skip update() and
                    // the value is left unchanged here.
                    GameData.hitPause--;
                }
                for (i = 0; i < EntityList.entities.size(); i++) {
                    ((Entity) EntityList.entities.elementAt(i)).activate();
                }
            }
            // Tiles 1 to 79 at the player's position count as exits whose value is the destination
            // map id; this check runs even while the scene is scrolling.
            if (TileUtils.getTileAt(player.x, player.y) > 0 && TileUtils.getTileAt(player.x, player.y) < 80) {
                if (!exitsLocked && player.health > 0) {
                    // The tens digit selects the rule: 1–9 always switch, 10–19 need a task index
                    // of at least 3, and 20–49 switch with an extra check for tile 46. Tiles 50–79
                    // match no case and only reach the direction check below.
                    switch (TileUtils.getTileAt(player.x, player.y) / 10) {
                        case 0:
                            MapLoader.previousMapId = MapLoader.mapId;
                            // The tile value itself becomes the new map id; setting
                            // GameScene.state to -1 is what hands the change on to the scene.
                            MapLoader.mapId = TileUtils.getTileAt(player.x, player.y);
                            GameScene.state = -1;
                            break;
                        case 1:
                            // Below task index 3 the toast is set again on every frame that the
                            // player stays on the tile.
                            if (GameData.taskIndex >= 3) {
                                MapLoader.previousMapId = MapLoader.mapId;
                                MapLoader.mapId = TileUtils.getTileAt(player.x, player.y);
                                GameScene.state = -1;
                            } else {
                                GameCanvas.toastVisible = true;
                                GameCanvas.toastText = "请先完成任务!";
                            }
                            break;
                        case 2:
                        case 3:
                        case 4:
                            // Exit 46 opens only once flag 0 is set on maps 34, 38 and 41;
                            // otherwise a toast asks the player to defeat three opponents first.
                            if (TileUtils.getTileAt(player.x, player.y) == 46) {
                                if (!GameScene.actionScheduler.script.triggered[34][0]
                                        || !GameScene.actionScheduler.script.triggered[38][0]
                                        || !GameScene.actionScheduler.script.triggered[41][0]) {
                                    GameCanvas.toastVisible = true;
                                    GameCanvas.toastText = "请先打败三个斯巴达勇士！";
                                    // Returning here also skips the direction check below.
                                    return;
                                }
                            }
                            MapLoader.previousMapId = MapLoader.mapId;
                            MapLoader.mapId = TileUtils.getTileAt(player.x, player.y);
                            GameScene.state = -1;
                            break;
                    }
                    // Reads the new map id; when the first entry of the position that MapLoader
                    // returns for it is 8, the player is turned to direction -1.
                    if (MapLoader.findTilePosition(MapLoader.mapId)[0] == 8) {
                        player.direction = -1;
                    }
                }
            }
        }
    }

    /**
     * Each frame moves the camera up to 9 pixels per axis toward the anchor and stops each axis on
     * its own. For example, with anchorScreenX at centerX - 30 it goes to -21, -12 and -3, and on
     * the fourth frame neither side test holds, so reachedLeftRight is set.
     */
    private void moveToAnchor() {
        if (!reachedLeftRight) {
            if (isAnchorLeft()) {
                moveCameraRight(9);
                shiftAnchor(-9, 0);
            } else if (isAnchorRight()) {
                moveCameraLeft(9);
                shiftAnchor(9, 0);
            } else {
                reachedLeftRight = true;
            }
        }
        if (!reachedUpDown) {
            if (isAnchorAbove()) {
                moveCameraDown(9);
                shiftAnchor(0, -9);
            } else if (isAnchorBelow()) {
                moveCameraUp(9);
                shiftAnchor(0, 9);
            } else {
                reachedUpDown = true;
            }
        }
    }

    /**
     * True only when both axes have reached the anchor or hit a camera clamp since the last
     * startMove.
     */
    public static boolean isAnchorReached() {
        return reachedLeftRight && reachedUpDown;
    }

    /**
     * Adds the player effect only while flag 0 of the current map is unset: on map 3 at the fixed
     * point (128, 16), and on map 1 at the given spawn point. Other maps get nothing.
     */
    private void checkAbility(int x, int y) {
        switch (MapLoader.mapId) {
            case 3:
                if (!GameScene.actionScheduler.script.triggered[MapLoader.mapId][0]) {
                    spawnEffect(TYPE_PLAYER_SPRITE, 128, 16);
                }
                break;
            case 1:
                if (!GameScene.actionScheduler.script.triggered[MapLoader.mapId][0]) {
                    spawnEffect(TYPE_PLAYER_SPRITE, x, y);
                }
                break;
        }
    }

    /**
     * The anchor's screen position moves by the camera step (9), so it lands inside the dead zone
     * rather than stepping over it, also where a map edge holds the camera.
     */
    private void shiftAnchor(int dx, int dy) {
        anchorX -= dx;
        anchorY -= dy;
        anchorScreenX -= dx;
        anchorScreenY -= dy;
    }

    /**
     * On the first call this creates the player at (x, y). On later calls it keeps the same player
     * object and places it from the map transition, so x and y then matter only to checkAbility.
     */
    public void createPlayer(byte type, int x, int y) {
        if (player == null) {
            // Id -1 keeps the player apart from nextId actors, which start at 0.
            player = new Player2(type, -1, x, y);
            EntityList.add(player);
            checkAbility(x, y);
        } else {
            player.setMode((byte) 0);
            player.stopMoving();
            player.resetCombo();
            // Moving to a lower map id, or coming from map 33 or 37, places the player at the exit
            // tile that leads back to the previous map, with the camera at that tile and at the
            // bottom of the map.
            if (MapLoader.previousMapId > MapLoader.mapId) {
                // The player lands 16 pixels from that tile in its facing direction, so it does
                // not stand on the exit and switch straight back.
                player.setPosition(MapLoader.findTilePosition(MapLoader.previousMapId)[0] + player.direction * 16,
                        MapLoader.findTilePosition(MapLoader.previousMapId)[1]);
                // The camera x is the tile's negated x, held at the right edge. For example, with
                // mapWidth 640 and screenWidth 240 the limit is -400, so a tile at x 500 gives
                // -400 and a tile at x 300 gives -300.
                MapLoader.cameraX = -MapLoader.findTilePosition(MapLoader.previousMapId)[0] < -(MapLoader.mapWidth - GameConfig.screenWidth) ? -(MapLoader.mapWidth - GameConfig.screenWidth) : -MapLoader.findTilePosition(MapLoader.previousMapId)[0];
                MapLoader.cameraY = -(MapLoader.mapHeight - GameConfig.screenHeight);
            } else if (MapLoader.previousMapId == 33) {
                player.setPosition(MapLoader.findTilePosition(MapLoader.previousMapId)[0] + player.direction * 16,
                        MapLoader.findTilePosition(MapLoader.previousMapId)[1]);
                MapLoader.cameraX = -MapLoader.findTilePosition(MapLoader.previousMapId)[0] < -(MapLoader.mapWidth - GameConfig.screenWidth) ? -(MapLoader.mapWidth - GameConfig.screenWidth) : -MapLoader.findTilePosition(MapLoader.previousMapId)[0];
                MapLoader.cameraY = -(MapLoader.mapHeight - GameConfig.screenHeight);
            } else if (MapLoader.previousMapId == 37) {
                // Going from 37 to 38 the player is turned to face right before the 16-pixel
                // offset is applied, so it is placed to the right of the tile.
                if (MapLoader.previousMapId == 37 && MapLoader.mapId == 38) {
                    player.direction = 1;
                    player.setMode((byte) 0);
                }
                player.setPosition(MapLoader.findTilePosition(MapLoader.previousMapId)[0] + player.direction * 16,
                        MapLoader.findTilePosition(MapLoader.previousMapId)[1]);
                MapLoader.cameraX = -MapLoader.findTilePosition(MapLoader.previousMapId)[0] < -(MapLoader.mapWidth - GameConfig.screenWidth) ? -(MapLoader.mapWidth - GameConfig.screenWidth) : -MapLoader.findTilePosition(MapLoader.previousMapId)[0];
                MapLoader.cameraY = -(MapLoader.mapHeight - GameConfig.screenHeight);
            } else {
                // Every other transition uses the map's default hero position and leaves the
                // camera as it is.
                player.setPosition(MapLoader.heroX, MapLoader.heroY);
            }
            checkAbility(x, y);
        }
    }

    /**
     * param1 is used both as the initial state and as the sprite selection, and param2 as the
     * direction.
     */
    public void spawnEnemy2(byte type, int x, int y, byte param1, int param2) {
        Enemy2 enemy2 = new Enemy2(type, nextId, x, y);

        enemy2.setState(param1);
        enemy2.resetSprite(param1);
        enemy2.setDirection(param2);
        enemy2.setHero(player);
        EntityList.add(enemy2);
        ++nextId;
    }

    /**
     * Ordinary spawns take the next id and then advance the counter, so ids follow the order of
     * the spawn rows.
     */
    public void spawnEnemy(byte type, int x, int y, int param) {
        Enemy enemy = new Enemy(type, nextId, x, y);
        enemy.setTarget(player);
        EntityList.add(enemy);
        ++nextId;
    }

    /**
     * A null entity is ignored and leaves the current focus as it was.
     */
    public void setFocus(Entity entity) {
        if (entity != null) {
            focus = entity;
            focusX = focus.x;
            focusY = focus.y;
            focusScreenX = focusX - MapLoader.cameraX;
            focusScreenY = focusY - MapLoader.cameraY;
        }
    }

    /**
     * The order matters here: the player must exist before setTarget, and loadLevel hands it to
     * every spawned actor. nextId restarts at 0 so ids are given out again from 0 on each
     * load.
     */
    public void reset() {
        // exitsLocked and the anchor flags are not reset here, so their values carry over into the
        // new level.
        spawnPoints = MapLoader.getSpawnPoints();
        nextId = 0;
        createPlayer(TYPE_PLAYER, MapLoader.heroX, MapLoader.heroY);
        setFocus(player);
        loadLevel();
    }

    /**
     * Entities move first, so the camera works from positions of the current frame.
     */
    public void update() {
        updateActors();

        if (focus != null) {
            focusX = focus.x;
            focusY = focus.y;
            // Screen position is world position plus the camera offset, which is 0 or negative
            // when the view has scrolled right or down.
            focusScreenX = focusX + MapLoader.cameraX;
            focusScreenY = focusY + MapLoader.cameraY;
        }

        // In state 1 the focus fields are still refreshed, but only the anchor drives the camera.
        switch (state) {
            case 0:
                updateCamera();
                break;
            case 1:
                moveToAnchor();
                break;
            default:
                break;
        }
    }

    /**
     * Chooses a speed per axis and moves the camera one step toward the focus whenever the focus
     * is outside a band of 10 pixels either side of the screen centre.
     */
    public void updateCamera() {

        //camera 横向移动速度调整
        cameraStepX = Math.abs(cameraStepX);
        // The fast step uses the absolute screen x, so it applies when the focus is more than 30
        // pixels right of centre or far off the left edge. For example, if centerX were 120, a
        // screen x of 160 is above 150 and gives a step of 20.
        if (Math.abs(focusX + MapLoader.cameraX) > GameConfig.centerX + 30) {
            cameraStepX = 20;
        }
        if (cameraStepX == 0) {
            cameraStepX = 8;
        }

        //camera 纵向移动速度调整
        cameraStepY = Math.abs(cameraStepY);
        // The vertical axis has no fast step: it uses 9 unless a value was set from outside.
        if (cameraStepY == 0) {
            cameraStepY = 9;
        }

        // With scriptRunning on and a target of type -20, the horizontal speed is replaced with 6.
        // This throws a NullPointerException if target is null.
        if (ActionScheduler.scriptRunning && focus.type != TYPE_PLAYER) {
            switch (focus.type) {
                case TYPE_PLAYER_SPRITE:
                    cameraStepX = 6;
                    break;
            }
        }

        // Focus left of the band moves the camera right, which raises the focus's screen x back
        // toward the centre.
        if (isFocusLeft()) {
            moveCameraRight(cameraStepX);
        } else if (isFocusRight()) {
            moveCameraLeft(cameraStepX);
        }

        if (isFocusAbove()) {
            moveCameraDown(cameraStepY);
        } else if (isFocusBelow()) {
            moveCameraUp(cameraStepY);
        }

        // Zeroing here is what makes an outside speed apply to a single frame.
        cameraStepX = 0;
        cameraStepY = 0;
    }

    /**
     * The band runs from centerX - 9 to centerX + 9; inside it the camera does not move
     * horizontally.
     */
    public boolean isFocusLeft() {
        return focusScreenX <= GameConfig.centerX - 10;
    }

    public boolean isFocusRight() {
        return focusScreenX >= GameConfig.centerX + 10;
    }

    public boolean isFocusAbove() {
        return focusScreenY <= GameConfig.centerY - 10;
    }

    public boolean isFocusBelow() {
        return focusScreenY >= GameConfig.centerY + 10;
    }

    /**
     * Horizontally the anchor band is ±10 like the focus band, but vertically it is narrower at
     * ±7, which leaves 13 values for the 9-pixel step to land in.
     */
    public boolean isAnchorLeft() {
        return anchorScreenX <= GameConfig.centerX - 10;
    }

    public boolean isAnchorRight() {
        return anchorScreenX >= GameConfig.centerX + 10;
    }

    public boolean isAnchorAbove() {
        return anchorScreenY <= GameConfig.centerY - 7;
    }

    public boolean isAnchorBelow() {
        return anchorScreenY >= GameConfig.centerY + 7;
    }

    /**
     * Effects get the fixed id -2 and do not use nextId, so several effects can share one id.
     */
    public void spawnEffect(byte type, int x, int y) {
        PlayerSprite effect = new PlayerSprite(type, -2, x, y);
        effect.setOwner(player);
        EntityList.add(effect);
    }

    public void spawnMonster(byte type, int x, int y, int param) {
        Monster monster = new Monster(type, nextId, x, y);
        monster.setTarget(player);
        EntityList.add(monster);
        ++nextId;
    }

    /**
     * Removes every entry whose id matches; ordinary actors have unique ids, while bosses are
     * found by their type code.
     */
    public void removeActorById(int id) {
        for (int i = 0; i < EntityList.entities.size(); ++i) {
            if (id == ((Entity) EntityList.entities.elementAt(i)).id) {
                EntityList.entities.removeElementAt(i);
            }
        }
    }

    /**
     * Draws in three passes: every non-player entity inside a horizontal range of the screen, then
     * the player on top, then every entity's overlay, and finally the scene sprite. All passes use
     * the same origin made from screen offset, camera and scene shake, shifted down by 7.
     */
    public void drawActors(Graphics g) {
        for (int i = 0; i < EntityList.entities.size(); i++) {
            Entity entity = (Entity) EntityList.entities.elementAt(i);
            if (entity.type != TYPE_PLAYER) {
                // Only x is tested: entities from 80 pixels left of the screen to 110 pixels past
                // its right edge are drawn. Overlays in the later pass are drawn for every entity
                // regardless of position.
                if (entity.x + MapLoader.cameraX > -80
                        && entity.x + MapLoader.cameraX < GameConfig.screenWidth + 110) {
                    entity.render(g, GameConfig.offsetX + 0 + MapLoader.cameraX + Scene.offsetX, GameConfig.offsetY + 7 + MapLoader.cameraY + Scene.offsetY);
                }
            }
        }
        // Entities of type 0 were skipped above, so the player is drawn once and after the others.
        if (player != null) {
            player.render(g, GameConfig.offsetX + 0 + MapLoader.cameraX + Scene.offsetX, GameConfig.offsetY + 7 + MapLoader.cameraY + Scene.offsetY);
        }

        for (int i = 0; i < EntityList.entities.size(); ++i) {
            Entity entity2 = (Entity) EntityList.entities.elementAt(i);
            entity2.renderOverlay(g, GameConfig.offsetX + 0 + MapLoader.cameraX + Scene.offsetX,
                    GameConfig.offsetY + 7 + MapLoader.cameraY + Scene.offsetY);
        }

        Scene.drawSprite(g);
    }

    public void spawnMonster2(byte type, int x, int y, int param) {
        Monster2 monster2 = new Monster2(type, nextId, x, y);
        monster2.setPlayer(player);
        EntityList.add(monster2);
        ++nextId;
    }

    /**
     * Focuses the first entity with the given id; an unknown id leaves the focus unchanged.
     */
    public void selectActorById(int id) {
        for (int i = 0; i < EntityList.entities.size(); ++i) {
            Entity entity = (Entity) EntityList.entities.elementAt(i);
            if (entity.id == id) {
                setFocus(entity);
                break;
            }
        }
    }

    /**
     * Passes only the scene offsets and no camera, so what renderFront draws stays fixed to the
     * screen.
     */
    public void drawOverlay(Graphics g) {
        for (int i = 0; i < EntityList.entities.size(); ++i) {
            ((Entity) EntityList.entities.elementAt(i)).renderFront(g, Scene.offsetX, Scene.offsetY);
        }
    }

    public void spawnMite(byte type, int x, int y, int param) {
        Mite mite = new Mite(type, nextId, x, y);
        mite.setTarget(player);
        EntityList.add(mite);
        ++nextId;
    }

    /**
     * Clamps cameraX at 0, the map's left edge. On map 1 it is held at -300 or lower, and that
     * step does not set reachedLeftRight.
     */
    public void moveCameraRight(int speed) {
        MapLoader.cameraX += speed;
        if (MapLoader.cameraX > 0) {
            MapLoader.cameraX = 0;
            reachedLeftRight = true;
        }
        if (MapLoader.mapId == 1 && MapLoader.cameraX > -300) {
            MapLoader.cameraX = -300;
        }
    }

    /**
     * This and the key forwarders do nothing when no entity has focus.
     */
    public void pointerPressed(int x, int y) {
        if (focus != null) {
            focus.pointerPressed(x, y);
        }
    }

    /**
     * Throws a NullPointerException if there is no target; the position and hit forwarders guard
     * against null, but this one does not. setFocusPosition has the same behaviour.
     */
    public void setFocusMode(byte mode) {
        focus.setMode(mode);
    }

    public void spawnDecoy(byte type, int x, int y, int param) {
        Decoy decoy = new Decoy(type, nextId, x, y);
        decoy.setTarget(player);
        EntityList.add(decoy);
        ++nextId;
    }

    /**
     * Clamps at -(mapWidth - screenWidth), where the map's right edge meets the screen's right
     * edge.
     */
    public void moveCameraLeft(int speed) {
        MapLoader.cameraX -= speed;
        if (MapLoader.cameraX < -(MapLoader.mapWidth - GameConfig.screenWidth)) {
            MapLoader.cameraX = -(MapLoader.mapWidth - GameConfig.screenWidth);
            reachedLeftRight = true;
        }
    }

    public void pointerReleased(int x, int y) {
        if (focus != null) {
            focus.pointerReleased(x, y);
        }
    }

    /**
     * Applies the mode to the listed fighter types whose hitRight is positive. Types -11, -19, 5,
     * 6 and 7 are not in the list and keep their mode.
     */
    public void setFightersMode(byte mode) {
        for (int i = 0; i < EntityList.entities.size(); i++) {
            Entity entity = (Entity) EntityList.entities.elementAt(i);
            switch (entity.type) {
                case Game.TYPE_MONSTER5:
                case Game.TYPE_BOSS_MONSTER2:
                case Game.TYPE_BOSS:
                case Game.TYPE_THUNDER_BOSS:
                case Game.TYPE_BOSS2:
                case Game.TYPE_BOSS_ACTOR:
                case Game.TYPE_ENEMY:
                case Game.TYPE_MONSTER:
                case Game.TYPE_MONSTER2:
                case Game.TYPE_MITE:

                    if (entity.hitRight > 0) {
                        entity.setMode(mode);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void spawnMonster3(byte type, int x, int y, int param) {
        Monster3 monster3 = new Monster3(type, nextId, x, y);
        monster3.setTarget(player);
        EntityList.add(monster3);
        ++nextId;
    }

    /**
     * cameraY is held at 30 or lower, so the view can shift down past the top of the map by up to
     * 30 pixels.
     */
    public void moveCameraDown(int speed) {
        MapLoader.cameraY += speed;
        if (MapLoader.cameraY > 30) {
            MapLoader.cameraY = 30;
            reachedUpDown = true;
        }
    }

    public void spawnMonster4(byte type, int x, int y, int param) {
        Monster4 monster4 = new Monster4(type, nextId, x, y);
        monster4.setTarget(player);
        EntityList.add(monster4);
        ++nextId;
    }

    /**
     * The lower limit leaves 40 pixels past the map's bottom edge; together with moveCameraDown
     * this keeps cameraY between -(mapHeight - screenHeight + 40) and 30.
     */
    public void moveCameraUp(int speed) {
        MapLoader.cameraY -= speed;
        if (MapLoader.cameraY < -(MapLoader.mapHeight - GameConfig.screenHeight + 40)) {
            MapLoader.cameraY = -(MapLoader.mapHeight - GameConfig.screenHeight + 40);
            reachedUpDown = true;
        }
    }

    /**
     * Boss spawns set blocked, which disables exit tiles, and use their own type code as the id
     * instead of nextId. That keeps the id fixed, so removeActorById and selectActorById can
     * find them.
     */
    public void spawnMonster5(byte type, int x, int y, int param) {
        exitsLocked = true;
        Monster5 monster5 = new Monster5(type, TYPE_MONSTER5, x, y);
        monster5.setTarget(player);
        EntityList.add(monster5);
    }

    public void keyPressed(int keyCode) {
        if (focus != null) {
            focus.keyPressed(keyCode);
        }
    }

    public void spawnBossMonster(byte type, int x, int y, int param) {
        exitsLocked = true;
        BossMonster boss = new BossMonster(type, TYPE_BOSS_MONSTER, x, y);
        boss.setTarget(player);
        EntityList.add(boss);
    }

    /**
     * Only the entity is moved; focusX and focusY catch up on the next update.
     */
    public void setFocusPosition(int x, int y) {
        focus.x = x;
        focus.y = y;
    }

    public void spawnBossMonster2(byte type, int x, int y, int param) {
        exitsLocked = true;
        BossMonster2 boss2 = new BossMonster2(type, TYPE_BOSS_MONSTER2, x, y);
        boss2.setTarget(player);
        EntityList.add(boss2);
    }

    public void spawnBoss(byte type, int x, int y, int param) {
        exitsLocked = true;
        Boss boss3 = new Boss(type, TYPE_BOSS, x, y);
        boss3.setTarget(player);
        EntityList.add(boss3);
    }

    /**
     * Enters state 1 and clears both reached flags. The anchor's screen position is worked out
     * once here and then changed only through shiftAnchor, and state is not set back to 0 in this
     * class.
     */
    public void startMove(int x, int y) {
        state = 1;
        anchorX = x;
        anchorY = y;
        anchorScreenX = anchorX + MapLoader.cameraX;
        anchorScreenY = anchorY + MapLoader.cameraY;
        reachedUpDown = false;
        reachedLeftRight = false;
    }

    /**
     * Like the other bosses it locks the exits and uses its own type code as the id, but the
     * player is handed over through setHero.
     */
    public void spawnThunderBoss(byte type, int x, int y, int param) {
        exitsLocked = true;
        ThunderBoss boss4 = new ThunderBoss(type, Game.TYPE_THUNDER_BOSS, x, y);
        boss4.setHero(player);
        EntityList.add(boss4);
    }

    public void spawnBoss2(byte type, int x, int y, int param) {
        exitsLocked = true;
        Boss2 boss5 = new Boss2(type, Game.TYPE_BOSS2, x, y);
        boss5.setPlayer(player);
        EntityList.add(boss5);
    }

    public void spawnBossActor(byte type, int x, int y, int param) {
        exitsLocked = true;
        BossActor boss6 = new BossActor(type, Game.TYPE_BOSS_ACTOR, x, y);
        boss6.setTarget(player);
        EntityList.add(boss6);
    }

    public void spawnGhostActor(byte type, int x, int y, int param) {
        exitsLocked = true;
        GhostActor boss7 = new GhostActor(type, Game.TYPE_GHOST_ACTOR, x, y);
        boss7.setHero(player);
        EntityList.add(boss7);
    }

    public void keyReleased(int keyCode) {
        if (focus != null) {
            focus.keyReleased(keyCode);
        }
    }

    /**
     * Like the ordinary actors it takes a nextId id; the player is passed in through setHero.
     */
    public void spawnPatroller(byte type, int x, int y, int param) {
        Patroller patroller = new Patroller(type, nextId, x, y);
        patroller.setHero(player);
        EntityList.add(patroller);
        ++nextId;
    }

    /**
     * The marker sprites below all take nextId ids and are given the player, through setPlayer
     * here and through setOwner for the trigger and proximity kinds.
     */
    public void spawnProgressSprite(byte type, int x, int y, int param) {
        ProgressSprite progressSprite = new ProgressSprite(type, nextId, x, y);
        progressSprite.setPlayer(player);
        EntityList.add(progressSprite);
        ++nextId;
    }

    public void spawnHintSprite(byte type, int x, int y, int param) {
        HintSprite helpSprite = new HintSprite(type, nextId, x, y);
        helpSprite.setPlayer(player);
        EntityList.add(helpSprite);
        ++nextId;
    }

    public void spawnCoinSprite(byte type, int x, int y, int param) {
        CoinSprite coinSprite = new CoinSprite(type, nextId, x, y);
        coinSprite.setPlayer(player);
        EntityList.add(coinSprite);
        ++nextId;
    }

    public void spawnFlagSprite(byte type, int x, int y, int param) {
        FlagSprite flagSprite = new FlagSprite(type, nextId, x, y);
        flagSprite.setPlayer(player);
        EntityList.add(flagSprite);
        ++nextId;
    }

    public void spawnTriggerSprite(byte type, int x, int y, int param) {
        TriggerSprite triggerSprite = new TriggerSprite(type, nextId, x, y);
        triggerSprite.setOwner(player);
        EntityList.add(triggerSprite);
        ++nextId;
    }

    /**
     * Proximity sprites are spawned from type -8 rows in loadLevel and follow the same id pattern.
     */
    public void spawnProximitySprite(byte type, int x, int y, int param) {
        ProximitySprite proximitySprite = new ProximitySprite(type, nextId, x, y);
        proximitySprite.setOwner(player);
        EntityList.add(proximitySprite);
        ++nextId;
    }
}
