/*
 * Key listener on the home root view. The back-key branch does nothing, and it always returns
 * false, so every key event goes on to default handling.
 */
package evelyn.sullivan.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * 레이아웃 키입력 리스너 클래스
 */
class HomeKeyListener implements View.OnKeyListener {
	
	final HomeFragment fragment;

	HomeKeyListener(HomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
			}
		}
		return false;
	}
	
}
