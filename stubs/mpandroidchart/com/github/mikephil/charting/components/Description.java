/* Stand-in for MPAndroidChart's Description: the chart's description label; the stand-in only keeps whether it is on. */
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
