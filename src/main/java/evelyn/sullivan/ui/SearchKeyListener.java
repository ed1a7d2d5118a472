/*
 * Attached by SearchFragment.onCreateView to its focused root view, so key events reach onKey
 * while that view has focus; the stored fragment is not consulted.
 */
package evelyn.sullivan.ui;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener
	implements View.OnKeyListener
{

	final SearchFragment fragment;

	SearchKeyListener(SearchFragment searchFragment)
	{
		super();
		this.fragment = searchFragment;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// Nothing is handled, and the listener returns false either way.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(event.getAction() == KeyEvent.ACTION_DOWN)
			{
			}
			return false;
		} else
		{
			return false;
		}
	}
}
