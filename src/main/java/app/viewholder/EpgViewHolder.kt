/*
 * Adds a program guide area to the shared stream row: a channel number, the current program title
 * and a timeline progress bar. These views change only when some caller invokes the methods of
 * progressListener, which writes straight into them.
 */
package app.viewholder

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import adapter.StreamAdapter
import app.epg.PopUpHelper
import app.prefs.AppSettings
import app.utils.ViewAnimUtils
import com.velbevel.goiptv.R
import app.epg.EpgProgressCallback
import listener.StreamSelectListener

class EpgViewHolder(
    view: View,
    callback: StreamAdapter.StreamListener?,
    context: Context,
    categoryId: String?,
    type: String,
    popUpHelper: PopUpHelper,
    clickListener: StreamSelectListener?
) : StreamViewHolder(view, context, callback, categoryId, type, clickListener, popUpHelper) {

    /**
     * The same PopUpHelper given to the base class, exposed again under a second name.
     */
    val epgPopUpHelper: PopUpHelper = popUpHelper

    val channelNumberView: TextView? = view.findViewById(R.id.textViewChannelNumber)

    init {
        // Start and end time views are looked up but not kept
        view.findViewById<TextView>(R.id.textViewStartTime)
        view.findViewById<TextView>(R.id.textViewEndTime)
    }

    val currentProgramView: TextView? = view.findViewById(R.id.textViewCurrentProgramName)

    val progressBar: ProgressBar? = view.findViewById(R.id.progressTimeLine)

    val progressListener = object : EpgProgressCallback {
        override fun onProgressChanged(progress: Int) {
            // A null preferences object or a missing key both count as true, so by default the
            // value goes straight onto the bar. Only a stored false hands the bar to
            // ViewAnimUtils.animateProgress instead; a progress of 40 then leaves the bar's own
            // value unchanged.
            val showProgress = AppSettings.sharedPreferences?.getBoolean("hideEpgProgressbar", true) ?: true
            
            if (showProgress) {
                progressBar?.progress = progress
            } else {
                progressBar?.let {
                    ViewAnimUtils.animateProgress(it, false, 1)
                }
            }
        }

        override fun onProgramNameChanged(programName: String) {
            // If the layout has no textViewCurrentProgramName view, this does nothing.
            currentProgramView?.text = programName
        }
    }
}
