package launcher

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import org.robolectric.RuntimeEnvironment
import app.prefs.AppSettings
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stubs.server.StandInServer

/**
 * The host's part of the README's start command: the stand-in server up, the manifest's launcher
 * activity started as Android would, the main looper run past the splash delay, and the screen
 * reached drawn to target/start-screen.png. Run with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun start() {
        val server = StandInServer.start()
        try {
            val context = RuntimeEnvironment.getApplication()
            // If there is no editor, the URL is silently not set.
            AppSettings.editor?.putString("panelUrl", server.baseUrl())?.apply()
            var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
            var activity: Activity? = null
            while (intent != null) {
                val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
                activity = Robolectric.buildActivity(type, intent).setup().get()
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
                // This takes the first queued start and removes it from the queue; a null ends the
                // loop, and any further starts by the same activity are not followed.
                intent = shadowOf(activity).nextStartedActivity
            }
            // This throws when the package has no launcher intent, because activity then stays
            // null.
            val view = activity!!.window.decorView
            // A bitmap needs at least 1×1 pixels, so a view that was never laid out still gives a
            // picture.
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target").mkdirs()
            File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Started: " + activity.javaClass.name + " (screen in target/start-screen.png)")
        } finally {
            server.stop()
        }
    }
}
