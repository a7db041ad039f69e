// Stand-in for the Google Maps add-on (com.google.android.maps), a map renderer that no registry
// serves. It keeps the centre, zoom and map type the app sets, draws a plain background (darker
// for satellite) with its overlays at their Mercator positions, and offers zoom buttons.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = MIN_ZOOM;
	private boolean satellite = false;
	private boolean streetView = false;
	private ZoomControls zoomControls = null;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	public boolean isSatellite() {
		return satellite;
	}

	public void setStreetView(boolean on) {
		streetView = on;
		invalidate();
	}

	public boolean isStreetView() {
		return streetView;
	}

	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					controller.zoomIn();
				}
			});
			zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					controller.zoomOut();
				}
			});
			addView(zoomControls, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		} else if (!on && zoomControls != null) {
			removeView(zoomControls);
			zoomControls = null;
		}
	}

	public void displayZoomControls(boolean takeFocus) {
		if (zoomControls != null) {
			zoomControls.show();
			if (takeFocus) {
				zoomControls.requestFocus();
			}
		}
	}

	void setCenter(GeoPoint point) {
		center = point;
		invalidate();
	}

	int setZoom(int level) {
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		invalidate();
		return zoomLevel;
	}

	/** Screen position of a point: Web Mercator, 256 dp tiles, the centre in the middle. */
	void toPixels(GeoPoint point, Point out) {
		double world = 256.0 * getResources().getDisplayMetrics().density * (1 << zoomLevel);
		out.x = (int) Math.round((mercatorX(point) - mercatorX(center)) * world) + getWidth() / 2;
		out.y = (int) Math.round((mercatorY(point) - mercatorY(center)) * world) + getHeight() / 2;
	}

	private static double mercatorX(GeoPoint point) {
		return (point.getLongitudeE6() / 1e6 + 180.0) / 360.0;
	}

	private static double mercatorY(GeoPoint point) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, point.getLatitudeE6() / 1e6))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? Color.rgb(60, 80, 60) : Color.rgb(232, 228, 216));
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}
}
