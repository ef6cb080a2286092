package com.wellebex.winner.business.utils.tvwatcher;

/**
 * Told the text of a TextViewWatcher's view each time it changes.
 */
public interface TextSizeListener {
	void handler(CharSequence s);
}
