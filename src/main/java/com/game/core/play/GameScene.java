package com.game.core.play;

import com.game.monster.Enemy;
import com.game.monster.Entity;
import com.game.engine.actor.EntityManager;
import com.game.engine.actor.Mechanism;
import com.game.engine.actor.PlayerController;
import com.game.engine.config.ResourceCache;
import com.game.engine.config.ScreenConfig;
import com.game.engine.config.Settings;
import com.game.engine.dialog.PopupDialog;
import com.game.engine.effect.ScreenEffect;
import com.game.engine.effect.ScreenShake;
import com.game.graphics.Graphics;
import com.game.core.graphics.Image;
import com.game.engine.hud.Hud;
import com.game.engine.scene.SceneManager;
import com.game.engine.trigger.TriggerListener;
import com.game.engine.trigger.TriggerSystem;
import com.game.engine.world.LayerRenderer;
import com.a.a.map.LoadingScreen;
import com.game.engine.world.Preloader;
import com.game.engine.world.TileMap;

import main.MainCanvas;
import main.MyMIDlet;

public class GameScene
implements TriggerListener {

   public static PopupDialog splash = new PopupDialog();
   public boolean splashActive;
   public static int state = -1;
   public static final int STATE_INTRO = -1;
   public static final int RUN = 0;
   public static final int STATE_MENU = 1;
   public static final int STATE_PAUSE = 2;
   private Image buffer;
   private int fadeAlpha;
   private final int bufWidth;
   private final int bufHeight;
   private final int offsetX;
   private final int offsetY;
   private int[] pixels;
   private boolean pixelsReady;
   public static boolean blackFlash = false;
   public static boolean whiteFlash = false;
   public LayerRenderer stage;
   public static SceneManager scene;
   public static TriggerSystem overlay;
   public static boolean menuActive;
   public Hud hud;
   public PlayerController game;


   public GameScene() {
   
      this.fadeAlpha = 0;
   
      this.bufWidth = ScreenConfig.width;
      this.bufHeight = ScreenConfig.height;
      this.offsetX = 0;
      this.offsetY = 0;
      this.init();
   }

   private void resetGame() {
      if(this.game == null) {
         this.game = new PlayerController();
      } else {
         this.game.reset();
      }
   
      if(this.hud == null) {
         this.hud = new Hud(this.game.hero);
      }
   
   }

   private void loadSettings() {
      MyMIDlet.engine.loadRecords();
      System.out.println(new StringBuffer().append("ID=").append(MyMIDlet.engine.records[0]).toString());
      TileMap.mapId = MyMIDlet.engine.records[0];
      TileMap.previousMapId = MyMIDlet.engine.records[1];
      Hud.coins = MyMIDlet.engine.records[8];
      Hud.gems = MyMIDlet.engine.records[9];
   }

   /**
    * Runs one loading step per painted frame. Progress climbs by 5 each call, and the work happens
    * only at 10, 20, 30, 45, 60 and 80, so a run from 0 to 100 takes 20 frames. The order matters:
    * caches are cleared before anything is loaded, and the saved map id is read at 20 before the
    * map is loaded at 30.
    */
   private void stepLoading() {
      // Clears every cache and the input state before the new level's data is loaded, so nothing
      // from the previous session survives into it.
      if(LoadingScreen.progress == 10) {
         MainCanvas.instance.inputHandler.reset();
         ResourceCache.clear();
         TileMap.clear();
         this.stage.reset();
         ScreenShake.reset();
         EntityManager.load();
         MyMIDlet.engine.setData(scene.saveData);
         LoadingScreen.progress += 5;
      } else if(LoadingScreen.progress == 20) {
         // Copies the stored map ids and currency into static fields. It must run before step 30,
         // which loads whatever TileMap.mapId holds at that point.
         if(Settings.loadSaved) {
            this.loadSettings();
         }
      
         LoadingScreen.progress += 5;
      } else if(LoadingScreen.progress == 30) {
         this.reloadAssets((byte)TileMap.mapId);
         LoadingScreen.progress += 5;
      } else if(LoadingScreen.progress == 45) {
         ScreenShake.load();
         LoadingScreen.progress += 5;
      } else if(LoadingScreen.progress == 60) {
         // The player and HUD are built only after the map and scene have loaded for the chosen
         // map.
         this.resetGame();
         LoadingScreen.progress += 5;
      } else if(LoadingScreen.progress == 80) {
         if(Settings.preloadLevel > 0) {
            Preloader.run(MainCanvas.screen);
         }
      
         LoadingScreen.progress += 5;
      } else if(LoadingScreen.progress < 100) {
         LoadingScreen.progress += 5;
      }
   
   }

   /**
    * The first call only creates the LoadingScreen, so loading begins on the following frame.
    */
   private void drawTitle(Graphics g) {
      if(MainCanvas.instance.menuScene != null) {
         MainCanvas.instance.menuScene.draw(g);
         this.stepLoading();
      } else {
         MainCanvas.instance.menuScene = new LoadingScreen();
      }
   
   }

   private void renderGame(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
      // The world is clipped to the band from y 30 to y 320. The HUD drawn after the clip reset
      // can still use the full screen.
      g.setClip(0, 30, ScreenConfig.width, 290);
      // Background, objects and foreground all get the same camera offset: scroll plus screen
      // origin plus shake. Changing one of them alone would make the layers slide apart.
      TileMap.drawBackground(g, TileMap.scrollX + ScreenConfig.originX + ScreenShake.shakeX, TileMap.scrollY + ScreenShake.shakeY + ScreenConfig.originY);
      this.stage.drawGround(g);
      this.stage.drawShadows(g);
      this.stage.drawObjects(g, TileMap.scrollX + ScreenConfig.originX + ScreenShake.shakeX, TileMap.scrollY + ScreenShake.shakeY + ScreenConfig.originY);
      TileMap.drawForeground(g, TileMap.scrollX + ScreenConfig.originX + ScreenShake.shakeX, TileMap.scrollY + ScreenShake.shakeY + ScreenConfig.originY);
      if(this.game != null) {
         this.game.draw(g);
      }
   
      this.stage.drawFront(g);
      this.stage.drawTop(g);
      g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
      if(menuActive && this.hud != null) {
         this.hud.drawMenu(g);
      }
   
      if(this.hud != null) {
         this.hud.draw(g);
         this.hud.drawStatus(g);
         this.hud.drawItems(g);
         this.hud.drawMessages(g);
      }
   
      if(this.game != null) {
         this.game.drawOverlay(g);
      }
   
      if(this.hud != null) {
         this.hud.drawCursor(g);
      }
   
      // The flash fills cover the whole frame except the fade pixels and ScreenEffect, which are
      // drawn after them.
      if(blackFlash) {
         g.setColor(0);
         g.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
      }
   
      if(whiteFlash) {
         g.setColor(-1);
         g.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
      }
   
      // The fade buffer is drawn with its alpha channel. Its per-pixel alpha comes from
      // adjustFade.
      if(this.pixelsReady) {
         g.drawRGB(this.pixels, 0, this.bufWidth, 0, 0, this.bufWidth, this.bufHeight, true);
      }
   
      ScreenEffect.draw(g);
   }

   private void init() {
      if(scene == null) {
         scene = new SceneManager();
      }
   
      if(overlay == null) {
         overlay = new TriggerSystem();
         overlay.setListener(this);
      }
   
      if(this.stage == null) {
         this.stage = new LayerRenderer();
      }
   
      Settings.load();
   }

   private void reloadAssets(byte mapId) {
      TileMap.load(mapId);
      scene.load(mapId);
      overlay.load(mapId);
      this.stage.load(mapId);
   }

   // Steps the alpha of the fade overlay and writes it into every pixel
   private void adjustFade(int direction) {
      int i;
      switch(direction) {
      // -1 fades out, while 0 and 1 both fade in. Each call moves the alpha by 10 and clamps it,
      // so a full fade from 0 takes 26 calls (250, then clamped to 255). A call made when the
      // alpha is already at the limit leaves the pixels untouched.
      case -1:
         if(this.fadeAlpha != 0) {
            this.fadeAlpha -= 10;
            if(this.fadeAlpha < 0) {
               this.fadeAlpha = 0;
            }
         
            for(i = 0; i < this.pixels.length; ++i) {
               // Keeps the RGB of each pixel and replaces only the top alpha byte.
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
      // The eventId values come from the trigger data. Events 1 to 4 pass a key down or up to the
      // player, as chosen by keyAction (0 releases, 1 presses).
      case 0:
         // Switches to the scripted state 2, where tick still updates the overlay.
         state = 2;
         TriggerSystem.running = true;
         // Called after the state change. keyReleased forwards only in state 0, so in state 2
         // these releases do not reach the player.
         this.releaseKeys();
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
         switch(value) {
         case 1:
            this.game.hero.setState((byte)5);
            break;
         case 2:
            this.game.hero.setState((byte)6);
            break;
         case 3:
            this.game.hero.setState((byte)7);
            break;
         case 4:
            this.game.hero.setState((byte)8);
            break;
         case 5:
            this.game.hero.setState((byte)9);
         }
         break;
      case 6:
         switch(value) {
         case 1:
            this.game.keyPressed(42);
            break;
         case 2:
            this.game.keyPressed(35);
         }
         break;
      case 7:
         this.game.handleEvent(value, keyAction);
         break;
      case 10:
         scene.showMessage(value);
         break;
      case 11:
         // Switching back to RUN before releaseKeys lets the releases reach the player, so no key
         // stays held once the script ends.
         state = 0;
         TriggerSystem.running = false;
         this.releaseKeys();
         break;
      case 16:
         ScreenShake.start();
         ScreenShake.update();
         break;
      case 17:
         for(i = 0; i < EntityManager.entities.size(); ++i) {
            Entity entity = (Entity)EntityManager.entities.elementAt(i);
            if(entity.type == 1) {
               ((Mechanism)entity).activate();
            }
         }
         break;
      case 18:
         this.game.companion.setState((byte)16);
         break;
      case 19:
         this.game.companion.setState((byte)17);
         break;
      case 20:
         this.game.companion.setState((byte)1);
         break;
      case 21:
         this.game.keyPressed(-1);
         break;
      case 22:
         for(i = 0; i < EntityManager.entities.size(); ++i) {
            Entity entity = (Entity)EntityManager.entities.elementAt(i);
            if(entity.type == -19) {
               ((Enemy)entity).setState((byte)12);
            }
         }
         break;
      case 24:
         this.game.variant = value;
         break;
      case 25:
         ScreenShake.start();
         ScreenShake.update();
         break;
      case 26:
         // Event 26 toggles the black fill and event 27 forces it off. Event 28 toggles the white
         // fill.
         blackFlash = !blackFlash?true:false;
         break;
      case 27:
         blackFlash = false;
         break;
      case 28:
         whiteFlash = whiteFlash?false:true;
         break;
      case 29:
         // Setting state to -1 sends the next paint to the title and loading path.
         TileMap.mapId = 47;
         state = -1;
         break;
      case 30:
         whiteFlash = false;
         blackFlash = false;
         // The first event 30 builds a black buffer the size of the screen and copies it into
         // pixels. Each later event 30 steps the fade-in by 10. Once the alpha reaches 255, the
         // session is torn down and scene 7 is shown.
         if(this.pixels == null) {
            this.buffer = Image.createImage(this.bufWidth, this.bufHeight);
            Graphics painter = this.buffer.getGraphics();
            painter.setColor(0);
            painter.fillRect(0, 0, this.bufWidth, this.bufHeight);
            this.pixels = new int[this.bufWidth * this.bufHeight];
            this.buffer.getRGB(this.pixels, 0, this.bufWidth, 0, 0, this.bufWidth, this.bufHeight);
            // Only the pixel array is kept after the copy, so the Image is dropped.
            this.buffer = null;
            this.pixelsReady = true;
            PlayerController.blocked = false;
         } else {
            this.adjustFade(0);
            if(this.fadeAlpha == 255) {
               TriggerSystem.running = false;
               this.releaseKeys();
               this.resetSession();
               MainCanvas.instance.clearPurchaseScene();
               MainCanvas.setScene((byte)7);
               MainCanvas.instance.showPopup5();
            }
         }
      }
   
   }

   public void tick() {
      switch(state) {
      case 0:
         // While the menu is open only the HUD updates, and the world and triggers are frozen.
         if(menuActive) {
            if(this.hud != null) {
               this.hud.update();
            }
         } else {
            if(this.game != null) {
               this.game.update();
            }
         
            scene.follow(this.game.x, this.game.y);
            scene.update();
            overlay.update(this.game.x, this.game.y);
         }
         break;
      case 1:
         if(this.game != null) {
            this.game.update();
         }
      
         scene.update();
         break;
      case 2:
         if(this.game != null) {
            this.game.update();
         }
      
         scene.update();
         overlay.update(this.game.x, this.game.y);
      }
   
   }

   /**
    * Releases the digit keys 48 to 57 and the codes -1 to -7. This has an effect only in state 0,
    * where keyReleased forwards to the player.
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
    * Returns everything to the first map with state -1, so the next paint goes through loading
    * again. Setting previousMapId equal to mapId leaves no earlier map recorded.
    */
   public void resetSession() {
      PlayerController.blocked = false;
      menuActive = false;
      EntityManager.clear();
      this.game = null;
      TileMap.clear();
      ResourceCache.clear();
      Hud.clearState();
      this.hud = null;
      ScreenShake.reset();
      TileMap.mapId = 1;
      TileMap.previousMapId = TileMap.mapId;
      state = -1;
      // scene and overlay are set to null after being disposed. Only init creates them, and init
      // runs from the constructor.
      scene.dispose();
      scene = null;
      overlay.dispose();
      overlay = null;
      Hud.setScore(0);
      Hud.setCombo(0);
   }

   public void paint(Graphics g) {
      if(this.splashActive) {
         splash.draw(g);
         // A status of -1 means the popup has finished. If choice 2 was picked while the game is
         // still locked, the player is sent to scene 1.
         if(PopupDialog.status == -1) {
            this.splashActive = false;
            if(PopupDialog.selectedIndex == 2 && !ScreenConfig.unlocked) {
               MainCanvas.setScene((byte)1);
               MainCanvas.purchaseScene.resetSession();
               MainCanvas.instance.clearPurchaseScene();
            }
         
            // Resets the popup's static state so the next splash starts fresh.
            PopupDialog.init();
         }
      } else {
         switch(state) {
         case -1:
            this.drawTitle(g);
            break;
         case 0:
            this.renderGame(g);
            scene.drawHud(g);
            overlay.draw(g);
            break;
         case 1:
            this.renderGame(g);
            scene.draw(g);
            break;
         case 2:
            this.renderGame(g);
            overlay.draw(g);
         }
      
      }
   }

   public void pointerPressed(int x, int y) {
      switch(state) {
      case -1:
         // On the title screen a tap acts as key -5. It is ignored until loading reaches 100.
         this.keyPressed(-5);
         break;
      case 0:
         // openMenu may switch the state to 1. In that case the tap belongs to the menu and is not
         // passed on.
         scene.openMenu();
         if(state == 1) {
            return;
         }
      
         // Input goes to the first open panel in this order: shop, inventory, dialog, menu. The
         // player gets it only if none of them is open.
         if(this.hud != null) {
            if(Hud.shopOpen) {
               this.hud.shopPointerPressed(x, y);
               return;
            }
         
            if(Hud.inventoryOpen) {
               this.hud.inventoryPointerPressed(x, y);
               return;
            }
         
            if(Hud.dialogOpen) {
               this.hud.dialogPointerPressed(x, y);
               return;
            }
         
            if(menuActive) {
               this.hud.menuPointerPressed(x, y);
               return;
            }
         }
      
         if(this.game != null) {
            this.game.pointerPressed(x, y);
         }
         break;
      case 1:
         scene.pointerPressed(x, y);
      }
   
   }

   public void pointerReleased(int x, int y) {
      switch(state) {
      case 0:
         if(this.game != null) {
            this.game.pointerReleased(x, y);
         }
      default:
      }
   }

   public void keyPressed(int keyCode) {
      if(this.splashActive) {
         splash.keyPressed(keyCode);
      } else {
         switch(state) {
         case -1:
            // Leaving the title is possible only once loading has finished. The key press starts
            // the game and the intro screen effect.
            if(MainCanvas.instance.menuScene != null && LoadingScreen.progress == 100) {
               MainCanvas.instance.menuScene.onKeyPressed(keyCode);
               state = 0;
               ScreenEffect.start((byte)1);
            }
            break;
         case 0:
            // Only key -5 can open the scene menu. Any other key goes on to the HUD panels or the
            // player.
            if(keyCode == -5) {
               scene.openMenu();
               if(state == 1) {
                  return;
               }
            }
         
            if(this.hud != null) {
               if(Hud.shopOpen) {
                  this.hud.shopKeyPressed(keyCode);
                  return;
               }
            
               if(Hud.inventoryOpen) {
                  this.hud.inventoryKeyPressed(keyCode);
                  return;
               }
            
               if(Hud.dialogOpen) {
                  this.hud.dialogKeyPressed(keyCode);
                  return;
               }
            
               if(menuActive) {
                  this.hud.menuKeyPressed(keyCode);
                  return;
               }
            }
         
            if(this.game != null) {
               this.game.keyPressed(keyCode);
            }
            break;
         case 1:
            scene.keyPressed(keyCode);
         }
      
      }
   }

   public void keyReleased(int keyCode) {
      // Releases are forwarded only in state 0. In every other state they are dropped.
      switch(state) {
      case 0:
         if(this.game != null) {
            this.game.keyReleased(keyCode);
         }
      default:
      }
   }

   public void releaseKey(int keyCode) {
      this.keyReleased(keyCode);
   }

}
