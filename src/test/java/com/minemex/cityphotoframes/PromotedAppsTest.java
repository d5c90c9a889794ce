/*
 * Exercises the promoted-apps flow against AdsServer. Each test writes a campaign or keeps the
 * sample one, launches the app and inspects several things: the startup dialog, the exit dialog's
 * grid, the Play or DownloadManager request a tap makes, the clicks the server records, and two
 * local stores. AdsTable keeps every ad of the campaign. SavedAds leaves out the app's own package
 * and installed packages. The stored config id decides whether a launch refills the stores or
 * reuses them.
 */
package com.minemex.cityphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.minemex.cityphotoframes.ads.AdBean;
import com.minemex.cityphotoframes.ads.AdsTable;
import com.minemex.cityphotoframes.ads.SaveConfigId;
import com.minemex.cityphotoframes.ads.SavedAds;
import com.minemex.cityphotoframes.ads.SavedAdsBean;

public class PromotedAppsTest extends Host {

	/**
	 * ad() gives every download type other than "APK" a Play URL.
	 */
	static final String GP = "GOOGLE PLAY";

	/**
	 * The shadow package manager now reports this package as installed to the app.
	 */
	private static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	private static Dialog startupDialog() throws InterruptedException {
		// The dialog must be showing, not just created.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static List<String> saved() {
		List<String> saved = new ArrayList<>();
		// Lists the entries as "type slno" in the store's order.
		for (SavedAdsBean ad : new SavedAds().GetAllAds(app())) {
			saved.add(ad.getType() + " " + ad.getSlno());
		}
		return saved;
	}

	private static List<String> stored() {
		List<String> stored = new ArrayList<>();
		for (AdBean ad : new AdsTable().GetAllAds(app())) {
			stored.add(ad.getAdtype() + " " + ad.getSlno());
		}
		return stored;
	}

