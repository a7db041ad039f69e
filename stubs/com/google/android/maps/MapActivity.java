// Stand-in for the Google Maps add-on (com.google.android.maps), a map renderer that no registry
// serves: the activity base that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
