// Stand-in for Google Mobile Ads (not served here): the stand-ins never fail, so none is made.
package com.google.android.gms.ads;

public class AdError {
	private AdError() {
	}
}
