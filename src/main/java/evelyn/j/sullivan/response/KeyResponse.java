/*
 * Maps a JSON reply whose data object holds a vid and an inkey; getData returns null when data is
 * absent.
 */
package evelyn.j.sullivan.response;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class KeyResponse {
	@SerializedName("data") KeyData data;

	public KeyData getData() {return data;}

	public class KeyData {
		@SerializedName("vid") String vid;
		@SerializedName("inkey") String inKey;

		public String getVid() {return vid;}

		public String getInKey() {return inKey;}
	}
}
