// Stand-in for the AdMixer SDK's ad settings (the real SDK can't be had here); holds nothing.
package com.admixer;

public class AdInfo {
	public AdInfo(String adMixerId) {
	}

	public void setTestMode(boolean testMode) {
	}
}
