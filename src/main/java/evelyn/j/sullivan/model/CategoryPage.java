/*
 * Represents one page of ranked titles for a category: the category name, the current and total
 * page numbers, and the page's RankedTitle list, read from keys such as current_page and list.
 * After parsing, the page number and list can be replaced through their setters.
 */
package evelyn.j.sullivan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryPage implements Serializable {
	@SerializedName("category") private String category;
	@SerializedName("current_page") private int currentPage;
	@SerializedName("total_page") private int totalPage;
	@SerializedName("list") private ArrayList<RankedTitle> items;

	@SuppressWarnings("StringBufferReplaceableByString")
	@Override
	public String toString() {
		return null;
	}

	public String getCategory() {return category;}

	public int getCurrentPage() {return currentPage;}
	public void setCurrentPage(int currentPage) {this.currentPage = currentPage;}

	public int getTotalPage() {return totalPage;}

	/**
	 * Returns the stored list itself, so changes made through it show up in this page; it is null
	 * when the JSON had no list key.
	 */
	public ArrayList<RankedTitle> getItems() {return items;}
	public void setItems(ArrayList<RankedTitle> items) {this.items = items;}
}
