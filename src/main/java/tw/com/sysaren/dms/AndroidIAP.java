/*
 * Bridges a Unity game to Android services: Google Play in-app billing through IabHelper, a login
 * activity, GCM push registration, an anti-cheat client, custom dialogs and runtime permissions.
 * Each billing call from Unity stores the product ID and payload in shared fields, clears the
 * returned purchase fields, and starts an asynchronous IabHelper operation. The operation's
 * listener fills those fields and reports a status string to the Unity object "AndroidMgr" through
 * SendMessage. The last response code and error text are not sent; they are kept in the public
 * fields complainNumber and complainString. onCreate sets up the helper and the login intent, and
 * the lifecycle methods forward to the anti-cheat client only after InitXignCode succeeded.
 */
package tw.com.sysaren.dms;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.adbert.AdbertTrace;
import com.android.util.IabHelper;
import com.android.util.IabResult;
import com.android.util.Inventory;
import com.android.util.Purchase;
import com.google.android.gcm.GCMRegistrar;
import com.uilogin.AES;
import com.uilogin.GCMClass;
import com.uilogin.LoginActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.wellbia.xigncode.XigncodeClient;
import com.wellbia.xigncode.XigncodeClientSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends Unity's player activity so C# can call these public methods on the running activity, and
 * implements the anti-cheat client's callback interface.
 */
public class AndroidIAP extends UnityPlayerActivity implements XigncodeClientSystem.Callback {
	/**
	 * Set in onCreate; null until the activity has been created.
	 */
	public static AndroidIAP getInstance;

	// Prefix for the log messages sent to Unity
	static final String TAG = "Rr";


	// The helper object
	IabHelper mHelper;
	
	// Wasabii

	Intent itWasabii;

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;
	
	// Activity for the login return value
	int loginRequestCode = 99;

	// Complain Number
	public int complainNumber = 0;
	/**
	 * Last failure text written by complain(); a later failure overwrites it.
	 */
	public String complainString = "";
	
	/**
	 * Becomes 1 only when billing setup succeeds with a live helper; it is never reset to 0.
	 */
	public int initComplete = 0;

	// Product Information ---------------------------------------------------------

	String argPayload ;
	/**
	 * Written by CheckProduct, PurchaseProduct and ConsumeProduct and read later by their
	 * listeners, so a second call before the first listener fires changes what the first one
	 * checks against.
	 */
	String argPurchaseProduct ;
	
	
	/**
	 * Fields of the last purchase a listener received; ResetReturnData empties them and
	 * SetReturnData copies them from a Purchase.
	 */
	String getOrderID;
	String getPurchaseToken;
	String getBase64;
	String getDeveloperPayload;
	String getOriginalJson;

	
	/**
	 * Developer payloads registered through AddConsumePayload; ConsumeList consumes only owned
	 * purchases whose payload is in this list.
	 */
	List<String> mConsumePayloadList = new ArrayList<String>();

	/**
	 * Used by ConsumeList: on a successful query it starts a consume for every owned managed
	 * product whose payload was registered. A failed query or a disposed helper ends quietly, with
	 * only the log line sent to Unity.
	 */
	IabHelper.QueryInventoryFinishedListener mListConsumeListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {



			writeLog(TAG,"Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) return;

			// Is it a failure?
			if (result.isFailure()) {
				return;
			}

			// "inapp" selects managed products, so subscriptions are not touched.
			List<String> inappList = inventory.getAllOwnedSkus("inapp");

			for (String sku : inappList) {

				Purchase consumePurchase = inventory.getPurchase(sku);
				// Consume only the purchases whose payload was registered
				if (consumePurchase != null) {
					if(mConsumePayloadList.contains(consumePurchase.getDeveloperPayload()))
						mHelper.consumeAsync(consumePurchase, mListConsumeFinishedListener);
				}
			}
		}
	};

