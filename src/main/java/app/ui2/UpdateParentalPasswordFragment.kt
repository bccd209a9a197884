/*
 * Shows a form for changing the parental password, turning the positive button into an update
 * button and hiding the negative one. updatePassword validates three fields in order. Only when
 * every check passes does it hand the new password to the view model and clear the fields. Views
 * are looked up through a per-id cache that is emptied when the view is destroyed.
 */
package app.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.viewModels
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import com.velbevel.goiptv.R
import app.ui.CancelClickListener
import app.utils.FocusHighlightListener

class UpdateParentalPasswordFragment : HiltFragment() {

    companion object {
        const val INITIAL_INDEX = 0
    }

    private val viewModel: StreamCatViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_update_parental_password_fragment, container, false)
    }

    /**
     * Relabels the positive button and gives it a focus highlight, then hides the negative button
     * so a single action remains.
     */
    override fun onViewCreated(view: View, state: Bundle?) {
        (findCachedViewById(R.id.btn_positive) as Button?)?.text = getString(R.string.update)
        context?.let {
            (findCachedViewById(R.id.btn_positive) as Button).onFocusChangeListener =
                FocusHighlightListener(findCachedViewById(R.id.btn_positive) as Button, it)
        }

        (findCachedViewById(R.id.btn_positive) as Button?)?.setOnClickListener(CancelClickListener(this, 14))

        (findCachedViewById(R.id.btn_negative) as Button?)?.visibility = View.GONE
    }

    fun showError(editText: EditText?, message: String?) {
        // Does nothing when the fragment is detached; otherwise the field shows the message,
        // shakes and takes focus in both touch and non-touch modes.
        context?.let {
            editText?.error = message
            editText?.startAnimation(AnimationUtils.loadAnimation(it, R.anim.shake))
            editText?.requestFocus()
            editText?.requestFocusFromTouch()
        }
    }

    fun updatePassword() {
        val old = findCachedViewById(R.id.etOldPwd) as EditText?
        val pwd = findCachedViewById(R.id.etPwd) as EditText?
        val confirm = findCachedViewById(R.id.etConfirmPass) as EditText?
        val newPassword = pwd?.text?.toString() ?: ""
        // Checks run in order and only the first failure is reported: the old password against the
        // stored one, then a non-empty new password, then a matching confirmation. Example: with
        // the old password correct, new "1234" and confirm "1243", the confirm field gets the
        // mismatch message and nothing is saved.
        when {
            old?.text?.toString() != viewModel.repository.parentDatabase.getPassword("") -> showError(old, getString(R.string.invalid_password))
            newPassword.isEmpty() -> showError(pwd, getString(R.string.required))
            newPassword != confirm?.text?.toString() -> showError(confirm, getString(R.string.mismatch))
            else -> {
                viewModel.updateParentalPassword(newPassword)
                // Clearing happens only after the update call, so the typed values stay in place
                // whenever validation fails.
                listOf(old, pwd, confirm).forEach { it?.text = null }
            }
        }
    }

    /**
     * Emptied in onDestroyView so a recreated view never reuses views from the destroyed
     * hierarchy.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    // Looks up a view in the fragment's layout once and caches it by id.
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = this.view?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }
}
