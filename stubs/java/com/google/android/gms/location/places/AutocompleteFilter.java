package com.google.android.gms.location.places;

/**
 * Stand-in for Google Play services' AutocompleteFilter: the app passes none, so it filters
 * nothing.
 */
public final class AutocompleteFilter {

    private AutocompleteFilter() {
    }
}
