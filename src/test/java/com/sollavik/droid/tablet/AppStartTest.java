/*
 * Checks the start of the app. Refusing the EULA finishes the main activity, and accepting it
 * shows the main buttons and is remembered, so a later launch shows no EULA dialog. It also checks
 * that every generated R constant resolves to a resource of the same type and name.
 */
package com.sollavik.droid.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void refusingTheEulaClosesTheApp() {
		SollaVik app = AppScreens.startFromLauncher(false);
		assertTrue(app.isFinishing());
	}

	@Test
	public void acceptingTheEulaShowsTheMainScreenAndIsRemembered() {
		SollaVik app = AppScreens.startFromLauncher(true);
		assertFalse(app.isFinishing());
		for (int id : new int[] { R.id.launch1, R.id.launch2, R.id.launch3, R.id.launch4,
				R.id.ManagePrinters, R.id.SettingsMain, R.id.PrintBox })
			assertEquals(View.VISIBLE, app.findViewById(id).getVisibility());

		// After the reset, only a dialog shown by the second start would be recorded, so a null
		// below proves that no EULA dialog showed even though that start passes false.
		ShadowAlertDialog.reset();
		AppScreens.startFromLauncher(false);
		assertNull("a later start asks again", ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void everyIdInRMatchesTheCompiledResources() throws Exception {
		// Goes through every nested R class by reflection; the first argument to assertEquals is
		// the message naming the field that fails.
		for (Class<?> type : R.class.getClasses())
			for (Field field : type.getFields())
				assertEquals(field.getName(), "com.sollavik.droid.tablet:" + type.getSimpleName() + "/"
						+ field.getName(), AppScreens.context().getResources().getResourceName(field.getInt(null)));
	}
}
