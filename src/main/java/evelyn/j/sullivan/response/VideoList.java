/*
 * Maps JSON shaped as videos.list, where each entry has a source string and an encodingOption
 * object carrying a name. All fields are public, so a missing level reads as null.
 */
package evelyn.j.sullivan.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class VideoList {
	@SerializedName("videos") public VideoListBody videos;

	public class VideoListBody {
		@SerializedName("list") public ArrayList<VideoSource> list;
	}

	public class VideoSource {
		@SerializedName("encodingOption") public EncodingOption encodingOption;
		@SerializedName("source") public String source;
	}

	public class EncodingOption {
		@SerializedName("name") public String name;
	}
}
