package evelyn.sullivan.ui;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener
	implements View.OnKeyListener
{

	final SearchFragment fragment;

	SearchKeyListener(SearchFragment reviewfragment)
	{
		super();
		this.fragment = reviewfragment;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// 4 is KeyEvent.KEYCODE_BACK and 0 is ACTION_DOWN. Nothing is handled, and the listener
		// returns false either way.
		if(keyCode == 4)
		{
			if(event.getAction() == 0)
			{
			}
			return false;
		} else
		{
			return false;
		}
	}
}
