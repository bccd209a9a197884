// Stand-in for ExoPlayer 2.9's Util (not served): the helpers the app calls, with the library's logic.
package com.google.android.exoplayer2.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.security.NetworkSecurityPolicy;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;
    /**
     * ExoPlayer defines these content types in C, not Util, with the same values.
     */
    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    private Util() {}

    public static boolean checkCleartextTrafficPermitted(Uri... uris) {
        if (SDK_INT < 24) return true;
        for (Uri uri : uris) {
            // A null Uri is skipped here and in the permission check below; ExoPlayer's Util
            // throws on one.
            if (uri != null && "http".equals(uri.getScheme())
                    && !NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(uri.getHost())) {
                return false;
            }
        }
        return true;
    }

    public static boolean maybeRequestReadExternalStoragePermission(Activity activity, Uri... uris) {
        if (SDK_INT < 23) return false;
        for (Uri uri : uris) {
            if (uri != null && (TextUtils.isEmpty(uri.getScheme()) || "file".equals(uri.getScheme()))) {
                if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    return true;
                }
                break;
            }
        }
        return false;
    }

    public static UUID getDrmUuid(String drmScheme) {
        switch (String.valueOf(drmScheme).toLowerCase(Locale.US)) {
            case "widevine":
                return new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
            case "playready":
                return new UUID(0x9A04F07998404286L, 0xAB92E65BE0885F95L);
            case "clearkey":
                return new UUID(0xE2719D58A985B3C9L, 0x781AB030AF78D30EL);
            default:
                try {
                    return UUID.fromString(drmScheme);
                } catch (RuntimeException e) {
                    return null;
                }
        }
    }

    public static int inferContentType(Uri uri, String overrideExtension) {
        String name = TextUtils.isEmpty(overrideExtension) ? uri.getPath() : "." + overrideExtension;
        name = String.valueOf(name).toLowerCase(Locale.US);
        if (name.endsWith(".mpd")) return TYPE_DASH;
        if (name.endsWith(".m3u8")) return TYPE_HLS;
        if (name.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) return TYPE_SS;
        return TYPE_OTHER;
    }
}
