/*
 * Thin wrappers over android.util.Log that write only while debugEnabled is true. Because the flag
 * starts false, every method does nothing until it is set.
 */
package org.drarorex.fenvarel.fetch;

import android.util.Log;

public class Logger {
	
	/**
	 * A boxed Boolean that is unboxed on every check. It is package-private, so only code in this
	 * package can switch logging on.
	 */
	static Boolean debugEnabled=false;

	public static void error(String tag ,String message){
		if(debugEnabled){
			Log.e(tag, message);
		}
		
	}
	public static void verbose(String tag,String message){
		if(debugEnabled){
			Log.v(tag, message);
		}
	}
	public static void error(String tag,String message,Exception e){
		if(debugEnabled){
			Log.e(tag, message,e);
		}
	}
	public static void debug(String tag,String message){
		if(debugEnabled){
			Log.d(tag, message);
		}
	}
	public static void debug(String tag,String message,Exception e){
		if(debugEnabled){
			Log.d(tag, message,e);
		}
	}
	public static void warn(String tag,String message){
		if(debugEnabled){
			Log.w(tag, message);
		}
	}
	public static void warn(String tag,String message,Exception e){
		if (debugEnabled) {
            Log.w(tag, message, e);
        }
	}
	public static void info(String tag,String message){
		if(debugEnabled){
			Log.i(tag, message);
		}
	}
	
}
