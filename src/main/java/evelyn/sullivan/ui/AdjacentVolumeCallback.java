/*
 * Handles the reply for the volume before or after the one playing: it strips the marker, decrypts
 * with the app key and reads a JSON object. When the object's number is positive, that volume
 * becomes the fragment's volume, the title view is updated and loading starts. A number of zero or
 * less means there is no neighbouring volume, so an alert offers to leave the player.
 */
package evelyn.sullivan.ui;

import android.custom.crypto.CryptoUtil;
import android.custom.ui.AlertUtil;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import evelyn.ads.sullivan.MainActivity;
import evelyn.ads.sullivan.R;
import evelyn.j.sullivan.model.VideoItem;

import org.json.JSONObject;

class AdjacentVolumeCallback extends AjaxCallback<String> {

	final VodFragment playerFragment;
	private final boolean nextDirection;
	
	AdjacentVolumeCallback(VodFragment playerFragment, boolean nextDirection) {
		super();
		this.playerFragment = playerFragment;
		this.nextDirection = nextDirection;
	}

	@Override
	public void callback(String url, String result, AjaxStatus info) {
		try {
			// The marker is 10 characters long, so a reply that begins with it gives p = 10 and
			// the cipher text starts right after it.
			int p = result.indexOf("[encrypt]:") + "[encrypt]:".length();
			result = result.substring(p);
			result = CryptoUtil.decrypt(result, playerFragment.getString(R.string.encrypt_key));
			JSONObject vo = new JSONObject(result);

			int number = vo.getInt("number");
			if (number > 0) {
				VideoItem volume = new VideoItem();
				volume.setTid(vo.getString("tid"));
				volume.setTitle(vo.getString("title"));
				volume.setNumber(number);
				volume.setVid(vo.getString("vid"));
				volume.setSite(vo.getString("site"));
				volume.setThumbnail(vo.getString("thumbnail"));
				
				playerFragment.volume = volume;
				playerFragment.titleTextView.setText(playerFragment.volume.getTitle());

				// playCount is static, so it keeps counting across fragments: switches 1 to 5 show
				// no ad, and the 6th resets the count to 0 and shows the banner.
				VodFragment.playCount++;
				if (VodFragment.playCount > 5) {
					VodFragment.playCount = 0;
					MainActivity.bannerClicked = false;
					MainActivity.instance.showBannerAd();
				}

				playerFragment.startLoading();
			} else {
				playerFragment.hideProgress();
				AlertUtil.show(playerFragment.videoView, (nextDirection ? "다음" : "이전 ") + " 애니가 없습니다.", new NoVolumeDialogListener(this));
			}
		} catch (Throwable e) {
			// Any failure in the try lands here, including a null result or a missing JSON key.
			android.custom.ui.ToastUtil.show(playerFragment.getActivity(), playerFragment.getString(R.string.sstr_network_error));
		} finally {
			// This runs on every path, including after the alert and after any exception.
			playerFragment.hideProgress();
		}
	}
	
}
