/*
 * Holds a name and a value string that the constructor sets.
 */
package com.wellebex.winner.trade.adapter;

/**
 * <br><b>功能：</b>一个key－value<br>
 *
 */
public class StringPair{
	
	String name;
	String value;
	
	public StringPair(String name, String value){
		
		this.name=name;
		this.value=value;
		
	}
	
}
