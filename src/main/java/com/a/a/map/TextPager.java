/*
 * Lays out text for two kinds of display. setText or layoutAt cuts the text into grid pages for
 * drawPage, and nextPage and prevPage move between them. layoutText wraps the text by pixel width
 * into lines that drawScrolling moves upward while fading them, setting finished once all have
 * passed. Both use the width of '国' as the cell and that plus 2 pixels as the row height. rows is
 * shared, so the latest layout call decides it.
 */
package com.a.a.map;

import com.a.a.data.RandomUtils;
import com.game.core.graphics.Font;
import com.game.graphics.Graphics;
import com.game.assets.GameConfig;

import java.util.Vector;

public class TextPager {
  private int marginX, offsetY;
  private int columns, rows;
  public int charWidth;

  private Vector pages = new Vector();
  private String[] lines;
  private String text;
  private int index = 0;

  private int x, y;
  private int boxX, boxY, boxWidth, boxHeight;

  public int pageCount, pageIndex;
  private int pageStart = 0;
  private int pageEnd = 0;

  private String pageText;

  public static TextPager DEFAULT = new TextPager();

  private Font font;

  private char newlineChar = '\n';

  private int color = 0xffffff;

  private int scrollIndex = 0;
  private int[] lineAlpha;
  private int scrollOffset = 0;
  private final int spacing = 2;
  private int scrollPause = 0;

  private boolean finished = false;

  /**
   * 1-based last row of the first page that holds a visible character; only setText sets it, not
   * page changes.
   */
  public int lastRow = 0;

  public TextPager() {
    font = Font.getFont(0, 0, Font.SIZE_SMALL);

    charWidth = font.charWidth('国');
  }

  /**
   * Fills pages with slices of at most rows*columns characters, where a newline ends a row early.
   * pageEnd is exclusive: the next page starts there. The end of the text ends the loop. pageCount
   * ends up as the last page index, not the number of pages.
   */
  private void splitPages() {
    do {
      pageStart = index;

      for (int i = 0; i < rows; ++i) {
        for (int j = 0; j < columns; ++j) {
          if (index >= text.length()) {
            break;
          } else {
            // The newline is counted into the page slice, so drawPage meets it at the same spot
            // and ends that row too.
            if (text.charAt(index) == newlineChar) {
              ++index;
              break;
            }
            ++index;
          }
        }
      }

      pageEnd = index;
      pages.addElement(text.substring(pageStart, pageEnd));

      if (index >= text.length()) {
        break;
      }

      ++pageCount;
    } while (true);
  }

  /**
   * Walks the page as drawPage does without drawing, so lastRow stays 0 for an empty page and rows
   * holding only a newline don't raise it.
   */
  private void measureLastRow() {
    int pos = 0;
    for (int i = 0; i < rows; ++i) {
      for (int j = 0; j < columns; ++j) {
        if (pos < pageText.length()) {
          if (pageText.charAt(pos) == newlineChar) {
            ++pos;
            break;
          } else {
            lastRow = i + 1;
            ++pos;
          }
        }
      }
    }
  }

  public void drawPage(Graphics g, int x, int y) {
    g.setColor(color);
    g.setFont(font);

    int pos = 0;
    for (int i = 0; i < rows; ++i) {
      for (int j = 0; j < columns; ++j) {
        if (pos < pageText.length()) {
          if (pageText.charAt(pos) == newlineChar) {
            ++pos;
            break;
          } else {
            g.drawChar(pageText.charAt(pos), marginX + x + charWidth * j, offsetY
                + y + (charWidth + spacing) * i, 20);
            ++pos;
          }
        }
      }
    }
  }

  public void layoutAt(String text, int x, int y, int w, int h) {
    this.x = x;
    this.y = y;
    setText(text, w, h);
  }

  public void draw(Graphics g) {
    drawPage(g, x, y);
  }

  public void setText(String text, int w, int h) {
    pages.removeAllElements();
    pageCount = pageIndex = 0;
    this.text = text;
    index = 0;
    pageEnd = pageStart = 0;

    // Width left over after whole columns is split evenly as margins. With w = 100 and charWidth =
    // 12 there are 8 columns and a margin of 2; with h = 50 there are 3 rows of 14 pixels and
    // offsetY is 4.
    columns = w / charWidth;
    marginX = (w - columns * charWidth) / 2;

    rows = h / (charWidth + spacing);
    offsetY = (h - (charWidth + spacing) * rows) / 2;

    splitPages();
    // splitPages adds at least one page even for an empty string, so element 0 exists.
    pageText = (String) pages.elementAt(0);

    measureLastRow();
  }

