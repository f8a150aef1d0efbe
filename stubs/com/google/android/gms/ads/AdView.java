package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the ad service's banner view: ads are not rebuilt. Loading a request shows a
 * plain "Ad" placeholder where the banner would be.
 */
public class AdView extends TextView {

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void loadAd(AdRequest request) {
    setText("Ad");
  }
}
