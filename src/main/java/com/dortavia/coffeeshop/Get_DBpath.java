/*
 * Static fields shared by all screens: the database location and name, the language choice, the
 * logged-in member name, the logout flag, and update flags and codes for suppliers, customers and
 * items.
 */
package com.dortavia.coffeeshop;

public class Get_DBpath {
	//*****database paths*****
	public static String dbpath="data/data/com.dortavia.coffeeshop/databases/data";
	public static String savedbpath="data";
	//*****language variable*****
	public static Integer langVariable=1;
	public static String memname="";
	public static boolean logout=false;
	public static Integer suplierupdate=0;
	public static String supliercode="";
	public static Integer customerupdate=0;
	public static String customercode="";
	public static Integer itemupdate=0;
	public static String itemcode="";
}
