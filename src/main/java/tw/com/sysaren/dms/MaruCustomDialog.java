package tw.com.sysaren.dms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

// Toasts and alerts for Unity, which calls from its own thread: sendMessage hands the kind to the main thread.
// 0: toast, 4: toast in HTML, 1: alert, 2: alert in HTML; the alert's button answers OnAlertResult(EventIndex).
public class MaruCustomDialog extends Handler {
	Activity mActivity;
	String mMsg;
	String mBtnStr;
	int mEventIndex;

	public MaruCustomDialog(Activity activity) {
		super(Looper.getMainLooper());
		mActivity = activity;
	}

	public void setMsg(String msg) {
		mMsg = msg;
	}

	public void setBtnStr(String btnStr) {
		mBtnStr = btnStr;
	}

	public void setEventIndex(int eventIndex) {
		mEventIndex = eventIndex;
	}

	public void sendMessage(int kind) {
		sendEmptyMessage(kind);
	}

	@Override
	public void handleMessage(Message msg) {
		CharSequence text = (msg.what == 2 || msg.what == 4) ? Html.fromHtml(mMsg) : mMsg;
		switch (msg.what) {
		case 0:
		case 4:
			Toast.makeText(mActivity, text, Toast.LENGTH_LONG).show();
			break;
		case 1:
		case 2:
			new AlertDialog.Builder(mActivity)
				.setMessage(text)
				.setPositiveButton(mBtnStr, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						UnityPlayer.UnitySendMessage("AndroidMgr", "OnAlertResult", String.valueOf(mEventIndex));
					}
				})
				.show();
			break;
		}
	}
}
