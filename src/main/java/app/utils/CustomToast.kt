/*
 * Builds toasts from a custom inflated layout whose icon and background follow a type code:
 * success, warn, error, or info for any other value. makeCustomToast inflates and styles the
 * layout, then stores it both as the Toast view and in the private container field. setText relies
 * on that field to find the text view, so text can be changed only on toasts built by the factory.
 */
package app.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.velbevel.goiptv.R

class CustomToast(private val context: Context) : Toast(context) {
    /**
     * Set only by makeCustomToast; it stays null for a CustomToast created through the
     * constructor.
     */
    private var container: View? = null

    /**
     * Resolves the string resource and routes it through setText(CharSequence), so both overloads
     * share the container check.
     */
    override fun setText(resId: Int) {
        val text = context.getString(resId)
        setText(text)
    }

    override fun setText(s: CharSequence) {
        // A toast not built by makeCustomToast has no container and throws here rather than
        // quietly doing nothing.
        val container: View = container ?: throw RuntimeException(
            "This Toast was not created with Toast.makeText()"
        )
        val tv = container.findViewById<TextView>(R.id.text)
        tv.text = s
    }

    companion object {
        /**
         * These mirror Toast's constants, so callers can pass CustomToast.LENGTH_SHORT or
         * LENGTH_LONG as the duration.
         */
        const val LENGTH_SHORT = Toast.LENGTH_SHORT
        const val LENGTH_LONG = Toast.LENGTH_LONG
        /**
         * Type codes matched by the when in makeCustomToast. INFO is 4, but any value other than
         * 1, 2 or 3 gets the info style as well.
         */
        const val SUCCESS = 1
        const val WARN = 2
        const val ERROR = 3
        const val INFO = 4

        /**
         * makeText and make are plain aliases of makeCustomToast.
         */
        @JvmStatic
        fun makeText(context: Context, text: String?, duration: Int, type: Int) =
            makeCustomToast(context, text, duration, type)

        @JvmStatic
        fun make(context: Context, text: String?, duration: Int, type: Int) =
            makeCustomToast(context, text, duration, type)

        @JvmStatic
        fun makeCustomToast(
            context: Context,
            text: String?,
            duration: Int,
            type: Int
        ): CustomToast {
            val toast = CustomToast(context)
            val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val container = inflater.inflate(R.layout.custom_toast_container, null)

            val tvIcon = container.findViewById<ImageView>(R.id.icon)
            val tvText = container.findViewById<TextView>(R.id.text)
            // Example: type 0 and type 4 both land in else and show ic_information on the info
            // background.
            when (type) {
                1 -> {
                    tvIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_right_tick))
                    container.setBackground(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.custom_toast_success_background
                        )
                    )
                }

                2 -> {
                    tvIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_alert))
                    container.setBackground(
                        ContextCompat.getDrawable(context, R.drawable.custom_toast_warn_background)
                    )
                }

                3 -> {
                    tvIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_error))
                    container.setBackground(
                        ContextCompat.getDrawable(context, R.drawable.custom_toast_error_background)
                    )
                }

                else -> {
                    tvIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_information))
                    container.setBackground(
                        ContextCompat.getDrawable(context, R.drawable.custom_toast_info_background)
                    )
                }
            }

            // A null text just leaves the TextView empty.
            tvText.text = text
            toast.duration = duration
            // The view is stored both as the toast's displayed view and in container, which
            // setText needs later.
            toast.view = container
            toast.container = container
            return toast
        }
    }
}
