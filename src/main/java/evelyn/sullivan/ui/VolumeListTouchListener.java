/*
 * Touch listener on the volume list root. It consumes every event, so touches on the list screen
 * do not fall through to views behind it.
 */
package evelyn.sullivan.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("ClickableViewAccessibility")
class VolumeListTouchListener implements android.view.View.OnTouchListener {

	final VolumeListFragment listFragment;
	
	VolumeListTouchListener(VolumeListFragment listFragment) {
		super();
		this.listFragment = listFragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
}
