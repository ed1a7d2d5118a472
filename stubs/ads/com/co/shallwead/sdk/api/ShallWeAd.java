// Stand-in for the ShallWeAd SDK (the real SDK can't be had here); does nothing.
package com.co.shallwead.sdk.api;

import android.content.Context;

public class ShallWeAd {
	public static void initialize(Context context) {
	}
}
