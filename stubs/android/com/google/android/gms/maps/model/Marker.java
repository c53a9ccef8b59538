package com.google.android.gms.maps.model;

/**
 * Stand-in (stubs/) for the Google Maps SDK's marker, whose real one is a handle on the SDK's
 * renderer (absent here): it keeps what the marker options and the app set on it. Only the members
 * that the app calls are here. It replaces the library's class of the same name
 * (build/Prepare.java leaves that one out).
 */
public class Marker {
    private LatLng position;
    private final String title;
    private final String snippet;
    private final boolean draggable;
    private BitmapDescriptor icon;
    private Object tag;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        draggable = options.isDraggable();
        icon = options.getIcon();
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

    public String getSnippet() {
        return snippet;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
