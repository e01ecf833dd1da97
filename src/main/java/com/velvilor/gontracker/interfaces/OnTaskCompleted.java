/*
 * Base callback whose package-private onTaskComplete takes a Bundle and does nothing by default.
 */
package com.velvilor.gontracker.interfaces;

import android.os.Bundle;

public class OnTaskCompleted {
    void onTaskComplete(Bundle bundle) {
        // Default Implementation
    }
}
