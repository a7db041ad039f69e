// Stand-in for the Google Maps add-on (com.google.android.maps), a map renderer that no registry
// serves: something drawn over a MapView.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
