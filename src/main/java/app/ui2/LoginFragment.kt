/*
 * Runs a login screen bound through data binding to LogViewModel. onViewCreated observes
 * errorCode, loading and loginSuccess for the life of the view. It hides the optional controls and
 * sends clicks on the positive, negative and help views to onClick. attemptLogin checks three
 * fields in order and reports the first empty one through errorCode. It starts the login only when
 * all three are filled and isDefaultSorting() is true. The pending flag is passed through to
 * viewModel.log.
 */
package app.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import app.utils.ViewAnimUtils
import app.databinding.LogEditBaseBinding
import app.ui.CallbackDispatcher
import app.ui.LiveDataObserver
import app.ui.MultiScreenCallback
import app.ui.ScreenClickListener
import app.ui.ActivityClickListener
import app.utils.FocusHighlightListener
import app.utils.SupportEmailSender
import app.utils.isDefaultSorting
import com.velbevel.devplayer.viewmodels.LogViewModel
import com.velbevel.goiptv.R
import com.google.android.material.textfield.TextInputLayout
import java.util.Random

class LoginFragment : HiltBaseFragmentAndroidX(
) , View.OnClickListener  {
    private val viewModel by viewModels< LogViewModel >()
    /**
     * Holds a value only between onCreateView and onDestroyView; it is null outside that window.
     */
    private var binding: LogEditBaseBinding? = null
     @JvmField var pending: Boolean = false

    /**
     * Returns null before the view exists or after it has been destroyed.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    /**
     * The pending parameter hides the pending property. The error text is set only when the
     * parameter is true, the shake runs only while attached to an activity, and focus is always
     * requested.
     */
    fun showFieldError(field: EditText?, pending: Boolean) {
        if (pending) {
            field?.error = getString(R.string.required)
        }
        activity?.let { ctx ->
            field?.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.shake))
        }
        field?.requestFocus()
        field?.requestFocusFromTouch()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_nigol,
                container,
                false
        )
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so a destroyed view hierarchy is not kept while the fragment instance
        // lives on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Layout expressions bound to LiveData update only when a lifecycle owner is set.
        binding?.lifecycleOwner = viewLifecycleOwner
        binding?.viewModel = viewModel
        viewModel.errorCode.observe(viewLifecycleOwner, CallbackDispatcher(this, 9))
        viewModel.loading.observe(viewLifecycleOwner, MultiScreenCallback(this, 8))
        viewModel.loginSuccess.observe(viewLifecycleOwner, LiveDataObserver(this, 11))
        requireView().findViewById<Button>(R.id.buttonVpn)?.visibility = View.GONE
        requireView().findViewById<Button>(R.id.buttonVpn)?.setOnClickListener((ActivityClickListener(this, 13)))
        requireView().findViewById<Button>(R.id.btn_negative)?.let { ViewAnimUtils.hide(it) }
        requireView().findViewById<Button>(R.id.btn_positive)?.text = getString(R.string.login)
        requireView().findViewById<Button>(R.id.btn_negative)?.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_positive)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvHelp)?.setOnClickListener(this)
        val focusables: ArrayList<View> = ArrayList<View>()

        val ctx1 = context
        if (ctx1 != null) {
            val btn1 = requireView().findViewById<Button>(R.id.btn_positive)
            // Only the positive button gets the focus highlight, and only while a context is
            // available.
            if (btn1 != null) { btn1.setOnFocusChangeListener(FocusHighlightListener(btn1, ctx1)) }
        }
        requireView().findViewById<EditText>(R.id.et_name)?.requestFocus()
        requireView().findViewById<EditText>(R.id.et_name)?.setFocusableInTouchMode(true)
        // Making et_p3 non-focusable, as well as hiding it, keeps focus navigation from landing on
        // it.
        requireView().findViewById<EditText>(R.id.et_p3)?.isFocusable = (false)
        requireView().findViewById<EditText>(R.id.et_p3)?.let { ViewAnimUtils.hide(it) }
        requireView().findViewById<TextView>(R.id.text_url)?.let { ViewAnimUtils.hide(it) }
        requireView().findViewById<TextInputLayout>(R.id.textinputlayout_url)?.let { ViewAnimUtils.hide(it) }
        requireView().findViewById<TextView>(R.id.tvHelp)?.let { ViewAnimUtils.hide(it) }
        requireView().findViewById<Button>(R.id.buttonActivationCode)?.let { ViewAnimUtils.hide(it) }
        requireView().findViewById<Button>(R.id.buttonRefreshDNS)?.let { ViewAnimUtils.hide(it) }
        requireView().findViewById<ImageView>(R.id.ic_eyes)?.setOnClickListener(ScreenClickListener(this, 14))
        val random = Random()
        val rand: String = (10000 + random.nextInt(8378600 )).toString()
    }

    override fun onClick(v: View) {
        // The positive button calls attemptLogin(false) and the negative button calls
        // attemptLogin(true). Help sends a support email only while a context exists. Other ids
        // are ignored.
        when (v.id) {
            R.id.btn_positive -> {
                attemptLogin(false)
            }
            R.id.btn_negative -> {
                attemptLogin(true)
            }
            R.id.tvHelp -> {
                context?.let {
                    SupportEmailSender.sendSupportEmail(it, true)
                }
            }
            else -> { }
        }
    }

    /**
     * Validates the input fields and, when all are filled, initiates the login process.
     * Reports the first empty field through the ViewModel's error code.
     *
     * @param pending Flag to pass to the ViewModel's login logic.
     */
    fun attemptLogin(pending: Boolean) {
        var isValid = true       // Assume valid until a check fails
        with(viewModel) {
            // Check User Name
            if (multiUserModel.name.trim { it <= ' ' }.isEmpty()) {
                errorCode.value = 0
                isValid = false
            } else if (multiUserModel.p1.trim { it <= ' ' }.isEmpty()) {
                errorCode.value = 1
                isValid = false
            } else if (multiUserModel.p2.trim { it <= ' ' }.isEmpty()) {
                errorCode.value = 2
                isValid = false
            }
            if (isValid) {
                // userIndex is reset to 0 before any login call.
                userIndex = 0
                // When isDefaultSorting() returns false, valid input starts nothing: loading is
                // not set and log is not called.
                if (isDefaultSorting()) {
                    // loading is set before log, so its observer sees true before the login work
                    // begins.
                    viewModel.loading.value = true
                    viewModel.log(pending)
                }
            }
        }
    }

    companion object {
        const val STATE_IDLE = 0
    }
}
