/*
 * Launches the app, waits for the first dialog and then reports the main window and that dialog in
 * turn. show prints the view tree and draws the root into an ARGB bitmap of its laid-out size,
 * then writes that bitmap as a PNG at full quality. print walks the hierarchy depth first.
 */
package com.minemex.cityphotoframes;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

// The README's start command, not a test: launches the app on the sample campaign of the ads
// server stand-in, prints what is on screen and writes screenshots under target/.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends Host {

	@Test
	public void start() throws Exception {
		Activity main = launch();
		// The startup ad arrives after its fetch, so the test waits until some dialog exists.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		System.out.println("Main screen:");
		show(main.getWindow().getDecorView(), "target/main-screen.png");
		System.out.println("Startup ad:");
		Dialog ad = ShadowDialog.getLatestDialog();
		show(ad.getWindow().getDecorView(), "target/startup-ad.png");
	}

	private static void show(View root, String screenshot) throws IOException {
		print(root, "  ");
		// createBitmap rejects a zero width or height, so the root must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist, or opening the file fails.
		try (FileOutputStream out = new FileOutputStream(screenshot)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  screenshot: " + screenshot);
	}

	private static void print(View view, String indent) {
		// Views with no ID, or with IDs from another package such as the framework's, are skipped.
		if (view.getId() != View.NO_ID && view.getResources().getResourcePackageName(view.getId())
				.equals(view.getContext().getPackageName())) {
			Drawable image = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
			System.out.println(indent + view.getResources().getResourceEntryName(view.getId()) + " ("
					+ view.getClass().getSimpleName() + ") " + view.getWidth() + "x" + view.getHeight()
					+ (image == null ? "" : ", image " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children get the same indent, so the listing is flat and not nested.
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
