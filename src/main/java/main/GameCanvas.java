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
	public static GameCanvas instance;

	public static MyMIDlet midlet;

	// 定义当前游戏场景

	public static final byte SCENE_0 = 0;
	public static final byte SCENE_1 = 1;
	public static final byte SCENE_2 = 2;
	public static final byte SCENE_3 = 3;
	public static final byte SCENE_4 = 4;
	public static final byte SCENE_5 = 5;
	public static final byte SCENE_6 = 6;
	public static final byte SCENE_7 = 7;

	public static byte scene = 0;
	public static byte previousScene = 0;

	// 场景类类型

	public LoadingScreen menuScene;
	private SoundPromptScreen logoScene;
	public MenuScreen helpScene;
	private HelpScreen selectScene;
	private AboutScreen optionScene;
	private MenuScreen2 pauseScene;
	public static GameScene purchaseScene;
	private StoryCgScene payScene;

	public MusicPlayer inputHandler = new MusicPlayer();

	private long frameStart;
	private long frameEnd;
	private long frameTime;

	private final byte normalState = 0;
	private final byte promptState = 1;

	private byte state = 0;

	public GameCanvas(MyMIDlet midlet) {

		instance = this;
		// A new canvas starts from the logos. Play left running by an earlier canvas of this
		// process, whose statics outlive it, ends as on the way back to the menu.
		scene = SCENE_0;
		if (purchaseScene != null) {
			purchaseScene.resetSession();
			clearPurchaseScene();
		}

		this.setFullScreenMode(true);
		// The loop thread starts before midlet is assigned and before BarWipe.init, so its first
		// frames can run while these are still unset.
		new Thread(this).start();
		this.midlet = midlet;

		BarWipe.init();
	}

	private void updateScene() {
		RandomUtils.count++;

		// Wraps the shared counter back to 0 after it passes 10000, so it stays in 0..10000.
		if (RandomUtils.count > 10000) {
			RandomUtils.count = 0;
		}
		// Only scene 2 advances per frame; the others (the logo scene too) change only through input
		// and paint.
		switch (scene) {
		case SCENE_2:
			if (purchaseScene != null) {
				purchaseScene.tick();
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

		// The threshold is 20 bytes, so collection runs only when free memory is almost gone.
		if (min > Runtime.getRuntime().freeMemory()) {
			System.gc();
		}
	}

	/**
	 * Keeps the old scene in previousScene so a caller can return to it.
	 */
	public static void setScene(byte nextScene) {
		previousScene = scene;
		scene = nextScene;
	}

	public static boolean toastVisible = false;
	public static String toastText = "";
	private int toastOffset;
	private int toastTimer;

	public void drawToast(Graphics g) {
		if (toastVisible) {
			// 绘制显示框
			g.setColor(0x00000000);
			g.fillRect(0, GameConfig.centerY - toastOffset, GameConfig.screenWidth,
					toastOffset * 2);
			// Toast lifecycle: the box grows one pixel per frame to 21, the text shows while the
			// timer counts to 51 frames, then the box shrinks one pixel per frame until it closes.
			if (toastTimer > 50) {
				toastOffset--;
				// Reaching zero hides the toast and resets the timer and text so the next toast
				// starts from empty.
				if (toastOffset == 0) {
					toastOffset = 0;
					toastTimer = 0;
					toastVisible = false;
					toastText = "";
				}
			} else {
				// Text is drawn only once the box is over 20 pixels half-height, so it never draws
				// on a half-open box.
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
		g.setFont(GameConfig.fillColor);

		g.setColor(0);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());

		switch (state) {
		case normalState:

			// A scene whose object is null is built on this paint and drawn from the next frame,
			// so the first frame of a new scene shows only the black fill.
			switch (scene) {
			case SCENE_0:
				// logo画面的绘制
				if (logoScene != null) {
					logoScene.paint(g);
				} else {
					initLogoScene();
				}
				break;
			case SCENE_1:
				if (helpScene != null) {
					helpScene.paint(g);
				} else {
					initHelpScene();
				}
				break;
			case SCENE_2:
				if (purchaseScene != null) {
					purchaseScene.paint(g);
					drawToast(g);

				} else {
					initPurchaseScene();
				}
				break;
			case SCENE_4:
				if (selectScene != null) {
					selectScene.draw(g);
				} else {
					initSelectScene();
				}
				break;
			case SCENE_5:
				if (optionScene != null) {
					optionScene.draw(g);
				} else {
					initOptionScene();
				}
				break;
			case SCENE_6:
				if (pauseScene != null) {
					pauseScene.drawMenu(g);
				} else {
					initPauseScene();
				}
				break;
			case SCENE_7:

				if (payScene != null) {
					payScene.paint(g);
				} else {
					// Creating the pay scene here also forces its state to -4 on each paint while
					// it is null.
					showPopup4();
				}

				break;
			default:

				break;
			}
			break;
		case promptState:
			g.setColor(-1);
			// Anchor 33 is HCENTER|BOTTOM, so the text is centred horizontally and sits just above
			// centerY.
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
		// The game pauses into the prompt state only while sound is off; with sound on, hiding
		// changes nothing.
		if (!GameConfig.soundOn) {
			inputHandler.stopMusic();
			state = promptState;
		}
	}

	@Override
	public void keyPressed(int keyCode) {
		switch (state) {
		case normalState:

			switch (scene) {
			case SCENE_1:
				if (helpScene != null) {
					helpScene.handleAction(keyCode);
				}
				break;

			case SCENE_4:
				if (selectScene != null) {
					selectScene.onKeyPressed(keyCode);
				}
				break;
			case SCENE_5:
				if (optionScene != null) {
					optionScene.onKeyPressed(keyCode);
				}
				break;
			case SCENE_6:
				if (pauseScene != null) {
					pauseScene.handleCommand(keyCode);
				}
				break;
			case SCENE_2:
				if (purchaseScene != null) {
					purchaseScene.keyPressed(keyCode);
				}
				break;
			case SCENE_7:
				if (payScene != null) {
					payScene.dispatchAction(keyCode);
				}
				break;
			case SCENE_0:
				if (logoScene != null) {
					logoScene.onCommand(keyCode);
				}
				break;
			default:
				break;
			}
			break;
		// In the prompt state any key only clears the prompt and restarts music; the key is not
		// passed to the scene.
		case promptState:
			state = normalState;

			inputHandler.playMusic();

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
			case SCENE_0:
				if (logoScene != null) {
					logoScene.onPress(x, y);
				}
				break;

			case SCENE_1:
				if (helpScene != null) {
					helpScene.onPointerPressed(x, y);
				}
				break;
			case SCENE_4:
				if (selectScene != null) {
					selectScene.onPointerRelease(x, y);
				}
				break;
			case SCENE_5:
				if (optionScene != null) {
					optionScene.onPointerRelease(x, y);
				}
				break;
			case SCENE_6:
				if (pauseScene != null) {
					pauseScene.onPointerPressed(x, y);
				}
				break;
			case SCENE_2:
				if (purchaseScene != null) {
					purchaseScene.pointerPressed(x, y);
				}
				break;
			case SCENE_7:
				if (payScene != null) {
					payScene.onPress(x, y);
				}
				break;
			default:
				break;
			}
			break;
		// A touch clears the prompt the same way as a key and is not passed on.
		case promptState:
			state = normalState;

			inputHandler.playMusic();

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
			case SCENE_2:
				if (purchaseScene != null) {
					purchaseScene.pointerReleased(x, y);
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

			case SCENE_4:
				if (selectScene != null) {
					selectScene.onKeyReleased(keyCode);
				}
				break;
			case SCENE_5:
				if (optionScene != null) {
					optionScene.onKeyReleased(keyCode);
				}
				break;
			case SCENE_2:
				if (purchaseScene != null) {
					purchaseScene.keyReleased(keyCode);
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

	public void initOptionScene() {
		if (optionScene == null) {
			optionScene = new AboutScreen();
		}
	}

	public void initPauseScene() {
		if (pauseScene == null) {
			pauseScene = new MenuScreen2();
		}
	}

	public void initPurchaseScene() {
		if (purchaseScene == null) {
			purchaseScene = new GameScene();
		}
	}

	/**
	 * showPopup4 and showPopup4b do the same thing; each popup reuses one pay scene and only
	 * changes its state.
	 */
	public void showPopup4() {
		if (payScene == null) {
			payScene = new StoryCgScene();
		}

		payScene.setState((byte) -4);
	}

	public void showPopup4b() {
		if (payScene == null) {
			payScene = new StoryCgScene();
		}

		payScene.setState((byte) -4);
	}

	public void showPopup5() {
		if (payScene == null) {
			payScene = new StoryCgScene();
		}

		payScene.setState((byte) -5);
	}

	public void showPopup6() {
		if (payScene == null) {
			payScene = new StoryCgScene();
		}

		payScene.setState((byte) -6);
	}

	public void showPopup7() {
		if (payScene == null) {
			payScene = new StoryCgScene();
		}

		payScene.setState((byte) -7);
	}

	public void showPopup8() {
		if (payScene == null) {
			payScene = new StoryCgScene();
		}

		payScene.setState((byte) -8);
	}

	/**
	 * Clearing a scene makes the next paint of that scene build a fresh object.
	 */
	public void clearPayScene() {
		payScene = null;
	}

	public void clearLogoScene() {
		logoScene = null;
	}

	public void clearHelpScene() {
		helpScene = null;
	}

	public void clearSelectScene() {
		selectScene = null;
	}

	public void clearOptionScene() {
		optionScene = null;
	}

	public void clearPauseScene() {
		pauseScene = null;
	}

	public void clearPurchaseScene() {
		purchaseScene = null;
	}

	public void clearMenuScene() {
		menuScene = null;
	}

	public void initLogoScene() {
		if (logoScene == null) {
			logoScene = new SoundPromptScreen();
		}
	}

	public void initHelpScene() {
		if (helpScene == null) {
			helpScene = new MenuScreen();
		}
	}

	public void initSelectScene() {
		if (selectScene == null) {
			selectScene = new HelpScreen();
		}
	}

	public void run() {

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
				// Caps the loop at one frame per 41 ms, about 24 frames per second; a frame that
				// took 41 ms or more starts the next one at once with no sleep.
				if (41 > frameTime) {
					// Example: a frame of 15 ms sleeps 26 ms.
					Thread.sleep(41 - frameTime);
				}
			} catch (InterruptedException e) {

			}
		}
	}

}
