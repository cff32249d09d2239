/*
 * Writes verbose and error messages to the Android log under the tag PRLogger, each prefixed with
 * the caller's class, method and line taken from the current stack. Each method logs only when its
 * own switch is true.
 */
package com.brarorel.core.main.util;

import android.text.TextUtils;
import android.util.Log;

public final class Logger {
	private static boolean verboseEnabled = false;
	private static boolean warningEnabled = false;
    private static boolean errorEnabled = false;

	private static String getCallerTag()
	{
		String methodname = Logger.class.getName();
		StackTraceElement[] arr = Thread.currentThread().getStackTrace();
		boolean isLog = false;
		
		// the first frame after the logger's own frames is the caller
		for (StackTraceElement methodStackTraceElement : arr)
		{
			try
			{
				if (!isLog)
				{
					if (methodStackTraceElement.getClassName().startsWith(methodname))
					{
						isLog = true;
					}
				}
				else if (!methodStackTraceElement.getClassName().startsWith(methodname))
				{
					Class<?> callerClass = Class.forName(methodStackTraceElement.getClassName());
					return "[" + getClassLabel(callerClass) + ":" + methodStackTraceElement.getMethodName() + ":" + methodStackTraceElement.getLineNumber() + "]: ";
				}
			}
			catch (ClassNotFoundException e)
			{
			}
		}
		return "[]: ";
	}

	private static String getClassLabel(Class<?> callerClass)
	{
		// Anonymous classes have an empty simple name, so the label falls back to the nearest
		// named enclosing class, or to empty text when there is none.
		return callerClass != null ? !TextUtils.isEmpty(callerClass.getSimpleName()) ? callerClass.getSimpleName() : getClassLabel(callerClass.getEnclosingClass()) : "";
	}

	public static void logVerbose(String message) {
		if (verboseEnabled) {
			Log.v("PRLogger", getCallerTag() + message);
		}
	}

	public static void logError(String message) {
		if (errorEnabled) {
			Log.e("PRLogger", getCallerTag() + message);
		}
	}
}
