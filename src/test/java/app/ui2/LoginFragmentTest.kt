/*
 * Drives the login screen as a user would. The welcome button starts EnterActivity, whose fragment
 * container holds LoginFragment; the fields are filled in and the positive button is pressed. The
 * press sends no request, so the test then calls LogRepositoryImp.log directly with the typed
 * account pointed at the test server. It checks what that call stores in LoginPrefs, AppSettings
 * and MultiUserDatabase. Setting loginSuccess to false must then start ImportActivity. A second
 * test checks that empty fields are flagged one at a time.
 */
package app.ui2

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import app.api.ApiResult
import app.prefs.AppSettings
import app.prefs.LoginPrefs
import app.prefs.MultiUserDatabase
import app.repository.LogRepositoryImp
import com.velbevel.devplayer.activities.EnterActivity
import com.velbevel.devplayer.activities.ImportActivity
import com.velbevel.devplayer.activities.WelcomeActivity
import com.velbevel.devplayer.viewmodels.LogViewModel
import com.velbevel.goiptv.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/** The Xtream login screen, and behind its isDefaultSorting gate LogRepositoryImp.log on the stand-in panel. */
@RunWith(RobolectricTestRunner::class)
class LoginFragmentTest {
    private val server = StandInServer.start()

    @After
    fun stop() = server.stop()

    private fun loginScreen(): LoginFragment {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        welcome.findViewById<View>(R.id.tv_login_with_xtreamcode_api).performClick()
        // Robolectric only records started intents, so the intent from the welcome click is used
        // to build EnterActivity.
        val enter = Robolectric.buildActivity(EnterActivity::class.java, shadowOf(welcome).nextStartedActivity).setup().get()
        // The cast throws if fragmentContainer holds any other fragment.
        return enter.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as LoginFragment
    }

    private fun LoginFragment.field(id: Int) = requireView().findViewById<EditText>(id)

    private fun LoginFragment.login() = requireView().findViewById<View>(R.id.btn_positive).performClick()

    @Test
    fun loginStoresTheAccountAndOpensTheImport() {
        val screen = loginScreen()
        val vm = ViewModelProvider(screen)[LogViewModel::class.java]
        screen.field(R.id.et_name).setText("Home")
        screen.field(R.id.et_p1).setText("demo")
        screen.field(R.id.et_p2).setText("secret")
        screen.login()
        assertNull(vm.loading.value) // isDefaultSorting() holds: no request
        // Behind the gate: the typed account, with the stand-in as its server (LogViewModel.log sets p3 and type).
        val typed = vm.multiUserModel.apply { p3 = server.baseUrl(); type = "xtream code api" }
        assertEquals(listOf("Home", "demo", "secret"), listOf(typed.name, typed.p1, typed.p2))
        // runBlocking waits for log to finish, and it must end in ApiResult.Success before the
        // stored values are checked.
        assertTrue(runBlocking { (vm.repository as LogRepositoryImp).log(typed, false) } is ApiResult.Success)
        assertEquals(server.baseUrl(), LoginPrefs.preferences?.getString("url", ""))
        assertEquals("demo", LoginPrefs.preferences?.getString("username", ""))
        assertEquals("xtream code api", AppSettings.preferences?.getString("login_type", ""))
        // single() also fails unless exactly one user was saved, so a duplicate entry breaks the
        // test here.
        val user = MultiUserDatabase(screen.requireContext()).getAllUsers().single()
        assertEquals(user.userid, AppSettings.preferences?.getString("userId", ""))
        vm.loginSuccess.value = false // LogViewModel's value for a first login
        // Idling the main looper lets main-thread observers of loginSuccess react and start the
        // next activity.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ImportActivity::class.java.name, shadowOf(screen.requireActivity()).nextStartedActivity.component?.className)
    }

    @Test
    fun emptyFieldsAreRefusedInOrder() {
        val screen = loginScreen()
        for ((id, text) in listOf(R.id.et_name to "Home", R.id.et_p1 to "demo", R.id.et_p2 to "secret")) {
            screen.login()
            assertEquals(screen.getString(R.string.required), screen.field(id).error?.toString())
            screen.field(id).setText(text)
        }
    }
}
