/*
 * A single callback; MainActivity's version finishes the activity.
 */
package com.renronex.othersdk;

public interface RenroNexOtherExitCallback {
	void GuGameExit();
}
