/*
 * Static logging front end that tags every message and drops those below the chosen level. Debug
 * shows only at level 0, info at 0 or 1, and error at up to 2; a level of 3 or more silences all
 * three.
 */
package com.tw.calnovan;

import android.util.Log;

public class Logger {

	public static final String TAG = "DorviTor";
	
	public static final int LEVEL_DEBUG = 0;
	public static final int LEVEL_INFO = 1;
	public static final int LEVEL_ERROR = 2;
	private static int logLevel = LEVEL_DEBUG;
	public static void setLogLevel(int level){
		if (level <= LEVEL_DEBUG && level >= LEVEL_DEBUG)
			logLevel = LEVEL_DEBUG;
		else
			logLevel = level;
	}
	
	public static void debug(String msg){
		if (logLevel <= LEVEL_DEBUG){
			Log.d(TAG, "[DEBUG] " + msg);
		}
	}
	public static void info(String msg){
		if (logLevel <= LEVEL_INFO)
			Log.i(TAG, "[INFO]  " + msg);
	}
	public static void error(String msg){
		if (logLevel <= LEVEL_ERROR)
			Log.e(TAG, "[ERROR] " + msg);
	}
}
