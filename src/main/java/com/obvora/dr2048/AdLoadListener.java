/*
 * Records whether an ad has finished loading; the open and close callbacks do nothing.
 */
package com.obvora.dr2048;

import com.google.android.gms.ads.AdListener;

public class AdLoadListener extends AdListener {
	public boolean bHasAd = false;

	@Override
	public void onAdLoaded() {
		this.bHasAd = true;
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdOpened() {
	}

}
