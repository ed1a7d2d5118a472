package evelyn.j.sullivan.model;

/**
 * Plain mutable holder; index and count stay 0 until set.
 */
public class Progress {
	private String label;
	private int index;
	private int count;

	public void setLabel(String label) {this.label = label;}

	public int getIndex() {return index;}
	public void setIndex(int index) {this.index = index;}

	public int getCount() {return count;}
	public void setCount(int count) {this.count = count;}
}
