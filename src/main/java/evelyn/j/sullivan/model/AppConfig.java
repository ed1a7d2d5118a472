/*
 * Holds app-wide settings in static fields, so every reader in the process shares one copy. Each
 * field has a Gson @SerializedName key naming its JSON property. The fields cover a service flag,
 * contact and download details, a version code, several ad identifiers, an in-app notice and a
 * list of promoted apps. Nothing here sets or checks the values, so until assigned, booleans read
 * false, ints read 0 and references read null.
 */
package evelyn.j.sullivan.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppConfig {
	@SerializedName("isService") public static boolean serviceEnabled;
	@SerializedName("about") public static String about;
	@SerializedName("email") public static String email;
	@SerializedName("downloadUrl") public static String downloadUrl;
	@SerializedName("lastVersionCode") public static int lastVersionCode;
	@SerializedName("isAdClickHide") public static boolean adClickHidden;
	@SerializedName("adAdmixerId") public static String adAdmixerId;
	@SerializedName("adTadId") public static String adTadId;
	@SerializedName("adTadFId") public static String adTadFId;
    @SerializedName("adCaulyId") public static String adCaulyId;
	@SerializedName("adAdmobId") public static String adAdmobId;
	@SerializedName("adAdmobFId") public static String adAdmobFId;
    @SerializedName("isAdTpmnIconShow") public static boolean adTpmnIconShown;
    @SerializedName("adTpmnIconPageUrl") public static String adTpmnIconPageUrl;
	@SerializedName("adTpmnIconSize") public static int adTpmnIconSize;
	@SerializedName("isAppNotice") public static boolean appNoticeShown;
	@SerializedName("appNoticeTitle") public static String appNoticeTitle;
	@SerializedName("appNoticeMessage") public static String appNoticeMessage;
	@SerializedName("appNoticeLinkUrl") public static String appNoticeLinkUrl;
	/**
	 * Holds AppEntry objects; the list reference itself stays null until something assigns it.
	 */
	@SerializedName("promotions") public static ArrayList<AppEntry> promotions;

	@SerializedName("isVodLink") public static boolean vodLink;
}
