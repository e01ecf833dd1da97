/* Stand-in for Google Maps' Polygon (play-services-maps): an area the map holds; made only by
   GoogleMap.addPolygon. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polygon {

    private final List<LatLng> points;

    protected Polygon(PolygonOptions options) {
        this.points = new ArrayList<LatLng>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }
}
