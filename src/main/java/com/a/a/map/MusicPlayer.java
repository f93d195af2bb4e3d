/*
 * Wraps one MIDI Player held in a static field shared by all callers. loadMusic creates and
 * prefetches it, applyVolume pushes GameData.musicVolume into a VolumeControl cached in GameData,
 * playMusic starts it, and stopMusic or closeMusic halt it. A musicVolume of 0 stops loadMusic and
 * playMusic from doing anything. Except in getVolumeLevel, failures are caught and only printed.
 */
package com.a.a.map;

import java.io.InputStream;

import javax.microedition.enhance.MIDPHelper;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import com.game.assets.GameData;

public class MusicPlayer {
    public static Player player;
    private InputStream in;

    /**
     * Reads the level from the current player's VolumeControl; player is used without a null
     * check, so a loaded player is needed.
     */
    public static int getVolumeLevel() {
        VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
        return vc.getLevel();
    }

    /**
     * 播放音乐
     */
    public static void playMusic() {
        // GameData.musicVolume is the volume level, so 0 means music is off and nothing starts.
        try {
            if (GameData.musicVolume > 0 && player != null) {
                player.start();
            }
        } catch (Exception e) {
            System.out.println("playMusic Err!");
        }
    }

    /**
     * 加载音乐
     */
    public void loadMusic(String music) {
        try {
            // The player is replaced only when musicVolume is above 0; with music off, player
            // keeps whatever value it had.
            if (GameData.musicVolume > 0) {
                in = MIDPHelper.b(getClass(), "/music/" + music + ".mid");
                player = Manager.createPlayer(in, "audio/midi");//创建一个播放器
                player.prefetch();
                if (!music.equals("logo")) {
                    player.setLoopCount(-1);// 循环次数为-1时为一直循环播放
                }
                // Volume is applied after prefetch, so applyVolume can take the control from this
                // player when none is cached.
                applyVolume();
            }
        } catch (Exception e) {
            System.out.println("loadMusic Err!");
        }
    }

    /**
     * 控制音乐音量
     */
    public void applyVolume() {
        // The control is fetched only while none is cached; closeMusic clears the cache, so the
        // next player's control gets fetched.
        if (GameData.volumeControl == null) {
            if (player != null) {
                GameData.volumeControl = (VolumeControl) player.getControl(
                        "VolumeControl");
            }
        }
        if (GameData.volumeControl != null) {
            GameData.volumeControl.setLevel(GameData.musicVolume);
        }
    }

    /**
     * 继续音乐
     */
    public void resumeMusic() {
    }

    /**
     * 暂停音乐
     */
    public void pauseMusic() {
    }

    /**
     * 停止音乐
     */
    public void stopMusic() {
        try {
            // Only a playing player is stopped.
            if (player != null && player.getState() == Player.STARTED) {
                player.stop();
            }
        } catch (Exception e) {
            System.out.println("stopMusic Err!");
        }
    }

    /**
     * 关闭音乐
     */
    public void closeMusic() {
        try {
            if (player != null) {
                player.stop();
                player.close();
                player = null;
                GameData.volumeControl = null;
            }
        } catch (Exception e) {
            System.out.println("closeMusic Err!");
        }
    }

    public boolean isMusicEnabled() {
        return GameData.musicVolume > 0;
    }

}
