// Stand-in for Google Mobile Ads (not served here): every load delivers an ad; show reports showed, then dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
	private FullScreenContentCallback callback;

	private InterstitialAd() {
	}

	public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
		new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
	}

	public void setImmersiveMode(boolean immersiveModeEnabled) {
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	public void show(Activity activity) {
		FullScreenContentCallback c = callback;
		// Without a callback nothing happens here, whereas the library would still show the ad.
		if (c == null)
			return;
		Handler main = new Handler(Looper.getMainLooper());
		main.post(c::onAdShowedFullScreenContent);
		main.post(c::onAdDismissedFullScreenContent);
	}
}
