package app.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.Window
import android.view.ViewGroup
import androidx.activity.contextaware.OnContextAvailableListener
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Hilt-style activity base under BaseActivity2: the activity component, the injection hook that
 * runs once a context is available, cached view look-up, and the ad calls. No ad SDK is in the
 * app, so the ad containers are left empty.
 */
abstract class BaseActivity3 : AppCompatActivity(), GeneratedComponentManager<Any> {
    @Volatile
    private var componentManager: ActivityComponentManager? = null

    init {
        addOnContextAvailableListener { inject() }
    }

    override fun generatedComponent(): Any =
        (componentManager ?: synchronized(this) {
            componentManager ?: ActivityComponentManager(this).also { componentManager = it }
        }).generatedComponent()

    fun j(): Any = generatedComponent()

    fun getComponent(): Any = generatedComponent()

    fun y(listener: OnContextAvailableListener) = addOnContextAvailableListener(listener)

    fun addContextAvailableListener(listener: OnContextAvailableListener) = addOnContextAvailableListener(listener)

    open fun inject() = injectMembers()

    open fun injectMembers() {}

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory =
        DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory())

    fun findCachedView(id: Int): View? {
        val views = (this as? BaseActivity2)?.views ?: return findViewById(id)
        return views[id] ?: findViewById<View>(id)?.also { views[id] = it }
    }

    fun prepareActivity() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    fun openURL(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun showBannerAd(container: ViewGroup?) {
        container?.removeAllViews()
    }

    fun loadAds(container: ViewGroup?, container2: ViewGroup? = null) {
        showAds(container, container2)
    }

    fun showAds(container: ViewGroup?, container2: ViewGroup?) {
        showBannerAd(container)
        showBannerAd(container2)
    }
}
