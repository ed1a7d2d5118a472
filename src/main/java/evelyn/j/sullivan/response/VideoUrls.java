/*
 * Maps a JSON reply whose metadata.qualities object holds lists under the keys 240, 480 and 720,
 * each entry having a url. Each getter returns the url of the first entry in one list, or null
 * when it cannot reach one.
 */
package evelyn.j.sullivan.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class VideoUrls {
	@SerializedName("metadata") public Metadata metadata;

	public String getUrl240() {
		String retval = null;
		// Any null level or empty list throws inside this try. A null metadata raises a
		// NullPointerException, and an empty list raises an IndexOutOfBoundsException from get(0).
		// The catch swallows either one, and retval stays null.
		try {
			ArrayList<QualityEntry> entries = metadata.qualities.urls240;
			retval = entries.get(0).url;
		} catch(Throwable ignored) {}
		return retval;
	}

	public String getUrl480() {
		String retval = null;
		try {
			ArrayList<QualityEntry> entries = metadata.qualities.urls480;
			retval = entries.get(0).url;
		} catch(Throwable ignored) {}
		return retval;
	}

	public String getUrl720() {
		String retval = null;
		try {
			ArrayList<QualityEntry> entries = metadata.qualities.urls720;
			retval = entries.get(0).url;
		} catch(Throwable ignored) {}
		return retval;
	}

	public class Metadata {
		@SerializedName("qualities") public Qualities qualities;
	}

	public class Qualities {
		/**
		 * The JSON keys are numbers, and a Java field name cannot start with a digit, so the
		 * annotation maps 240 onto urls240 and likewise for the other two.
		 */
		@SerializedName("240") public ArrayList<QualityEntry> urls240;
		@SerializedName("480") public ArrayList<QualityEntry> urls480;
		@SerializedName("720") public ArrayList<QualityEntry> urls720;
	}

	public class QualityEntry {
		@SerializedName("url") public String url;
	}
}
