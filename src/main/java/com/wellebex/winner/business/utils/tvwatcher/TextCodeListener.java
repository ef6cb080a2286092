package com.wellebex.winner.business.utils.tvwatcher;

/**
 * Told the characters typed past a TextViewWatcher's maximum length.
 */
public interface TextCodeListener {
	void onTextOther(CharSequence s);
}
