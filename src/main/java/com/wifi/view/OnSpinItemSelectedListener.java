package com.wifi.view;

/**
 * Told by RoundSpinView which of its entries was tapped.
 */
public interface OnSpinItemSelectedListener {
	void onItemSelected(int position);
}
