/*
 * Music on/off settings screen. drawMenu shows whether music is on, and key or pointer input
 * either toggles it or returns to the previous scene. playBgmForState picks the background track
 * for a scene state and the current map. Turning music off closes the player; turning it on
 * reloads the track for GameCanvas.previousScene and starts it.
 */
package com.a.a.map;

import com.a.a.data.RandomUtils;
import com.game.graphics.Graphics;
import com.game.assets.GameConfig;
import com.game.assets.GameData;
import com.game.assets.KeyCodes;
import main.GameCanvas;

public class MenuScreen2 {

    /**
     * Every call resets GameData.musicVolume to 66, which is how unmuting restores a nonzero
     * volume. This only loads the track; onKeyPressed calls playMusic afterwards.
     */
    public static void playBgmForState(int state) {
        GameData.musicVolume = 66;
        switch (state) {
            case 0:
            case 1:
            case 4:
            case 5:
            case 6:
                // bgm=menu
                GameCanvas.instance.musicPlayer
                        .loadMusic("menu");
                break;
            case 7:
                // bgm=3
                GameCanvas.instance.musicPlayer.loadMusic("3");
                break;
            // Any other state picks the track by MapLoader.mapId. For example, map 13 loads "2",
            // map 38 loads "boss", and a map listed nowhere, such as 10, falls back to "1".
            default:
                // Per-map BGM IDs
            switch (MapLoader.mapId) {
                case 1:
                case 2:
                case 4:
                case 21:
                case 22:
                case 23:
                    GameCanvas.instance.musicPlayer.loadMusic("1");
                    break;
                case 11:
                case 12:
                case 13:
                case 14:
                    GameCanvas.instance.musicPlayer.loadMusic("2");
                    break;
                case 24:
                case 25:
                case 26:
                case 28:
                case 29:
                case 30:
                case 31:
                case 33:
                case 35:
                case 36:
                case 37:
                case 39:
                    GameCanvas.instance.musicPlayer.loadMusic("3");
                    break;
                case 40:
                case 42:
                case 44:
                case 45:
                    GameCanvas.instance.musicPlayer.loadMusic("4");
                    break;
                case 5:
                case 16:
                case 27:
                case 32:
                case 43:
                    GameCanvas.instance.musicPlayer.loadMusic("5");
                    break;
                case 3:
                case 15:
                case 34:
                case 41:
                    GameCanvas.instance.musicPlayer.loadMusic("boss");
                    break;
                case 38:
                    GameCanvas.instance.musicPlayer.loadMusic("boss");
                    break;
                case 46:
                case 47:
                    GameCanvas.instance.musicPlayer.loadMusic("boss2");
                    break;
                default:
                    GameCanvas.instance.musicPlayer.loadMusic("1");
                    break;
            }
            break;
        }
    }

    public void drawMenu(Graphics g) {
        g.setColor(-1);

        // Shows 关 (off) when the volume is 0 and 开 (on) for any other value.
        String onOff = GameData.musicVolume == 0 ? "关" : "开";
        g.drawString("音乐:" + onOff, GameConfig.centerX, GameConfig.centerY, 0x21);
        g.drawString("返回", GameConfig.screenWidth, GameConfig.screenHeight, 0x28);

    }

    public void onEnter() {
    }

    public void onPointerPressed(int x, int y) {
        // The two regions are tested independently, so a tap inside both would toggle the music
        // and then leave the screen.
        if (RandomUtils.isPointInRect(x, y, 70, 120, 100, 75)) {
            onKeyPressed(KeyCodes.KEY_FIRE);
        }
        if (RandomUtils.isPointInRect(x, y, GameConfig.screenWidth - 30, GameConfig.screenHeight - 20, 30, 20)) {
            onKeyPressed(KeyCodes.KEY_SOFT_RIGHT);
        }
    }

    public void onPointerReleased(int x, int y) {
    }

    public void onKeyPressed(int key) {
        switch (key) {
            case KeyCodes.KEY_FIRE:
            // Key code 53 toggles music exactly as KEY_FIRE does.
            case 53:
                // musicVolume alone decides the branch: any positive value mutes, and 0 or below
                // unmutes.
                if (GameData.musicVolume > 0) {
                    GameData.musicVolume = 0;
                    // Mute: stop loop music
                    GameCanvas.instance.musicPlayer.closeMusic();
                } else {
                    // Unmute: (re)start loop music
                    playBgmForState(GameCanvas.previousScene);
                    // playBgmForState has already set the volume back to 66 and loaded the track
                    // for the previous scene; this starts it.
                    GameCanvas.instance.musicPlayer.playMusic();
                }

                break;
            case KeyCodes.KEY_SOFT_RIGHT:
                // Leaves the screen without changing the music setting.
                GameCanvas.setScene(GameCanvas.previousScene);
                GameCanvas.instance.clearMusicScreen();
                break;
        }
    }

    public void onKeyReleased(int keyCode) {
    }
}
