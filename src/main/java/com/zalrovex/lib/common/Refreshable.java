/*
 * Declares a single no-argument refresh callback for implementing types.
 */
package com.zalrovex.lib.common;

public interface Refreshable {
	public void refresh();
}
