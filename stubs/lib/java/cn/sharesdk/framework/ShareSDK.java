// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (served only through its vendor's own
// Gradle plugin). The real initSDK registers the app key with the vendor's servers; sharing here
// goes through Android's own share chooser (see OnekeyShare), which needs no set-up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
