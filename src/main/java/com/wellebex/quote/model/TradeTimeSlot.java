/*
 * Holds one point of a trading timeline: a time kept as an "HH:mm" string built from minutes past
 * midnight, plus a label, a note, an int type and status, and a selection flag. Only the selection
 * flag can change after construction.
 */
package com.wellebex.quote.model;

import java.text.DecimalFormat;

/**
 * @Description: 交易时间线段
 */
public class TradeTimeSlot {
	private int index=0;
	private String time;
	private String label;
	private String note;
	private int type=-1;
	private int status=-1;
	private boolean selected;


	public TradeTimeSlot(int timeInMins,String label,String note,int type,int status){
		setTimeFromMinutes(timeInMins);
		setLabel(label);
		setNote(note);
		setType(type);
		setStatus(status);
	}
	
	public TradeTimeSlot(TradeTimeSlot slot){
		this.time=slot.time;
		this.label=slot.label;
		this.note=slot.note;
	}
	
	/**
	 * Example: 570 minutes gives 570/60 = 9 and 570%60 = 30, so "09:30"; each part is zero-padded
	 * to two digits and keeps at most two.
	 */
	private void setTimeFromMinutes(int minutes){
        DecimalFormat decimalFormat=new DecimalFormat("00");
        decimalFormat.setMaximumIntegerDigits(2);
		this.time = decimalFormat.format((short)(minutes/60))+":"+decimalFormat.format((short)(minutes%60));
	}


	public String getTime() {
		return time;
	}

	private void setLabel(String label) {
        this.label = label;
	}

	public String getLabel() {
		return label;
	}

	private void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return note;
	}

	private void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	private void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
