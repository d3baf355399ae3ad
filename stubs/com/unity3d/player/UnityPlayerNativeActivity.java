// Stand-in for Unity's native player activity (a host), which a push notification opens.
package com.unity3d.player;

public class UnityPlayerNativeActivity extends UnityPlayerActivity {
}
