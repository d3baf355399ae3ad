// Stand-in for the login SDK's sign-in screen (a host): blank; the sign-in service answers through its result.
package com.uilogin;

import android.app.Activity;

public class LoginActivity extends Activity {
}
