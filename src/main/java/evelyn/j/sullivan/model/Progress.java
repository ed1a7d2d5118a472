package evelyn.j.sullivan.model;

/**
 * Plain mutable holder for one history row; currentTime and duration stay 0 until set.
 */
public class Progress {
	private String vid;
	private int currentTime;
	private int duration;

	public void setVid(String vid) {this.vid = vid;}

	public int getCurrentTime() {return currentTime;}
	public void setCurrentTime(int currentTime) {this.currentTime = currentTime;}

	public int getDuration() {return duration;}
	public void setDuration(int duration) {this.duration = duration;}
}
