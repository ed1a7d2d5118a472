/*
 * Answers the resume prompt by seeking to the volume's saved index.
 */
package evelyn.sullivan.ui;

import android.content.DialogInterface;

class PlayerResumeListener implements DialogInterface.OnClickListener {

	final VodFragment playerFragment;
	
	PlayerResumeListener(VodFragment playerFragment) {
		super();
		this.playerFragment = playerFragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// The flag is set first so that, if the video is not yet playing, it stays true for
			// the fragment to act on. An immediate seek clears it.
			playerFragment.needsSeek = true;
			if (playerFragment.videoView.isPlaying()) {
				playerFragment.videoView.seekTo(playerFragment.volume.getIndex());
				playerFragment.needsSeek = false;
			}
		} catch (Throwable e) {
		}
	}
	
}
