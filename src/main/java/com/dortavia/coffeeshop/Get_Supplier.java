/*
 * Static update flags and codes for suppliers, customers and items; each starts null.
 */
package com.dortavia.coffeeshop;

public class Get_Supplier {
	public static Integer suplierupdate;
	public static String supliercode;
	public static Integer customerupdate;
	public static String customercode;
	public static Integer itemupdate;
	public static String itemcode;
}
