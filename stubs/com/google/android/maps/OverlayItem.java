// Stand-in for the Google Maps add-on (com.google.android.maps), a map renderer that no registry
// serves: one marked point of an ItemizedOverlay (title and snippet are not shown).
package com.google.android.maps;

public class OverlayItem {

	private final GeoPoint point;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
