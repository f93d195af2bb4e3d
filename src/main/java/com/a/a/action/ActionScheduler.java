/*
 * Runs scripted scenes one step per frame from a ScriptManager. init must come before tick or
 * draw, because script is created there. Each tick stores the focus position. While idle, tick
 * asks the script for an event at that position and starts its scene; while active, it runs the
 * current step. Each step reads its parameters from script.eventActions[scene][step] and reports
 * through listener.onTrigger(action, value, flag). The endsp and gomap steps return to idle and
 * mark the scene as triggered for the current map.
 */
package com.a.a.action;

import com.a.a.data.DialogBox;
import com.a.a.map.MapLoader;
import com.game.graphics.Graphics;
import com.game.monster.Game;
import main.GameCanvas;

public class ActionScheduler {

	public final static byte ACTION_STARTSP = 0;

	public final static byte ACTION_MOVEUP = 1;

	public final static byte ACTION_MOVEDOWN = 2;

	public final static byte ACTION_MOVELEFT = 3;

	public final static byte ACTION_MOVERIGHT = 4;

	public final static byte ACTION_ATTACKTIME = 5;

	public final static byte ACTION_PLAYSKILL = 6;

	public final static byte ACTION_GOTOXY = 7;

	public final static byte ACTION_SETFOCUS = 8;

	public final static byte ACTION_SETACTION = 9;

	public final static byte ACTION_TALKNUM = 10;

	public final static byte ACTION_ENDSP = 11;

	public final static byte ACTION_WAIT = 12;

	public final static byte ACTION_KEYPRESSED = 13;

	public final static byte ACTION_KEYRELEASED = 14;

	public final static byte ACTION_REMOVE = 15;

	public final static byte ACTION_ZHENDONG = 16;

	public final static byte ACTION_FUHUO = 17;

	public final static byte ACTION_JUQING_1 = 18;

	public final static byte ACTION_JUQING_2 = 19;

	public final static byte ACTION_GO = 20;

	public final static byte ACTION_JUMP = 21;

	public final static byte ACTION_GUANGQIU = 22;

	public final static byte ACTION_FUHAO = 23;

	public final static byte ACTION_MAPAUTO = 24; // 卷轴

	public final static byte ACTION_ZHEN = 25;

	public final static byte ACTION_HEIPING = 26;

	public final static byte ACTION_BAIPING = 27;

	public final static byte ACTION_FLASH = 28;

	public final static byte ACTION_GOMAP = 29;

	public final static byte ACTION_GAMEOVER = 30;

	/**
	 * Created by init and reused on later calls; it stays null until then, so tick and draw must
	 * follow init.
	 */
	public ScriptManager script;


	/**
	 * Receives every onTrigger call; set it through setListener before a scene reaches an action
	 * that reports.
	 */
	private ScriptListener listener;

	/**
	 * Focus position from the latest tick; the saved pair is where the focus stood when a move
	 * action began, used to measure how far it has travelled.
	 */
	private int focusX, focusY, savedFocusX, savedFocusY;
	private final byte MODE_IDLE = 0;
	private final byte MODE_ACTIVE = 1;
	private byte mode = MODE_IDLE;

	private boolean firstFrame = true;

	/**
	 * Shared by attacktime and playskill: true means the next frame sends the trigger instead of
	 * waiting on the player state.
	 */
	private boolean pending = true;

	/**
	 * Makes attacktime restart its counter at 1 each time that action begins; set again when it
	 * completes.
	 */
	private boolean startPending = true;

	/**
	 * Attack counter for attacktime: it runs from 1 up to the count in the step's first parameter,
	 * then holds 10 while waiting to finish.
	 */
	private int step = 0;

	/**
	 * Shared countdown for the timed actions (wait, zhendong, fuhao, zhen, heiping, flash); while
	 * timerInit is true, the next frame loads timer from the step parameter.
	 */
	private boolean timerInit = true;
	private int timer = 0;

	/**
	 * moveInit guards gotoxy and talkInit guards talknum, so each reports once before waiting.
	 */
	private boolean moveInit = true;
	private boolean talkInit = true;




