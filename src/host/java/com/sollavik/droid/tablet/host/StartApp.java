package com.sollavik.droid.tablet.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.ContactsContract;
import android.view.View;

import com.sollavik.droid.tablet.SollaVik;
import com.sollavik.standin.ContactsProviderStandIn;
import com.sollavik.standin.PrinterDirectoryStandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under its host, Robolectric: `mvn -B test -Dtest=StartApp`. It does the host's
 * part only: starts the printer directory stand-in and the contacts stand-in, starts SollaVik with
 * the launcher intent as Android would, saves what the screen shows (the EULA first) under target/,
 * presses Accept as a user does and saves the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String directory = PrinterDirectoryStandIn.start();
		System.out.println("Printer directory stand-in: " + directory
				+ "  (Settings -> Override search URL, while this run lasts)");
		Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.sollavik.droid.tablet", SollaVik.class.getName());
		Activity app = Robolectric.buildActivity(SollaVik.class, launcher).setup().get();
		// Runs the tasks queued on the main looper, so the screen and the dialog it shows are in
		// place before they are read.
		ShadowLooper.idleMainLooper();

		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		save(eula.getWindow().getDecorView(), "start-eula.png");
		// Runs the Accept listener, which stores eula.accepted in the app's preferences.
		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the dialog's dismissal and any work queued by the Accept choice run before the main
		// screen is drawn.
		ShadowLooper.idleMainLooper();
		save(app.getWindow().getDecorView(), "start-main.png");
		System.out.println("Screens saved: target/start-eula.png, target/start-main.png");
		PrinterDirectoryStandIn.stop();
	}

	private static void save(View view, String name) throws Exception {
		// A view that has not been laid out has a width or height of 0, which createBitmap
		// rejects, so each side is at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// target is resolved against the working directory, which is the project root when Maven
		// runs the test.
		try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
