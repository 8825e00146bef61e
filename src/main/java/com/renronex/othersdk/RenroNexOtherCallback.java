/*
 * Three pay outcomes for an implementer; only failure carries a text.
 */
package com.renronex.othersdk;

public interface RenroNexOtherCallback {
	void paySusses();

	void payFaild(String res);

	void payCancal();
}
