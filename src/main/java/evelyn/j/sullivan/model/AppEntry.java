/*
 * Carries one promoted app's name, icon, message, link and package name. Gson fills the private
 * fields from each @SerializedName key, and getters give read-only access. It implements
 * Serializable so an instance can be serialized whole.
 */
package evelyn.j.sullivan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppEntry implements Serializable {
	@SerializedName("appName") private String appName;
	@SerializedName("appIcon") private String appIcon;
	@SerializedName("appMsg") private String appMsg;
	@SerializedName("appUrl") private String appUrl;
	@SerializedName("appPackageName") private String appPackageName;

	@SuppressWarnings("StringBufferReplaceableByString")
	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append("-appName=").append(appName).append("\n");
		ret.append(" appIcon=").append(appIcon).append("\n");
		ret.append(" appMsg=").append(appMsg).append("\n");
		ret.append(" appUrl=").append(appUrl).append("\n");
		ret.append(" appPackageName=").append(appPackageName).append("\n");
		return ret.toString();
	}

	public String getAppName() {return appName;}

	public String getAppIcon() {return appIcon;}

	public String getAppMsg() {return appMsg;}

	public String getAppUrl() {return appUrl;}

	public String getAppPackageName() {return appPackageName;}
}
