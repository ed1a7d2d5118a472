// Stand-in for the InMobi SDK (the real SDK can't be had here); does nothing.
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk {
	public static void init(Context context, String accountId) {
	}
}
