// Stand-in for Google Mobile Ads (not served here): a plain View whose every load reports loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		AdListener listener = adListener;
		if (listener != null)
			new Handler(Looper.getMainLooper()).post(listener::onAdLoaded);
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
