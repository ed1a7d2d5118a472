/*
 * Opens the link in AppConfig.appNoticeLinkUrl in an outside app when the notice dialog's positive
 * button is pressed. HomeFragment attaches it only when that URL starts with "http".
 */
package evelyn.sullivan.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import evelyn.j.sullivan.model.AppConfig;

/**
 * 다이얼로그 "연결" 버튼 클릭 리스너 클래스
 */
class DialogLinkClickListener implements DialogInterface.OnClickListener {
	final HomeFragment fragment;
	DialogLinkClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any failure is swallowed, for example when no installed app can open the URL, so the
		// dialog simply closes.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.appNoticeLinkUrl));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			fragment.startActivity(intent);
		} catch (Throwable e) {
		}
	}
}
