/*
 * Application entry point: the constructor builds the display manager and game canvas once,
 * startApp shows the canvas, pauseApp forwards to the canvas's hideNotify, and exitApp ends
 * through destroyApp.
 */
package main;

import com.game.assets.GameConfig;
import com.a.a.map.SaveData;
import com.game.core.play.GameScene;
import com.game.core.ui.DisplayManager;

import javax.microedition.midlet.MIDlet;

public class MyMIDlet extends MIDlet {

	public static MyMIDlet instance;
	public static SaveData saveData = new SaveData();

	DisplayManager manager;
	GameCanvas canvas;

	public MyMIDlet() {
		// Runs before instance is set, so instance is null while the canvas is built.
		initGame();
		instance = this;
		// Can only switch musicOn on; a disabled setting leaves its current value.
		if (GameScene.splash.isMusicEnabled()) {
			GameConfig.musicOn = true;
		}
	}

	private void initGame() {
		if (this.manager == null) {
			this.manager = DisplayManager.getDisplay(this);
			canvas = new GameCanvas(this);
		}
	}

	@Override
	public void startApp() {
		if (manager != null) {
			this.manager.setCurrent(canvas);
		}
	}

	@Override
	public void pauseApp() {
		if (this.canvas != null) {
			this.canvas.hideNotify();
		}
	}

	public void exitApp() {
		destroyApp(true);
	}

	@Override
	public void destroyApp(boolean unconditional) {
		// Always delegates to notifyDestroyed() whether or not the destroy is unconditional.
		notifyDestroyed();
	}
}
