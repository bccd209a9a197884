/*
 * Hands the application object to the shared Holder instance when the process starts.
 */
package app

import android.app.Application
import com.ayoubfletcher.protector.Holder

class AppInit:Application(){

    override fun onCreate() {
        super.onCreate()
        Holder.instance.init(this)
    }

}
