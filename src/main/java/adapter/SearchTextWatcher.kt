package adapter

import android.view.View
import com.velbevel.devplayer.activities.MovieDetailActivity

/** A tap on a backdrop page of the movie screen moves the slider on by one page. */
class SearchTextWatcher(private val adapter: ImagePagerAdapter, private val position: Int) : View.OnClickListener {
    /**
     * Acts only inside MovieDetailActivity; any other context ignores the tap.
     */
    override fun onClick(v: View?) {
        (adapter.context as? MovieDetailActivity)?.scrollToNextPage(position)
    }
}
