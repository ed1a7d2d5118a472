/*
 * Looks up package data through the context's PackageManager: the app's own versionCode, and
 * whether another package is installed.
 */
package android.appinfo.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtil {

	/**
	 * The app's own versionCode.
	 */
	public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	/**
	 * Whether an app with the given package name is installed.
	 */
	public static boolean isInstalled(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra detail, since only whether the lookup throws matters here.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
