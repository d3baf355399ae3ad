/*
 * Tests GCM push setup through AndroidIAP.GcmInit_RegID and push delivery. A push goes from a
 * broadcast through the manifest's receiver to GCMIntentService. Registration needs the
 * com.google.android.gsf package to be installed, and the registration id received is kept in
 * preferences. A later GcmInit_RegID call returns that stored id. Replies to Unity are read with
 * AndroidIAPTest.answers.
 */
package tw.com.sysaren.dms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
	Application app = RuntimeEnvironment.getApplication();
	AndroidIAP iap = Robolectric.buildActivity(AndroidIAP.class).setup().get();

	// The push service's broadcast, through the manifest's receiver, to the service it starts
	void push(Intent intent) {
		// The manifest's receiver gets the broadcast only when the main looper runs. It then
		// starts the service with the intent retargeted to GCMIntentService.
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records started services, so the test builds the service and hands the
		// same intent to onHandleIntent itself.
		Robolectric.buildService(GCMIntentService.class, started).create().get().onHandleIntent(started);
	}

	@Test
	public void registrationWithoutGoogleServicesReportsTheError() {
		// Without the gsf package, checkDevice throws. GcmInit_RegID then returns an empty id and
		// reports the error as a debug message.
		assertEquals("", iap.GcmInit_RegID("sender1"));
		assertTrue(answers().get(0).startsWith("GcmInit_RegID Err ="));
		// The test still expects a REGISTER request carrying the sender to have been started.
		assertEquals("sender1", shadowOf(app).getNextStartedService().getStringExtra("sender"));
	}

	@Test
	public void registrationAnswerIsSentToUnityAndKept() {
		// Installing this package lets checkDevice pass. The manifest check then depends on the
		// app's manifest defining its C2D_MESSAGE permission.
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		shadowOf(app.getPackageManager()).installPackage(gsf);

		// No id is stored yet, so the call returns empty and sends a REGISTER request to the gsf
		// package with the sender id.
		assertEquals("", iap.GcmInit_RegID("sender1"));
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());
		assertEquals("sender1", register.getStringExtra("sender"));
		assertEquals(Arrays.asList("GCMRegistrar register Call = sender1"), answers());

		// A REGISTRATION carrying an id stores it and passes it to Unity. The next call then
		// returns "reg-1" from preferences.
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
		assertEquals(Arrays.asList("reg-1"), AndroidIAPTest.answers("OnRegistGCM_ClientID"));
		assertEquals("reg-1", iap.GcmInit_RegID("sender1"));
	}

	@Test
	public void pushMessageShowsANotificationThatOpensUnity() {
		// A RECEIVE push with a title and message must show exactly one notification.
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "News").putExtra("message", "Hello"));
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		Notification notification = shown.get(0);
		assertEquals("News", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The icon is the app's icn_push drawable. The auto-cancel flag removes the notification
		// once it is tapped.
		assertEquals(app.getResources().getIdentifier("icn_push", "drawable", app.getPackageName()), notification.getSmallIcon().getResId());
		assertNotEquals(0, notification.flags & Notification.FLAG_AUTO_CANCEL);
		// Tapping the notification opens Unity's native player activity.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(UnityPlayerNativeActivity.class.getName(), opens.getComponent().getClassName());
	}

	/**
	 * Debug messages from the plugin go to AJR_OnRecvAppDebugMsg.
	 */
	static List<String> answers() {
		return AndroidIAPTest.answers("AJR_OnRecvAppDebugMsg");
	}
}
