/*
 * Contract for supplying an icon resource id per index, plus an item count.
 */
package com.ixvano.earachelibrary.widgets;

public interface IconPagerAdapter {

	int getIconResId(int index);

	int getCount();
}
