/*
 * Handles GCM callbacks for the sender ID passed to the base class. Each incoming message becomes
 * a system notification built from its "title" and "message" extras, and tapping it opens the
 * Unity activity. A new registration ID is forwarded to Unity's AndroidMgr object, which completes
 * the registration that AndroidIAP.GcmInit_RegID starts.
 */
package tw.com.sysaren.dms;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.Date;

public class GCMIntentService extends GCMBaseIntentService {
	private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	/**
	 * The base class must receive the sender ID that the registration IDs are issued for.
	 */
	public GCMIntentService() {  
		// 需呼叫SUPER  
		super(GCM_SENDER_ID);  
	}  
	
	@Override
	protected void onError(Context context, String errorId) {
		// 當有錯誤發生時所要進行的動作  
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// GCM收到訊息
		// 當收到GCM Server送來的訊息時系統自動叫的onMessage callback  
		// @param context 來源  
		// @param intent 訊息Data格式 key/value pair  
		
        String strMsg = intent.getStringExtra("message");  
        String strTime = intent.getStringExtra("time");
        String strTitle = intent.getStringExtra("title");
        String strId = intent.getStringExtra("registration_ids");
        
        boolean IntentCancle=true;
        // Exceptions from building the notification are printed and dropped, so one bad message
        // does not stop the service.
        try
        {
        	ShowNoti_Old(context,strTitle, strId, strMsg, strTime,IntentCancle);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
	}
    
    private void ShowBigPicture(Context context,String strTitle, String ContentText,String TickerText,String strMsg,String SummaryText,boolean bAutoCancle,Bitmap bigImg)
    {
    	
    }
    
	private void ShowBigText(Context context,String strTitle, String ContentText,String TickerText,String strMsg,String SummaryText,String ActionText,boolean bAutoCancle)
	{
		  
		 
	}
	
    private void ShowInfoBox(Context context,String strTitle, String ContentText,String TickerText,String strMsg,String SummaryText,String ActionText,boolean bAutoCancle)
    {
    	
    }
	
	private void ShowNoti_Old(Context context,String strTitle, String TickerText,String strMsg,String strTime,boolean bAutoCancle)
	{
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The current time in milliseconds, cast to int, serves as the ID, so a message arriving
		// in a later millisecond adds a new notification instead of replacing the previous one.
		int MsgId = (int)new Date().getTime(); /* 自行取id*/
		Intent notificationIntent = new Intent(context, UnityPlayerNativeActivity.class);
		
		// NEW_TASK is needed to start an activity from a service context; CLEAR_TOP with
		// SINGLE_TOP reuses a running instance instead of stacking a new one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_SINGLE_TOP);
		 
		// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares and updates one
		// PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,  notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Looks up the "icn_push" drawable by name at runtime; getIdentifier returns 0 if it is
		// missing.
		int drawableId = getResources().getIdentifier("icn_push", "drawable", getPackageName());
		
		Bitmap bmBigPicture = BitmapFactory.decodeResource(getResources(), drawableId);
		
		 
				
		NotificationCompat.Builder mCompatBuilder = new NotificationCompat.Builder(getApplicationContext());	
		
		mCompatBuilder.setSmallIcon(drawableId);  
		mCompatBuilder.setLargeIcon(bmBigPicture); 
		mCompatBuilder.setTicker(strTitle);
		mCompatBuilder.setContentTitle(strTitle);  
		mCompatBuilder.setContentText(strMsg);
			
		// Uses the default sound and vibration; auto-cancel removes the notification when it is
		// tapped.
		mCompatBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE); 
		
		mCompatBuilder.setContentIntent(pendingIntent);
		mCompatBuilder.setAutoCancel(true);
	    
		nm.notify(MsgId, mCompatBuilder.build());
		
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// GCM向Google Play註冊
		// 在與Google Play連線成功後系統執行的onRegistered callback  
		// @param context 來源  
		// @param registrationId 註冊過但用戶尚未解除註冊的註冊ID  
			
		// 將註冊ID傳給Unity
		UnityPlayer.UnitySendMessage("AndroidMgr", "OnRegistGCM_ClientID", registrationId );
        
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		// GCM自Google Play取消註冊
		// 在與Google Play註冊解除完畢後系統執行的onUnregistered
	}
	
}
