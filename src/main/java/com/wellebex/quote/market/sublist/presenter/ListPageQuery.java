/*
 * Holds one request window: inclusive start and end row indexes plus the sort id and up/down flag
 * sent to the service; the boxed fields stay null until set.
 */
package com.wellebex.quote.market.sublist.presenter;

public class ListPageQuery {
	private Integer startIndex;
	private Integer endIndex;
	private Integer sequenceId;
	private Integer updownType;

	public Integer getCount() {
		// Inclusive count, so 13..35 gives 23; unset or inverted bounds give 0 rather than a
		// negative size.
		if (startIndex == null || endIndex == null || endIndex < startIndex) {
			return 0;
		}
		return endIndex - startIndex + 1;
	}

	public Integer getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(Integer startIndex) {
		this.startIndex = startIndex;
	}

	public Integer getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(Integer endIndex) {
		this.endIndex = endIndex;
	}

	public Integer getSequenceId() {
		return sequenceId;
	}

	public void setSequenceId(Integer sequenceId) {
		this.sequenceId = sequenceId;
	}

	public Integer getUpdownType() {
		return updownType;
	}

	public void setUpdownType(Integer updownType) {
		this.updownType = updownType;
	}

}
