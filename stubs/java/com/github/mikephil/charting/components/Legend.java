// Stand-in for MPAndroidChart's legend settings (the library is not served by Maven Central).
package com.github.mikephil.charting.components;

public class Legend {

	private boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
