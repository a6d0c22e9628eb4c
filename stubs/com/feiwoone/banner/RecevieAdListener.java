/*
 * Stand-in for the banner ad SDK's listener, which no package registry serves. The ad service is
 * not rebuilt here: see AdBanner.
 */
package com.feiwoone.banner;

public interface RecevieAdListener {

	void onSucessedRecevieAd(AdBanner adView);

	void onFailedToRecevieAd(AdBanner adView);
}
