/*
 * Runs one in-game scene as a state machine on the static field state: loading (-1), free play
 * (0), talk (1) and scripted (2). tick advances the game, talk controller and action scheduler
 * according to that state, and paint draws either the loading screen or the layered world with
 * HUD, flashes and fade overlay. Key and pointer handlers send input to the payment popup, the
 * talk controller, open HUD panels or the game, checked in that order. The action scheduler calls
 * back through onTrigger to inject keys, change modes, shake the camera, flash the screen or fade
 * out. The controllers are static and shared, so resetSession leaves them null and a new GameScene
 * has to be built before play resumes.
 */
package com.game.core.play;

import com.game.monster.Enemy;
import com.game.monster.Entity;
import com.game.monster.EntityList;
import com.game.monster.Game;
import com.game.assets.SpriteImages;
import com.game.assets.GameConfig;
import com.game.assets.GameData;
import com.a.a.data.PaymentScreen;
import com.game.core.effects.BarWipe;
import com.game.core.effects.Scene;
import com.game.graphics.Graphics;
import com.game.core.graphics.Image;
import com.game.ui.MenuPanel;
import com.lorberia.TalkController;
import com.a.a.action.ScriptListener;
import com.a.a.action.ActionScheduler;
import com.a.a.map.MapDecoration;
import com.a.a.map.LoadingScreen;
import com.a.a.map.MenuScreen2;
import com.a.a.map.MapLoader;

import main.GameCanvas;
import main.MyMIDlet;

