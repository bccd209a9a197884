/*
 * Lazily creates a ViewModel's coroutine scope, stores it as a tag and returns the stored one on
 * later reads.
 */
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

public val ViewModel.viewModelScope: CoroutineScope
    get() {
        val JOB_KEY = "androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY"

        val scope: CoroutineScope? = this.getTag("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY")
        if (scope != null) {
            return scope
        }

        // SupervisorJob keeps one child's failure from cancelling its siblings; Main.immediate
        // skips dispatch when the caller is already on the main thread.
        val coroutineContext = SupervisorJob()
        return setTagIfAbsent(JOB_KEY, CloseableCoroutineScope(coroutineContext + Dispatchers.Main.immediate))
    }
