package com.velvilor.gontracker.Animation;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Moves a map marker smoothly to a new position.
 */
public class AnimationUtil {

    private static final int STEPS = 10;
    private static final long STEP_DELAY_MS = 50;

    /**
     * Moves the marker from where it is now to finalPosition in STEPS straight-line steps, one every
     * STEP_DELAY_MS on the main thread. The first step comes after one delay; the last one sets
     * finalPosition itself.
     */
    public static void animateMarkerTo(final Marker marker, final LatLng finalPosition) {
        final LatLng startPosition = marker.getPosition();
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            int step = 0;

            @Override
            public void run() {
                step++;
                if (step >= STEPS) {
                    marker.setPosition(finalPosition);
                    return;
                }
                float fraction = (float) step / STEPS;
                double lat = startPosition.latitude + (finalPosition.latitude - startPosition.latitude) * fraction;
                double lng = startPosition.longitude + (finalPosition.longitude - startPosition.longitude) * fraction;
                marker.setPosition(new LatLng(lat, lng));
                handler.postDelayed(this, STEP_DELAY_MS);
            }
        }, STEP_DELAY_MS);
    }
}
