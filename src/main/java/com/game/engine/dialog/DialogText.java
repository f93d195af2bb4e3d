/*
 * Draws dialog text one character at a time, wrapping lines by hand and switching colour at inline
 * highlight markers. It renders either a scrollable, clipped view with a scroll bar or a single
 * full-screen page. The three marker characters given to the constructor end a line, start the
 * highlight colour and end it; they are never drawn. Key and pointer handlers set held flags that
 * drawScrolledText reads on every call, moving scrollOffset by one line per call while a key is
 * held. fullRendered records which drawing method ran last: drawTextPage sets it, drawScrolledText
 * clears it, and the input handlers ignore events while it is set.
 */
package com.game.engine.dialog;

import com.game.graphics.Graphics;
import com.game.assets.GameConfig;
import com.game.assets.KeyCodes;

public class DialogText {
    int textColor = 0xFFFFFF;
    int highlightColor = 0xFF0000;
    char lineBreakChar; // 行末标记
    char colorOnChar; // 高亮开始标记
    char colorOffChar; // 高亮结束标记
    /**
     * 0 shows the start of the text; the value goes negative as the text scrolls toward its end.
     */
    int scrollOffset; // 当前滚动行数
    boolean fullRendered; // 是否处于单屏显示
    /**
     * While this is set, drawScrolledText increments scrollOffset on each call as long as the text
     * start is above the top.
     */
    boolean scrollDownHeld; // 上方向键按住
    /**
     * While this is set, drawScrolledText decrements scrollOffset on each call as long as text is
     * still hidden below.
     */
    boolean scrollUpHeld; // 下方向键按住
    /**
     * Kept as a field, so a text that ends inside a highlight starts the next draw highlighted.
     */
    boolean colorActive; // 高亮是否激活
    int textIndent = 5; // 文本缩进

    /**
     * DialogText walks over the text buffer and draws characters into the screen
     * area.
     */
    public DialogText(char lineBreak, char colorOn, char colorOff) {
        lineBreakChar = lineBreak;
        colorOnChar = colorOn;
        colorOffChar = colorOff;
    }

    /**
     * Only records that a scroll key is down; the scrolling itself happens in drawScrolledText,
     * one line per call.
     */
    public void keyPressed(int key) {
        if (!fullRendered) {
            if (key == KeyCodes.KEY_DOWN || key == '8') {
                if (!scrollUpHeld) {
                    scrollUpHeld = true;
                }
            } else if (key == KeyCodes.KEY_UP || key == '2') {
                if (!scrollDownHeld) {
                    scrollDownHeld = true;
                }
            }
        }
    }

    /**
     * Clears the flag that keyPressed set for the same key, ending the per-call scroll.
     */
    public void keyReleased(int key) {
        if (!fullRendered) {
            if (key == KeyCodes.KEY_DOWN || key == '8') {
                if (scrollUpHeld) {
                    scrollUpHeld = false;
                }
            } else if (key == KeyCodes.KEY_UP || key == '2') {
                if (scrollDownHeld) {
                    scrollDownHeld = false;
                }
            }
        }
    }

