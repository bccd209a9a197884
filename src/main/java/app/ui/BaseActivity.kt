package app.ui

import android.view.View

/** The screens' base (ui.BaseActivity, BaseM3uActivity, BaseEpgActivity and ParentalBaseActivity point here). */
open class BaseActivity : BaseActivity2() {
    /**
     * Nullable result: callers must handle an id that finds no view.
     */
    fun findView(id: Int): View? = findCachedView(id)
}

/** Base of the activities whose Hilt-style subclass injects them itself through inject(). */
abstract class BaseActivityComponent : BaseActivity2()