	/**
	 * Index i holds the script name of the action whose constant is i, from startsp at 0 to
	 * gameover at 30.
	 */
	public static final String[] actionNames = { "startsp", "moveup", "movedown", "moveleft", "moveright", "attacktime", "playskill", "gotoxy", "setfocus", "setaction", "talknum", "endsp", "wait", "keypressed", "keyreleased", "remove", "zhendong", "fuhuo", "juqing_1", "juqing_2", "go", "jump", "guangqiu", "fuhao", "mapauto", "zhen", "heiping", "baiping", "flash", "gomap", "gameover" };



	public ActionScheduler() {}

	/**
	 * Jumps to step 0 of the given scene and goes active; the per-action flags are left as they
	 * are, since each action resets its own before advancing.
	 */
	public void startScene(int sceneId) {
		script.currentScene = sceneId;
		script.currentStep = 0;
		mode = MODE_ACTIVE;
	}


	private void resetFirstFrame() {
		firstFrame = true;
	}

	/**
	 * Runs one frame of the current script step and is driven only from tick while a scene is
	 * active. Every action that finishes calls script.nextStep(). Multi-frame actions keep their
	 * progress in firstFrame, pending, startPending, step, timer, moveInit or talkInit, and each
	 * one resets its own flag before advancing.
	 */
	private void runCurrentAction() {
		int type = script.getActionType();
		switch (type) {
			// startsp
			case ACTION_STARTSP:
				resetFirstFrame();
				GameCanvas.gameScene.game.setFightersMode((byte) -2);

				listener.onTrigger(ACTION_STARTSP, 0, 0);

				script.nextStep();
				break;

			// moveup
			case ACTION_MOVEUP:
				// The first frame only records the start Y. Later frames compare upward travel
				// (start minus current) with the distance in the first parameter. With a distance
				// of 30 and a start of 100, the step ends once focusY is 70 or less.
				if (firstFrame) {
					savedFocusY = focusY;
					firstFrame = false;
				} else if (savedFocusY - focusY >= script.eventActions[script.currentScene][script.currentStep][0]) {

					// Flag 0 reports arrival; the else branch sends flag 1 on every frame while
					// the distance is not yet covered.
					listener.onTrigger(ACTION_MOVEUP, script.eventActions[script.currentScene][script.currentStep][0], 0);

					firstFrame = true;
					script.nextStep();
				} else {

					listener.onTrigger(ACTION_MOVEUP, script.eventActions[script.currentScene][script.currentStep][0], 1);

				}
				break;

			// movedown
			case ACTION_MOVEDOWN:
				// Same pattern as moveup, with travel measured as current Y minus start Y.
				if (firstFrame) {
					savedFocusY = focusY;
					firstFrame = false;
				} else if (focusY - savedFocusY >= script.eventActions[script.currentScene][script.currentStep][0]) {

					listener.onTrigger(ACTION_MOVEDOWN, script.eventActions[script.currentScene][script.currentStep][0], 0);


					firstFrame = true;
					script.nextStep();
				} else {

					listener.onTrigger(ACTION_MOVEDOWN, script.eventActions[script.currentScene][script.currentStep][0], 1);

				}
				break;
			// moveleft
			case ACTION_MOVELEFT:
				// Travel is start X minus current X here, and current X minus start X for
				// moveright.
				if (firstFrame) {
					savedFocusX = focusX;

					firstFrame = false;
				} else if (savedFocusX - focusX >= script.eventActions[script.currentScene][script.currentStep][0]) {

					listener.onTrigger(ACTION_MOVELEFT, script.eventActions[script.currentScene][script.currentStep][0], 0);


					firstFrame = true;
					script.nextStep();
				} else {

					listener.onTrigger(ACTION_MOVELEFT, script.eventActions[script.currentScene][script.currentStep][0], 1);

				}
				break;
			// moveright
			case ACTION_MOVERIGHT:
				if (firstFrame) {
					savedFocusX = focusX;
					firstFrame = false;
				} else if (focusX - savedFocusX >= script.eventActions[script.currentScene][script.currentStep][0]) {

					listener.onTrigger(ACTION_MOVERIGHT, script.eventActions[script.currentScene][script.currentStep][0], 0);

					firstFrame = true;
					script.nextStep();
				} else {

					listener.onTrigger(ACTION_MOVERIGHT, script.eventActions[script.currentScene][script.currentStep][0], 1);

				}
				break;

			case ACTION_ATTACKTIME:
				// Each attack is reported once, then the action waits for player state 0 before
				// counting the next. After the last attack, step jumps to 10 and the default
				// branch waits for state 0 once more. With a count of 2: trigger(1), wait,
				// trigger(2), wait, then step 3 exceeds 2 so step becomes 10, wait, next step.
				if (startPending) {
					startPending = false;
					step = 1;
				}
				switch (step) {
					case 1:
						if (pending) {
							pending = false;

							listener.onTrigger(ACTION_ATTACKTIME, step, 1);

						} else if (GameCanvas.gameScene.game.player.getState() == 0) {

							pending = true;
							step++;
							if (step > script.eventActions[script.currentScene][script.currentStep][0]) {
								step = 10;
							} else {

								listener.onTrigger(ACTION_ATTACKTIME, step, 1);

							}
						}
						break;
					// Cases 2 to 5 repeat the counting of case 1 without the pending check; the
					// default branch covers both 10 and any count past 5.
					case 2:
						if (GameCanvas.gameScene.game.player.getState() == 0) {

							pending = true;
							step++;
							if (step > script.eventActions[script.currentScene][script.currentStep][0]) {
								step = 10;
							} else {

								listener.onTrigger(ACTION_ATTACKTIME, step, 1);

							}
						}
						break;
					case 3:
						if (GameCanvas.gameScene.game.player.getState() == 0) {

							pending = true;
							step++;
							if (step > script.eventActions[script.currentScene][script.currentStep][0]) {
								step = 10;
							} else {

								listener.onTrigger(ACTION_ATTACKTIME, step, 1);

							}
						}
						break;
					case 4:
						if (GameCanvas.gameScene.game.player.getState() == 0) {

							pending = true;
							step++;
							if (step > script.eventActions[script.currentScene][script.currentStep][0]) {
								step = 10;
							} else {

								listener.onTrigger(ACTION_ATTACKTIME, step, 1);

							}
						}
						break;
					case 5:
						if (GameCanvas.gameScene.game.player.getState() == 0) {

							pending = true;
							step++;
							if (step > script.eventActions[script.currentScene][script.currentStep][0]) {
								step = 10;
							} else {

								listener.onTrigger(ACTION_ATTACKTIME, step, 1);

							}
						}
						break;
					default:
						if (GameCanvas.gameScene.game.player.getState() == 0) {

							// startPending is raised so the next attacktime step restarts from 1.
							script.nextStep();
							startPending = true;
						}
						break;
				}

				break;

			case ACTION_PLAYSKILL:
				// pending is set back when this step completes, so a following skill or attack step
				// fires its own trigger.
				if (pending) {
					pending = false;

					listener.onTrigger(ACTION_PLAYSKILL, script.eventActions[script.currentScene][script.currentStep][0], 1);

				} else if (GameCanvas.gameScene.game.player.getState() == 0) {

					pending = true;
					script.nextStep();
				}
				break;

			case ACTION_GOTOXY:
				// Sends both target coordinates once, then waits until Game.isAnchorReached()
				// reports true.
				if (moveInit) {
					moveInit = false;

					listener.onTrigger(ACTION_GOTOXY, script.eventActions[script.currentScene][script.currentStep][0], script.eventActions[script.currentScene][script.currentStep][1]);

				} else if (Game.isAnchorReached()) {

					moveInit = true;
					script.nextStep();
				}
				break;

			// Selects the actor whose id is the first parameter and advances in the same frame.
			case ACTION_SETFOCUS:
				GameCanvas.gameScene.game.selectActorById(script.eventActions[script.currentScene][script.currentStep][0]);
				script.nextStep();
				break;

			case ACTION_SETACTION:
				GameCanvas.gameScene.game.setFocusMode((byte) script.eventActions[script.currentScene][script.currentStep][0]);
				script.nextStep();
				break;

			case ACTION_TALKNUM:
				// Opens the talk once, then waits for DialogBox.state to reach 5 before advancing.
				if (talkInit) {
					talkInit = false;

					listener.onTrigger(ACTION_TALKNUM, script.eventActions[script.currentScene][script.currentStep][0], 1);

				} else if (DialogBox.state == 5) {




					script.nextStep();
					talkInit = true;
				}
				break;

			case ACTION_ENDSP:

				// Restores fighter mode 0, goes idle and marks triggered[mapId][scene], so the
				// flag is kept per map; nextStep is still called after going idle.
				GameCanvas.gameScene.game.setFightersMode((byte) 0);
				mode = MODE_IDLE;
				script.triggered[MapLoader.mapId][script.currentScene] = true;
				resetFirstFrame();

				listener.onTrigger(ACTION_ENDSP, 0, 0);

				script.nextStep();

				break;

			case ACTION_WAIT: {
				// The post-decrement compares before counting down, so a parameter n holds the
				// step for n+2 frames after the loading frame. With n = 3 the checks see 3, 2, 1,
				// 0 and -1, and the step advances on the sixth call.
				if (timerInit) {
					timerInit = false;
					timer = script.eventActions[script.currentScene][script.currentStep][0];
				} else if (timer-- < 0) {
					timerInit = true;
					script.nextStep();
				}
				break;
			}

			case ACTION_KEYPRESSED: {
				// actionToKey turns the parameter into a key code, which is fed to the game as a
				// key press.
				GameCanvas.gameScene.game.keyPressed(actionToKey(script.eventActions[script.currentScene][script.currentStep][0]));
				script.nextStep();
				break;
			}
			case ACTION_KEYRELEASED: {
				GameCanvas.gameScene.game.keyReleased(actionToKey(script.eventActions[script.currentScene][script.currentStep][0]));
				script.nextStep();
				break;
			}

			case ACTION_REMOVE: {
				GameCanvas.gameScene.game.removeActorById(script.eventActions[script.currentScene][script.currentStep][0]);
				script.nextStep();
				break;
			}

			case ACTION_ZHENDONG: {

				// Same countdown as wait, but the listener is called on each counting frame: n+1
				// times for a parameter n.
				if (timerInit) {
					timerInit = false;
					timer = script.eventActions[script.currentScene][script.currentStep][0];
				} else if (timer-- < 0) {
					timerInit = true;
					script.nextStep();
				} else {

					listener.onTrigger(ACTION_ZHENDONG, 0, 0);
				}

				break;
			}

			// The actions from fuhuo to guangqiu only report to the listener and advance in the
			// same frame.
			case ACTION_FUHUO:
				{
					listener.onTrigger(ACTION_FUHUO, 0, 0);

					script.nextStep();
					break;
				}

			case ACTION_JUQING_1: {
				listener.onTrigger(ACTION_JUQING_1, 0, 0);

				script.nextStep();
				break;
			}

			case ACTION_JUQING_2: {
				listener.onTrigger(ACTION_JUQING_2, 0, 0);

				script.nextStep();
				break;
			}
			case ACTION_GO: {

			listener.onTrigger(ACTION_GO, 0, 0);

				script.nextStep();
				break;
			}

			case ACTION_JUMP: {
				listener.onTrigger(ACTION_JUMP, 0, 0);

				script.nextStep();
				break;
			}

			case ACTION_GUANGQIU: {
				listener.onTrigger(ACTION_GUANGQIU, 0, 0);

				script.nextStep();
				break;
			}
			case ACTION_FUHAO: {
				if (timerInit) {
					timerInit = false;
					timer = script.eventActions[script.currentScene][script.currentStep][0];
				} else if (timer-- < 0) {
					timerInit = true;
					script.nextStep();
				} else {

					listener.onTrigger(ACTION_FUHAO, 0, 0);
				}

				break;
			}

			case ACTION_MAPAUTO: {


					listener.onTrigger(ACTION_MAPAUTO, script.eventActions[script.currentScene][script.currentStep][0], 0);

				script.nextStep();
				break;
			}

			case ACTION_ZHEN: {

				if (timerInit) {
					timerInit = false;
					timer = script.eventActions[script.currentScene][script.currentStep][0];
				} else if (timer-- < 0) {
					timerInit = true;
					script.nextStep();
				} else {

					listener.onTrigger(ACTION_ZHEN, 0, 0);
				}

				break;
			}

			case ACTION_HEIPING: {// 移动画面到上方
				// Timed like zhendong; when the countdown ends, it advances and then moves the
				// camera to (0, -40), as flash also does.
				if (timerInit) {
					timerInit = false;
					timer = script.eventActions[script.currentScene][script.currentStep][0];
				} else if (timer-- < 0) {
					timerInit = true;
					script.nextStep();
					MapLoader.cameraX = 0;
					MapLoader.cameraY = -40;
				} else {

					listener.onTrigger(ACTION_HEIPING, 0, 0);
				}

				break;
			}

			case ACTION_BAIPING: {

					listener.onTrigger(ACTION_BAIPING, script.eventActions[script.currentScene][script.currentStep][0], 0);

				script.nextStep();
				break;
			}

			case ACTION_FLASH: {

				if (timerInit) {
					timerInit = false;
					timer = script.eventActions[script.currentScene][script.currentStep][0];
				} else if (timer-- < 0) {
					timerInit = true;
					script.nextStep();
					MapLoader.cameraX = 0;
					MapLoader.cameraY = -40;
				} else {

					listener.onTrigger(ACTION_FLASH, 0, 0);
				}

				break;
			}

			case ACTION_GOMAP: {// 跳地图
				// Closes the scene as endsp does, then hands the first parameter to the listener
				// with gomap.
				GameCanvas.gameScene.game.setFightersMode((byte) 0);
				mode = MODE_IDLE;
				script.triggered[MapLoader.mapId][script.currentScene] = true;
				resetFirstFrame();

					listener.onTrigger(ACTION_GOMAP, script.eventActions[script.currentScene][script.currentStep][0], 0);

				script.nextStep();

				break;
			}

			case ACTION_GAMEOVER: {
				// Never calls nextStep, so while the scene is active this step reports on every
				// tick.
				listener.onTrigger(ACTION_GAMEOVER, script.eventActions[script.currentScene][script.currentStep][0], 0);

				break;
			}
		}
	}

