/*
 * Checks what happens on launch. The first launch starts TimeService and reports the install over
 * HTTPS with the app name and device ID, and a later launch does neither. The report still goes
 * out when phone-state permission is denied. A failed request makes ConnectionUtil.getData throw
 * CustomException, and TimeService toasts the current time.
 */
package com.minemex.cityphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.net.URI;
import java.text.DateFormat;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.telephony.TelephonyManager;

import com.minemex.cityphotoframes.ads.AdsApi;

public class FirstRunTest extends Host {

	@Test
	public void onlyTheFirstLaunchStartsTimeServiceAndReportsTheInstall() throws Exception {
		shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		Activity first = launch();
		assertEquals(TimeService.class.getName(),
				shadowOf(first).getNextStartedService().getComponent().getClassName());
		// The report is sent off the main thread, so the test pumps the looper until the server
		// has it.
		waitFor(() -> server.installs.size() == 1);
		assertEquals("cityphotoframes", server.installs.get(0).get("name"));
		assertEquals("356938035643809", server.installs.get(0).get("imei"));
		Activity second = launch();
		assertNull(shadowOf(second).getNextStartedService());
		// Waiting for the second ads fetch gives the second launch time to send a report, so the
		// size check below would catch a duplicate.
		waitFor(() -> Collections.frequency(server.requests, URI.create(AdsApi.Api_server).getPath()) == 2);
		assertEquals(1, server.installs.size());
	}

	@Test
	public void theInstallIsStillReportedWhenPhoneStateIsDenied() throws Exception {
		// The device ID can't be read here, so only the name is checked.
		shadowOf(app().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		launch();
		waitFor(() -> server.installs.size() == 1);
		assertEquals("cityphotoframes", server.installs.get(0).get("name"));
	}

	@Test
	public void getDataThrowsCustomExceptionWhenTheRequestFails() {
		try {
			// The server has no file by this name and answers 404, which getData must turn into
			// CustomException.
			ConnectionUtil.getData("http://stats.example/missing.php");
			fail();
		} catch (CustomException expected) {
		}
	}

	@Test
	public void timeServiceToastsTheTimeUntilDestroyed() throws Exception {
		ServiceController<TimeService> service = Robolectric.buildService(TimeService.class).create();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast must parse in the default date-time format and lie within five seconds of now.
		long shown = DateFormat.getDateTimeInstance().parse(ShadowToast.getTextOfLatestToast()).getTime();
		assertTrue(Math.abs(System.currentTimeMillis() - shown) < 5000);
		service.destroy();
	}
}
