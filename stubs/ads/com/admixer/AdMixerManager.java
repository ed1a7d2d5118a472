// Stand-in for the AdMixer SDK's manager (the real SDK can't be had here); does nothing.
package com.admixer;

public class AdMixerManager {
	private static final AdMixerManager INSTANCE = new AdMixerManager();

	public static AdMixerManager getInstance() {
		return INSTANCE;
	}

	public void setAdapterDefaultAppCode(String adapter, String appCode) {
	}
}