	/**
	 * Only logs success; it sends no status to Unity and leaves the payload in
	 * mConsumePayloadList.
	 */
	IabHelper.OnConsumeFinishedListener mListConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {


				writeLog(TAG,"Consumption successful. Provisioning.");

			}
		}
	};

	/**
	 * Result of CheckProduct, sent as "CheckFinished" with NotInitialize, CheckFail, CheckNoItem
	 * or Ok. Ownership alone decides Ok; the payload is not compared here.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {


			writeLog(TAG,"Query inventory finished.");

			// Recorded before any early return, so complainNumber reflects this query even when
			// the helper was disposed.
			setComplainNumber(result.getResponse());
			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) {
				SendMessage("CheckFinished", "NotInitialize");
				return;
			}

			Purchase productPurchase = inventory.getPurchase(argPurchaseProduct);

			if (productPurchase != null) {
				SetReturnData(productPurchase);
			}

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				SendMessage("CheckFinished", "CheckFail");
				return;
			}

			writeLog(TAG,"Query inventory was successful.");

			// Do we own the requested product?
			if( productPurchase == null )
				SendMessage("CheckFinished", "CheckNoItem");
			else
				SendMessage("CheckFinished", "Ok");

			writeLog(TAG,"Initial inventory query finished; enabling main UI.");
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Result of PurchaseProduct, sent as "PurchaseFinished". Response code and purchase data
		// are stored first, so they are available even when the status is NotInitialize,
		// PurchaseFail or PayloadFail.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {




			writeLog(TAG,"Purchase finished: " + result + ", purchase: " + purchase);

			setComplainNumber(result.getResponse());
			if (purchase != null)
				SetReturnData(purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) {
				SendMessage("PurchaseFinished", "NotInitialize");
				return;
			}

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
                
				SendMessage("PurchaseFinished", "PurchaseFail");
				return;
			}
			// The payload stored on the purchase must equal the one passed at launch; launching
			// with "abc" and getting back "abd" gives PayloadFail, and Ok is not sent.
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");

				SendMessage("PurchaseFinished", "PayloadFail");
				return;
			}



			writeLog(TAG,"Purchase successful.");

			SendMessage("PurchaseFinished", "Ok");
		}
	};


	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Final step of ConsumeProduct: sends "ConsumeFinished" with Ok, ConsumeFail or
		// NotInitialize after storing the code and purchase data.
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			writeLog(TAG,"Consumption finished. Purchase: " + purchase + ", result: " + result);


			setComplainNumber(result.getResponse());
			if (purchase != null)
				SetReturnData(purchase);

			if (mHelper == null) {
				SendMessage("ConsumeFinished", "NotInitialize");
				return;
			}

			if (result.isSuccess()) {

				writeLog(TAG,"Consumption successful. Provisioning.");

				SendMessage("ConsumeFinished", "Ok");
			}
			else {
				SendMessage("ConsumeFinished", "ConsumeFail");
			}



			writeLog(TAG,"End consumption flow.");

		}
	};


	/**
	 * First step of ConsumeProduct: a consume starts only if the product is owned and its payload
	 * matches argPayload. In that case this listener sends nothing itself, and
	 * mConsumeFinishedListener reports the outcome.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryConsumeListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {


			writeLog(TAG,"Query inventory finished.");
			setComplainNumber(result.getResponse());
			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) {
				SendMessage("ConsumeFinished", "NotInitialize");
				return;
			}

			Purchase productPurchase = inventory.getPurchase(argPurchaseProduct);

			if (productPurchase != null) {
				SetReturnData(productPurchase);
			}

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				SendMessage("ConsumeFinished", "ConsumeCheckInvenFail");

				return;
			}

			writeLog(TAG,"Query inventory was successful.");

			// Do we own the requested product?
			if(productPurchase== null)
			{
				SendMessage("ConsumeFinished", "ConsumeNoItem");
				// For a missing item the error text is just the requested payload.
				complain(argPayload);
			}
			else if(verifyDeveloperPayload(productPurchase))
            {
            	mHelper.consumeAsync(productPurchase,
            			mConsumeFinishedListener);
            }
			else
			{
				SendMessage("ConsumeFinished", "PayloadFail");
				String payload = productPurchase.getDeveloperPayload();
				// Error text holds the expected and the stored payload separated by a space.
				complain(argPayload+" "+payload);
			}



			writeLog(TAG,"Initial inventory query finished; enabling main UI.");
		}
	};

	/**
	 * Compares with argPayload, so one of the three product calls must have set it first; a
	 * purchase with a null payload gives false.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		if(argPayload.equals(payload))
		return true;
		else
			return false;
	}

	@Override
	protected void onCreate(Bundle saveInstance)
	{
		super.onCreate(saveInstance);
		// Published before billing setup so the static reference exists as soon as creation
		// starts.
		getInstance = this;
		onInitIAP();
		onInitWasabii();
	}

	private void onInitWasabii()
	{
		// Built once and reused; each onWasabii call replaces its extras.
		itWasabii = new Intent(UnityPlayer.currentActivity.getApplicationContext(), LoginActivity.class);
	}
	
	/**
	 * Called from Unity's thread, so the launch is posted to the UI thread; the result returns to
	 * onActivityResult under loginRequestCode.
	 */
	public void onWasabii(final String gameID,final String oemType,final String orientation,final String eventString)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){

			public void run() {
				Bundle bData = new Bundle();
				bData.putString("gameId",gameID);
				bData.putString("OEMType",oemType);
				bData.putString("Orientation",orientation);
				bData.putString("Event",eventString);
				itWasabii.putExtras(bData);

				UnityPlayer.currentActivity.startActivityForResult(itWasabii , loginRequestCode);
			}
			
		});
	}

	// Forwards a message to the Unity AndroidMgr object
	void SendMessage(String msg,String arg1) {
		// Target object "AndroidMgr", method name msg, one string argument.
		UnityPlayer.UnitySendMessage("AndroidMgr", msg, arg1);
	}
	

	/**
	 * Setup is asynchronous: initComplete stays 0 until the listener below reports success.
	 */
	public void onInitIAP()
	{
		// IAP 
		String base64EncodedPublicKey;
		base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnYOBNguo0MJjhWun73Emv8MJvu/JL8PZ6Don/LdWG2OURZaTgN5cHpqcbx6TabjelZ6JG+UALa9wSQeLAyZYOQjJmeRnDLvufoD0Ae3GMscEqzSCCATIOFL78bD9H6zCovgiVFET6TXAtHIZgPhcROpUW7fpHcHgFWjPruNqmfKQE9/b+EEIr+gdj+6CurTGKCe375OcRyf1waeG0jN0UCmibFFemLYb5PuHDuNtSdfwHF42TFjg53aXhlFLzAyhMwZvfKUsGxAU0QXQEAQU/4m7L4pyyvccD94npsIo/TLE1mnlSku/T7LZ2Kr7wJJeHm5bW7oZdk5iUZ65xVTQgQIDAQAB";
		// Create the helper, passing it our context and the public key to verify signatures with
		mHelper = new IabHelper(this , base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			// Stores the setup response code; on failure the error text is recorded and
			// initComplete is left as it was.
			public void onIabSetupFinished(IabResult result) {

				setComplainNumber(result.getResponse());
				
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.

					complain("Problem setting up in-app billing: " + result);

					return;
				}

				if( mHelper != null )
				{
					initComplete = 1;
				}
			}

		});

		// end IAP

	}


	public void ResetReturnData()
	{ 
	    getOrderID = "";
	    getPurchaseToken = "";
	    getBase64 = "";
	    getDeveloperPayload = "";
	    getOriginalJson = "";
	}
	
	private void SetReturnData(Purchase product)
	{
	    getOrderID = product.getOrderId();
	    getPurchaseToken = product.getToken();
	    getBase64 = product.getSignature();
	    getDeveloperPayload = product.getDeveloperPayload();
	    getOriginalJson = product.getOriginalJson();
	}

	public void AddConsumePayload(String payload)
	{
		if(!mConsumePayloadList.contains(payload))
			mConsumePayloadList.add(payload);
	}

	/**
	 * Needs a live helper; after onDestroy mHelper is null.
	 */
	public void ConsumeList()
	{
		mHelper.queryInventoryAsync(mListConsumeListener);
	}

	/*
	  返回產品資訊
	*/
	public void CheckProduct(String productID,String payload)
	{
        argPurchaseProduct = productID;
		argPayload = payload;
        ResetReturnData();
		// The answer arrives in mGotInventoryListener.
		mHelper.queryInventoryAsync(mGotInventoryListener);
		
	}
	
	/*
	   購買產品
	   注意購買完未儲存購買的產品下次不能再次購買，會跳出已存在產品的提示視窗
    */
	public void PurchaseProduct(String productID,String payload)
	{

        argPurchaseProduct = productID;
		argPayload = payload;
        ResetReturnData();
		// Play's purchase UI returns through onActivityResult, where handleActivityResult passes
		// it to mPurchaseFinishedListener; the payload is attached to the purchase so it can be
		// compared later.
		mHelper.launchPurchaseFlow(this, argPurchaseProduct, RC_REQUEST, mPurchaseFinishedListener,argPayload);
	}


	public void ConsumeProduct(String productID,String payload)
	{
		argPurchaseProduct = productID;
		argPayload = payload;
        ResetReturnData();
		// Queries first; the consume itself starts in mGotInventoryConsumeListener.
		mHelper.queryInventoryAsync(mGotInventoryConsumeListener);
		
	}


	// We're being destroyed. It's important to dispose of the helper here!
	@Override
	public void onDestroy() {
		super.onDestroy();



		// The anti-cheat client is cleaned up only if InitXignCode succeeded.
		if(m_bInitXign == true )
		XigncodeClient.getInstance().cleanup();

		// very important:
		writeLog(TAG,"Destroying helper.");
		if (mHelper != null) mHelper.dispose();
		// Nulling the helper makes listeners that fire later report NotInitialize instead of using
		// a disposed helper.
		mHelper = null;
	}


	@Override
	protected void onPause() {
		// Forwarded before super.onPause, and only after a successful InitXignCode.
		if(m_bInitXign == true )
		XigncodeClient.getInstance().onPause();
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		if(m_bInitXign == true )
		XigncodeClient.getInstance().onResume();
		super.onResume();
	}

	void writeLog(String tag,String message) {
		// Tag and message are joined without a separator, e.g. "Rr" + "Purchase successful." gives
		// "RrPurchase successful.".
		SendMessage("Log",tag + message);
	}

	void setComplainNumber(int inNumber) {
		complainNumber = inNumber;

	}
	void complain(String message) {
		complainString = message;
	}

	void alert(String message) {
	}

	/**
	 * Checked in order: a successful login result, then a disposed helper (the result is dropped),
	 * then the billing helper; results the helper does not claim go to super.
	 */
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		writeLog(TAG,"onActivityResult(" + requestCode + "," + resultCode + "," + data);

		// Wasabii login result
		if( requestCode == loginRequestCode && resultCode == Activity.RESULT_OK )
		{
			try {
				String UserID,wasabiiBindType,m_FBID,WasabiiKey;
				Bundle bData = data.getExtras();
				// The four values reach Unity as one comma-joined string, e.g. "u1,fb,123,k", and
				// the decrypted user ID is then used for GCM registration. Any exception here,
				// such as null extras, is printed, and no login message is sent.
				UserID = AES.Decrypt("YOUR_AES_KEY", bData.getString("wasabiiUserID"));
				wasabiiBindType = bData.getString("wasabiiBindType");
				m_FBID = bData.getString("UID");
				WasabiiKey = bData.getString("wasabiiKey");
				
				SendMessage("OnWasabiiLoginResult",String.format("%s,%s,%s,%s", UserID,wasabiiBindType,m_FBID,WasabiiKey));
				new GCMClass(getApplicationContext(),UserID).GetRegisterIDtoCayennArk();
				System.gc();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		else if( mHelper == null )
		{
			// helper already disposed, nothing to do
		}
		else if (!mHelper.handleActivityResult(requestCode, resultCode, data))
		{
			// not handled by the billing helper
			super.onActivityResult(requestCode, resultCode, data);
		}

        else  //IAP onActivityResult handled by IABUtil.
		{
			writeLog(TAG,"onActivityResult handled by IABUtil.");
		}
	}
	
	/**
	 * The four Create methods differ only in the code passed to sendMessage (0, 4, 1, 2) and in
	 * whether a button text and event index are set.
	 */
	public void CreateToast(String msg) {
		MaruCustomDialog MaruDialog = new MaruCustomDialog(this);
		MaruDialog.setMsg(msg);
		MaruDialog.sendMessage(0);
	}
	
	public void CreateToastHtml(String msg) {
		MaruCustomDialog MaruDialog = new MaruCustomDialog(this);
		MaruDialog.setMsg(msg);
		MaruDialog.sendMessage(4);
	}
	
	public void CreateAlert(String msg,String BtnStr,int EventIndex)
	{
		MaruCustomDialog MaruDialog = new MaruCustomDialog(this);
		MaruDialog.setMsg(msg);
		MaruDialog.setBtnStr(BtnStr);
		MaruDialog.setEventIndex(EventIndex);
		MaruDialog.sendMessage(1);
	}
	
	public void CreateAlertHtml(String msg,String BtnStr,int EventIndex)
	{
		MaruCustomDialog MaruDialog = new MaruCustomDialog(this);
		MaruDialog.setMsg(msg);
		MaruDialog.setBtnStr(BtnStr);
		MaruDialog.setEventIndex(EventIndex);
		MaruDialog.sendMessage(2);
	}
	
	/**
	 * Returns the stored registration ID, or an empty string when registration had to be started.
	 * The new ID then reaches Unity later through GCMIntentService.onRegistered.
	 */
	public String GcmInit_RegID(String GcmSenderID)
	{
		String strRegId="";
		try {
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);  
			strRegId = GCMRegistrar.getRegistrationId(this);  
		} catch (Exception ex) {
			// A failed device or manifest check is only reported; strRegId stays empty, so
			// registration is still attempted below.
			UnityPlayer.UnitySendMessage("AndroidMgr", "AJR_OnRecvAppDebugMsg","GcmInit_RegID Err =" + ex.getMessage()); 
		}
		// 如果這台裝置尚未註冊Google Play Service，回傳值會是空字串  
		
		if (strRegId == null || strRegId.equals("") || strRegId.length() == 0) 
		{  
		    // 將這台裝置註冊至Google Play Service GCM 後  
			// 收到的註冊ID會透過onRegistered收到  
			// 因此這裡回傳的strRegId會是空字串  

			UnityPlayer.UnitySendMessage("AndroidMgr", "AJR_OnRecvAppDebugMsg","GCMRegistrar register Call = " + GcmSenderID); 
			
			GCMRegistrar.register(this, GcmSenderID);  
			strRegId = "";  
		} 
		// 已註冊GCM取得register ID  
		// 訊息接收在GCMIntentService - onMessage()  
		return strRegId;  

	}

	// Hack Check
	
	boolean m_bInitXign = false;
	/**
	 * Initializes the client only once and returns 0 on success or when it is already initialized;
	 * a nonzero code is reported to Unity and leaves the flag false, so a later call tries again.
	 */
	public int InitXignCode(String License)
	{
		int xResult = 0;
		if( m_bInitXign == false )
		{
			xResult = XigncodeClient.getInstance().initialize(this, License,"",this);
			if(xResult != 0)
			{
				m_bInitXign = false;
				UnityPlayer.UnitySendMessage("AndroidMgr", "AJR_OnRecvAppDebugMsg",String.format("initialize Faild Code = %d", xResult));	
			}
			else
			{
				m_bInitXign = true;
			}
		}
		
		return xResult;
	}
	
	public int XignSetUserInfo(String UserName)
	{
		int result = 0;
		// Returns -1 without calling the client when initialization has not succeeded.
		if( m_bInitXign == true )
		{
            XigncodeClient.getInstance().setUserInfo(UserName);
            result = 0;
		}
		else
		{
			result = -1;
		}
		
        return result;
	}

	@Override
	public void OnHackDetected(int Code,String info) 
	{
        // The code is sent as eight uppercase hex digits, e.g. 255 becomes "000000FF"; the info
        // text is not forwarded.
        UnityPlayer.UnitySendMessage("AndroidMgr", "AJR_OnHackDetected", String.format("%08X", Code) );
    }

	@Override
	public int SendPacket(byte[] buffer) {
        return 0;
	}

	@Override
	public void OnLog(String msg) {
	}
	
	/**
	 * "InitFail" is returned in place of a cookie until InitXignCode succeeds; the same rule holds
	 * for GetXignCookieToSeed.
	 */
	public String GetXignCookie()
	{
		if(m_bInitXign == false )
		{
			return "InitFail";
		}
		
		return XigncodeClient.getInstance().getCookie();
	}
	
	public String GetXignCookieToSeed(String Seed)
	{
		if(m_bInitXign == false )
		{
			return "InitFail";
		}
		
		return XigncodeClient.getInstance().getCookie2(Seed);
	}
	

	// 測試c# 呼叫 Android(java)回傳
	public String TestCall()
	{
        // Round-trip check: sends a debug message to Unity and returns a fixed string to the C#
        // caller.
        UnityPlayer.UnitySendMessage("AndroidMgr", "AJR_OnRecvAppDebugMsg", "AFS_OnRecvAppDebugMsg Test Call!!" );
		return "Android Plugin Call!!";
	}


	public void OnFirstRun()
	{
		AdbertTrace.send(getApplicationContext(), "YOUR_ADBERT_APP_ID", "YOUR_ADBERT_APP_KEY");
	}
	
	public void OnRun()
	{
	}
	
	/**
	 * inputArray lists permission names separated by commas. Unity gets "code,true" at once if all
	 * are already granted or the SDK is below 23; otherwise the answer comes from
	 * onRequestPermissionsResult.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void CheckPermission(String inputArray,int requestCode,String rationaleString)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
		{ 
        	String[] permissionArray = inputArray.split(",");
        	
        	boolean allPermissionAccept = true;
        	for(int i = 0;i < permissionArray.length ; i++)
        	{
        		
        		if(checkSelfPermission(permissionArray[i]) != PackageManager.PERMISSION_GRANTED){
        			allPermissionAccept = false;	
        		}
        	}

        	if(allPermissionAccept == false)
        		requestPermissions(permissionArray, requestCode);
        	else
        		SendMessage("OnPermissionResult",String.format("%d,true", requestCode));
        	
        }
		else
		{ 
			SendMessage("OnPermissionResult",String.format("%d,true", requestCode));
		}
	}
	
	/**
	 * Opens this app's settings page, falling back to the general application list when no
	 * activity handles the details screen.
	 */
	public void OpenSetting()
	{
		try{
		    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
		            .setData(Uri.parse("package:" + getPackageName()));
		    startActivity(intent);
		}catch(ActivityNotFoundException exe){
			exe.printStackTrace();
		    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
		    startActivity(intent);
		}
	}
	
	// 權限要求結果
	@Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions,  int[] grantResults) {
        // True only if every result is granted, so [GRANTED, DENIED] for code 7 sends "7,false";
        // an empty result array sends true.
        boolean allPermissionAccept = true;
        for(int i = 0 ; i< grantResults.length ;i++) 
        {
        	if(grantResults[i] != PackageManager.PERMISSION_GRANTED )
        	{
        		allPermissionAccept = false;
        		break;
        	}
        }
        
        if(allPermissionAccept == true)
        	SendMessage("OnPermissionResult",String.format("%d,true", requestCode));
        else{
        	SendMessage("OnPermissionResult",String.format("%d,false", requestCode));
        }
         
    }
}
