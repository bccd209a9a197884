// Stand-in for the Google Cast framework (play-services-cast-framework; no cast device can be had here): the
// button asks the media router for cast devices, of which there are none here.
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;

public final class CastButtonFactory {
    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        // The Cast factory takes the CastContext's merged selector, not this bare category.
        button.setRouteSelector(new MediaRouteSelector.Builder().addControlCategory("com.google.android.gms.cast.CATEGORY_CAST").build());
    }
}
