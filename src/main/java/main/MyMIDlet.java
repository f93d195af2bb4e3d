package main;

import com.game.assets.GameConfig;
import com.a.a.map.SaveData;
import com.game.core.play.GameScene;
import com.game.core.ui.DisplayManager;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MyMIDlet extends MIDlet {

	public static MyMIDlet instance;
	public static SaveData engine = new SaveData();

	DisplayManager manager;
	GameCanvas canvas;

	public MyMIDlet() {
		initGame();
		instance = this;
		// Runs after initGame and after instance is set, so the splash setting is read once the
		// display and canvas exist.
		if (GameScene.splash.isMusicEnabled()) {
			GameConfig.musicOn = true;
		}
	}

	private void initGame() {
		// Guarded so a second call keeps the first display manager and canvas.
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
		try {
			// keeps the catch below valid for the compiler
			if (false) {
				throw (MIDletStateChangeException) null;
			}
			destroyApp(true);
			return;
		} catch (MIDletStateChangeException localIllegalStateException) {
			localIllegalStateException.printStackTrace();
		}
	}

	@Override
	public void destroyApp(boolean paramBoolean) {
		// Always delegates to notifyDestroyed() whether or not the destroy is unconditional.
		notifyDestroyed();
	}
}
