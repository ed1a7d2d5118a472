/*
 * Reports a playback failure by hiding the progress overlay, showing a toast and stopping the
 * video view, in that order. An error at any step skips the steps after it.
 */
package evelyn.sullivan.ui;

import android.custom.ui.ToastUtil;

class PlayerErrorRunnable implements Runnable {

	final VodFragment playerFragment;
	
	PlayerErrorRunnable(VodFragment playerFragment) {
		super();
		this.playerFragment = playerFragment;
	}
	
	@Override
	public void run() {
		try {
			playerFragment.hideProgress();
			ToastUtil.show(playerFragment.getActivity(), "재생 중 오류가 발생하였습니다.");
			playerFragment.videoView.stopPlayback();
		} catch (Throwable e) {
		}
	}

}
