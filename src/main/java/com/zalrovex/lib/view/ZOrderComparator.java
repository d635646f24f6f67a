/*
 * Sorts UiNodes in ascending zIndex order by subtracting one zIndex from the other.
 */
package com.zalrovex.lib.view;

import java.util.Comparator;

/**
 * 按 zIndex 比较控件。
 */
final class ZOrderComparator implements Comparator {
	
	@Override
	public final int compare(Object o1, Object o2) {
		return ((UiNode)o1).zIndex - ((UiNode)o2).zIndex;
	}
}