	@Test
	public void firstFetchStoresAllAdsAndShowsTheFirstNotInstalled() throws Exception {
		install("com.example.installed");
		// Startup 1 is the app's own package, 2 is installed and 3 is new; exit 4 is installed and
		// exit 5 is an APK.
		campaign("3", ad(app().getPackageName(), "1", "exit1.png", GP) + "," + ad("com.example.installed", "2",
				"exit1.png", GP) + "," + ad("com.example.a", "3", "startup.png", GP),
				ad("com.example.installed", "4", "exit1.png", GP) + "," + ad("com.example.b", "5", "exit2.png", "APK"));
		Activity main = launch();
		Dialog startup = startupDialog();
		ImageView banner = startup.findViewById(R.id.imageView1);
		// The banner shows startup 3, the first ad that is neither the app itself nor installed.
		assertEquals(480, ((BitmapDrawable) banner.getDrawable()).getBitmap().getHeight());
		assertEquals("3", new SaveConfigId().RetreiveConfig(app()));
		assertEquals(List.of("startup 1", "startup 2", "startup 3", "exit 4", "exit 5"), stored());
		// SavedAds drops the app's own package and the installed ones, while AdsTable keeps all
		// five.
		assertEquals(List.of("startup 3", "exit 5"), saved());
		// exit1.png belongs only to dropped ads, so it is never fetched.
		assertFalse(server.requests.contains("/images/exit1.png"));
		main.onBackPressed();
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridView1);
		// Only exit 5 is left for the grid.
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void squareStartupImageShowsInstallAlert() throws Exception {
		// This campaign has a single startup ad and no exit ads.
		campaign("4", ad("com.example.a", "7", "exit1.png", GP), "");
		Activity main = launch();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("App 7", shadowOf(alert).getTitle());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button posts slno 7 and opens Play with this app's package as referrer.
		waitFor(() -> server.clicks.contains("7"));
		assertEquals("https://play.google.com/store/apps/details?id=com.example.a&referrer=com.minemex.cityphotoframes",
				shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void tappingStartupAdOpensPlayWithReferrerAndPostsClick() throws Exception {
		Activity main = launch();
		ImageView banner = startupDialog().findViewById(R.id.imageView1);
		long now = SystemClock.uptimeMillis();
		// A single down event on the banner is enough to act.
		banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.citywalls"
				+ "&referrer=com.minemex.cityphotoframes", play.getDataString());
		// The sample's startup ad posts slno 101 and the dialog is dismissed.
		waitFor(() -> server.clicks.contains("101") && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void backShowsExitDialogWhoseButtonsHideOrGoHome() throws Exception {
		Activity main = launch();
		// imageView2 is tapped before back, so the exit dialog becomes the latest dialog.
		startupDialog().findViewById(R.id.imageView2).performClick();
		main.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		GridView grid = exit.findViewById(R.id.gridView1);
		// Position 0 of the sample's exit grid is the Play ad with slno 201.
		grid.performItemClick(null, 0, 0);
		assertEquals("https://play.google.com/store/apps/details?id=com.example.nightframes"
				+ "&referrer=com.minemex.cityphotoframes", shadowOf(main).getNextStartedActivity().getDataString());
		waitFor(() -> server.clicks.contains("201"));
		main.onBackPressed();
		// button1 hides the exit dialog and leaves the activity running; button2 below goes home
		// and finishes.
		exit.findViewById(R.id.button1).performClick();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		exit.findViewById(R.id.button2).performClick();
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(main.isFinishing());
	}

	@Test
	public void apkAdIsHandedToDownloadManager() throws Exception {
		Activity main = launch();
		startupDialog().findViewById(R.id.imageView2).performClick();
		main.onBackPressed();
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView1)).performItemClick(null, 1, 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		DownloadManager downloads = app().getSystemService(DownloadManager.class);
		DownloadManager.Request request = shadowOf(downloads).getRequest(0);
		assertEquals("http://ads.example/apk/postcards.apk", shadowOf(request).getUri().toString());
		assertEquals("Postcards", shadowOf(request).getTitle());
		assertEquals("application/vnd.android.package-archive", shadowOf(request).getMimeType());
		// The file goes to the public Downloads folder under the name taken from the URL.
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/postcards.apk",
				shadowOf(request).getDestination().getPath());
		waitFor(() -> server.clicks.contains("202"));
	}

	@Test
	public void startupAdWhoseImageIsMissingIsLeftOutOnEveryLaunch() throws Exception {
		// missing.png isn't in the sample folder, so the server answers 404 for it.
		campaign("6", ad("com.example.a", "41", "missing.png", GP), ad("com.example.b", "42", "exit1.png", GP));
		for (int launches = 0; launches < 2; launches++) {
			MainActivity main = (MainActivity) launch();
			// On both launches the flow reaches exitupdialog without a startup icon, and the ad
			// still stays in SavedAds.
			waitFor(() -> main.exitupdialog);
			assertNull(main.startupIcon);
		}
		assertEquals(List.of("startup 41", "exit 42"), saved());
	}

	@Test
	public void sameConfigShowsStoredAdsAndReplacesInstalledOnes() throws Exception {
		campaign("5", ad("com.example.a", "11", "startup.png", GP) + "," + ad("com.example.b", "12", "exit1.png", GP),
				"");
		launch();
		Dialog first = startupDialog();
		launch();
		// The same config id again brings up a new startup dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() != first);
		// startup.png is fetched once across the two launches, so the second launch reuses the
		// stored ads.
		assertEquals(1, Collections.frequency(server.requests, "/images/startup.png"));
		install("com.example.a");
		launch();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// With com.example.a installed, the third launch drops slno 11 and leaves slno 12 as the
		// startup ad.
		assertEquals(List.of("startup 12"), saved());
		// exit1.png is fetched now that slno 12 is shown at startup.
		assertTrue(server.requests.contains("/images/exit1.png"));
	}

	@Test
	public void newConfigIdClearsAndRefillsTheAds() throws Exception {
		launch();
		startupDialog();
		// Id 8 is new, so the next launch must replace both stores with this campaign.
		campaign("8", ad("com.example.c", "31", "exit2.png", GP), ad("com.example.d", "32", "exit1.png", GP));
		launch();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("8", new SaveConfigId().RetreiveConfig(app()));
		assertEquals(List.of("startup 31", "exit 32"), stored());
		assertEquals(List.of("startup 31", "exit 32"), saved());
	}
}
