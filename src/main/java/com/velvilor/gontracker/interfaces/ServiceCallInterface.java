/*
 * One-method callback; implementers receive a Bundle through onCallComplete.
 */
package com.velvilor.gontracker.interfaces;

import android.os.Bundle;

public interface ServiceCallInterface {
    void onCallComplete(Bundle bundle);
}
