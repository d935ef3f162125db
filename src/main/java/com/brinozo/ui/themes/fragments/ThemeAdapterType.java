package com.brinozo.ui.themes.fragments;

/**
 * Marker type only; bindAdapter casts it to RecyclerView.Adapter, so implementations must extend
 * that class.
 */
public interface ThemeAdapterType {

    // Empty marker interface.
}
