/*
 * Hands out request ids from a shared static counter.
 */
package com.wellebex.common.network.center;

/**
 * 请求序列发生器
 */
public class RequestSequence {

	private static int counter = 100;
	
	private int id;
	private int value;
	
	public RequestSequence(){
		// Ids run from 100 to 499: when counter reaches 500, the id becomes 100 and counter
		// becomes 101.
		id = counter++;
		if(id >= 500){
			counter = 101;
			id = 100;
		}
	}
	
	public int getId() {
		return id;
	}
	
	public int getValue() {
		return value;
	}
	
}
