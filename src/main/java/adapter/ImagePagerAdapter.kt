/*
 * Pages through a list of image URLs. Each page inflates swipe_layout with a KenBurnsView and a
 * progress bar, and Glide loads the image at a 0.2 thumbnail first. An ImageLoadListener, wrapped
 * in the app's Glide request listener, hides the progress bar when loading ends. On success it
 * asks a MovieDetailActivity host to scroll on from that page. Page roots are handled as
 * RelativeLayout in both isViewFromObject and destroyItem.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.utils.ImageLoadListener as ImageRequestListener
import com.bumptech.glide.Glide
import com.velbevel.devplayer.activities.MovieDetailActivity
import com.velbevel.goiptv.R
import com.flaviofaria.kenburnsview.KenBurnsView
import callbacks.ImageLoadCallback as LoadCallback

class ImagePagerAdapter(val context: Context, private val imageList: ArrayList<String>, link :String?) : PagerAdapter() {

    override fun getCount(): Int {
        return imageList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The cast throws if the page object is not a RelativeLayout. instantiateItem returns the
        // inflated root, so swipe_layout's root must be one.
        return view == `object` as RelativeLayout
    }

    override fun instantiateItem(parent: ViewGroup, position: Int): Any {
        // Inflated without a parent and added to the ViewPager by hand below, as PagerAdapter
        // requires.
        val rootView = LayoutInflater.from(context).inflate(R.layout.swipe_layout, null,false)
        val image = rootView.findViewById<KenBurnsView>(R.id.image1)
        val progressbar = rootView.findViewById<ProgressBar>(R.id.progressbar)

        val imageUrl = imageList[position]

        val imageLoadListener = ImageLoadListener(progressbar, this, position)
        try {
            // For an empty URL no load starts, so the listener never runs and the progress bar
            // stays visible.
            if (imageUrl.isNotEmpty() && image != null) {
                Glide.with(context).load(imageUrl).thumbnail(0.2f).listener(ImageRequestListener(imageLoadListener)).into(image)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The page click listener gets this adapter and the page position.
        rootView.setOnClickListener(SearchTextWatcher(this, position))

        (parent as ViewPager).addView(rootView)

        return rootView
    }

    override fun destroyItem(parent: ViewGroup, position: Int, `object`: Any) {
        (parent as ViewPager).removeView(`object` as RelativeLayout)
    }

    class ImageLoadListener(private val progressbar: ProgressBar?, private val pagerAdapter: ImagePagerAdapter, private val currentItem: Int) : LoadCallback {
        override fun onLoadComplete() {
            progressbar?.visibility = View.GONE

            if (pagerAdapter.context is MovieDetailActivity)
                // The type check lets the context be used as a MovieDetailActivity here. Other
                // hosts get no scrolling.
                pagerAdapter.context.scrollToNextPage(currentItem)
        }

        override fun onLoadFailed() {
            progressbar?.visibility = View.GONE
        }
    }
}
