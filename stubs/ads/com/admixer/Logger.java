// Stand-in for the AdMixer SDK's logger (the real SDK can't be had here); does nothing.
package com.admixer;

public class Logger {
	public enum LogLevel { None }

	public static void setLogLevel(LogLevel level) {
	}
}
