/*
 * Runs the title flow: a loading phase that draws a loading screen and loads the menu images
 * halfway through, then a horizontal menu whose selection moves with left and right keys and is
 * confirmed with fire. Painting and input read the same boolean flags, so only one layer is drawn
 * and handles input at a time. Taps on the menu layers are turned into key codes and handled by
 * onKeyPressed. Menu actions read or reset the save stores through MyMIDlet.saveData before
 * switching scenes through GameCanvas, or they leave the app through the midlet.
 */
package com.a.a.map;

import com.game.assets.GameConfig;
import com.game.assets.GameData;
import com.game.assets.ImageUtil;
import com.game.assets.KeyCodes;
import com.a.a.data.PaymentScreen;
import com.a.a.data.RandomUtils;
import com.game.core.graphics.Font;
import com.game.graphics.Graphics;
import com.game.core.graphics.Image;
import main.GameCanvas;
import main.MyMIDlet;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MenuScreen {
    /**
     * Seven labels, one per menu entry, indexed by selectedIndex; the array stays null until init
     * runs at progress 50.
     */
    private Image menuImages[];// 菜单图片
    private Image titleImage;// 游戏标题图片
    private Image selectorImage;// 选择框图片
    private Image backgroundImage;
    private Image leftArrow; // 左箭头
    private Image rightArrow; // 右箭头
    private Image overwriteImage;// new图标图片
    private Image logoImage;

    /**
     * When either public flag is set, it takes priority in paint, pointer and key handling, and
     * input goes to the overlay or panel handlers, which do nothing in this class.
     */
    public boolean panelShown;
    public boolean overlayShown;
    private boolean exitConfirm;// 退出确认
    /**
     * Together with bounceOffset, this drives a back-and-forth animation: the offset climbs to 7,
     * then falls to 0, and the direction flips at each end.
     */
    private boolean bounceUp;// (左右箭头移动)
    private int bounceOffset; // 箭头移动位移值
    private int screenState = -1;// 初始化加载页面

    /**
     * These are the two values screenState takes; they are compile-time constants, so paint can
     * use them as case labels.
     */
    private final int loadingState = -1;
    private final int menuState = 0;
    /**
     * The valid range is 0 to 6, matching menuImages; selectPrevious and selectNext wrap at both
     * ends.
     */
    private int selectedIndex = 0; // 当前焦点项

    /**
     * This is set when entry 0 is chosen while a save exists; it then captures keys, so the left
     * soft key confirms wiping the save and the right soft key cancels.
     */
    private  boolean overwritePrompt=false;
    /**
     * When either flag is set, its layer replaces the main menu, and its soft keys open a web page
     * or leave the app.
     */
    private   boolean moreGamesDialog;
    private    boolean moreGamesPage;

    public MenuScreen() {
    	moreGamesDialog = false;
    	moreGamesPage =false;
        // With a save present, the cursor starts on entry 1, so the first fire press continues the
        // game instead of starting over.
        if (MyMIDlet.saveData.hasSaveData()) {
            selectedIndex = 1;
        }
    }

    /**
     * 选择上一个
     */
    private void selectPrevious() {
        selectedIndex--;
        // Entry 2 is skipped for one carrier value: from 3, the decrement lands on 2 and steps on
        // to 1. The skip runs before the wrap, so from 0 the index goes to -1 and then wraps to
        // the last entry, 6.
        if (selectedIndex == 2 && PaymentScreen.carrier.equals("MM")) {
            selectedIndex--;
        }
        if (selectedIndex < 0) {
            selectedIndex = menuImages.length - 1;
        }
    }
    /**
     * 选择下一个
     */
    private void selectNext() {
        selectedIndex++;
        // This mirrors selectPrevious: for that carrier, from 1 the index hits 2 and moves on to
        // 3, and from 6 it reaches 7 and wraps to 0. Reading menuImages.length needs init to have
        // run, which holds because menu keys are handled only after loading reaches 100.
        if (selectedIndex == 2 && PaymentScreen.carrier.equals("MM")) {
            selectedIndex++;
        }
        if (selectedIndex > menuImages.length - 1) {
            selectedIndex = 0;
        }
    }

    public void advanceLoading() {
        // This is called once per loading frame, and progress climbs by 10 each time. The frame on
        // which progress equals 50 also loads the menu images before adding its 10. Once progress
        // reaches 100 it stays there, which is the value onKeyPressed waits for.
        if (LoadingScreen.progress == 50) {
            init();
            LoadingScreen.progress += 10;
        } else if (LoadingScreen.progress < 100) {
            LoadingScreen.progress += 10;
        }

    }

    /**
     * Must run before paintMenu draws, since menuImages is indexed by selectedIndex there.
     */
    private void init() {
        // Loads seven entry labels named menu_0 to menu_6; this count sets the wrap point of the
        // selection.
        menuImages = new Image[7];
        for (int i = 0; i < menuImages.length; i++) {
            menuImages[i] = ImageUtil.loadImage("/menu/menu_" + i + ".png");
        }
        backgroundImage = ImageUtil.loadImage("/menu/background.png");
        leftArrow = ImageUtil.loadImage("/menu/jiantou1.png");
        rightArrow = ImageUtil.loadImage("/menu/jiantou2.png");
        selectorImage = ImageUtil.loadImage("/menu/xuankuang.png");
        overwriteImage = ImageUtil.loadImage("/menu/new.png");
        titleImage = ImageUtil.loadImage("/menu/name.png");
        logoImage = ImageUtil.loadImage("/logo/last.png");
    }

    public void onKeyReleased(int key) {
    }

    public void onOverlayKey(int key) {
    }

    public void onPanelKey(int key) {
    }

    /**
     * screenState is -1 while loading and becomes 0 (menuState) once a key is pressed after loading
     * reaches 100.
     */
    public void paint(Graphics g) {
        switch (screenState) {
            case loadingState:
                paintLoading(g);
                break;
            case menuState:
                paintMenu(g);
        }
    }

    private void paintLoading(Graphics g) {
        // The first loading frame only creates the loading screen, so drawing and progress start
        // on the next frame.
        if (GameCanvas.instance.loadingScreen != null) {
            GameCanvas.instance.loadingScreen.draw(g);
            advanceLoading();
        } else {
            GameCanvas.instance.loadingScreen = new LoadingScreen();
        }
        // For the "CMCC" carrier the mute state is checked on every loading frame, with a player
        // prefetched for the check and closed after it. If the player cannot be created it counts
        // as muted, so the volume is set to 0 instead of starting music.
        if (PaymentScreen.carrier.equals("CMCC")) {
            boolean muted = true;
            try {
                Player probe = Manager.createPlayer("http://abc.wav");
                probe.prefetch();
                muted = ((VolumeControl) probe.getControl(
                        "VolumeControl")).isMuted();
                probe.close();
            } catch (IOException e) {
                e.printStackTrace();
                muted = true;
            } catch (MediaException e) {
                e.printStackTrace();
                muted = true;
            }
            if (muted) {
                GameData.volumeControl.setLevel(0);
            } else {
                // This runs on every loading frame while the volume is not muted, so playMusic is
                // called repeatedly; it starts an existing player only when musicVolume is above
                // 0.
                GameCanvas.instance.musicPlayer.playMusic();
            }
        }
    }

    /**
     * Only one layer is drawn, in this order: overlay, panel, more-games page, exit confirm,
     * more-games dialog, then the main menu.
     */
    private void paintMenu(Graphics g) {
        if (overlayShown) {
            paintOverlay(g);
        } else if (panelShown) {
            paintPanel(g);
        } else if (moreGamesPage) {
        	//更多游戏
        	g.drawImage(logoImage, GameConfig.centerX, GameConfig.centerY, 3);
        	g.setColor(-1);
			g.drawString("更多精彩游戏", GameConfig.centerX, GameConfig.centerY - 8,  65);
			g.drawString("尽在游戏频道", GameConfig.centerX, GameConfig.centerY + 8,  17);
			g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));
			g.drawString("wap.mobilegames.example", GameConfig.centerX, GameConfig.centerY + 20 + 8,  17);
			// The two soft-key labels sit in the bottom corners, in line with the corner tap boxes
			// in onPointerPressed.
			g.drawString("确认", 4, GameConfig.screenHeight - 8,  68);
			g.drawString("退出", GameConfig.screenWidth - 4, GameConfig.screenHeight - 8,  72);
        	
        }else if (exitConfirm) {
			g.setColor(-1);
			g.drawString("确认要退出游戏？", GameConfig.centerX, GameConfig.centerY - 8,  65);
			g.drawString("确认", 0, GameConfig.screenHeight - 8,  68);
			g.drawString("返回", GameConfig.screenWidth, GameConfig.screenHeight - 8,  72);
		} else if (moreGamesDialog) {
			g.setColor(-1);
			g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));
			g.drawString("连接到更多游戏", GameConfig.centerX, GameConfig.centerY,  65);
			g.drawString("确认", 0, GameConfig.screenHeight - 8,  68);
			g.drawString("返回", GameConfig.screenWidth, GameConfig.screenHeight - 8,  72);
		}  else {
            // Draw order matters because later images cover earlier ones: the selected label goes
            // over the selector frame. The arrows are pushed outward by bounceOffset, and the
            // title is lifted by the same amount.
            g.drawImage(backgroundImage, 0, 0, 20);
            g.drawImage(selectorImage, GameConfig.centerX, GameConfig.screenHeight - 20 - 10, 33);
            g.drawImage(leftArrow, GameConfig.centerX - 65 - bounceOffset,
                    GameConfig.screenHeight - 24 - 10, 33);
            g.drawImage(rightArrow, GameConfig.centerX + 64 + bounceOffset,
                    GameConfig.screenHeight - 24 - 10, 33);
            g.drawImage(menuImages[selectedIndex], GameConfig.centerX,
                    -10 + (GameConfig.screenHeight - 27), 33);
            g.drawImage(titleImage, GameConfig.centerX,
                    GameConfig.centerY-80 - bounceOffset, 3);

            // The prompt image is drawn on top of the menu, which keeps animating behind it.
            if (overwritePrompt) {
                g.drawImage(overwriteImage, GameConfig.centerX, GameConfig.centerY, 3);
            }
            // Traced from the start: bounceUp is false and the offset is 0, so the first frame
            // drops it to -1 and turns upward. It then rises to 7, turns, falls back to 0 and
            // turns again, so later frames stay within 0 to 7. It advances only on frames that
            // paint the main menu.
            if (bounceUp) {
                if (++bounceOffset > 6) {
                    bounceUp = false;
                }
            } else {
                if (--bounceOffset <= 0) {
                    bounceUp = true;
                }
            }
        }
    }
    public void paintOverlay(Graphics g) {
    }

    public void paintPanel(Graphics g) {
    }

    public void onResume() {
    }

    public void onPointerPressed(int x, int y) {
        // Taps are checked in a different order from onKeyPressed: loading is tested before
        // overwritePrompt, and the more-games flags are tested before exitConfirm.
        if (overlayShown) {
            onOverlayPointer(x, y);
        } else if (panelShown) {
            onPanelPointer(x, y);
        } else if (screenState == loadingState) {
            // During loading, any tap acts as fire, which onKeyPressed ignores until progress is
            // 100.
            onKeyPressed(KeyCodes.KEY_FIRE);
        } else if (overwritePrompt) {
            // Two fixed boxes, not scaled to the screen size, stand for the prompt's confirm and
            // cancel soft keys. Both tests run, so a point inside both boxes would send both keys.
            if (RandomUtils.isPointInRect(x, y, 36, 182, 34, 30)) {
                onKeyPressed(KeyCodes.KEY_SOFT_LEFT);
            }
            if (RandomUtils.isPointInRect(x, y, 171, 182, 34, 30)) {
                onKeyPressed(KeyCodes.KEY_SOFT_RIGHT);
            }
        } else if (moreGamesDialog||moreGamesPage) {//更多游戏
			// The boxes sit in the bottom corners, 30 wide and 20 high, and are computed from the
			// screen size; they send the left or right soft key.
			if (RandomUtils.isPointInRect(x, y, 0, GameConfig.screenHeight - 20, 30, 20)) {
				onKeyPressed(KeyCodes.KEY_SOFT_LEFT);
			}
			if (RandomUtils.isPointInRect(x, y, GameConfig.screenWidth - 30, GameConfig.screenHeight - 20, 30, 20)) {
				onKeyPressed(KeyCodes.KEY_SOFT_RIGHT);
			}
		} else if (exitConfirm) {//退出游戏
			if (RandomUtils.isPointInRect(x, y, 0, GameConfig.screenHeight - 20, 30, 20)) {
				onKeyPressed(KeyCodes.KEY_SOFT_LEFT);
			}
			if (RandomUtils.isPointInRect(x, y, GameConfig.screenWidth - 30, GameConfig.screenHeight - 20, 30, 20)) {
				onKeyPressed(KeyCodes.KEY_SOFT_RIGHT);
			}
        } else {
            // Three fixed boxes share one row: the middle box sends fire, and the side boxes move
            // the selection like the arrow keys.
            if (RandomUtils.isPointInRect(x, y, 125, 300, 115, 30)) {
                onKeyPressed(KeyCodes.KEY_FIRE);
            }
            if (RandomUtils.isPointInRect(x, y, 85, 300, 35, 30)) {
                onKeyPressed(KeyCodes.KEY_LEFT); // 左
            }
            if (RandomUtils.isPointInRect(x, y, 245, 300, 35, 30)) {
                onKeyPressed(KeyCodes.KEY_RIGHT); // 右
            }
        }
    }

    public void onOverlayPointer(int x, int y) {

    }

    public void onPanelPointer(int x, int y) {

    }

    public void onPointerDragged(int x, int y) {
    }

    /**
     * Each key is handled by exactly one branch. Overlay and panel come first, then the overwrite
     * prompt and loading, then the same layer order that paintMenu uses.
     */
    public void onKeyPressed(int key) {
        if (overlayShown) {
            onOverlayKey(key);
        } else if (panelShown) {
            onPanelKey(key);
        } else if (overwritePrompt) {
            switch (key) {
                case KeyCodes.KEY_SOFT_LEFT:
                    // Confirming the overwrite wipes both record stores, rebuilds the empty main
                    // records and a zeroed script record, then enters play. This order is needed
                    // because init and initScriptRecord recreate what deleteRecords removed.
                    MyMIDlet.saveData.deleteRecords();
                    MyMIDlet.saveData.init();
                    MyMIDlet.saveData.initScriptRecord();
                    GameCanvas.setScene(GameCanvas.SCENE_PLAY);
                    GameCanvas.instance.clearMenuScreen();
                    break;
                case KeyCodes.KEY_SOFT_RIGHT:
                    overwritePrompt = false;
                    break;
                default:
                    break;
            }
        } else if (screenState == loadingState) {
            // Keys are ignored until loading hits 100; the first key after that starts the BGM, is
            // passed to the loading scene and switches to menuState.
            if ((GameCanvas.instance.loadingScreen != null)
                    && (LoadingScreen.progress == 100)) {
            	System.out.println("Asdasdsadasd");
                MenuScreen2.playBgmForState(GameCanvas.scene);
                GameCanvas.instance.loadingScreen.onKeyPressed(key);
                screenState = menuState;
            }
        } else if (moreGamesPage) { //更多游戏
			
			switch (key) {
				case KeyCodes.KEY_SOFT_LEFT:// LeftSoft
					try {
						GameCanvas.midlet.platformRequest("http://gamepie.g188.net/gamecms/go/jpgd");
					} catch (ConnectionNotFoundException e) {
						System.out.println("打开网页出错");
					}
					// The app exits even after a ConnectionNotFoundException, so a failed request
					// still leaves the app.
					GameCanvas.midlet.exitApp();
					break;
				case KeyCodes.KEY_SOFT_RIGHT:// RightSoft
					GameCanvas.midlet.exitApp();
					break;
			}
        } else if (exitConfirm) {
            switch (key) {
                case KeyCodes.KEY_SOFT_LEFT:
                    GameCanvas.midlet.exitApp();
                    break;
                case KeyCodes.KEY_SOFT_RIGHT:
                    // Backing out of the exit prompt restarts music, as does cancelling the
                    // more-games dialog below.
                    GameCanvas.instance.musicPlayer.playMusic();
                    exitConfirm = false;
                    break;
                default:
                    break;
            }
        }  else if (moreGamesDialog) {
			switch (key) {
				case KeyCodes.KEY_SOFT_LEFT:// LeftSoft
					try {
						GameCanvas.midlet.platformRequest("http://gamepie.g188.net/gamecms/go/jpgd");
					} catch (ConnectionNotFoundException e) {
						System.out.println("打开网页出错");
					}
					GameCanvas.midlet.exitApp();
					break;
				case KeyCodes.KEY_SOFT_RIGHT:// RightSoft
					GameCanvas.instance.musicPlayer.playMusic();
					moreGamesDialog = false;
					break;
			}
		} else {
            switch (key) {
                case KeyCodes.KEY_LEFT: // 左
                // 52, 54 and 53 are the MIDP number-key codes for 4, 6 and 5, giving those keypad
                // keys the same roles as left, right and fire.
                case 52:
                    selectPrevious();
                    break;
                case KeyCodes.KEY_RIGHT: // 右
                case 54:
                    selectNext();
                    break;
                case KeyCodes.KEY_FIRE: // 确定
                case 53:
                    switch (selectedIndex) {
                        case 0: // 开始游戏
                            // Starting over with a save present only raises the overwrite prompt;
                            // the save is wiped only when that prompt is confirmed.
                            if (MyMIDlet.saveData.hasSaveData()) {
                                overwritePrompt = true;
                            } else {
                                MyMIDlet.saveData.init();
                                MyMIDlet.saveData.initScriptRecord();
                                GameCanvas.setScene(GameCanvas.SCENE_PLAY);
                                GameCanvas.instance.clearMenuScreen();
                            }
                            break;
                        case 1: // 继续游戏
                            // Continuing with a save sets GameData.isPlaying. Without a save, it
                            // prepares fresh records, so it then behaves like a new game without
                            // the prompt.
                            if (MyMIDlet.saveData.hasSaveData()) {
                                GameData.isPlaying = true;
                            } else {
                                MyMIDlet.saveData.init();
                                MyMIDlet.saveData.initScriptRecord();
                            }
                            GameCanvas.setScene(GameCanvas.SCENE_PLAY);
                            GameCanvas.instance.clearMenuScreen();
                            break;
                        case 2:
                            // This opens a web page and stays on the menu; a failure is only
                            // logged.
                            try {
                                GameCanvas.midlet.platformRequest("http://g.10086.cn/e/action/middle");
                            } catch (ConnectionNotFoundException e) {
                                System.out.println("打开网页出错");
                            }
                            break;
                        case 3:
                            GameCanvas.setScene(GameCanvas.SCENE_MUSIC);
                            break;
                        case 4:
                            GameCanvas.setScene(GameCanvas.SCENE_HELP);
                            break;
                        case 5:
                            GameCanvas.setScene(GameCanvas.SCENE_ABOUT);
                            break;
                        case 6: // 退出游戏
                            GameCanvas.midlet.exitApp();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }

        }
    }
}
