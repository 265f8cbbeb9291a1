/* Stand-in for the AdMob (Google Mobile Ads) SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() { }
    public void onAdDismissedFullScreenContent() { }
    public void onAdFailedToShowFullScreenContent(AdError error) { }
    public void onAdImpression() { }
    public void onAdClicked() { }
}
