/*
 * Resolves colour and drawable resources for a context through the AndroidX compat helpers;
 * DrawableLoader.load simply forwards to getDrawable.
 */
package app.compat

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

object ColorUtils {
    /**
     * JvmStatic lets Java code call these as plain static methods.
     */
    @JvmStatic
    fun getColor(context: Context, resId: Int): Int = ContextCompat.getColor(context, resId)

    object DrawableLoader {
        @JvmStatic
        fun getDrawable(context: Context, resId: Int): Drawable? = AppCompatResources.getDrawable(context, resId)

        @JvmStatic
        fun load(context: Context, resId: Int): Drawable? = getDrawable(context, resId)
    }
}
