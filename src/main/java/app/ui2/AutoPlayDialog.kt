/*
 * Shows a full-screen auto-play dialog that the user cannot dismiss by touching outside it or
 * pressing back. It displays a title taken from the arguments, an indeterminate FabButton and a
 * cancel text. onViewCreated attaches click listeners and observes the ViewModel's visible and
 * progress LiveData. It then creates viewModel.pendingCallback and runs it at once. The hosting
 * activity must implement AutoPlayListener.
 */
package app.ui2

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.tasks.AutoPlayRunnable
import app.ui.ActivityClickListener
import app.ui.CallbackDispatcher
import app.ui.CancelClickListener
import app.ui.MultiScreenCallback
import app.ui.ScreenClickListener
import app.utils.integerToFloat
import com.velbevel.devplayer.utils.fabbutton.FabButton
import com.velbevel.devplayer.viewmodels.AutoPlayViewModel
import com.velbevel.goiptv.R

class AutoPlayDialog : BaseHiltFragment() {

    private val viewModel by viewModels<AutoPlayViewModel>()

    @JvmField var listener: AutoPlayListener? = null
    private var title: String = ""
    private var mainHandler: Handler? = null

    companion object {

        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there is no arguments bundle or no "title" key, the title stays empty.
        title = arguments?.getString("title") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.auto_play_dialog_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        resetAutoPlay()
    }

    override fun onResume() {
        super.onResume()
        // -1 is MATCH_PARENT, so the window fills the screen in both directions. The window exists
        // by onResume.
        dialog?.window?.setLayout(-1,-1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        mainHandler = Handler(Looper.getMainLooper())

        // This is an unchecked cast: it throws ClassCastException if the activity does not
        // implement AutoPlayListener.
        activity?.let { listener = it as AutoPlayListener }

        requireView().findViewById<TextView>(R.id.tvTitle)?.text = title

        requireView().findViewById<LinearLayout>(R.id.ll_fab)?.requestFocus()
        requireView().findViewById<FabButton>(R.id.fabButton)?.let { fabButton: FabButton ->
            fabButton.circleImage.setShowShadow(false)
            fabButton.invalidate()
        }
        // The progress stays indeterminate while it is set to DEFAULT_VALUE (0) converted to a
        // float.
        requireView().findViewById<FabButton>(R.id.fabButton)?.circleImage?.apply { setIndeterminate(true) }
        requireView().findViewById<FabButton>(R.id.fabButton)?.setProgress(integerToFloat(DEFAULT_VALUE))

        requireView().findViewById<LinearLayout>(R.id.ll_fab)?.setOnClickListener((ScreenClickListener (this,12)))
        requireView().findViewById<FabButton>(R.id.fabButton)?.setOnClickListener((ActivityClickListener (this,12)))
        requireView().findViewById<TextView>(R.id.cancelAutoPlay)?.setOnClickListener((CancelClickListener (this,12)))

        // Observing on viewLifecycleOwner detaches these observers in onDestroyView, so they
        // cannot touch a destroyed view.
        viewModel.visible.observe(this.viewLifecycleOwner, (CallbackDispatcher(this, 7)))
        viewModel.progress.observe(this.viewLifecycleOwner,( MultiScreenCallback (this,7)))

        try {
             var isCancelled = booleanArrayOf(false)

             // The runnable is stored on the ViewModel before it runs, so the ViewModel keeps a
             // reference to it.
             viewModel.pendingCallback = AutoPlayRunnable(viewModel, 7)
            if (!isCancelled[0]) viewModel.pendingCallback?.run()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception from the runnable sets visible to true, which reaches the visible
            // observer registered above.
            viewModel.visible.value = true
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        // isCancelable false also blocks the back key, on top of ignoring outside touches.
        isCancelable = false
        // requestFeature must run before the dialog's content is set, which is why it is called
        // here.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) { }

    interface AutoPlayListener {

        fun onAutoPlayFinish()

        fun onAutoPlayCancel()
    }

    fun resetAutoPlay() {
    }
}
