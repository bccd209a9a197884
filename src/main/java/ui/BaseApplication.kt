package ui

import android.app.Application
import androidx.work.Configuration
import app.ui.ApplicationComponent
import com.velbevel.devplayer.activities.AppActivity
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule

/**
 * Hilt-style application base: holds the app's singleton graph (ApplicationComponent) and lets it
 * inject the application before onCreate runs. WorkManager initialises on demand from here.
 */
abstract class BaseApplication : Application(), GeneratedComponentManager<Any>, Configuration.Provider {
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    private val componentManager = ApplicationComponentManager { ApplicationComponent(ApplicationContextModule(this)) }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate() {
        (generatedComponent() as ApplicationComponent).accept(this as AppActivity)
        super.onCreate()
    }
}
