/*
 * Declares one no-argument update() callback; each implementer decides what it refreshes.
 */
package com.wellebex.quote.inter;

public interface QuoteDataUpdateListener {
	
	public void update();
}
