/*
 * Models one video episode. Seven fields are read from the JSON keys tid, title, number, vid,
 * thumbnail, site and new_state. Three more fields, selected, index and offset, have no
 * @SerializedName and are normally set through their setters. Because the class is Serializable,
 * the whole item, including those three fields, can be serialized together.
 */
package evelyn.j.sullivan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("FieldCanBeLocal")
public class VideoItem implements Serializable {
	@SerializedName("tid") private String tid;
	@SerializedName("title") private String title;
	/**
	 * Parsed as an int, so a missing key leaves it at 0.
	 */
	@SerializedName("number") private int number;
	@SerializedName("vid") private String vid;
	@SerializedName("thumbnail") private String thumbnail;
	@SerializedName("site") private String site;
	@SerializedName("new_state") private String newState;
	/**
	 * Has no annotation, so Gson would only match a JSON key spelled exactly selected; otherwise
	 * it starts false.
	 */
	private boolean selected;
	private int index;
	/**
	 * Can be set here but has no getter in this class.
	 */
	private int offset;

	public String getTid() {return tid;}
	public void setTid(String tid) {this.tid = tid;}

	public String getTitle() {return title;}
	public void setTitle(String title) {this.title = title;}

	public int getNumber() {return number;}
	public void setNumber(int number) {this.number = number;}

	public String getVid() {return vid;}
	public void setVid(String vid) {this.vid = vid;}

	public String getThumbnail() {return thumbnail;}
	public void setThumbnail(String thumbnail) {this.thumbnail = thumbnail;}

	public String getSite() {return site;}
	public void setSite(String site) {this.site = site;}

	public String getNewState() {return newState;}

	public boolean isSelected() {return selected;}
	public void setSelected(boolean selected) {this.selected = selected;}

	public int getIndex() {return index;}
	public void setIndex(int index) {this.index = index;}

	public void setOffset(int offset) {this.offset = offset;}
}
