/*
 * Stand-in for the banner ad SDK's view, which no package registry serves. The ad service is not
 * rebuilt here: this view shows nothing and tells its listener that no ad came.
 */
package com.feiwoone.banner;

import android.content.Context;
import android.view.View;

public class AdBanner extends View {

	public AdBanner(Context context) {
		super(context);
	}

	public void setAppKey(String appKey) {
	}

	public void setRecevieAdListener(RecevieAdListener listener) {
		listener.onFailedToRecevieAd(this);
	}
}
