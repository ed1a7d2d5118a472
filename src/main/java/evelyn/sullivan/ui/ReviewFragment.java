/*
 * Builds a screen that loads a web page into a WebView and attaches touch and key listeners to the
 * inflated root. Inflation and loading run inside one try block whose failures are swallowed. When
 * no view was produced, it returns a TextView showing the class name.
 */
package evelyn.sullivan.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import evelyn.ads.sullivan.R;

public class ReviewFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		try {
			view = inflater.inflate(R.layout.ffragment_review, container, false);
			if(view != null) {
				// ReviewTouchListener returns true for every event, so the root consumes each
				// touch that reaches it.
				view.setOnTouchListener(new ReviewTouchListener(this));

				// Focus in touch mode lets the root receive key events for the key listener set
				// next.
				view.setFocusableInTouchMode(true);
				view.requestFocus();
				view.setOnKeyListener(new BestKeyListener(this));
			}
			// If inflation returned null, this call throws, the empty catch swallows the
			// exception, and the fallback below builds the TextView.
			WebView webView = (WebView) view.findViewById(R.id.ffragment_review_webview);
			webView.loadUrl("http://203.0.113.10/service/jpdrama/jpdrama_review.php");
		} catch(Throwable e) {
		}
		// Fall back to a plain text view when the layout could not be inflated
		if(view == null) {
			TextView textView = new TextView(getActivity());
			view = textView;
			textView.setText(getClass().getName());
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
