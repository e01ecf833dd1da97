/* Stand-in for Google Maps' Marker (play-services-maps): a pin the map holds; made only by GoogleMap.addMarker,
   which also handles its info window and its removal. Keeps what is set on it. */
package com.google.android.gms.maps.model;

public class Marker {

    private LatLng position;
    private String title;
    private String snippet;
    private float rotation;
    private boolean flat;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private boolean infoWindowShown;

    protected Marker(MarkerOptions options) {
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.rotation = options.rotation;
        this.flat = options.flat;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** The drawable the icon was made from (0: the default pin); an addition of this stand-in, to read it back. */
    public int getIconResourceId() {
        return icon == null ? 0 : icon.resourceId;
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Takes the marker off its map (done by the map's own marker). */
    public void remove() {
        infoWindowShown = false;
    }
}