    /**
     * 执行滚动文本显示逻辑
     */
    public void drawScrolledText(Graphics g, String text) {
        // Marks the scrolling view as active, so the input handlers accept scroll keys again.
        if (fullRendered) {
            fullRendered = false;
        }
        int screenWidth = GameConfig.screenWidth;
        // The bottom 40 pixels are kept outside the text area.
        int screenHeight = GameConfig.screenHeight - 40;

        // 限制文本绘制区域
        g.setClip(0, GameConfig.smallFont.getHeight() + 10 + 3 + 4,
                screenWidth, screenHeight - (GameConfig.smallFont.getHeight() + 3 + 4));

        int lineHeight = GameConfig.smallFont.getHeight() + 2;
        int x = 0;
        int y = GameConfig.smallFont.getHeight() + 5 + 4 + scrollOffset
                * lineHeight;
        boolean isScrollable = false;
        boolean reachedTop = false;
        boolean reachedBottom = false;
        int pageIndex = 1;

        for (int i = 0; i < text.length(); i++) {
            // The first character sits above its unscrolled start only once scrollOffset is
            // negative, and that is what allows scrolling back up.
            if (i == 0 && y < GameConfig.smallFont.getHeight() + 5) {
                reachedTop = true;
            }
            if (i == text.length() - 1) {
                // Both tests run at the last character. isScrollable uses the unscrolled position,
                // so it tells whether the whole text is taller than the area. reachedBottom uses
                // the scrolled position, so it tells whether text is still hidden below.
                if (y - scrollOffset * lineHeight > screenHeight
                        - GameConfig.smallFont.getHeight() - 2) {
                    isScrollable = true;
                }
                if (y > screenHeight - GameConfig.smallFont.getHeight() - 2) {
                    reachedBottom = true;
                }
            }
            if (text.charAt(i) == colorOnChar) {
                colorActive = true;
            } else if (text.charAt(i) == colorOffChar) {
                colorActive = false;
            }

            // Marker characters only change state and take no width.
            if (text.charAt(i) != lineBreakChar && text.charAt(i) != colorOnChar
                    && text.charAt(i) != colorOffChar) {
                if (!colorActive) {
                    g.setColor(textColor);
                } else {
                    g.setColor(highlightColor);
                }
                g.drawChar(text.charAt(i), 0 + x + textIndent, 10 + y,
                        20);
                x += GameConfig.smallFont.charWidth(text.charAt(i));
            }
            // Wraps once the pen passes screenWidth - 30 or at a line-break marker; a marker at
            // the start of a line is ignored, so consecutive markers produce no blank lines.
            if (x > screenWidth - 30
                    || (text.charAt(i) == lineBreakChar && x != 0)) {
                // pageIndex ends as one plus the number of wraps that fall below the visible area
                // in the unscrolled layout, and it later divides the scroll bar track.
                if (y - scrollOffset * lineHeight > screenHeight
                        - GameConfig.smallFont.getHeight() - 5) {
                    pageIndex++;
                }
                y += lineHeight;
                x = 0;
            }
        }

        // Scrolling stops on its own: the offset moves down only while text remains hidden below,
        // and up only while the start is above the top.
        if (scrollUpHeld) {
            if (reachedBottom) {
                scrollOffset--;
            }
        } else if (scrollDownHeld) {
            if (reachedTop) {
                scrollOffset++;
            }
        }
        // 可滚动，描绘滚动条
        if (isScrollable) {
            // Keeps the thumb at most half the track once the text is scrollable.
            if (pageIndex == 1) {
                pageIndex = 2;
            }
            g.setColor(0x333333);
            // 显示滚动条背景
            g.drawRect(0 + screenWidth - 5 - 3, GameConfig.smallFont.getHeight()
                            + 10 + 3, 6, screenHeight
                            - (GameConfig.smallFont.getHeight() + 3) - 1);

            g.setColor(0xFFFFFF);
            // 绘制滚动条滑块
            if (reachedBottom) {
                if (GameConfig.smallFont.getHeight() + 10 + 3 + 1 - scrollOffset
                        * ((screenHeight
                        - (GameConfig.smallFont.getHeight() + 3) - 1) / pageIndex) > screenHeight
                        + 10
                        - 1
                        - (screenHeight
                        - (GameConfig.smallFont.getHeight() + 3) - 1)
                        / pageIndex) {
                    g.fillRect(0 + screenWidth - 5 + 1 - 3, screenHeight + 10 - 1
                            - (screenHeight
                            - (GameConfig.smallFont.getHeight() + 3) - 1)
                            / pageIndex, 5, (screenHeight
                            - (GameConfig.smallFont.getHeight() + 3) - 1)
                            / pageIndex);
                } else {
                    g.fillRect(0 + screenWidth - 5 + 1 - 3,
                            GameConfig.smallFont.getHeight() + 10 + 3 + 1
                                    - scrollOffset
                                    * ((screenHeight
                                    - (GameConfig.smallFont.getHeight() + 3) - 1) / pageIndex),
                            5, (screenHeight
                                    - (GameConfig.smallFont.getHeight() + 3) - 1)
                                    / pageIndex);
                }
            } else {
                // When no text is hidden below, the thumb is drawn pinned at the bottom of the
                // track.
                g.fillRect(0 + screenWidth - 5 + 1 - 3, screenHeight + 10 - 1
                        - (screenHeight
                        - (GameConfig.smallFont.getHeight() + 3) - 1)
                        / pageIndex, 5, (screenHeight
                        - (GameConfig.smallFont.getHeight() + 3) - 1)
                        / pageIndex);
            }
        }
        // 恢复全屏绘制区域
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    }

    /**
     * 单屏显示
     */
    public void drawTextPage(Graphics g, String text) {
        // Clears the whole screen to black and draws the text from the top-left with the same
        // wrapping rules, but with no clipping, scrolling or scroll bar; lines below the screen
        // fall outside it.
        if (!fullRendered) {
            fullRendered = true;
        }
        g.setColor(0x000000);
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        int x = 0;
        int y = 0;

        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == colorOnChar) {
                colorActive = true;
            } else if (text.charAt(i) == colorOffChar) {
                colorActive = false;
            }

            if (!(text.charAt(i) == lineBreakChar
                    || text.charAt(i) == colorOnChar || text.charAt(i) == colorOffChar)) {
                if (!colorActive) {
                    // Normal text on this page is always drawn white, whatever textColor holds.
                    g.setColor(0xFFFFFF);
                } else {
                    g.setColor(highlightColor);
                }
                g.drawChar(text.charAt(i), 3 + x, 3 + y, 20);
                x += GameConfig.smallFont.charWidth(text.charAt(i));
            }
            if (x > GameConfig.screenWidth - 30
                    || (text.charAt(i) == lineBreakChar && x != 0)) {
                y += GameConfig.smallFont.getHeight() + 2;
                x = 0;
            }
        }
    }

    /**
     * Returns the scroll view to the start of the text; the held flags and the highlight state are
     * left as they are.
     */
    public void init() {
        scrollOffset = 0;
    }

    public void onPointerDown(int px, int py) {
    }

    /**
     * In the scrolling view, any release at a positive x stops both scroll directions.
     */
    public void onPointerUp(int px, int py) {
        if (!fullRendered) {
            if (px > 0) {
                if (scrollUpHeld) {
                    scrollUpHeld = false;
                }
                if (scrollDownHeld) {
                    scrollDownHeld = false;
                }
            }
        }
    }
}