  public void layoutText(String text, int x, int y, int w, int h) {
    finished = false;
    boxX = x;
    boxY = y;
    boxWidth = w;
    boxHeight = h;

    Vector lineFeedTexts = new Vector(); // 换行文本初始化

    // 换行处理
    StringBuffer sb = new StringBuffer(); // 该行字串
    // pos marks where the current line starts. Before a character is added, the line breaks if its
    // width plus one cell would exceed boxWidth. With boxWidth 100 and charWidth 12, a line breaks
    // once it is wider than 88 pixels. A newline ends the line even when it is empty.
    for (int i = 0, pos = 0; i < text.length(); i++) {
      // 非换行
      if (text.charAt(i) != newlineChar) {
        if (font
            .substringWidth(text, pos, i - pos) + charWidth > boxWidth) {
          lineFeedTexts.addElement(sb.toString());
          sb.delete(0, sb.length());
          pos = i; // 换行行末
        }
        sb.append(text.charAt(i));
      } else {
        lineFeedTexts.addElement(sb.toString());
        pos = i + 1;// 换行行首
        sb.delete(0, sb.length());
      }
    }

    if (sb.length() != 0) {
      lineFeedTexts.addElement(sb.toString());
    }

    this.lines = new String[lineFeedTexts.size()];
    for (int i = 0; i < lineFeedTexts.size(); ++i) {
      lines[i] = (String) lineFeedTexts.elementAt(i);
    }

    // One row more than fits, so a line partly scrolled in at the bottom is still drawn.
    rows = h / (charWidth + spacing) + 1;

    scrollIndex = 0;
    scrollOffset = 0;
    // The pause equals the box height, so the text first slides in from below the box before
    // scrollIndex moves.
    scrollPause = boxHeight;
    lineAlpha = new int[lines.length];
    for (int i = 0; i < lineAlpha.length; ++i) {
      lineAlpha[i] = 150;
    }
  }

  public int getRows() {
    return rows;
  }

  public void nextPage() {
    if (pageIndex < pageCount) {
      ++pageIndex;
      pageText = (String) pages.elementAt(pageIndex);
    }
  }

  public void prevPage() {
    if (pageIndex > 0) {
      --pageIndex;
      pageText = (String) pages.elementAt(pageIndex);
    }
  }

  public boolean isFinished() {
    return finished;
  }

  public void drawScrolling(Graphics g, int x, int y) {
    g.setFont(font);

    g.setClip(x, y, boxWidth, boxHeight);

    for (int i = 0; i < rows; ++i) {
      if (scrollIndex + i < lines.length) {
        // lineAlpha is used as the same red, green and blue value, so it sets a gray level rather
        // than transparency.
        g.setColor(lineAlpha[scrollIndex + i],
            lineAlpha[scrollIndex + i], lineAlpha[scrollIndex + i]);
        g.drawString(lines[scrollIndex + i], x, (charWidth + spacing) * i + y
            + scrollOffset + scrollPause, 20);

        // Lines within the top two row heights fade by 10 per call down to 0. Lines above the last
        // row height brighten by 25 up to 250. Lines in the bottom row height keep their level.
        if ((charWidth + spacing) * i + y + scrollOffset + scrollPause < (charWidth + spacing)
            * 2
            + y) {
          lineAlpha[scrollIndex + i] -= 10;
          if (lineAlpha[scrollIndex + i] < 0) {
            lineAlpha[scrollIndex + i] = 0;
          }
        } else if ((charWidth + spacing) * i + y + scrollOffset + scrollPause < boxHeight
            + y
            - (charWidth + spacing) * 1) {

          lineAlpha[scrollIndex + i] += 25;
          if (lineAlpha[scrollIndex + i] > 250) {
            lineAlpha[scrollIndex + i] = 250;
          }
        }
      }
    }

    // Movement happens only on even counts. The pause drains first. Then scrollOffset falls one
    // pixel at a time to minus the row height, resets to 0 and scrollIndex moves on a line, so the
    // text doesn't jump. With a 14-pixel row, each line takes 15 steps, or 30 counts.
    if (RandomUtils.count % 2 == 0) {
      if (scrollPause > 0) {
        --scrollPause;
      } else if (scrollIndex < lines.length) {
        if (scrollOffset > -(charWidth + spacing)) {
          --scrollOffset;
        } else {
          scrollOffset = 0;
          ++scrollIndex;
        }
      } else {
        finished = true;
      }
    }

    g.setClip(GameConfig.offsetX, GameConfig.offsetY,
        GameConfig.screenWidth, GameConfig.screenHeight);
  }

  public void drawScrollingBox(Graphics g) {
    drawScrolling(g, boxX, boxY);
  }

  public void setColor(int color) {
    this.color = color;
  }
}
