/*
 * Robolectric tests that drive the AndroidIAP activity the way Unity does: they call its public
 * methods directly, then read the replies it sends to Unity's AndroidMgr object. The replies are
 * read through answers(), which parses the lines UnitySendMessage logs under the tag Unity. JUnit
 * builds a new test instance for each test, so every test gets a freshly set-up activity with an
 * empty store. Only own() puts a purchase into the store. The billing store fails every purchase
 * flow, and the XIGNCODE licence check always refuses. Login answers are fed back through the
 * shadow activity's receiveResult.
 */
package tw.com.sysaren.dms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.util.Base64;

import com.android.util.IabHelper;
import com.android.util.Purchase;
import com.uilogin.LoginActivity;
import com.wellbia.xigncode.XigncodeClient;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidIAPTest {
	/**
	 * setup() takes the activity through create, start and resume, so the onCreate work (billing
	 * setup, login intent) has already happened before any test body runs.
	 */
	ActivityController<AndroidIAP> controller = Robolectric.buildActivity(AndroidIAP.class).setup();
	AndroidIAP iap = controller.get();

	// The arguments of each UnitySendMessage("AndroidMgr", method, arg), in order
	static List<String> answers(String method) {
		List<String> args = new ArrayList<String>();
		// The "(" in the prefix keeps a longer method name from matching. For
		// "AndroidMgr.CheckFinished(Ok)" the prefix is 25 characters, and substring(25, 27) drops
		// the closing ")" to leave "Ok".
		String prefix = "AndroidMgr." + method + "(";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith(prefix)) args.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
		}
		return args;
	}

	/**
	 * Returns every log item of the tag as one string, used both for contains checks and as the
	 * assertion message when one fails.
	 */
	static String logged(String tag) {
		return ShadowLog.getLogsForTag(tag).toString();
	}

	/**
	 * Builds purchase JSON whose order id, token and signature are the sku with a prefix, so a
	 * later assertion shows which purchase was read. It is added to the helper's owned list, so
	 * later queries report it. The JSON is returned so a test can compare it with getOriginalJson.
	 */
	String own(String sku, String payload) throws Exception {
		String json = "{\"orderId\":\"order-" + sku + "\",\"productId\":\"" + sku + "\",\"developerPayload\":\"" + payload + "\",\"purchaseToken\":\"token-" + sku + "\"}";
		iap.mHelper.addOwnedPurchase(new Purchase(json, "sig-" + sku));
		return json;
	}

	@Test
	public void startSetsUpBillingAndLoginAndDestroyDisposesTheHelper() {
		// After setup alone the activity is expected to register itself as getInstance, set
		// initComplete to 1 and aim its login intent at LoginActivity.
		assertSame(iap, AndroidIAP.getInstance);
		assertEquals(1, iap.initComplete);
		assertEquals(0, iap.complainNumber);
		assertEquals(LoginActivity.class.getName(), iap.itWasabii.getComponent().getClassName());

		IabHelper helper = iap.mHelper;
		// Destroying must dispose the helper and clear the field. The kept reference proves
		// dispose ran, because a disposed helper throws IllegalStateException before it touches
		// the null listener.
		controller.pause().stop().destroy();
		assertNull(iap.mHelper);
		try {
			helper.queryInventoryAsync(null);
			fail("the helper was not disposed");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void checkProductFillsTheOwnedPurchaseAndResetsForOneNotOwned() throws Exception {
		String json = own("gem", "p1");
		// An owned sku copies each purchase field into the activity's get fields and answers Ok.
		iap.CheckProduct("gem", "p1");
		assertEquals("order-gem", iap.getOrderID);
		assertEquals("token-gem", iap.getPurchaseToken);
		assertEquals("sig-gem", iap.getBase64);
		assertEquals("p1", iap.getDeveloperPayload);
		assertEquals(json, iap.getOriginalJson);

		// A sku that is not owned answers CheckNoItem and resets the fields, so getOrderID goes
		// back to empty.
		iap.CheckProduct("coin", "p1");
		assertEquals(Arrays.asList("Ok", "CheckNoItem"), answers("CheckFinished"));
		assertEquals("", iap.getOrderID);
	}

	@Test
	public void purchaseFailsInTheUnpaidStore() {
		// The store answers every purchase flow with the user-cancelled response and no purchase,
		// so PurchaseFail comes back and complainNumber moves off 0.
		iap.PurchaseProduct("gem", "p1");
		assertEquals(Arrays.asList("PurchaseFail"), answers("PurchaseFinished"));
		assertNotEquals(0, iap.complainNumber);
	}

	@Test
	public void consumeProductChecksPayloadThenConsumesOnce() throws Exception {
		own("gem", "p1");
		// The order matters. A wrong payload gives PayloadFail and leaves the purchase owned, so
		// the next call can consume it (Ok). The third call then finds nothing owned and answers
		// ConsumeNoItem.
		iap.ConsumeProduct("gem", "other");
		iap.ConsumeProduct("gem", "p1");
		iap.ConsumeProduct("gem", "p1");
		assertEquals(Arrays.asList("PayloadFail", "Ok", "ConsumeNoItem"), answers("ConsumeFinished"));
	}

	@Test
	public void consumeListConsumesOnlyRegisteredPayloads() throws Exception {
		own("gem", "p1");
		own("coin", "p2");
		own("star", "p3");
		// Only purchases whose payload was registered are consumed: gem (p1) and star (p3). Their
		// checks then answer CheckNoItem, while coin (p2) is still owned and answers Ok.
		iap.AddConsumePayload("p1");
		iap.AddConsumePayload("p3");
		iap.ConsumeList();
		iap.CheckProduct("gem", "p1");
		iap.CheckProduct("coin", "p2");
		iap.CheckProduct("star", "p3");
		assertEquals(Arrays.asList("CheckNoItem", "Ok", "CheckNoItem"), answers("CheckFinished"));
	}

	@Test
	public void onWasabiiStartsLoginForResult() {
		iap.onWasabii("g1", "oem", "landscape", "ev");
		ShadowActivity.IntentForResult started = shadowOf(iap).getNextStartedActivityForResult();
		// The login is started for a result with request code 99. The later onActivityResult calls
		// rely on that code.
		assertEquals(99, started.requestCode);
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("g1", started.intent.getStringExtra("gameId"));
		assertEquals("oem", started.intent.getStringExtra("OEMType"));
		assertEquals("landscape", started.intent.getStringExtra("Orientation"));
		assertEquals("ev", started.intent.getStringExtra("Event"));
	}

	@Test
	public void loginAnswerDecryptsTheUserAndHandsItOn() throws Exception {
		// Encrypts "user7" the way AES.Decrypt reverses it: ECB with PKCS5 padding, keyed by the
		// key string's UTF-8 bytes cut or zero-padded to 16. The test passes only if the activity
		// decrypts with this same key string.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf("YOUR_AES_KEY".getBytes(StandardCharsets.UTF_8), 16), "AES"));
		String user = Base64.encodeToString(cipher.doFinal("user7".getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
		Intent answer = new Intent().putExtra("wasabiiUserID", user).putExtra("wasabiiBindType", "fb").putExtra("UID", "u1").putExtra("wasabiiKey", "k1");

		iap.onWasabii("g1", "oem", "landscape", "ev");
		// Delivers the answer intent to onActivityResult for the started login, as a finished
		// sign-in would.
		shadowOf(iap).receiveResult(shadowOf(iap).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
		// The reply joins the decrypted user, bind type, UID and key with commas, in that order.
		assertEquals(Arrays.asList("user7,fb,u1,k1"), answers("OnWasabiiLoginResult"));
		// The decrypted user must also reach the push registration, which logs it under GCMClass.
		assertTrue(logged("GCMClass"), logged("GCMClass").contains("user user7"));

		// A cancelled result and a user id that does not decrypt under the key each send nothing,
		// so the count stays at 1.
		iap.onActivityResult(99, Activity.RESULT_CANCELED, null);
		iap.onActivityResult(99, Activity.RESULT_OK, answer.putExtra("wasabiiUserID", "bm90IGVuY3J5cHRlZA=="));
		assertEquals(1, answers("OnWasabiiLoginResult").size());
	}

	@Test
	public void xigncodeLicenceIsRefusedAndTheEngineLeftAlone() {
		int code = iap.InitXignCode("licence");
		// initialize always refuses the licence. The refusal code is reported in the debug
		// message.
		assertEquals(XigncodeClient.E_LICENSE_REFUSED, code);
		assertEquals(Arrays.asList("initialize Faild Code = " + code), answers("AJR_OnRecvAppDebugMsg"));
		// After a refused start, the user-info and cookie calls are expected to answer -1 and
		// InitFail. The engine's own methods would throw if they reached it.
		assertEquals(-1, iap.XignSetUserInfo("user"));
		assertEquals("InitFail", iap.GetXignCookie());
		assertEquals("InitFail", iap.GetXignCookieToSeed("seed"));
		// The lifecycle callbacks run here too. They would fail the test if they let the unstarted
		// engine's exception escape.
		controller.pause().resume().pause().stop().destroy();
	}

	@Test
	public void hackDetectedSendsTheCodeInHex() {
		iap.OnHackDetected(0x1F, "speed");
		// The hack code is sent as eight upper-case hex digits, zero-padded: 0x1F (31) becomes
		// 0000001F.
		assertEquals(Arrays.asList("0000001F"), answers("AJR_OnHackDetected"));
	}

	@Test
	public void testCallAnswersAndFirstRunIsReported() {
		assertEquals("Android Plugin Call!!", iap.TestCall());
		assertEquals(Arrays.asList("AFS_OnRecvAppDebugMsg Test Call!!"), answers("AJR_OnRecvAppDebugMsg"));
		iap.OnFirstRun();
		assertTrue(logged("AdbertTrace").contains("YOUR_ADBERT_APP_ID"));
	}

	@Test
	public void checkPermissionAsksForMissingOnesAndAnswersTheResult() {
		String[] wanted = { "android.permission.CAMERA", "android.permission.RECORD_AUDIO" };
		// The permissions go in as one comma-separated string with request code 7. Neither is
		// granted yet, so both are requested.
		iap.CheckPermission(String.join(",", wanted), 7, "why");
		ShadowActivity.PermissionsRequest request = shadowOf(iap).getLastRequestedPermission();
		assertEquals(7, request.requestCode);
		assertArrayEquals(wanted, request.requestedPermissions);
		// Result 0 means granted and -1 means denied. One denial answers "7,false"; both granted
		// answers "7,true".
		iap.onRequestPermissionsResult(7, wanted, new int[] { 0, -1 });
		iap.onRequestPermissionsResult(7, wanted, new int[] { 0, 0 });

		// With both permissions already granted, the call with code 8 answers "8,true".
		shadowOf(iap.getApplication()).grantPermissions(wanted);
		iap.CheckPermission(String.join(",", wanted), 8, "why");
		assertEquals(Arrays.asList("7,false", "7,true", "8,true"), answers("OnPermissionResult"));
	}

	@Test
	public void openSettingShowsTheAppDetails() {
		iap.OpenSetting();
		Intent started = shadowOf(iap).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
		// The settings screen is opened for the app's own package URI.
		assertEquals("package:tw.com.sysaren.dms", started.getDataString());
	}
}
