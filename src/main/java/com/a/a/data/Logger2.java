package com.a.a.data;

import com.game.assets.GameConfig;

public class Logger2 {

	/**
	 * All output goes to the console only while GameConfig.debugOn is true.
	 */
	public static void println(){
		if(GameConfig.debugOn){
			 System.out.println();
		}
	}
	public static void println(String str){
		if(GameConfig.debugOn){
			 System.out.println(str);
		}
	}
	public static void println(int str){
		if(GameConfig.debugOn){
			 System.out.println(str);
		}
	}
	public static void print(String str){
		if(GameConfig.debugOn){
			 System.out.print(str);
		}
	}

}
