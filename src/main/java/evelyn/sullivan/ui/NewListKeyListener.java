/*
 * Key listener on the new-list root view. The back-key branch does nothing, and it always returns
 * false, so every key event goes on to default handling.
 */
package evelyn.sullivan.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * 레이아웃 키입력 리스너 클래스
 */
class NewListKeyListener implements View.OnKeyListener {
	
	final NewListFragment fragment;

	NewListKeyListener(NewListFragment fragment) {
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
