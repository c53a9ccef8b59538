package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.function.UnaryOperator;

/**
 * Stand-in (stubs/) for the Google Maps SDK's camera move, made by {@link CameraUpdateFactory}: the
 * change that it makes to the camera position of the {@link GoogleMap} stand-in. It replaces the
 * library's class of the same name (build/Prepare.java leaves that one out).
 */
public final class CameraUpdate {
    final UnaryOperator<CameraPosition> move;

    CameraUpdate(UnaryOperator<CameraPosition> move) {
        this.move = move;
    }
}
