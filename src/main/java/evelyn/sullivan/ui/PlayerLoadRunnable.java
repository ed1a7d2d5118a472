/*
 * Starts playback of the fragment's current volume by passing its vid to playUrl.
 */
package evelyn.sullivan.ui;

class PlayerLoadRunnable implements Runnable {

	final VodFragment playerFragment;
	
	PlayerLoadRunnable(VodFragment playerFragment) {
		super();
		this.playerFragment = playerFragment;
	}
	
	@Override
	public void run() {
		playerFragment.playUrl(playerFragment.volume.getVid());
	}

}
