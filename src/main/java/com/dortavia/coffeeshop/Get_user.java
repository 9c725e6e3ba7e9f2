/*
 * Static member name and logout flag, readable from any screen.
 */
package com.dortavia.coffeeshop;

public class Get_user {
	//*****user variable*****
	public static String memname;
	public static boolean logout=false;
}
