/*
 * Maps the nested JSON path request.files.progressive into public fields, ending in a list of
 * streams, each with an integer height and a URL. Callers walk this chain themselves, so any
 * missing level reads as null.
 */
package evelyn.j.sullivan.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class PlayResponse {
	@SerializedName("request") public RequestData request;

	public class RequestData {
		@SerializedName("files") public Files files;

		public class Files {
			@SerializedName("progressive") public ArrayList<Stream> progressive;

			public class Stream {
				@SerializedName("height") public int height;
				@SerializedName("url") public String url;
			}
		}
	}
}
