// Stand-in for the AdMixer SDK's banner view (the real SDK can't be had here): a plain strip that
// shows, reports a received ad once AdInfo is set, and reports a click to its listener.
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView implements View.OnClickListener {

	private AdViewListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("AD");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF3949AB);
		setOnClickListener(this);
	}

	public void setAdapterOption(String adapter, String key, Object... values) {
	}

	/**
	 * Nothing is fetched here: the ad is always reported received and never failed, while the real
	 * SDK loads one and can fail.
	 */
	public void setAdInfo(AdInfo adInfo, Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onReceivedAd("admixer", AdView.this);
				}
			}
		});
	}

	public void setAdViewListener(AdViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClickedAd("admixer", this);
		}
	}
}
