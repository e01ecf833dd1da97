/* Stand-in for MPAndroidChart's Easing: the easing curves a chart animation can follow. The stand-in does not
   animate, so a curve is only a name. */
package com.github.mikephil.charting.animation;

public class Easing {

    public interface EasingFunction {
    }

    public static final EasingFunction EaseInOutQuad = new EasingFunction() {
    };

    private Easing() {
    }
}
