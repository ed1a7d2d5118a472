/*
 * Describes one ranked title parsed from JSON: its tid, its title, an image URL read from img_url,
 * and the rank_state and new_state strings. Tid, title and image URL have setters and can be
 * changed after parsing, while the two state strings can only be read.
 */
package evelyn.j.sullivan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RankedTitle implements Serializable {
	@SerializedName("tid") private String tid;
	@SerializedName("title") private String title;
	@SerializedName("img_url") private String imageUrl;
	@SerializedName("rank_state") private String rankState;
	@SerializedName("new_state") private String newState;

	public String getTid() {return tid;}
	public void setTid(String tid) {this.tid = tid;}

	public String getTitle() {return title;}
	public void setTitle(String title) {this.title = title;}

	public String getImageUrl() {return imageUrl;}
	public void setImageUrl(String imageUrl) {this.imageUrl = imageUrl;}

	public String getRankState() {return rankState;}
	public String getNewState() {return newState;}
}
