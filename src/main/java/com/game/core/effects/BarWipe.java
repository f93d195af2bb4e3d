package com.game.core.effects;

import com.game.assets.GameConfig;
import com.game.graphics.Graphics;

/**
 * Full-screen wipe made of vertical black columns columnWidth pixels wide, driven once per frame
 * by draw().
 */
public class BarWipe {
    public static final byte STATE_NONE = 0;
    public static final byte STATE_SHRINK = 1;
    public static final byte STATE_DONE = 2;
    public static final byte STATE_GROW = 3;
    private static int height;
    private static int columnCount;
    private static int[] columnX;
    private static int[] columnHeight;
    private static int[] columnOffset;
    private static byte state = 0;
    private static int columnWidth = 20;
    private static int activeCount = 0;

    BarWipe() {
    }

    public static void init() {
        height = GameConfig.screenHeight;
        // One extra column covers the remainder, e.g. 240 / 20 + 1 = 13 columns reaching x = 260.
        columnCount = GameConfig.screenWidth / columnWidth + 1;
        columnX = new int[columnCount];
        columnHeight = new int[columnCount];
        columnOffset = new int[columnCount];
        int i = 0;
        while (i < columnX.length) {
            columnX[i] = columnWidth * i;
            columnHeight[i] = 0;
            columnOffset[i] = 0;
            ++i;
        }
    }

    public static byte getState() {
        return state;
    }

    /**
     * init() must run first, since both branches index the column arrays.
     */
    public static void setState(byte b) {
        int n;
        state = b;
        switch (b) {
            case 3: {
                activeCount = 0;
                int n2 = 0;
                while (n2 < columnX.length) {
                    columnX[n2] = columnWidth * n2;
                    columnHeight[n2] = 0;
                    columnOffset[n2] = 0;
                    ++n2;
                }
                break;
            }
            default: {
                break;
            }
            case 1: {
                // Every column starts fully drawn and active so the shrink can reveal them one by
                // one.
                activeCount = columnX.length;
                n = 0;
                while (n < columnX.length) {
                    columnX[n] = columnWidth * n;
                    columnHeight[n] = columnWidth;
                    // Offset is half the width so each column grows or shrinks about its centre.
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
            case 3: {
                // Columns are added one per frame and widen until they cover the screen
                if (activeCount < columnX.length) {
                    ++activeCount;
                }
                graphics.setColor(0);
                int n = 0;
                while (n < activeCount) {
                    // Each column is drawn centred on columnX, from x - offset with width
                    // columnHeight.
                    graphics.fillRect(columnX[n] - columnOffset[n], 0, columnHeight[n], height);
                    // Width goes up by 2 from 0, so it reaches exactly columnWidth when the width
                    // is even; an odd width would never match.
                    if (columnHeight[n] == columnWidth) {
                        if (n == activeCount - 1) {
                            // The wipe counts as covered only once the last column added is full
                            // width.
                            state = 2;
                        }
                    } else {
                        int[] array = columnOffset;
                        int n2 = n;
                        ++array[n2];
                        int[] array2 = columnHeight;
                        int n3 = n;
                        array2[n3] += 2;
                    }
                    ++n;
                }
                return;
            }
            case 2: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameConfig.screenWidth, height);
                return;
            }
            case 1:
        }
        // One more column starts shrinking each frame, counting down from the last index.
        if (activeCount > 0) {
            --activeCount;
        }
        graphics.setColor(0);
        int n4 = 0;
        while (n4 < columnX.length) {
            graphics.fillRect(columnX[n4] - columnOffset[n4], 0, columnHeight[n4], height);
            if (columnHeight[n4] == 0) {
                // Only column 0 reaching zero ends the shrink; it is the last to start, so the
                // others are already gone.
                if (n4 == 0) {
                    state = 0;
                }
            } else if (n4 >= activeCount) {
                int[] array = columnOffset;
                int n5 = n4;
                --array[n5];
                int[] array3 = columnHeight;
                int n6 = n4;
                array3[n6] -= 2;
            }
            ++n4;
        }
    }
}
