/*
 * Takes log messages and does nothing with them, since its body is empty.
 */
package com.bw.gamecomb.dangle.logging;

public class DangleLogger {
	
	public static void log(String message) 
	{
	}

}
