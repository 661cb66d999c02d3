// Stand-in for Google Mobile Ads (not served here).
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
	public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
		return new AdSize();
	}
}
