/*
 * Shows the text of /about.txt in a scrolling DialogText, with a return label in the bottom-right
 * corner. The text is loaded once, in the constructor. Either the right soft key or a tap in the
 * 30-by-20 area at the bottom-right corner resets the text box and returns to the previous scene.
 */
package com.a.a.map;

import com.a.a.data.RandomUtils;
import com.game.engine.dialog.DialogText;
import com.game.graphics.Graphics;
import com.game.assets.GameConfig;
import com.game.assets.KeyCodes;
import main.GameCanvas;

import java.io.InputStream;

import javax.microedition.enhance.MIDPHelper;

public class AboutScreen {
  String aboutText = null;

  private void onEnter() {
  }

  DialogText textBox;

  public AboutScreen ( ) {
    if (textBox == null) {
      textBox = new DialogText('*', '+', '#');
    }
    aboutText = loadAboutText();
  }

  /**
   * Skips the first three bytes, makes one read into a 2048-byte buffer and decodes the whole
   * buffer as UTF-8; any exception is printed and yields an empty string.
   */
  private String readTextResource(String path) {
    InputStream in;
    byte[] data = new byte[2048];


    try {
      in = MIDPHelper.b(this.getClass(), path);


      in.skip(3);
      in.read(data);

      in.close();

      return new String(data, "UTF-8") ;
    } catch (Exception e) {
      System.out.println("readUTF Error:" + e.toString());
    }

    return "";
  }


  public void draw(Graphics g) {
    g.setColor(0xffffff);
    g.drawString("返回", GameConfig.screenWidth - 3, GameConfig.screenHeight - 3, 40);

    textBox.drawScrolledText(g, aboutText);
  }

  public String loadAboutText() {
    String text = readTextResource("/about.txt");

    // Keeps only the characters before the first '#'; with no '#', the whole decoded buffer is
    // kept.
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '#') {
        break;
      }

      sb.append(text.charAt(i));
    }
    return sb.toString();
  }

  public void onExit() {
  }

  public void onPointerPressed(int x, int y) {
    textBox.onPointerDown(x, y);
    if (RandomUtils.isPointInRect(x, y, GameConfig.screenWidth - 30, GameConfig.screenHeight - 20, 30, 20)) {
      textBox.init();
      GameCanvas.setScene(GameCanvas.previousScene);
    }

  }

  public void onPointerDrag(int x, int y) {

  }

  public void onKeyPressed(int key) {
    textBox.keyPressed(key);

    switch (key) {
      case KeyCodes.KEY_SOFT_RIGHT:
        textBox.init();
        GameCanvas.setScene(GameCanvas.previousScene);
        break;
    }
  }

  public void onKeyReleased(int key) {
    textBox.keyReleased(key);
  }
}
