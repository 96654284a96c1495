// Stand-in for Google Mobile Ads' AdView (banner): see BaseAdView, no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }
}
