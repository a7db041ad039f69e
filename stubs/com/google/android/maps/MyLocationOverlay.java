// Stand-in for the Google Maps add-on (com.google.android.maps), a map renderer that no registry
// serves. The fix is the device's last known location from Android's LocationManager (GPS, then
// network); while enabled it listens to both providers, and new fixes run the first-fix tasks.
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;

public class MyLocationOverlay extends Overlay implements LocationListener {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final LocationManager locationManager;
	private final ArrayList<Runnable> firstFixTasks = new ArrayList<Runnable>();
	private boolean myLocationEnabled = false;
	private boolean compassEnabled = false;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public synchronized boolean enableMyLocation() {
		if (!myLocationEnabled) {
			for (String provider : PROVIDERS) {
				try {
					locationManager.requestLocationUpdates(provider, 0, 0, this);
					myLocationEnabled = true;
				} catch (RuntimeException e) {
					// Provider missing or not permitted: the other one may still work.
				}
			}
		}
		if (getLastFix() != null) {
			runFirstFixTasks();
		}
		return myLocationEnabled;
	}

	public synchronized void disableMyLocation() {
		if (myLocationEnabled) {
			locationManager.removeUpdates(this);
			myLocationEnabled = false;
		}
	}

	public boolean enableCompass() {
		compassEnabled = true;
		return true;
	}

	public void disableCompass() {
		compassEnabled = false;
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}

	public Location getLastFix() {
		for (String provider : PROVIDERS) {
			try {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			} catch (RuntimeException e) {
				// Provider missing or not permitted: try the next one.
			}
		}
		return null;
	}

	/** Runs the task now when a fix exists (returns true), else on the first fix. */
	public synchronized boolean runOnFirstFix(Runnable runnable) {
		if (getLastFix() != null) {
			runnable.run();
			return true;
		}
		firstFixTasks.add(runnable);
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {
		runFirstFixTasks();
	}

	private synchronized void runFirstFixTasks() {
		ArrayList<Runnable> tasks = new ArrayList<Runnable>(firstFixTasks);
		firstFixTasks.clear();
		for (Runnable task : tasks) {
			task.run();
		}
	}
}
