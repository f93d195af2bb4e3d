/*
 * Draws a black screen wipe made of vertical columns. All state is static, so only one wipe exists
 * at a time. init sizes the arrays from the screen size, and setState(STATE_GROW) or
 * setState(STATE_SHRINK) primes every column. draw, called once per frame, renders and advances
 * the columns, moving to STATE_DONE when the screen is covered or to STATE_NONE when the columns
 * are gone. init must run before setState or draw.
 */
package com.game.core.effects;

import com.game.assets.GameConfig;
import com.game.graphics.Graphics;

public class BarWipe {
    public static final byte STATE_NONE = 0;
    public static final byte STATE_SHRINK = 1;
    public static final byte STATE_DONE = 2;
    public static final byte STATE_GROW = 3;
    private static int height;
    private static int columnCount;
    private static int[] columnX;
    private static int[] columnSpan;
    /**
     * Half of each column's current span, subtracted from columnX so the column stays centred on
     * it.
     */
    private static int[] columnOffset;
    private static byte state = STATE_NONE;
    private static int columnWidth = 20;
    /**
     * While growing, the number of columns added so far; while shrinking, columns below this index
     * still keep their full width.
     */
    private static int activeCount = 0;

    BarWipe() {
    }

    public static void init() {
        height = GameConfig.screenHeight;
        // One column more than fits the width, so the last one covers the right edge: a 240-pixel
        // screen gives 240 / 20 + 1 = 13 columns at x = 0, 20, ... 240.
        columnCount = GameConfig.screenWidth / columnWidth + 1;
        columnX = new int[columnCount];
        columnSpan = new int[columnCount];
        columnOffset = new int[columnCount];
        int i = 0;
        while (i < columnX.length) {
            columnX[i] = columnWidth * i;
            columnSpan[i] = 0;
            columnOffset[i] = 0;
            ++i;
        }
    }

    public static byte getState() {
        return state;
    }

    public static void setState(byte newState) {
        int n;
        state = newState;
        switch (newState) {
            case STATE_GROW: {
                activeCount = 0;
                int n2 = 0;
                while (n2 < columnX.length) {
                    columnX[n2] = columnWidth * n2;
                    columnSpan[n2] = 0;
                    columnOffset[n2] = 0;
                    ++n2;
                }
                break;
            }
            default: {
                break;
            }
            case STATE_SHRINK: {
                // Every column starts at full width, 20 wide from x - 10, so the screen begins
                // covered.
                activeCount = columnX.length;
                n = 0;
                while (n < columnX.length) {
                    columnX[n] = columnWidth * n;
                    columnSpan[n] = columnWidth;
                    columnOffset[n] = columnWidth / 2;
                    ++n;
                }
                break;
            }
        }
    }

    public static void draw(Graphics graphics) {
        switch (state) {
            default: {
                return;
            }
            case STATE_GROW: {
                // Columns are added one per frame and widen until they cover the screen
                if (activeCount < columnX.length) {
                    ++activeCount;
                }
                graphics.setColor(0);
                int n = 0;
                while (n < activeCount) {
                    // Each column is drawn centred on columnX, from x - offset with width
                    // columnSpan.
                    graphics.fillRect(columnX[n] - columnOffset[n], 0, columnSpan[n], height);
                    // The newest column starts with zero span, so this only fires once all columns
                    // exist and the last one has reached full width.
                    if (columnSpan[n] == columnWidth) {
                        if (n == activeCount - 1) {
                            state = STATE_DONE;
                        }
                    } else {
                        // Offset +1 and span +2 keep the column centred, so a 20-pixel column
                        // reaches full width after 10 frames.
                        ++columnOffset[n];
                        columnSpan[n] += 2;
                    }
                    ++n;
                }
                return;
            }
            case STATE_DONE: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameConfig.screenWidth, height);
                return;
            }
            case STATE_SHRINK:
        }
        // STATE_SHRINK falls through to here. Each frame one more column, counting from the right,
        // starts narrowing by 2. The wipe ends when column 0, the last to start, has zero span.
        if (activeCount > 0) {
            --activeCount;
        }
        graphics.setColor(0);
        int n4 = 0;
        while (n4 < columnX.length) {
            graphics.fillRect(columnX[n4] - columnOffset[n4], 0, columnSpan[n4], height);
            if (columnSpan[n4] == 0) {
                if (n4 == 0) {
                    state = STATE_NONE;
                }
            } else if (n4 >= activeCount) {
                --columnOffset[n4];
                columnSpan[n4] -= 2;
            }
            ++n4;
        }
    }
}
