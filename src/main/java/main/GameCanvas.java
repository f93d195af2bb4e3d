/*
 * Runs the game's screen flow: the constructor starts a thread whose loop, about every 41 ms,
 * advances the play scene, calls repaint and may force garbage collection. The static scene byte
 * picks which screen receives paint, key and pointer events. Each screen is created the first time
 * paint finds it null. A second state byte replaces every scene with a "press any key" prompt
 * after hideNotify stops music while sound is off; the next key or pointer press restores normal
 * play and restarts music. Other code switches screens through setScene and reaches the canvas
 * through the statics.
 */
package main;

import com.game.assets.GameConfig;
import com.game.assets.GameData;
import com.a.a.data.RandomUtils;
import com.game.core.effects.BarWipe;
import com.a.a.map.AboutScreen;
import com.a.a.map.HelpScreen;
import com.a.a.map.LoadingScreen;
import com.a.a.map.MenuScreen;
import com.a.a.map.MenuScreen2;
import com.a.a.map.MusicPlayer;
import com.a.a.map.SoundPromptScreen;
import com.game.core.play.GameScene;
import com.game.app.scene.StoryCgScene;
import com.game.core.ui.BaseCanvas;
import com.game.graphics.Graphics;

public class GameCanvas extends BaseCanvas implements Runnable {
	/**
	 * Set by each constructor, so it points to the newest canvas.
	 */
	public static GameCanvas instance;

	public static MyMIDlet midlet;

	// 定义当前游戏场景

	public static final byte SCENE_LOGO = 0;
	public static final byte SCENE_MENU = 1;
	public static final byte SCENE_PLAY = 2;
	/**
	 * No screen handles scene 3: paint only clears to black, and input and updates do nothing.
	 */
	public static final byte SCENE_3 = 3;
	public static final byte SCENE_HELP = 4;
	public static final byte SCENE_ABOUT = 5;
	public static final byte SCENE_MUSIC = 6;
	public static final byte SCENE_STORY = 7;

	/**
	 * Read on every paint, input event and frame; setScene keeps previousScene in step, while a
	 * direct write does not.
	 */
	public static byte scene = 0;
	public static byte previousScene = 0;

	// 场景类类型

	public LoadingScreen loadingScreen;
	private SoundPromptScreen logoScene;
	public MenuScreen menuScreen;
	private HelpScreen helpScreen;
	private AboutScreen aboutScreen;
	private MenuScreen2 musicScreen;
	/**
	 * Static, unlike the other screens, so a play session outlives the canvas; the constructor
	 * ends any session it finds.
	 */
	public static GameScene gameScene;
	private StoryCgScene storyScreen;

	public MusicPlayer musicPlayer = new MusicPlayer();

	private long frameStart;
	private long frameEnd;
	private long frameTime;

	private final byte normalState = 0;
	private final byte promptState = 1;

	/**
	 * normalState sends paint and input to the scene; promptState shows only the continue prompt
	 * until the next key or pointer press.
	 */
	private byte state = 0;

	public GameCanvas(MyMIDlet midlet) {

		instance = this;
		// A new canvas starts from the logos. Play left running by an earlier canvas of this
		// process, whose statics outlive it, ends as on the way back to the menu.
		scene = SCENE_LOGO;
		if (gameScene != null) {
			gameScene.resetSession();
			clearGameScene();
		}

		this.setFullScreenMode(true);
		// The frame loop starts at once on its own thread, so its first frames can run before
		// midlet is assigned and BarWipe is initialised on the next lines.
		new Thread(this).start();
		this.midlet = midlet;

		BarWipe.init();
	}

	private void updateScene() {
		// Frame counter kept within 0 to 10000: at 10000 it goes to 10001 and is then reset to 0.
		RandomUtils.count++;

		if (RandomUtils.count > 10000) {
			RandomUtils.count = 0;
		}
		// Only scene 2 advances per frame; the others (the logo scene too) change only through input
		// and paint.
		switch (scene) {
		case SCENE_PLAY:
			if (gameScene != null) {
				gameScene.tick();
			}
			break;
		default:
			break;
		}
	}

	// 垃圾回收
	private void collectGarbage() {
		// 最小内存阀值
		long min = 20;

		// freeMemory is in bytes, so collection is forced only when fewer than 20 bytes remain.
		if (min > Runtime.getRuntime().freeMemory()) {
			System.gc();
		}
	}

	/**
	 * Only records the switch; the new scene's screen is built by the next paint that finds it
	 * null.
	 */
	public static void setScene(byte nextScene) {
		previousScene = scene;
		scene = nextScene;
	}

	/**
	 * Set from outside to start a toast; drawToast clears it and toastText when the animation
	 * ends.
	 */
	public static boolean toastVisible = false;
	public static String toastText = "";
	private int toastOffset;
	private int toastTimer;