public class GameScene
implements ScriptListener {

   /**
    * Static, so every GameScene shares one popup. It gets paint and key events only while
    * splashActive is true.
    */
   public static PaymentScreen splash = new PaymentScreen();
   /**
    * While true, paint and keyPressed go only to the popup. paint clears it once the popup reports
    * status -1.
    */
   public boolean splashActive;
   /**
    * Starts at STATE_LOADING, so the first frames of a new scene run the stepped load in
    * drawTitle.
    */
   public static int state = -1;
   public static final int STATE_LOADING = -1;
   public static final int STATE_PLAY = 0;
   public static final int STATE_TALK = 1;
   public static final int STATE_SCRIPT = 2;
   /**
    * Holds an Image only inside onTrigger event 30, long enough to copy its black pixels into
    * pixels.
    */
   private Image buffer;
   /**
    * Alpha of the overlay, kept in 0..255 by adjustFade, which moves it in steps of 10.
    */
   private int fadeAlpha;
   private final int bufWidth;
   private final int bufHeight;
   private final int offsetX;
   private final int offsetY;
   /**
    * Full-screen ARGB overlay of bufWidth by bufHeight. It stays null until the first event 30,
    * and adjustFade rewrites only its alpha byte.
    */
   private int[] pixels;
   /**
    * Set once pixels has been filled, after which renderGame blends the overlay over every frame.
    */
   private boolean pixelsReady;
   /**
    * blackFlash and whiteFlash are changed only by events 26 to 28 and 30. While set, they paint
    * the frame solid black or white.
    */
   public static boolean blackFlash = false;
   public static boolean whiteFlash = false;
   public MapDecoration decoration;
   /**
    * talkController and actionScheduler are static, shared by all instances, created by init only
    * when null and nulled by resetSession.
    */
   public static TalkController talkController;
   public static ActionScheduler actionScheduler;
   /**
    * While true, tick only animates the HUD, and pointer and key input go to the HUD menu instead
    * of the game.
    */
   public static boolean menuActive;
   public MenuPanel hud;
   public Game game;


   public GameScene() {
   
      this.fadeAlpha = 0;
   
      this.bufWidth = GameConfig.screenWidth;
      this.bufHeight = GameConfig.screenHeight;
      this.offsetX = 0;
      this.offsetY = 0;
      this.init();
   }

   /**
    * Keeps a single Game, resetting it on later loads instead of replacing it. The HUD is created
    * only once, bound to the player of the Game present at that time.
    */
   private void resetGame() {
      if(this.game == null) {
         this.game = new Game();
      } else {
         this.game.reset();
      }
   
      if(this.hud == null) {
         this.hud = new MenuPanel(this.game.player);
      }
   
   }

   /**
    * Copies saved slots 0 and 1 into the current and previous map ids, and slots 8 and 9 into gold
    * and soul.
    */
   private void loadSettings() {
      MyMIDlet.saveData.loadGameData();
      System.out.println("ID=" + MyMIDlet.saveData.savedValues[0]);
      MapLoader.mapId = MyMIDlet.saveData.savedValues[0];
      MapLoader.previousMapId = MyMIDlet.saveData.savedValues[1];
      MenuPanel.gold = MyMIDlet.saveData.savedValues[8];
      MenuPanel.soul = MyMIDlet.saveData.savedValues[9];
   }

   /**
    * Runs at most one stage per call, chosen by LoadingScreen.progress, which rises by 5 each call
    * until it reaches 100. Starting from 0, calls at 0 and 5 only add 5, 10 tears down, 20 reads
    * the save, 30 loads the map, 45 loads the scene sprite, 60 builds the game and 80 starts
    * music. Progress hits 100 after 20 calls, and keyPressed waits for that value.
    */
   private void stepLoading() {
      // Closes the music and clears every cache before the new level's data is loaded; only the
      // player (type 0) and the talk flags, saved here, carry over.
      if(LoadingScreen.progress == 10) {
         GameCanvas.instance.musicPlayer.closeMusic();
         SpriteImages.releaseAllCharacterImages();
         MapLoader.unloadMap();
         this.decoration.release();
         Scene.releaseSprite();
         EntityList.removeAllButPlayer();
         MyMIDlet.saveData.saveDialogData(talkController.flags);
         LoadingScreen.progress += 5;
      } else if(LoadingScreen.progress == 20) {
         // Copies the stored map ids and currency into static fields. It must run before step 30,
         // which loads whatever MapLoader.mapId holds at that point.
         if(GameData.isPlaying) {
            this.loadSettings();
         }
      
         LoadingScreen.progress += 5;
      } else if(LoadingScreen.progress == 30) {
         // Loads every per-map resource for the id that stage 20 may just have set.
         this.reloadAssets((byte)MapLoader.mapId);
         LoadingScreen.progress += 5;
      } else if(LoadingScreen.progress == 45) {
         Scene.loadSprite();
         LoadingScreen.progress += 5;
      } else if(LoadingScreen.progress == 60) {
         // Runs after the map and sprites exist, so the Game is built or reset against the newly
         // loaded level.
         this.resetGame();
         LoadingScreen.progress += 5;
      } else if(LoadingScreen.progress == 80) {
         if(GameData.musicVolume > 0) {
            // Music starts only with a positive volume, after the earlier stages closed the old
            // track.
            MenuScreen2.playBgmForState(GameCanvas.scene);
         }
      
         LoadingScreen.progress += 5;
      } else if(LoadingScreen.progress < 100) {
         LoadingScreen.progress += 5;
      }
   
   }

   /**
    * The first call only creates the loading screen and draws nothing. Each later call draws it
    * and advances one loading stage.
    */
   private void drawTitle(Graphics g) {
      if(GameCanvas.instance.loadingScreen != null) {
         GameCanvas.instance.loadingScreen.draw(g);
         this.stepLoading();
      } else {
         GameCanvas.instance.loadingScreen = new LoadingScreen();
      }
   
   }

   /**
    * Draws back to front. The world layers are clipped to the band from y 30, 290 pixels tall. The
    * background, midground and map all get the same camera plus config plus shake offset, so they
    * scroll together.
    */
   private void renderGame(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      g.setClip(0, 30, GameConfig.screenWidth, 290);
      MapLoader.drawBackground(g, MapLoader.cameraX + GameConfig.offsetX + Scene.offsetX, MapLoader.cameraY + Scene.offsetY + GameConfig.offsetY);
      this.decoration.drawSky(g);
      this.decoration.drawMoon(g);
      this.decoration.drawMidground(g, MapLoader.cameraX + GameConfig.offsetX + Scene.offsetX, MapLoader.cameraY + Scene.offsetY + GameConfig.offsetY);
      MapLoader.drawMap(g, MapLoader.cameraX + GameConfig.offsetX + Scene.offsetX, MapLoader.cameraY + Scene.offsetY + GameConfig.offsetY);
      // game is null until loading stage 60 and again after resetSession.
      if(this.game != null) {
         this.game.drawActors(g);
      }
   
      this.decoration.drawFar(g);
      this.decoration.drawTrees(g);
      // Clip is widened again so the HUD and overlays can use the whole screen.
      g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      if(menuActive && this.hud != null) {
         this.hud.paintTabs(g);
      }
   
      if(this.hud != null) {
         this.hud.paint(g);
         this.hud.paintShop(g);
         this.hud.paintUpgradePanel(g);
         this.hud.paintSaveDialog(g);
      }
   
      if(this.game != null) {
         this.game.drawOverlay(g);
      }
   
      if(this.hud != null) {
         this.hud.drawFade(g);
      }
   
      // The flash fills cover the whole frame except the fade pixels and BarWipe, which are
      // drawn after them.
      if(blackFlash) {
         g.setColor(0);
         g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      }
   
      if(whiteFlash) {
         g.setColor(-1);
         g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      }
   
      // The final true makes drawRGB use each pixel's alpha, so the overlay darkens the frame by
      // fadeAlpha.
      if(this.pixelsReady) {
         g.drawRGB(this.pixels, 0, this.bufWidth, 0, 0, this.bufWidth, this.bufHeight, true);
      }
   
      BarWipe.draw(g);
   }

   /**
    * Creates the shared controllers only when they are null, so a second scene reuses them and the
    * scheduler keeps the listener it got first. GameData is reset on every call.
    */
   private void init() {
      if(talkController == null) {
         talkController = new TalkController();
      }
   
      if(actionScheduler == null) {
         actionScheduler = new ActionScheduler();
         actionScheduler.setListener(this);
      }
   
      if(this.decoration == null) {
         this.decoration = new MapDecoration();
      }
   
      GameData.reset();
   }

   /**
    * Loads the map, its talk mission, its scheduled actions and its decoration for the same map
    * id, in that order.
    */
   private void reloadAssets(byte mapId) {
      MapLoader.loadMap(mapId);
      talkController.loadMission(mapId);
      actionScheduler.init(mapId);
      this.decoration.loadPart(mapId);
   }

   // Steps the alpha of the fade overlay and writes it into every pixel
   private void adjustFade(int direction) {
      // Direction -1 lowers the alpha; 0 and 1 raise it. At the target bound nothing changes and
      // the pixel loop is skipped. Raising from 0 gives 10, 20, …, 250 and then 255 on the 26th
      // call, because 260 is clamped. Masking with 16777215 keeps the low 24 colour bits and
      // replaces only the alpha byte.
      int i;
      switch(direction) {
      case -1:
         if(this.fadeAlpha != 0) {
            this.fadeAlpha -= 10;
            if(this.fadeAlpha < 0) {
               this.fadeAlpha = 0;
            }
         
            for(i = 0; i < this.pixels.length; ++i) {
               this.pixels[i] = this.fadeAlpha << 24 | this.pixels[i] & 16777215;
            }
         }
         break;
      case 0:
      case 1:
         if(this.fadeAlpha != 255) {
            this.fadeAlpha += 10;
            if(this.fadeAlpha > 255) {
               this.fadeAlpha = 255;
            }
         
            for(i = 0; i < this.pixels.length; ++i) {
               this.pixels[i] = this.fadeAlpha << 24 | this.pixels[i] & 16777215;
            }
         }
      }
   
   }

   @Override
   public void onTrigger(int eventId, int value, int keyAction) {
      int i;
      switch(eventId) {
      case 0:
         // Held keys are released while keyReleased still forwards them (state 0), then the scene
         // switches to the scripted state 2, where tick still updates the action scheduler.
         this.releaseKeys();
         state = STATE_SCRIPT;
         ActionScheduler.scriptRunning = true;
         break;
      case 1:
         switch(keyAction) {
         case 0:
            this.game.keyReleased(-1);
            break;
         case 1:
            this.game.keyPressed(-1);
         }
         break;
      case 2:
         switch(keyAction) {
         case 0:
            this.game.keyReleased(-2);
            break;
         case 1:
            this.game.keyPressed(-2);
         }
         break;
      case 3:
         switch(keyAction) {
         case 0:
            this.game.keyReleased(-3);
            break;
         case 1:
            this.game.keyPressed(-3);
         }
         break;
      case 4:
         switch(keyAction) {
         case 0:
            this.game.keyReleased(-4);
            break;
         case 1:
            this.game.keyPressed(-4);
         }
         break;
      case 5:
         // Player mode is value plus four, from 1→5 to 5→9. Other values leave the mode unchanged.
         switch(value) {
         case 1:
            this.game.player.setMode((byte)5);
            break;
         case 2:
            this.game.player.setMode((byte)6);
            break;
         case 3:
            this.game.player.setMode((byte)7);
            break;
         case 4:
            this.game.player.setMode((byte)8);
            break;
         case 5:
            this.game.player.setMode((byte)9);
         }
         break;
      case 6:
         // Presses code 42 for value 1 and code 35 for value 2, and nothing otherwise.
         switch(value) {
         case 1:
            this.game.keyPressed(42);
            break;
         case 2:
            this.game.keyPressed(35);
         }
         break;
      case 7:
         this.game.startMove(value, keyAction);
         break;
      case 10:
         talkController.startTalk(value);
         break;
      case 11:
         // Switching back to STATE_PLAY before releaseKeys lets the releases reach the player, so no
         // key stays held once the script ends.
         state = STATE_PLAY;
         ActionScheduler.scriptRunning = false;
         this.releaseKeys();
         break;
      case 16:
         Scene.startShakeX();
         Scene.startShakeY();
         Scene.update();
         break;
      case 17:
         // Goes through the whole entity list and wakes each entity whose type is enemy.
         for(i = 0; i < EntityList.entities.size(); ++i) {
            Entity entity = (Entity)EntityList.entities.elementAt(i);
            if(entity.type == Game.TYPE_ENEMY) {
               ((Enemy)entity).wake();
            }
         }
         break;
      case 18:
         this.game.focus.setMode((byte)16);
         break;
      case 19:
         this.game.focus.setMode((byte)17);
         break;
      case 20:
         this.game.focus.setMode((byte)1);
         break;
      case 21:
         this.game.keyPressed(-1);
         break;
      case 22:
         // Puts every ghost-actor entity into mode 12.
         for(i = 0; i < EntityList.entities.size(); ++i) {
            Entity entity = (Entity)EntityList.entities.elementAt(i);
            if(entity.type == Game.TYPE_GHOST_ACTOR) {
               entity.setMode((byte)12);
            }
         }
         break;
      case 24:
         // Sets the game's own state directly from the script value.
         this.game.state = value;
         break;
      case 25:
         Scene.startShakeX();
         Scene.startShakeY();
         Scene.update();
         break;
      case 26:
         blackFlash = !blackFlash;
         break;
      case 27:
         blackFlash = false;
         break;
      case 28:
         whiteFlash = !whiteFlash;
         break;
      case 29:
         // Jumps to map 47 through a full reload. previousMapId is left as it was.
         MapLoader.mapId = 47;
         state = STATE_LOADING;
         break;
      case 30:
         whiteFlash = false;
         blackFlash = false;
         // The first event 30 only builds the black overlay. Each later event 30 raises the fade
         // by 10, so the 26th later call reaches 255 and ends the session.
         if(this.pixels == null) {
            this.buffer = Image.createImage(this.bufWidth, this.bufHeight);
            Graphics g = this.buffer.getGraphics();
            g.setColor(0);
            g.fillRect(0, 0, this.bufWidth, this.bufHeight);
            this.pixels = new int[this.bufWidth * this.bufHeight];
            this.buffer.getRGB(this.pixels, 0, this.bufWidth, 0, 0, this.bufWidth, this.bufHeight);
            // Only the pixel array is kept after the copy, so the Image is dropped.
            this.buffer = null;
            this.pixelsReady = true;
            Game.exitsLocked = false;
         } else {
            // At full opacity the session is torn down and control passes to the story scene, so
            // this GameScene must not be painted again.
            this.adjustFade(0);
            if(this.fadeAlpha == 255) {
               ActionScheduler.scriptRunning = false;
               this.releaseKeys();
               this.resetSession();
               GameCanvas.instance.clearGameScene();
               GameCanvas.setScene(GameCanvas.SCENE_STORY);
               GameCanvas.instance.showStory5();
            }
         }
      }
   
   }

   /**
    * Each state decides what advances. Play feeds the focus position to the talk controller and
    * scheduler, so position-based talks and actions can fire there. Talk leaves the scheduler
    * untouched, which pauses scripts during dialogue, and an open menu pauses everything but the
    * HUD animation.
    */
   public void tick() {
      switch(state) {
      case STATE_PLAY:
         if(menuActive) {
            if(this.hud != null) {
               this.hud.updateAnimation();
            }
         } else {
            if(this.game != null) {
               this.game.update();
            }
         
            talkController.setFocusPosition(this.game.focusX, this.game.focusY);
            talkController.update();
            actionScheduler.tick(this.game.focusX, this.game.focusY);
         }
         break;
      case STATE_TALK:
         if(this.game != null) {
            this.game.update();
         }
      
         talkController.update();
         break;
      case STATE_SCRIPT:
         if(this.game != null) {
            this.game.update();
         }
      
         talkController.update();
         actionScheduler.tick(this.game.focusX, this.game.focusY);
      }
   
   }

   /**
    * Sends a release for seventeen key codes. They reach the game only in STATE_PLAY, because
    * keyReleased ignores every other state.
    */
   public void releaseKeys() {
      this.releaseKey(48);
      this.releaseKey(49);
      this.releaseKey(50);
      this.releaseKey(51);
      this.releaseKey(52);
      this.releaseKey(53);
      this.releaseKey(54);
      this.releaseKey(55);
      this.releaseKey(56);
      this.releaseKey(57);
      this.releaseKey(-1);
      this.releaseKey(-2);
      this.releaseKey(-3);
      this.releaseKey(-4);
      this.releaseKey(-5);
      this.releaseKey(-6);
      this.releaseKey(-7);
   }

   /**
    * Releases map, sprite, HUD and entity resources, then returns to loading with map 1 as both
    * current and previous id. Gold and soul are zeroed through MenuPanel's setters.
    */
   public void resetSession() {
      Game.exitsLocked = false;
      menuActive = false;
      EntityList.clear();
      this.game = null;
      MapLoader.unloadMap();
      SpriteImages.releaseAllCharacterImages();
      MenuPanel.releaseImages();
      this.hud = null;
      Scene.releaseSprite();
      MapLoader.mapId = 1;
      MapLoader.previousMapId = MapLoader.mapId;
      state = STATE_LOADING;
      // talkController is disposed, then talkController and actionScheduler are set to null. Only init creates them, and init
      // runs from the constructor.
      talkController.releaseResources();
      talkController = null;
      actionScheduler = null;
      MenuPanel.setGold(0);
      MenuPanel.setSoul(0);
   }

   /**
    * An active popup replaces the whole frame. Otherwise each state draws the world plus the layer
    * that owns input in that state.
    */
   public void paint(Graphics g) {
      if(this.splashActive) {
         splash.paint(g);
         // A status of -1 means the popup has finished. If it was the unlock offer 2 and the game
         // is still locked, the player is sent to scene 1.
         if(PaymentScreen.status == -1) {
            this.splashActive = false;
            if(PaymentScreen.selectedIndex == 2 && !GameConfig.musicOn) {
               GameCanvas.setScene(GameCanvas.SCENE_MENU);
               GameCanvas.gameScene.resetSession();
               GameCanvas.instance.clearGameScene();
            }
         
            PaymentScreen.init();
         }
      } else {
         switch(state) {
         case STATE_LOADING:
            this.drawTitle(g);
            break;
         case STATE_PLAY:
            this.renderGame(g);
            talkController.drawTalk(g);
            actionScheduler.draw(g);
            break;
         case STATE_TALK:
            this.renderGame(g);
            talkController.paint(g);
            break;
         case STATE_SCRIPT:
            this.renderGame(g);
            actionScheduler.draw(g);
         }
      
      }
   }

   /**
    * While loading, a tap acts as key -5, which only leaves loading at progress 100. In play, the
    * shop, upgrade and save panels and the menu each take the tap before the game does.
    */
   public void pointerPressed(int x, int y) {
      switch(state) {
      case STATE_LOADING:
         this.keyPressed(-5);
         break;
      case STATE_PLAY:
         // checkCollisionTask may start a talk and switch the state to 1. In that case the tap
         // belongs to the talk and is not passed on.
         talkController.checkCollisionTask();
         if(state == STATE_TALK) {
            return;
         }
      
         if(this.hud != null) {
            if(MenuPanel.shopOpen) {
               this.hud.onPointerShop(x, y);
               return;
            }
         
            if(MenuPanel.upgradeOpen) {
               this.hud.onPointerUpgrade(x, y);
               return;
            }
         
            if(MenuPanel.saveShown) {
               this.hud.onPointerSave(x, y);
               return;
            }
         
            if(menuActive) {
               this.hud.onPointerMenu(x, y);
               return;
            }
         }
      
         if(this.game != null) {
            this.game.pointerPressed(x, y);
         }
         break;
      case STATE_TALK:
         talkController.onClick(x, y);
      }
   
   }

   /**
    * Releases reach the game only during free play.
    */
   public void pointerReleased(int x, int y) {
      switch(state) {
      case STATE_PLAY:
         if(this.game != null) {
            this.game.pointerReleased(x, y);
         }
      default:
      }
   }

   /**
    * Same priority as pointerPressed. While loading, a key is accepted only once progress is 100;
    * it switches to STATE_PLAY and sets BarWipe to state 1.
    */
   public void keyPressed(int keyCode) {
      if(this.splashActive) {
         splash.keyPressed(keyCode);
      } else {
         switch(state) {
         case STATE_LOADING:
            if(GameCanvas.instance.loadingScreen != null && LoadingScreen.progress == 100) {
               GameCanvas.instance.loadingScreen.onKeyPressed(keyCode);
               state = STATE_PLAY;
               BarWipe.setState((byte)1);
            }
            break;
         case STATE_PLAY:
            // Only key -5 can start a talk at the player. Any other key goes on to the HUD panels or
            // the player.
            if(keyCode == -5) {
               talkController.checkCollisionTask();
               if(state == STATE_TALK) {
                  return;
               }
            }
         
            if(this.hud != null) {
               if(MenuPanel.shopOpen) {
                  this.hud.handleShopKey(keyCode);
                  return;
               }
            
               if(MenuPanel.upgradeOpen) {
                  this.hud.handleUpgradeKey(keyCode);
                  return;
               }
            
               if(MenuPanel.saveShown) {
                  this.hud.handleSaveKey(keyCode);
                  return;
               }
            
               if(menuActive) {
                  this.hud.handleKey(keyCode);
                  return;
               }
            }
         
            if(this.game != null) {
               this.game.keyPressed(keyCode);
            }
            break;
         case STATE_TALK:
            talkController.onSoftKey(keyCode);
         }
      
      }
   }

   /**
    * Releases in any state but STATE_PLAY are dropped, which is why onTrigger orders its state
    * changes around releaseKeys.
    */
   public void keyReleased(int keyCode) {
      switch(state) {
      case STATE_PLAY:
         if(this.game != null) {
            this.game.keyReleased(keyCode);
         }
      default:
      }
   }

   /**
    * releaseKeys goes through this method, so every release follows the same state check as a real
    * key release.
    */
   public void releaseKey(int keyCode) {
      this.keyReleased(keyCode);
   }

}
