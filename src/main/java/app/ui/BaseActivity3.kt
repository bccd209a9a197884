/*
 * Lazily creates one ActivityComponentManager per activity and hands its component to both
 * injection and the view-model factory. Injection is queued in the constructor as a
 * context-available listener, which ComponentActivity runs from its onCreate, so injected fields
 * are set before code after super.onCreate reads them. The ad methods only clear the containers
 * they are given.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.Window
import android.view.ViewGroup
import androidx.activity.contextaware.OnContextAvailableListener
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import dagger.MembersInjector
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Hilt-style activity base under BaseActivity2: the activity component, the injection hook that
 * runs once a context is available (through the activity component), and the ad calls. No ad SDK is in the
 * app, so the ad containers are left empty.
 */
abstract class BaseActivity3 : AppCompatActivity(), GeneratedComponentManager<Any> {
    /**
     * Volatile together with the synchronized block in generatedComponent makes double-checked
     * creation: at most one manager per activity, even if two threads race.
     */
    @Volatile
    private var componentManager: ActivityComponentManager? = null

    init {
        addOnContextAvailableListener { inject() }
    }

    override fun generatedComponent(): Any =
        (componentManager ?: synchronized(this) {
            componentManager ?: ActivityComponentManager(this).also { componentManager = it }
        }).generatedComponent()

    /**
     * j and getComponent make the same call, and y and addContextAvailableListener just forward to
     * addOnContextAvailableListener.
     */
    fun j(): Any = generatedComponent()

    fun getComponent(): Any = generatedComponent()

    fun y(listener: OnContextAvailableListener) = addOnContextAvailableListener(listener)

    fun addContextAvailableListener(listener: OnContextAvailableListener) = addOnContextAvailableListener(listener)

    /**
     * Open so a subclass can inject itself; by default the component must implement
     * MembersInjector of Activity, or the cast in injectMembers fails.
     */
    open fun inject() = injectMembers()

    @Suppress("UNCHECKED_CAST")
    open fun injectMembers() = (generatedComponent() as MembersInjector<Activity>).injectMembers(this)

    /**
     * Wraps the default factory so that Hilt view models are created through the component's
     * factories and all others through the default.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    fun prepareActivity() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    fun openURL(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun showBannerAd(container: ViewGroup?) {
        container?.removeAllViews()
    }

    /**
     * container2 defaults to null, and showBannerAd skips a null container.
     */
    fun loadAds(container: ViewGroup?, container2: ViewGroup? = null) {
        showAds(container, container2)
    }

    fun showAds(container: ViewGroup?, container2: ViewGroup?) {
        showBannerAd(container)
        showBannerAd(container2)
    }
}
