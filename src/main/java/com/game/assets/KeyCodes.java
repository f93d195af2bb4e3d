/*
 * Names the integer key codes that input handling compares against, plus two mutable tuning
 * values.
 */
package com.game.assets;

public class KeyCodes {
    
    /**
     * Digit and symbol keys use their character codes, such as 50 for '2' and 42 for '*';
     * directional and soft keys use negative codes.
     */
    public static final int KEY_NUM2 = 50;
    public static final int KEY_NUM8 = 56;
    public static final int KEY_UP = -1;
    public static final int KEY_DOWN = -2;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_FIRE = -5;

    public static final int KEY_SOFT_LEFT = -6;
    public static final int KEY_SOFT_RIGHT = -7;


    public static final int KEY_NUM7 = 55;
    public static final int KEY_NUM9 = 57;

    public static final int KEY_STAR = 42; // '*'
    public static final int KEY_POUND = 35; // '#'
    

    public static int minPressInterval = 40;
    public static int scrollSpeed = 50;
}
