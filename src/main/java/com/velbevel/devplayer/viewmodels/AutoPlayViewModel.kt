/*
 * Holds playback progress and visibility for observers, plus a main-thread Handler and one pending
 * Runnable that onDestroy removes so no queued GUI update runs afterwards.
 */
package com.velbevel.devplayer.viewmodels

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel

class AutoPlayViewModel : ViewModel() {

    val progress = MutableLiveData<Float>()
    val visible = MutableLiveData<Boolean>()

    var mainHandler: Handler = Handler(Looper.getMainLooper())
    var pendingCallback: Runnable? = null

    var counter = 0

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {

        // Clearing the field after removal makes a second call do nothing.
        pendingCallback?.let {
            // stop Gui update
            mainHandler.removeCallbacks(it)
            pendingCallback = null
        }

    }

}
