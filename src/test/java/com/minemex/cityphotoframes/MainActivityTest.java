/*
 * Covers the main screen. selectImage launches the app, checks that the banner slot is an AdView,
 * taps start and builds the SelectImage activity from the intent it started. The tests check that
 * SelectImage asks for a gallery pick, shows the picked file and finishes when the pick is
 * cancelled. They also check that with no active network the app still reports the install, makes
 * no ads request, shows no dialog and finishes on back.
 */
package com.minemex.cityphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.minemex.cityphotoframes.ads.AdsApi;

public class MainActivityTest extends Host {

	private static Activity selectImage() throws Exception {
		Activity main = launch();
		assertTrue(main.findViewById(R.id.adView) instanceof AdView);
		main.findViewById(R.id.start).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SelectImage.class.getName(), next.getComponent().getClassName());
		// The started intent is passed on, so SelectImage sees the same extras the app gave it.
		return Robolectric.buildActivity(SelectImage.class, next).setup().get();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void startOpensPickerAndShowsThePickedPhoto() throws Exception {
		Activity select = selectImage();
		Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// An absolute file URI, so the picked image resolves whatever the working directory is.
		Uri photo = Uri.fromFile(new File(SAMPLE, "startup.png").getAbsoluteFile());
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		ImageView shown = select.findViewById(R.id.picked);
		// The decoded pick must be shown, with an intrinsic height of 480.
		assertEquals(480, shown.getDrawable().getIntrinsicHeight());
		assertFalse(select.isFinishing());
	}

	@Test
	public void cancelledPickClosesSelectImage() throws Exception {
		Activity select = selectImage();
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertTrue(select.isFinishing());
	}

	@Test
	public void offlineMakesNoAdsRequestAndBackLeaves() throws Exception {
		// A null active network makes ConnectionDetector report offline.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Activity main = launch();
		// Waiting for the install report lets the launch's network work run before the ads path is
		// checked.
		waitFor(() -> server.installs.size() == 1);
		assertFalse(server.requests.contains(java.net.URI.create(AdsApi.Api_server).getPath()));
		assertNull(ShadowDialog.getLatestDialog());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
