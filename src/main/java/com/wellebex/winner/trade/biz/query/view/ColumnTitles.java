/*
 * Stores up to eight column titles for lookup by position, plus an optional list of integers
 * parsed from comma-separated text. The constructor copies the titles, and getTitle reads them
 * back by index 0 to 7 through one private accessor per slot. setIntValues and getIntValues share
 * the intValues field, which stays null until a parse succeeds.
 */
package com.wellebex.winner.trade.biz.query.view;

import com.wellebex.common.utils.CommonUtils;

public class ColumnTitles {
	private String[] titles;
	private int[] intValues;

	public ColumnTitles(String... columns) {
		// The array is sized to the full argument count, but only indexes 0 to 7 are copied, so
		// with ten arguments getCount returns 10 while getTitle(8) and getTitle(9) return null.
		titles = new String[columns.length];
		if (columns.length > 0)
			titles[0] = columns[0];
		if (columns.length > 1)
			titles[1] = columns[1];
		if (columns.length > 2)
			titles[2] = columns[2];
		if (columns.length > 3)
			titles[3] = columns[3];
		if (columns.length > 4)
			titles[4] = columns[4];
		if (columns.length > 5)
			titles[5] = columns[5];
		if (columns.length > 6)
			titles[6] = columns[6];
		if (columns.length > 7)
			titles[7] = columns[7];
	}

	private String firstTitle() {
		return titles.length > 0 ? titles[0] : null;

	}

	private String secondTitle() {
		return titles.length > 1 ? titles[1] : null;

	}

	private String thirdTitle() {
		return titles.length > 2 ? titles[2] : null;

	}

	private String fourthTitle() {
		return titles.length > 3 ? titles[3] : null;
	}

	private String fifthTitle() {
		return titles.length > 4 ? titles[4] : null;
	}

	private String sixthTitle() {
		return titles.length > 5 ? titles[5] : null;
	}

	private String seventhTitle() {
		return titles.length > 6 ? titles[6] : null;
	}

	private String eighthTitle() {
		return titles.length > 7 ? titles[7] : null;
	}

	/**
	 * Indexes outside 0 to 7, including negatives, fall to the default branch and return null, the
	 * same result as a slot that holds null.
	 */
	public String getTitle(int index) {
		String title = null;
		switch (index) {
		case 0:
			title = firstTitle();
			break;
		case 1:
			title = secondTitle();
			break;
		case 2:
			title = thirdTitle();
			break;
		case 3:
			title = fourthTitle();
			break;
		case 4:
			title = fifthTitle();
			break;
		case 5:
			title = sixthTitle();
			break;
		case 6:
			title = seventhTitle();
			break;
		case 7:
			title = eighthTitle();
			break;
		default:
			break;
		}
		return title;
	}

	public int getCount() {
		return titles != null ? titles.length : 0;
	}

	// Parses a comma-separated list; any bad entry clears the result.
	public void setIntValues(String columns) {
		// Blank input returns without changing anything, so whatever intValues held before is
		// kept.
		if (!CommonUtils.isBlank(columns)) {
			// String.split drops trailing empty pieces, so "1,2," gives [1, 2], while "1,,2" keeps
			// an empty piece that fails to parse and clears the result; entries with spaces such
			// as "1, 2" also fail.
			String[] columnsArray = columns.split(",");
			intValues = new int[columnsArray.length];
			try {
				for (int i = 0; i < columnsArray.length; i++) {
					intValues[i] = Integer.valueOf(columnsArray[i]);
				}
			} catch (Exception e) {
				intValues = null;
			}

		}
	}

	/**
	 * Returns the field itself, so callers share the stored array and can change it.
	 */
	public int[] getIntValues() {
		return intValues;
	}
}
