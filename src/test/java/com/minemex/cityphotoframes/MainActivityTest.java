package com.minemex.cityphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.Activity;
import android.view.View;

public class MainActivityTest extends Host {

	@Test
	public void launcherShowsMainScreenAndStartOpensSelectImage() throws Exception {
		Activity main = launch();
		assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
		main.findViewById(R.id.start).performClick();
		assertEquals(SelectImage.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		waitFor(() -> server.requests.contains("/images/startup.png"));
	}
}
