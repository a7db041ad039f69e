// Stand-in for the Google Maps add-on (com.google.android.maps), a map renderer that no registry
// serves: something shown over a MapView.
package com.google.android.maps;

public abstract class Overlay {
}
