/*
 * Maps a JSON description of one VOD item into private fields. These include a subject, user and
 * program ids, resolution strings, a server, a runtime, the current resolution index and an int
 * array of resolution info. Getters expose most of the fields, but vodExists, subject, resolInfo
 * and animated are read only by toString.
 */
package evelyn.j.sullivan.response;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

@SuppressWarnings("FieldCanBeLocal")
public class VodInfo {
	@SerializedName("vodexits") private boolean vodExists;
	@SerializedName("subject") private String subject;
	@SerializedName("userid") private String userId;
	@SerializedName("prgid") private String prgId;
	@SerializedName("fid") private String fid;
	@SerializedName("resol") private String resol;
	@SerializedName("resolArr") private String resolArr;
	@SerializedName("vodSvr") private String vodSvr;
	@SerializedName("runtime") private String runtime;
	/**
	 * Unlike resol and resolArr, which are strings, this value is parsed as an int, so a missing
	 * key leaves it at 0.
	 */
	@SerializedName("resol_curr") private int resolCurr;
	/**
	 * Filled from a JSON number array; if the key is absent it stays null.
	 */
	@SerializedName("resol_info") private int[] resolInfo;
	@SerializedName("bAni") private boolean animated;

	@SuppressWarnings("StringBufferReplaceableByString")
	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();

		ret.append("strVodMinInfo.vodexits=").append(vodExists);
		ret.append("\n -subject=").append(subject);
		ret.append("\n -userid=").append(userId);
		ret.append("\n -prgid=").append(prgId);
		ret.append("\n -fid=").append(fid);
		ret.append("\n -resol=").append(resol);
		ret.append("\n -resolArr=").append(resolArr);
		ret.append("\n -vodSvr=").append(vodSvr);
		ret.append("\n -runtime=").append(runtime);
		ret.append("\n -resol_curr=").append(resolCurr);
		ret.append("\n -resol_info=").append(Arrays.toString(resolInfo));
		ret.append("\n -bAni=").append(animated);

		return ret.toString();
	}

	public String getUserId() {return userId;}

	public String getPrgId() {return prgId;}

	public String getFid() {return fid;}

	public String getResol() {return resol;}

	public String getResolArr() {return resolArr;}

	public String getVodSvr() {return vodSvr;}

	public String getRuntime() {return runtime;}

	public int getResolCurr() {return resolCurr;}
}
