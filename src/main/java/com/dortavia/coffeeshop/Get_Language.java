package com.dortavia.coffeeshop;

/**
 * langVariable starts null here, unlike Get_DBpath.langVariable, which starts at 1.
 */
public class Get_Language {
	//*****language variable*****
	//***** 1-English, other-Thai*****
	public static Integer langVariable;
}
