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
    public static final byte TYPE_MINUS_8 = -8;
    public static final byte TYPE_ZERO = 0;
    public static final byte TYPE_MINUS_20 = -20;
    public static final byte TYPE_ONE = 1;
    public static final byte TYPE_TWO = 2;
    public static final byte TYPE_THREE = 3;
    public static final byte TYPE_FOUR = 4;
    public static final byte TYPE_FIVE = 5;
    public static final byte TYPE_SIX = 6;
    public static final byte TYPE_SEVEN = 7;
    public static final byte TYPE_MINUS_10 = -10;
    public static final byte TYPE_MINUS_11 = -11;
    public static final byte TYPE_MINUS_12 = -12;
    public static final byte TYPE_MINUS_13 = -13;
    public static final byte TYPE_MINUS_14 = -14;
    public static final byte TYPE_MINUS_15 = -15;
    public static final byte TYPE_MINUS_16 = -16;
    public static final byte TYPE_MINUS_19 = -19;
    public static final byte TYPE_THIRTY = 30;
    public static final byte TYPE_MINUS_2 = -2;
    public static final byte TYPE_MINUS_3 = -3;
    public static final byte TYPE_MINUS_4 = -4;
    public static final byte TYPE_MINUS_5 = -5;
    public static final byte TYPE_MINUS_6 = -6;
    public static final byte TYPE_MINUS_7 = -7;
    private int[][] levelData;
    public static boolean blocked = false;
    private static boolean reachedLeftRight = false;
    private static boolean reachedUpDown = false;
    private int anchorX;
    private int anchorY;
    private int anchorScreenX;
    private int anchorScreenY;
    public static int effectCount = 0;
    public Player2 player;
    public Entity target;
    public int targetX;
    public int targetY;
    public int targetOffsetX;
    public int targetOffsetY;
    public int state = 0;
    public static Sprite fuhaoSprite;
    public static int attackTimerX = 0;
    public static int attackTimerY = 0;


    /**
     * fuhaoSprite is static, so every new Game replaces the shared sprite that drawFuhao uses.
     */
    public Game() {
        fuhaoSprite = new Sprite("/spritex/fuhao.sprite", "/spritex/fuhao.png");
        reset();
    }

    /**
     * Advances the shared sprite's animation on every draw, so drawing it twice in one frame moves
     * it forward twice.
     */
    public static void drawFuhao(Graphics g, int x, int y, int k) {
        fuhaoSprite.setFrame(k);
        fuhaoSprite.paint(g, x, y);
        fuhaoSprite.update();
    }

    /**
     * Each row of levelData holds a type code followed by x and y. Boss types from -11 to -16 are
     * skipped once flag 0 of the current map is set. Types -10 and -19 only check that flag on map
     * 3 and otherwise always spawn. Codes with no case, including 0, create nothing.
     */
    private void loadLevel() {
        for (int i = 0; i < levelData.length; i++) {
            switch (levelData[i][0]) {
                case TYPE_ONE:
                    spawnSkill(TYPE_ONE, levelData[i][1], levelData[i][2], 0);
                    break;
                case TYPE_TWO:
                    spawnBulletB(TYPE_TWO, levelData[i][1], levelData[i][2], 0);
                    break;
                case TYPE_THREE:
                    spawnBulletC(TYPE_THREE, levelData[i][1], levelData[i][2], 0);
                    break;
                case TYPE_FOUR:
                    spawnBulletD(TYPE_FOUR, levelData[i][1], levelData[i][2], 0);
                    break;
                case TYPE_FIVE:
                    spawnBulletE(TYPE_FIVE, levelData[i][1], levelData[i][2], 0);
                    break;
                case TYPE_SIX:
                    spawnBulletF(TYPE_SIX, levelData[i][1], levelData[i][2], 0);
                    break;
                case TYPE_SEVEN:
                    spawnBulletG(TYPE_SEVEN, levelData[i][1], levelData[i][2], 0);
                    break;
                case TYPE_MINUS_8:
                    spawnBulletV(TYPE_MINUS_8, levelData[i][1], levelData[i][2], 0);
                    break;
                case TYPE_MINUS_7:
                    spawnBulletU(TYPE_MINUS_7, levelData[i][1], levelData[i][2], 0);
                    break;
                case TYPE_MINUS_6:
                    spawnBulletT(TYPE_MINUS_6, levelData[i][1], levelData[i][2], 0);
                    break;
                case TYPE_MINUS_5:
                    spawnBulletS(TYPE_MINUS_5, levelData[i][1], levelData[i][2], 0);
                    break;
                case TYPE_MINUS_4:
                    spawnBulletR(TYPE_MINUS_4, levelData[i][1], levelData[i][2], 0);
                    break;
                case TYPE_MINUS_3:
                    spawnBulletQ(TYPE_MINUS_3, levelData[i][1], levelData[i][2], 0);
                    break;
                case TYPE_MINUS_2:
                    spawnBulletP(TYPE_MINUS_2, levelData[i][1], levelData[i][2], 0);
                    break;
                case TYPE_MINUS_10:
                    switch (MapLoader.mapId) {
                        case 3:
                            if (!GameScene.actionScheduler.script.triggered[MapLoader.mapId][0]) {
                                spawnBulletH(TYPE_MINUS_10, levelData[i][1], levelData[i][2], 0);
                            }
                            break;
                        default:
                            spawnBulletH(TYPE_MINUS_10, levelData[i][1], levelData[i][2], 0);
                            break;
                    }
                    break;
                case TYPE_MINUS_11:
                    if (!GameScene.actionScheduler.script.triggered[MapLoader.mapId][0]) {
                        spawnBulletI(TYPE_MINUS_11, levelData[i][1], levelData[i][2], 0);
                    }
                    break;
                case TYPE_MINUS_12:
                    if (!GameScene.actionScheduler.script.triggered[MapLoader.mapId][0]) {
                        spawnBulletJ(TYPE_MINUS_12, levelData[i][1], levelData[i][2], 0);
                    }
                    break;
                case Game.TYPE_MINUS_13:
                    if (!GameScene.actionScheduler.script.triggered[MapLoader.mapId][0]) {
                        spawnBulletK(TYPE_MINUS_13, levelData[i][1], levelData[i][2], 0);
                    }
                    break;
                case Game.TYPE_MINUS_14:
                    if (!GameScene.actionScheduler.script.triggered[MapLoader.mapId][0]) {
                        spawnBulletL(TYPE_MINUS_14, levelData[i][1], levelData[i][2], 0);
                    }
                    break;
                case Game.TYPE_MINUS_15:
                    if (!GameScene.actionScheduler.script.triggered[MapLoader.mapId][0]) {
                        spawnBulletM(TYPE_MINUS_15, levelData[i][1], levelData[i][2], 0);
                    }
                    break;
                case Game.TYPE_MINUS_16:
                    if (!GameScene.actionScheduler.script.triggered[MapLoader.mapId][0]) {
                        spawnBulletN(TYPE_MINUS_16, levelData[i][1], levelData[i][2], 0);
                    }
                    break;
                case TYPE_MINUS_19:
                    switch (MapLoader.mapId) {
                        case 3:
                            if (!GameScene.actionScheduler.script.triggered[MapLoader.mapId][0]) {
                                spawnBulletO(TYPE_MINUS_19, levelData[i][1], levelData[i][2], 0);
                            }
                            break;
                        default:
                            spawnBulletO(TYPE_MINUS_19, levelData[i][1], levelData[i][2], 0);
                            break;
                    }
                    break;
                case TYPE_ZERO:
                    break;
            }
        }
    }

    private void updateActors() {
        if (player != null) {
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
                    GameData.hitPause--;
                }
                for (i = 0; i < EntityList.entities.size(); i++) {
                    ((Entity) EntityList.entities.elementAt(i)).activate();
                }
            }
            // Tile values 1 to 79 at the player's position are treated as map exits, and the tile
            // value itself becomes the next mapId. Setting GameCanvas.state to -1 hands the actual
            // map change to the canvas.
            if (TileUtils.getTileAt(player.x, player.y) > 0 && TileUtils.getTileAt(player.x, player.y) < 80) {
                // While a blocking spawn is alive, or the player is dead, exit tiles are ignored.
                if (!blocked && player.health > 0) {
                    // The tile value divided by 10 groups exit tiles: 1..9 travel freely, 10..19
                    // need taskIndex of at least 3, and 20..49 travel freely except tile 46, which
                    // needs flags 34, 38 and 41 all set. Values from 50 to 79 match no case and do
                    // nothing.
                    switch (TileUtils.getTileAt(player.x, player.y) / 10) {
                        case 0:
                            MapLoader.previousMapId = MapLoader.mapId;
                            MapLoader.mapId = TileUtils.getTileAt(player.x, player.y);
                            GameScene.state = -1;
                            break;
                        case 1:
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
                            if (TileUtils.getTileAt(player.x, player.y) == 46) {
                                if (!GameScene.actionScheduler.script.triggered[34][0]
                                        || !GameScene.actionScheduler.script.triggered[38][0]
                                        || !GameScene.actionScheduler.script.triggered[41][0]) {
                                    GameCanvas.toastVisible = true;
                                    GameCanvas.toastText = "请先打败三个斯巴达勇士！";
                                    // Returns straight away, so the direction check below is
                                    // skipped for this frame; the toast is raised again on every
                                    // frame the player stands on the tile.
                                    return;
                                }
                            }
                            MapLoader.previousMapId = MapLoader.mapId;
                            MapLoader.mapId = TileUtils.getTileAt(player.x, player.y);
                            GameScene.state = -1;
                            break;
                    }
                    // Checked after the switch, so it also runs when a travel was refused and
                    // mapId is unchanged; it looks up the tile position of whatever mapId is
                    // current.
                    if (MapLoader.findTilePosition(MapLoader.mapId)[0] == 8) {
                        player.direction = -1;
                    }
                }
            }
        }
    }

    /**
     * Moves the camera 9 pixels per frame toward the anchor, one axis at a time. Each axis stops
     * once its anchor is inside the dead zone or the camera hits a map edge. isAnchorReached
     * reports when both axes are done.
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

    public static boolean isAnchorReached() {
        return reachedLeftRight && reachedUpDown;
    }

    /**
     * Only maps 1 and 3 get this effect, and only until flag 0 of the map is set. On map 3 it is
     * always placed at 128,16, whatever the spawn point.
     */
    private void checkAbility(int x, int y) {
        switch (MapLoader.mapId) {
            case 3:
                if (!GameScene.actionScheduler.script.triggered[MapLoader.mapId][0]) {
                    spawnEffect(TYPE_MINUS_20, 128, 16);
                }
                break;
            case 1:
                if (!GameScene.actionScheduler.script.triggered[MapLoader.mapId][0]) {
                    spawnEffect(TYPE_MINUS_20, x, y);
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

    public void createPlayer(byte type, int x, int y) {
        if (player == null) {
            player = new Player2(type, -1, x, y);
            EntityList.add(player);
            checkAbility(x, y);
        } else {
            // This branch is empty; state 3 gets the same handling as every other state.
            if (3 == player.state) {
            }
            player.setMode((byte) 0);
            player.stopMoving();
            player.resetCombo();
            // When arriving from a higher-numbered map, or from map 33 or 37, the player is placed
            // at the exit tile of the map just left. The position is offset 16 pixels along the
            // facing direction; with direction 1 the x is tile x + 16. The camera x follows that
            // tile but is clamped so it never goes past the right map edge, and camera y is pinned
            // to the bottom edge.
            if (MapLoader.previousMapId > MapLoader.mapId) {
                player.setPosition2(MapLoader.findTilePosition(MapLoader.previousMapId)[0] - +(-player.direction * 16),
                        MapLoader.findTilePosition(MapLoader.previousMapId)[1]);
                // Camera values are negative offsets. Example: a 640-wide map on a 240-wide screen
                // allows cameraX from 0 down to -400, so a tile at x 500 gives -400, not -500.
                MapLoader.cameraX = -MapLoader.findTilePosition(MapLoader.previousMapId)[0] < -(MapLoader.mapWidth - GameConfig.screenWidth) ? -(MapLoader.mapWidth - GameConfig.screenWidth) : -MapLoader.findTilePosition(MapLoader.previousMapId)[0];
                MapLoader.cameraY = -(MapLoader.mapHeight - GameConfig.screenHeight);
            } else if (MapLoader.previousMapId == 33) {
                player.setPosition2(MapLoader.findTilePosition(MapLoader.previousMapId)[0] - +(-player.direction * 16),
                        MapLoader.findTilePosition(MapLoader.previousMapId)[1]);
                MapLoader.cameraX = -MapLoader.findTilePosition(MapLoader.previousMapId)[0] < -(MapLoader.mapWidth - GameConfig.screenWidth) ? -(MapLoader.mapWidth - GameConfig.screenWidth) : -MapLoader.findTilePosition(MapLoader.previousMapId)[0];
                MapLoader.cameraY = -(MapLoader.mapHeight - GameConfig.screenHeight);
            } else if (MapLoader.previousMapId == 37) {
                if (MapLoader.previousMapId == 37 && MapLoader.mapId == 38) {
                    player.direction = 1;
                    player.setMode((byte) 0);
                }
                player.setPosition2(MapLoader.findTilePosition(MapLoader.previousMapId)[0] - +(-player.direction * 16),
                        MapLoader.findTilePosition(MapLoader.previousMapId)[1]);
                MapLoader.cameraX = -MapLoader.findTilePosition(MapLoader.previousMapId)[0] < -(MapLoader.mapWidth - GameConfig.screenWidth) ? -(MapLoader.mapWidth - GameConfig.screenWidth) : -MapLoader.findTilePosition(MapLoader.previousMapId)[0];
                MapLoader.cameraY = -(MapLoader.mapHeight - GameConfig.screenHeight);
            } else {
                // Any other arrival uses the map's default hero spawn point.
                player.setPosition2(MapLoader.heroX, MapLoader.heroY);
            }
            checkAbility(x, y);
        }
    }

    /**
     * param1 is used both as state and as variant.
     */
    public void spawnSkillWithParams(byte type, int x, int y, byte param1, int param2) {
        Enemy2 enemy2 = new Enemy2(type, effectCount, x, y);

        enemy2.setState(param1);
        enemy2.resetSprite(param1);
        enemy2.setDirection(param2);
        enemy2.setHero(player);
        EntityList.add(enemy2);
        ++effectCount;
    }

    public void spawnSkill(byte type, int x, int y, int param) {
        Enemy enemy = new Enemy(type, effectCount, x, y);
        enemy.setTarget(player);
        EntityList.add(enemy);
        ++effectCount;
    }

    public void setTarget(Entity entity) {
        if (entity != null) {
            target = entity;
            targetX = target.x;
            targetY = target.y;
            targetOffsetX = targetX - MapLoader.cameraX;
            targetOffsetY = targetY - MapLoader.cameraY;
        }
    }

    /**
     * The order matters here: the player must exist before setTarget, and loadLevel hands it to
     * every spawned actor. effectCount restarts at 0 so ids are given out again from 0 on each
     * load.
     */
    public void reset() {
        levelData = MapLoader.getSpawnPoints();
        effectCount = 0;
        createPlayer(TYPE_ZERO, MapLoader.heroX, MapLoader.heroY);
        setTarget(player);
        loadLevel();
    }

    public void update() {
        updateActors();

        // Screen offset is world position plus camera. setTarget subtracts the camera instead, so
        // the offsets are only right after the first update().
        if (target != null) {
            targetX = target.x;
            targetY = target.y;
            targetOffsetX = targetX + MapLoader.cameraX;
            targetOffsetY = targetY + MapLoader.cameraY;
        }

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
     * Horizontal speed is 20 when the target is more than 30 pixels past centerX and 8 otherwise.
     * Vertical speed is always 9. Both timers are reset to 0 at the end, so each frame works the
     * speed out again.
     */
    public void updateCamera() {

        //camera 横向移动速度调整
        attackTimerX = Math.abs(attackTimerX);
        if (Math.abs(targetX + MapLoader.cameraX) > GameConfig.centerX + 30) {
            attackTimerX = 20;
        }
        if (attackTimerX == 0) {
            attackTimerX = 8;
        }

        //camera 纵向移动速度调整
        attackTimerY = Math.abs(attackTimerY);
        if (attackTimerY == 0) {
            attackTimerY = 9;
        }

        // With scriptRunning on and a target of type -20, the horizontal speed is replaced with 6.
        // This throws a NullPointerException if target is null.
        if (ActionScheduler.scriptRunning && target.type != 0) {
            switch (target.type) {
                case -20:
                    attackTimerX = 6;
                    break;
            }
        }

        if (isTargetLeft()) {
            moveCameraRight(attackTimerX);
        } else if (isTargetRight()) {
            moveCameraLeft(attackTimerX);
        }

        if (isTargetAbove()) {
            moveCameraDown(attackTimerY);
        } else if (isTargetBelow()) {
            moveCameraUp(attackTimerY);
        }

        attackTimerX = 0;
        attackTimerY = 0;
    }

    /**
     * A 10-pixel band on each side of the screen centre is a dead zone with no camera movement.
     * The anchor checks use 10 pixels horizontally and 7 vertically.
     */
    public boolean isTargetLeft() {
        return targetOffsetX <= GameConfig.centerX - 10;
    }

    public boolean isTargetRight() {
        return targetOffsetX >= GameConfig.centerX + 10;
    }

    public boolean isTargetAbove() {
        return targetOffsetY <= GameConfig.centerY - 10;
    }

    public boolean isTargetBelow() {
        return targetOffsetY >= GameConfig.centerY + 10;
    }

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

    public void spawnEffect(byte type, int x, int y) {
        PlayerSprite effect = new PlayerSprite(type, -2, x, y);
        effect.setOwner(player);
        EntityList.add(effect);
    }

    public void spawnBulletB(byte type, int x, int y, int param) {
        Monster monster = new Monster(type, effectCount, x, y);
        monster.setTarget(player);
        EntityList.add(monster);
        ++effectCount;
    }

    /**
     * Removing at index i shifts the next element into slot i, and the loop then moves on, so an
     * entity right after a match is never checked. Matching ids are removed more than once only
     * when they are not next to each other.
     */
    public void removeActorById(int id) {
        for (int i = 0; i < EntityList.entities.size(); ++i) {
            if (id == ((Entity) EntityList.entities.elementAt(i)).id) {
                EntityList.entities.removeElementAt(i);
            }
        }
    }

    /**
     * Entities of type 0 are skipped in the first pass, and the player is drawn after them so it
     * appears on top. Only entities whose screen x is between -80 and screen width + 110 are
     * drawn. The overlay pass draws every entity with no culling.
     */
    public void drawActors(Graphics g) {
        for (int i = 0; i < EntityList.entities.size(); i++) {
            Entity entity = (Entity) EntityList.entities.elementAt(i);
            if (entity.type != 0) {
                if (entity.x + MapLoader.cameraX > -80
                        && entity.x + MapLoader.cameraX < GameConfig.screenWidth + 110) {
                    entity.render(g, GameConfig.offsetX + 0 + MapLoader.cameraX + Scene.offsetX, GameConfig.offsetY + 7 + MapLoader.cameraY + Scene.offsetY);
                }
            }
        }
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

    public void spawnBulletC(byte type, int x, int y, int param) {
        Monster2 monster2 = new Monster2(type, effectCount, x, y);
        monster2.setPlayer(player);
        EntityList.add(monster2);
        ++effectCount;
    }

    public void selectActorById(int id) {
        for (int i = 0; i < EntityList.entities.size(); ++i) {
            Entity entity = (Entity) EntityList.entities.elementAt(i);
            if (entity.id == id) {
                setTarget(entity);
                break;
            }
        }
    }

    public void drawOverlay(Graphics g) {
        for (int i = 0; i < EntityList.entities.size(); ++i) {
            ((Entity) EntityList.entities.elementAt(i)).renderFront(g, Scene.offsetX, Scene.offsetY);
        }
    }

    public void spawnBulletD(byte type, int x, int y, int param) {
        Mite mite = new Mite(type, effectCount, x, y);
        mite.setTarget(player);
        EntityList.add(mite);
        ++effectCount;
    }

    /**
     * cameraX is capped at 0 so the camera stops at the left map edge. Map 1 also caps it at -300,
     * so the first 300 pixels of that map are never shown; this cap does not set reachedLeftRight.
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

    public void forwardPosition(int x, int y) {
        if (target != null) {
            target.shift(x, y);
        }
    }

    /**
     * Throws a NullPointerException if there is no target; the position and hit forwarders guard
     * against null, but this one does not. setTargetPosition has the same behaviour.
     */
    public void forwardTimer(byte mode) {
        target.setMode(mode);
    }

    public void spawnBulletE(byte type, int x, int y, int param) {
        Decoy decoy = new Decoy(type, effectCount, x, y);
        decoy.setTarget(player);
        EntityList.add(decoy);
        ++effectCount;
    }

    public void moveCameraLeft(int speed) {
        MapLoader.cameraX -= speed;
        if (MapLoader.cameraX < -(MapLoader.mapWidth - GameConfig.screenWidth)) {
            MapLoader.cameraX = -(MapLoader.mapWidth - GameConfig.screenWidth);
            reachedLeftRight = true;
        }
    }

    public void forwardPositionAlt(int x, int y) {
        if (target != null) {
            target.setPosition(x, y);
        }
    }

    /**
     * Only the listed types get the mode, and only while their health is above 0, so dead actors
     * keep their current mode.
     */
    public void hitActors(byte mode) {
        for (int i = 0; i < EntityList.entities.size(); i++) {
            Entity entity = (Entity) EntityList.entities.elementAt(i);
            switch (entity.type) {
                case Game.TYPE_MINUS_10:
                case Game.TYPE_MINUS_12:
                case Game.TYPE_MINUS_13:
                case Game.TYPE_MINUS_14:
                case Game.TYPE_MINUS_15:
                case Game.TYPE_MINUS_16:
                case Game.TYPE_ONE:
                case Game.TYPE_TWO:
                case Game.TYPE_THREE:
                case Game.TYPE_FOUR:

                    if (entity.hitRight > 0) {
                        entity.setMode(mode);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void spawnBulletF(byte type, int x, int y, int param) {
        Monster3 monster3 = new Monster3(type, effectCount, x, y);
        monster3.setTarget(player);
        EntityList.add(monster3);
        ++effectCount;
    }

    /**
     * cameraY may go up to 30, which lets the view move 30 pixels above the map top.
     */
    public void moveCameraDown(int speed) {
        MapLoader.cameraY += speed;
        if (MapLoader.cameraY > 30) {
            MapLoader.cameraY = 30;
            reachedUpDown = true;
        }
    }

    public void spawnBulletG(byte type, int x, int y, int param) {
        Monster4 monster4 = new Monster4(type, effectCount, x, y);
        monster4.setTarget(player);
        EntityList.add(monster4);
        ++effectCount;
    }

    /**
     * The lowest allowed cameraY goes 40 pixels past the bottom edge. Example: a 400-high map on a
     * 320-high screen bottoms out at -120.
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
     * instead of effectCount. That keeps the id fixed, so removeActorById and selectActorById can
     * find them.
     */
    public void spawnBulletH(byte type, int x, int y, int param) {
        blocked = true;
        Monster5 monster5 = new Monster5(type, TYPE_MINUS_10, x, y);
        monster5.setTarget(player);
        EntityList.add(monster5);
    }

    public void applyTargetHit(int damage) {
        if (target != null) {
            target.onDamage(damage);
        }
    }

    public void spawnBulletI(byte type, int x, int y, int param) {
        blocked = true;
        BossMonster boss = new BossMonster(type, TYPE_MINUS_11, x, y);
        boss.setTarget(player);
        EntityList.add(boss);
    }

    public void setTargetPosition(int x, int y) {
        target.x = x;
        target.y = y;
    }

    public void spawnBulletJ(byte type, int x, int y, int param) {
        blocked = true;
        BossMonster2 boss2 = new BossMonster2(type, TYPE_MINUS_12, x, y);
        boss2.setTarget(player);
        EntityList.add(boss2);
    }

    public void spawnBulletK(byte type, int x, int y, int param) {
        blocked = true;
        Boss boss3 = new Boss(type, TYPE_MINUS_13, x, y);
        boss3.setTarget(player);
        EntityList.add(boss3);
    }

    public void startMove(int x, int y) {
        state = 1;
        anchorX = x;
        anchorY = y;
        anchorScreenX = anchorX + MapLoader.cameraX;
        anchorScreenY = anchorY + MapLoader.cameraY;
        reachedUpDown = false;
        reachedLeftRight = false;
    }

    public void spawnBulletL(byte type, int x, int y, int param) {
        blocked = true;
        ThunderBoss boss4 = new ThunderBoss(type, Game.TYPE_MINUS_14, x, y);
        boss4.setHero(player);
        EntityList.add(boss4);
    }

    public void spawnBulletM(byte type, int x, int y, int param) {
        blocked = true;
        Boss2 boss5 = new Boss2(type, Game.TYPE_MINUS_15, x, y);
        boss5.setPlayer(player);
        EntityList.add(boss5);
    }

    public void spawnBulletN(byte type, int x, int y, int param) {
        blocked = true;
        BossActor boss6 = new BossActor(type, Game.TYPE_MINUS_16, x, y);
        boss6.setTarget(player);
        EntityList.add(boss6);
    }

    public void spawnBulletO(byte type, int x, int y, int param) {
        blocked = true;
        GhostActor boss7 = new GhostActor(type, Game.TYPE_MINUS_19, x, y);
        boss7.setHero(player);
        EntityList.add(boss7);
    }

    public void applyTargetType(int type) {
        if (target != null) {
            target.onEvent(type);
        }
    }

    public void spawnBulletP(byte type, int x, int y, int param) {
        Patroller patroller = new Patroller(type, effectCount, x, y);
        patroller.setHero(player);
        EntityList.add(patroller);
        ++effectCount;
    }

    public void spawnBulletQ(byte type, int x, int y, int param) {
        ProgressSprite progressSprite = new ProgressSprite(type, effectCount, x, y);
        progressSprite.setScene(player);
        EntityList.add(progressSprite);
        ++effectCount;
    }

    public void spawnBulletR(byte type, int x, int y, int param) {
        HintSprite helpSprite = new HintSprite(type, effectCount, x, y);
        helpSprite.setScene(player);
        EntityList.add(helpSprite);
        ++effectCount;
    }

    public void spawnBulletS(byte type, int x, int y, int param) {
        CoinSprite coinSprite = new CoinSprite(type, effectCount, x, y);
        coinSprite.setScene(player);
        EntityList.add(coinSprite);
        ++effectCount;
    }

    public void spawnBulletT(byte type, int x, int y, int param) {
        FlagSprite flagSprite = new FlagSprite(type, effectCount, x, y);
        flagSprite.setScene(player);
        EntityList.add(flagSprite);
        ++effectCount;
    }

    public void spawnBulletU(byte type, int x, int y, int param) {
        TriggerSprite triggerSprite = new TriggerSprite(type, effectCount, x, y);
        triggerSprite.setOwner(player);
        EntityList.add(triggerSprite);
        ++effectCount;
    }

    public void spawnBulletV(byte type, int x, int y, int param) {
        ProximitySprite proximitySprite = new ProximitySprite(type, effectCount, x, y);
        proximitySprite.setOwner(player);
        EntityList.add(proximitySprite);
        ++effectCount;
    }
}
