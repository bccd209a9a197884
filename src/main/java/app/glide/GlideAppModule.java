package app.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

/**
 * Base app module that applies no builder options by default.
 */
public abstract class GlideAppModule extends GlideModuleBase implements GlideOptionsProvider
{
    /**
     * Applies no options by default.
     *
     * @param context the application context
     * @param builder Glide builder to configure
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder)
    {
    }
}
