/*
 * Represents one page of a video listing: the current and total page numbers plus that page's
 * VideoItem list, read from current_page, total_page and list. The current page and the list can
 * be replaced after parsing, while the total page count keeps its parsed value.
 */
package evelyn.j.sullivan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoPage implements Serializable {
	@SerializedName("current_page") private int currentPage;
	@SerializedName("total_page") private int totalPage;
	@SerializedName("list") private ArrayList<VideoItem> items;

	@SuppressWarnings("StringBufferReplaceableByString")
	@Override
	public String toString() {
		return null;
	}

	public int getCurrentPage() {return currentPage;}
	public void setCurrentPage(int currentPage) {this.currentPage = currentPage;}

	public int getTotalPage() {return totalPage;}

	public ArrayList<VideoItem> getItems() {return items;}
	public void setItems(ArrayList<VideoItem> items) {this.items = items;}
}
