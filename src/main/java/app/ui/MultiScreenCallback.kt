package app.ui

import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.activities.BackUpActivity
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.activities.ImportActivity
import com.velbevel.devplayer.activities.ImportEPGActivity
import com.velbevel.devplayer.activities.MovieDetailActivity
import com.velbevel.devplayer.activities.MultiUserActivity
import com.velbevel.devplayer.activities.SeriesDetailActivity
import com.velbevel.devplayer.activities.StreamActivity
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.utils.fabbutton.FabButton
import com.velbevel.goiptv.R
import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener
import com.google.android.exoplayer2.util.EventDispatcher

import app.extensions.visible
import app.extensions.visibleGone
import app.fragments.SwipeRefreshFragment
import app.prefs.AppSettings
import app.ui2.AutoPlayDialog
import app.ui2.LoginFragment
import app.ui2.StreamFragment
import app.utils.AppFlags as AppState
import app.utils.CustomToast
import app.utils.ProgressDialog
import app.utils.parseFloatSafe

// Shared callback; [kind] selects which screen the observed value belongs to.
class MultiScreenCallback(private val it: Any, private val kind: Int) : Observer<Any?>,
    SwipeRefreshLayout.OnRefreshListener,
    EventDispatcher.Event<Any?> {
    /**
     * Each branch casts [it] and [value] to the types its screen expects, so a callback built with
     * the wrong kind fails with a ClassCastException.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            5 -> {
                val activity = it as SeriesDetailActivity
                val seasonsList = value as ArrayList<*>?
                if (!seasonsList.isNullOrEmpty()) {
                    // Seasons arrived: the series they belong to is remembered as the key of the
                    // episode cache.
                    AppState.isStreamStopped = true
                    AppState.userAgent = activity.streamData?.seriesId ?: ""
                    activity.setupSeasons(seasonsList)
                    activity.findViewById<TextView?>(R.id.tv_no_data_found)?.visibleGone()
                } else {
                    activity.findViewById<TextView?>(R.id.tv_no_data_found)?.visible()
                }
            }
            7 -> {
                val autoPlayDialog = it as AutoPlayDialog
                // The value is cast straight to a non-null Float, so a null emission throws.
                val rotationTime = value as Float
                (autoPlayDialog.findCachedViewById(R.id.fabButton) as FabButton?)?.setProgress(rotationTime)
            }
            3 -> {
                val activity = it as MovieDetailActivity
                val movieModel = value as StreamDataModel?

                activity.findViewById<ProgressBar?>(R.id.progress)?.visibleGone()
                activity.findViewById<LinearLayout?>(R.id.ll_inner_detail)?.visible()

                if (movieModel != null) {
                    // Copies the trailer onto the activity's own model so the trailer action can
                    // use the fetched value.
                    activity.movieModel?.trailer = movieModel.trailer
                    // Any exception while filling the fields is logged, and the fields already set
                    // stay as they are.
                    try {
                        if (!movieModel.director.isNullOrEmpty()) {
                            activity.findViewById<TextView?>(R.id.tv_director)?.text =
                                movieModel.director
                        } else {
                            activity.findViewById<LinearLayout?>(R.id.ll_director)
                                ?.visibleGone()
                        }

                        if (!movieModel.duration.isNullOrEmpty()) {
                            activity.findViewById<TextView?>(R.id.tv_duration)?.text =
                                movieModel.duration
                        } else {
                            activity.findViewById<LinearLayout?>(R.id.ll_duration)
                                ?.visibleGone()
                        }

                        if (!movieModel.rating.isNullOrEmpty()) {
                            var rating = movieModel.rating
                            // Accepts a decimal comma. For example, "7,4" becomes "7.4".
                            if (rating!!.contains(",")) {
                                rating = rating.replace(",", ".")
                            }
                            // Halves the rating to map a ten-point score onto the bar. For
                            // example, 7.4 becomes 3.7.
                            activity.findViewById<RatingBar?>(R.id.ratingBar)?.rating =
                                rating.parseFloatSafe() / 2
                        } else {
                            activity.findViewById<LinearLayout?>(R.id.ll_rating)
                                ?.visibleGone()
                        }

                        if (!movieModel.releaseDate.isNullOrEmpty()) {
                            activity.findViewById<TextView?>(R.id.tv_release_date)?.text =
                                movieModel.releaseDate
                        } else {
                            activity.findViewById<LinearLayout?>(R.id.ll_release_date)
                                ?.visibleGone()
                        }

                        if (!movieModel.genre.isNullOrEmpty()) {
                            activity.findViewById<TextView?>(R.id.tv_genre)?.text =
                                movieModel.genre
                        } else {
                            activity.findViewById<LinearLayout?>(R.id.ll_genre)?.visibleGone()
                        }

                        if (!movieModel.cast.isNullOrEmpty()) {
                            activity.findViewById<TextView?>(R.id.tv_cast)?.text =
                                movieModel.cast
                        } else {
                            activity.findViewById<LinearLayout?>(R.id.ll_cast)?.visibleGone()
                        }

                        if (!movieModel.trailer.isNullOrEmpty()) {
                            activity.findViewById<LinearLayout?>(R.id.ll_watch_tailler)?.visible()
                        } else {
                            activity.findViewById<LinearLayout?>(R.id.ll_watch_tailler)
                                ?.visibleGone()
                        }

                        val backdropPath = movieModel.backdropPath
                        if (!backdropPath.isNullOrEmpty()) {
                            activity.run {
                                imageUrls.clear()
                                // The backdrop field is a comma-separated list, and it replaces
                                // any earlier images. The poster and icon are appended after it.
                                imageUrls = ArrayList(backdropPath.split(","))
                            }
                        }

                        if (!movieModel.posterUrl.isNullOrEmpty()) {
                            activity.imageUrls.add(movieModel.posterUrl ?: "")
                        }

                        if (!movieModel.iconUrl.isNullOrEmpty()) {
                            activity.imageUrls.add(movieModel.iconUrl ?: "")
                        }

                        activity.setupImageSlider()

                        activity.findViewById<LinearLayout?>(R.id.ll_inner_detail)?.visible()
                        activity.findViewById<ProgressBar?>(R.id.progress)?.visibleGone()

                        var description = movieModel.plot

                        // The description replaces the plot only when both are non-empty.
                        // Otherwise the plot is used as it is, even if empty.
                        if (!description.isNullOrEmpty() && !movieModel.description.isNullOrEmpty()) description = movieModel.description
                        if (!description.isNullOrEmpty()) {
                            activity.findViewById<TextView?>(R.id.tv_description)?.text =
                                description

                            // Longer than 160 characters means the text is cut to 160 characters
                            // plus "...view more". Only the "view more" part is clickable and
                            // tinted.
                            if (description.isNotEmpty() && description.length > 160) {
                                val readMoreText = "view more"
                                val trimmedText = description.substring(0, 160)
                                val linkedText = "$trimmedText...$readMoreText"
                                val spannable = SpannableString(linkedText)

                                // The last occurrence is used so that a "view more" inside the
                                // trimmed text is not matched.
                                val start = linkedText.lastIndexOf(readMoreText)
                                val end = start + readMoreText.length
                                spannable.setSpan(
                                    ViewMoreSpan(description, activity, spannable),
                                    start,
                                    end,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )

                                spannable.setSpan(
                                    ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorAccent)),
                                    start,
                                    end,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )


                                activity.findViewById<TextView?>(R.id.tv_description)?.text =
                                    spannable
                                // Without LinkMovementMethod the clickable span would never
                                // receive taps.
                                activity.findViewById<TextView?>(R.id.tv_description)?.movementMethod =
                                    LinkMovementMethod.getInstance()
                            } else {
                                activity.findViewById<TextView?>(R.id.tv_description)?.text =
                                    description
                            }
                        } else {
                            activity.findViewById<LinearLayout?>(R.id.ll_description)
                                ?.visibleGone()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    activity.findViewById<TextView?>(R.id.tv_no_Detail_found)?.visible()
                    activity.findViewById<LinearLayout?>(R.id.ll_inner_detail)?.visibleGone()
                    activity.findViewById<ProgressBar?>(R.id.progress)?.visibleGone()
                }
            }
            4 -> {
                val activity = it as MultiUserActivity
                val isProgressbarShow = value as Boolean
                if (isProgressbarShow) {
                    ProgressDialog.showProgress(activity)
                } else {
                    ProgressDialog.dismissProgress()
                }
            }
            0 -> {
                val activity = it as BackUpActivity
                val showProgress = value as Boolean
                // The dialog is dismissed whatever the value. The screen is closed with RESULT_OK
                // only when it is not in backup mode and the value is true.
                ProgressDialog.dismissProgress()
                if (!activity.isBackupMode) {
                    if (showProgress) {
                        // -1 is Activity.RESULT_OK.
                        activity.setResult(-1, Intent())
                        activity.finish()
                    }
                }
            }
            6 -> {
                val activity = it as StreamActivity
                val categoryList = value as ArrayList<*>?
                activity.gridAdapter?.updateStreams(categoryList)
            }
            2 -> {
                val activity = it as ImportEPGActivity

                activity.findViewById<RelativeLayout?>(R.id.rl_ads)?.visibility = View.GONE
                activity.findViewById<TextView?>(R.id.tvEPGStatus)?.text =
                    activity.getString(R.string.saving)

                val message = "${activity.getString(R.string.now)} " +
                        "${activity.getString(R.string.epg)} " +
                        "${activity.getString(R.string.saving)} \n${activity.getString(R.string.please_wait)}"

                activity.findViewById<TextView?>(R.id.tvImportingStreams)?.text = message
            }
            1 -> {
                val activity = it as ImportActivity
                val showProgress = value as Boolean

                if (showProgress) {
                    // The action suffix picks the toast. Note that the movie check includes a
                    // leading space and the series check does not.
                    if (activity.intentAction != null && activity.intentAction!!.endsWith(" drop only movie")) {
                        CustomToast.makeCustomToast(
                            AppActivity.getAppContext(),
                            activity.getString(R.string.refresh_movie_successfully),
                            2000,
                            1
                        ).show()
                    } else if (activity.intentAction != null && activity.intentAction!!.endsWith("drop only series")) {
                        CustomToast.makeCustomToast(
                            AppActivity.getAppContext(),
                            activity.getString(R.string.refresh_series_successfully),
                            2000,
                            1
                        ).show()
                    } else if (activity.intentAction != null && activity.intentAction!!.endsWith("already data loaded")) {
                        Log.i("ImportActivity", "")
                    } else if (activity.viewModel.streamCount == 0) {
                        Log.i("ImportActivity", "")
                    } else if (AppSettings.preferences?.getBoolean("hideLiveTv", false) ?: false) {
                        CustomToast.makeCustomToast(
                            AppActivity.getAppContext(),
                            activity.getString(R.string.only_movie_series_update_messages),
                            2000,
                            1
                        ).show()
                    } else {
                        CustomToast.makeCustomToast(
                            AppActivity.getAppContext(),
                            activity.getString(R.string.movie_series_update_message),
                            2000,
                            1
                        ).show()
                    }

                    // The EPG API flag wins. Otherwise the external EPG setting decides, and it
                    // defaults to on.
                    val isExternalEPGOpen: Boolean =
                        if(AppSettings.preferences?.getBoolean("epg_api_status", false) ?: false){
                            false
                        } else if(AppSettings.preferences?.getBoolean("external_epg", true) ?: true){
                            true
                        } else {
                            false
                        }

                    if (isExternalEPGOpen){
                        activity.startActivity(Intent(activity, ImportEPGActivity::class.java))
                    }else {
                        activity.startActivity(Intent(activity, DashboardActivity::class.java))
                    }
                    // The import screen always closes after a true value, whichever destination
                    // was started.
                    activity.finish()
                }
            }
            8 -> {
                val activity = it as LoginFragment
                val isProgressbarShow = value as Boolean
                if (isProgressbarShow) {
                    activity.activity?.run { ProgressDialog.showProgress(this) }
                } else {
                    ProgressDialog.dismissProgress()
                }
            }
            else -> {
                val activity = it as StreamFragment
                // Any kind not matched above falls here, and a null value throws on the non-null
                // cast.
                activity.streamAdapter?.updateList(value as ArrayList<*>)
            }
        }
    }

    override fun sendTo(msg: Any?) {
        // The constructor argument is treated as the exception to pass on.
        val exception = it as Exception
        (msg as DefaultDrmSessionEventListener).onDrmSessionManagerError(exception)
    }

    override fun onRefresh() {
        val activity = it as SwipeRefreshFragment
        activity.reloadData()
    }

}
