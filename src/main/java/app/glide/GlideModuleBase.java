package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Base module that registers no components by default.
 */
public abstract class GlideModuleBase implements GlideRegistrar
{
    /**
     * Registers no components by default.
     *
     * @param context The application context.
     * @param glide The Glide instance.
     * @param registry Component registry.
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry)
    {
    }
}
