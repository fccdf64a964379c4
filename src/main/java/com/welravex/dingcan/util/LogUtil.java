/*
 * Writes log lines under one fixed tag: text at verbose level unless it is null, and exception
 * messages at error level, with a null message logged as empty.
 */
package com.welravex.dingcan.util;

import android.util.Log;

public class LogUtil {
	
	public static void trace(String message){
			if(message!=null)
				Log.v("com.welravex---", message);
	}
	
	public static void trace(Exception e){
			String message = e.getMessage();
			if(message==null)
				message = "";
			Log.e("com.welravex---", message);		
	}
}
