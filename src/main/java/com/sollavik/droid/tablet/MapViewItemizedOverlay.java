/*
 * An ItemizedOverlay that keeps its OverlayItems in a list. addOverlay appends an item and calls
 * populate, after which the overlay reads the items back through size and createItem.
 */
package com.sollavik.droid.tablet;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The printer marker on the tabs' map. The marker is drawn markerSizeDp square, its bottom centre
 * on the printer's position.
 */
public class MapViewItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

	public MapViewItemizedOverlay(Drawable defaultMarker, Context context, int markerSizeDp) {
		// Converts dp to pixels with rounding: 32 dp at density 1.5 gives 48.5, which the int cast
		// cuts to 48 pixels.
		super(BoundCenterBottom(defaultMarker, (int) (markerSizeDp * context.getResources().getDisplayMetrics().density + 0.5f)));
	}

	private static Drawable BoundCenterBottom(Drawable marker, int size) {
		// For size 48 the bounds are (-24, -48, 24, 0). For an odd size of 49 they are (-24, -49,
		// 25, 0), so the width stays 49.
		marker.setBounds(-size / 2, -size, size - size / 2, 0);
		return marker;
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// populate has to follow each change so the overlay picks up the new item count.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}
}