	/**
	 * Animates one step per paint: the black band grows 2 pixels a paint until toastOffset reaches
	 * 21, the text shows for 51 paints while toastTimer counts up, then the band shrinks to zero
	 * and the toast resets. From zero that is 21 + 51 + 21, or 93 paints.
	 */
	public void drawToast(Graphics g) {
		if (toastVisible) {
			// 绘制显示框
			g.setColor(0x00000000);
			g.fillRect(0, GameConfig.centerY - toastOffset, GameConfig.screenWidth,
					toastOffset * 2);
			if (toastTimer > 50) {
				toastOffset--;
				if (toastOffset == 0) {
					toastOffset = 0;
					toastTimer = 0;
					toastVisible = false;
					toastText = "";
				}
			} else {
				if (toastOffset > 20) {
					toastTimer++;
					g.setColor(-1);
					g.drawString(toastText, GameConfig.centerX,
							GameConfig.centerY + GameData.fontHeight / 2,
							33);
				} else {
					toastOffset++;
				}
			}
		}
	}

	@Override
	public void paint(Graphics g) {
		g.setFont(GameConfig.smallFont);

		// Clears the whole canvas first, so a frame that only creates a screen shows black.
		g.setColor(0);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());

		switch (state) {
		case normalState:

			switch (scene) {
			case SCENE_LOGO:
				// logo画面的绘制
				if (logoScene != null) {
					logoScene.paint(g);
				} else {
					// A missing screen is created rather than drawn, so the first frame of a scene
					// is blank.
					initLogoScene();
				}
				break;
			case SCENE_MENU:
				if (menuScreen != null) {
					menuScreen.paint(g);
				} else {
					initMenuScreen();
				}
				break;
			case SCENE_PLAY:
				if (gameScene != null) {
					gameScene.paint(g);
					// Toasts appear only in play, drawn over the game scene.
					drawToast(g);

				} else {
					initGameScene();
				}
				break;
			case SCENE_HELP:
				if (helpScreen != null) {
					helpScreen.draw(g);
				} else {
					initHelpScreen();
				}
				break;
			case SCENE_ABOUT:
				if (aboutScreen != null) {
					aboutScreen.draw(g);
				} else {
					initAboutScreen();
				}
				break;
			case SCENE_MUSIC:
				if (musicScreen != null) {
					musicScreen.drawMenu(g);
				} else {
					initMusicScreen();
				}
				break;
			case SCENE_STORY:

				if (storyScreen != null) {
					storyScreen.paint(g);
				} else {
					// A story screen built here starts in state -4, as from showStory4.
					showStory4();
				}

				break;
			default:

				break;
			}
			break;
		case promptState:
			g.setColor(-1);
			g.drawString("任意键继续!", GameConfig.centerX, GameConfig.centerY,
					33);
			break;
		default:
			break;
		}

	}

	@Override
	protected void showNotify() {
	}

	@Override
	protected void hideNotify() {
		// Only with sound off does hiding stop the music and switch to the prompt; with sound on
		// nothing changes here.
		if (!GameConfig.soundOn) {
			musicPlayer.stopMusic();
			state = promptState;
		}
	}

	@Override
	public void keyPressed(int keyCode) {
		switch (state) {
		case normalState:

			switch (scene) {
			case SCENE_MENU:
				if (menuScreen != null) {
					menuScreen.onKeyPressed(keyCode);
				}
				break;

			case SCENE_HELP:
				if (helpScreen != null) {
					helpScreen.onKeyPressed(keyCode);
				}
				break;
			case SCENE_ABOUT:
				if (aboutScreen != null) {
					aboutScreen.onKeyPressed(keyCode);
				}
				break;
			case SCENE_MUSIC:
				if (musicScreen != null) {
					musicScreen.onKeyPressed(keyCode);
				}
				break;
			case SCENE_PLAY:
				if (gameScene != null) {
					gameScene.keyPressed(keyCode);
				}
				break;
			case SCENE_STORY:
				if (storyScreen != null) {
					storyScreen.onKeyPressed(keyCode);
				}
				break;
			case SCENE_LOGO:
				if (logoScene != null) {
					logoScene.onKeyPressed(keyCode);
				}
				break;
			default:
				break;
			}
			break;
		// The press only ends the prompt and restarts music; it is not passed to the scene.
		case promptState:
			state = normalState;

			musicPlayer.playMusic();

			break;
		default:
			break;
		}

	}

	@Override
	public void pointerPressed(int x, int y) {
		switch (state) {
		case normalState:

			switch (scene) {
			case SCENE_LOGO:
				if (logoScene != null) {
					logoScene.onPointerPressed(x, y);
				}
				break;

			case SCENE_MENU:
				if (menuScreen != null) {
					menuScreen.onPointerPressed(x, y);
				}
				break;
			case SCENE_HELP:
				if (helpScreen != null) {
					helpScreen.onPointerPressed(x, y);
				}
				break;
			case SCENE_ABOUT:
				if (aboutScreen != null) {
					aboutScreen.onPointerPressed(x, y);
				}
				break;
			case SCENE_MUSIC:
				if (musicScreen != null) {
					musicScreen.onPointerPressed(x, y);
				}
				break;
			case SCENE_PLAY:
				if (gameScene != null) {
					gameScene.pointerPressed(x, y);
				}
				break;
			case SCENE_STORY:
				if (storyScreen != null) {
					storyScreen.onPointerPressed(x, y);
				}
				break;
			default:
				break;
			}
			break;
		// As in keyPressed, the tap ends the prompt without reaching the scene.
		case promptState:
			state = normalState;

			musicPlayer.playMusic();

			break;
		default:
			break;
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		switch (state) {
		case normalState:

			switch (scene) {
			// Only the play scene receives pointer releases.
			case SCENE_PLAY:
				if (gameScene != null) {
					gameScene.pointerReleased(x, y);
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void keyReleased(int keyCode) {
		switch (state) {
		case normalState:

			switch (scene) {

			// Key releases reach just the help, about and play screens.
			case SCENE_HELP:
				if (helpScreen != null) {
					helpScreen.onKeyReleased(keyCode);
				}
				break;
			case SCENE_ABOUT:
				if (aboutScreen != null) {
					aboutScreen.onKeyReleased(keyCode);
				}
				break;
			case SCENE_PLAY:
				if (gameScene != null) {
					gameScene.keyReleased(keyCode);
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Each init method creates its screen once; later calls keep the existing instance and its
	 * state.
	 */
	public void initAboutScreen() {
		if (aboutScreen == null) {
			aboutScreen = new AboutScreen();
		}
	}

	public void initMusicScreen() {
		if (musicScreen == null) {
			musicScreen = new MenuScreen2();
		}
	}

	/**
	 * As gameScene is static, an earlier session is kept unless clearGameScene ran.
	 */
	public void initGameScene() {
		if (gameScene == null) {
			gameScene = new GameScene();
		}
	}

	/**
	 * showStory4 and showStory4b do the same thing; each reuses one story screen and only
	 * changes its state.
	 */
	public void showStory4() {
		if (storyScreen == null) {
			storyScreen = new StoryCgScene();
		}

		storyScreen.setState((byte) -4);
	}

	public void showStory4b() {
		if (storyScreen == null) {
			storyScreen = new StoryCgScene();
		}

		storyScreen.setState((byte) -4);
	}

	/**
	 * Like showStory4, reuses the shared story screen and sets only its state, here -5; scene is
	 * left unchanged.
	 */
	public void showStory5() {
		if (storyScreen == null) {
			storyScreen = new StoryCgScene();
		}

		storyScreen.setState((byte) -5);
	}

	public void showStory6() {
		if (storyScreen == null) {
			storyScreen = new StoryCgScene();
		}

		storyScreen.setState((byte) -6);
	}

	public void showStory7() {
		if (storyScreen == null) {
			storyScreen = new StoryCgScene();
		}

		storyScreen.setState((byte) -7);
	}

	public void showStory8() {
		if (storyScreen == null) {
			storyScreen = new StoryCgScene();
		}

		storyScreen.setState((byte) -8);
	}

	/**
	 * Each clear method drops one screen; if its scene is still current, the next paint builds a
	 * fresh one.
	 */
	public void clearStoryScreen() {
		storyScreen = null;
	}

	public void clearLogoScene() {
		logoScene = null;
	}

	public void clearMenuScreen() {
		menuScreen = null;
	}

	public void clearHelpScreen() {
		helpScreen = null;
	}

	public void clearAboutScreen() {
		aboutScreen = null;
	}

	public void clearMusicScreen() {
		musicScreen = null;
	}

	public void clearGameScene() {
		gameScene = null;
	}

	public void clearLoadingScreen() {
		loadingScreen = null;
	}

	public void initLogoScene() {
		if (logoScene == null) {
			logoScene = new SoundPromptScreen();
		}
	}

	public void initMenuScreen() {
		if (menuScreen == null) {
			menuScreen = new MenuScreen();
		}
	}

	public void initHelpScreen() {
		if (helpScreen == null) {
			helpScreen = new HelpScreen();
		}
	}

	public void run() {

		// The loop never ends; each pass updates, repaints and checks memory.
		while (true) {
			// 获取当前系统时间
			frameStart = System.currentTimeMillis();

			// 场景数据更新
			updateScene();

			// 画面绘制
			repaint();

			// 垃圾回收
			collectGarbage();

			// 获取绘制结束时系统时间
			frameEnd = System.currentTimeMillis();
			// 计算时间差
			frameTime = frameEnd - frameStart;
			try {
				// Pads each frame to at least 41 ms, about 24 frames a second: a 15 ms frame
				// sleeps 26 ms, and a 50 ms frame does not sleep.
				if (41 > frameTime) {
					Thread.sleep(41 - frameTime);
				}
			} catch (InterruptedException e) {

			}
		}
	}

}
