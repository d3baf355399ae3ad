/*
 * Checks AndroidIAP's toast and alert calls, which go through MaruCustomDialog's handler on the
 * main looper. The main looper has to be idled after each call before the toast or dialog exists.
 * The HTML variants pass the text through Html.fromHtml, which drops the tags; the plain variants
 * show the tags as written. An alert's button replies with the event index it was given.
 */
package tw.com.sysaren.dms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MaruCustomDialogTest {
	AndroidIAP iap = Robolectric.buildActivity(AndroidIAP.class).setup().get();

	@Test
	public void toastsShowPlainAndHtmlText() {
		iap.CreateToast("<b>Plain</b>");
		shadowOf(Looper.getMainLooper()).idle();
		// Plain text keeps its markup, while the HTML toast keeps only "Bold". Its text is a
		// styled CharSequence, hence toString.
		assertEquals("<b>Plain</b>", ShadowToast.getTextOfLatestToast());
		iap.CreateToastHtml("<b>Bold</b>");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Bold", ShadowToast.getTextOfLatestToast().toString());
	}

	@Test
	public void alertShowsMessageAndButtonAndAnswersItsIndex() {
		iap.CreateAlertHtml("<i>Html</i>", "OK", 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Html", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		iap.CreateAlert("<i>Plain</i>", "Close", 3);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("<i>Plain</i>", shadowOf(dialog).getMessage().toString());
		assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The click's reply to Unity is checked after idling. Only the index 3 is sent, because
		// the first alert's button was never pressed.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("3"), AndroidIAPTest.answers("OnAlertResult"));
	}
}
