/* Stand-in for Google Maps' BitmapDescriptor (play-services-maps): names the image of a marker; here it only
   keeps the drawable resource it was made from. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