	// Maps a script key index to a key code: '0'-'9', then '*' and '#'.
	private int actionToKey(int num) {

		switch (num) {
			case 0:
				return 48;
			case 1:
				return 49;
			case 2:
				return 50;
			case 3:
				return 51;
			case 4:
				return 52;
			case 5:
				return 53;
			case 6:
				return 54;
			case 7:
				return 55;
			case 8:
				return 56;
			case 9:
				return 57;
			case 10:
				return 42;
			case 11:
				return 35;
		}
		// Any other index yields 0.
		return 0;
	}

	public void setListener(ScriptListener listener) {
		this.listener = listener;
	}

	public void draw(Graphics g) {
		script.drawEvents(g);
	}

	public void update() {
	}

	/**
	 * Creates the script manager once, loads this map's events and returns to idle, whatever scene
	 * was running.
	 */
	public void init(byte mapId) {
		if (script == null) {
			script = new ScriptManager();
		}

		script.loadScene(mapId);

		mode = MODE_IDLE;
	}

	public static boolean scriptRunning = false;

	/**
	 * Does nothing until the script reports scriptLoaded; while a scene is active, no new event is
	 * tested.
	 */
	public void tick(int x, int y) {
		if (this.script.scriptLoaded) {
			focusX = x;
			focusY = y;
			switch (mode) {
				case MODE_IDLE: {
					if (this.script.hitTestEvent(focusX, focusY) != -1) {
						// hitTestEvent runs twice: once to check for -1 (no event) and once to get
						// the scene id.
						this.startScene(this.script.hitTestEvent(focusX, focusY));
					}
					break;
				}

				case MODE_ACTIVE: {
					runCurrentAction();
					break;
				}
			}
		}
	}

}
