/*
 * Prints the current epoch time in milliseconds, then exits.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

public class AVLTest
{
	public static void main (String [] args)
	{	
		System.out.println(System.currentTimeMillis());	
	}
}
