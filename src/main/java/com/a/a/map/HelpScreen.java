/*
 * Shows fixed control instructions in a scrolling DialogText. The right soft key or a tap in the
 * bottom-right 30-by-20 area returns to the previous scene, after which GameCanvas drops its help
 * screen.
 */
package com.a.a.map;

import com.a.a.data.RandomUtils;
import com.game.engine.dialog.DialogText;
import com.game.graphics.Graphics;
import com.game.assets.GameConfig;
import com.game.assets.KeyCodes;
import main.GameCanvas;

public class HelpScreen {
  DialogText textBox;

  public HelpScreen() {
    if (textBox == null) {
      textBox = new DialogText('-', '+', '？');
    }
  }

  public void draw(Graphics g) {
    g.setColor(0xffffff);
    g.drawString("返回", GameConfig.screenWidth - 3, GameConfig.screenHeight - 3, 40);

    // Items are joined with '-', the character also passed first to the DialogText constructor.
    textBox
        .drawScrolledText(
            g,
            "中心键：攻击"+
            "-上方向键：跳跃"+
            "-左方向键：向左移动"+
            "-右方向键：向右移动"+
            "-下方向键：跳下平台"+
            "-点击屏幕“左斜跳”键：左斜跳"+
            "-点击屏幕“右斜跳”键：右斜跳"+
            "-A键：补充血量"+
            "-B键：补充魔法值"+
            "-C/D键：释放对应技能");
  }


  public void onExit() {
  }

  public void onPointerPressed(int x, int y) {
    textBox.onPointerDown(x, y);
    if (RandomUtils.isPointInRect(x, y, GameConfig.screenWidth - 30, GameConfig.screenHeight - 20, 30, 20)) {
      textBox.init();
      GameCanvas.setScene(GameCanvas.previousScene);
      // Called after setScene, so the scene switch happens before the help screen is cleared.
      GameCanvas.instance.clearHelpScreen();
    }
  }

  /**
   * Drag events reach the text box as pointer-up.
   */
  public void onPointerDrag(int x, int y) {
    textBox.onPointerUp(x, y);
  }

  public void onKeyPressed(int key) {
    textBox.keyPressed(key);

    switch (key) {
      case KeyCodes.KEY_SOFT_RIGHT:
        textBox.init();
        GameCanvas.setScene(GameCanvas.previousScene);
        GameCanvas.instance.clearHelpScreen();
        break;
    }
  }

  public void onKeyReleased(int key) {
    textBox.keyReleased(key);
  }
}
