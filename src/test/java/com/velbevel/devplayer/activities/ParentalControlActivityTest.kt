/*
 * Walks ParentalControlActivity from the first password to locked content, using the activity's
 * parentalControlDataBase throughout. A series category is seeded through StreamDatabase and the
 * set-password dialog is answered. The category tab then toggles the lock on, off and on again.
 * The password is changed on the update tab, and a HomeFragment added to the same activity must
 * ask for the new password before opening a stream of the locked category.
 */
package com.velbevel.devplayer.activities

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.prefs.StreamDatabase
import app.ui2.CategoryFragment
import app.ui2.HomeFragment
import app.ui2.UpdateParentalPasswordFragment
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.goiptv.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The password is set and checked, a category is locked from its tab, the password is updated,
 * a stream of the locked category asks for it while browsing, and a fresh install hides locked content on the home.
 */
@RunWith(RobolectricTestRunner::class)
class ParentalControlActivityTest {
    /**
     * Fills the latest dialog's password field, plus the confirm field when one is given, and
     * presses the positive button. It returns the field that should carry any error: the confirm
     * field when two values were entered, otherwise the password field.
     */
    private fun answer(password: String, confirm: String? = null): View {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etPwd).setText(password)
        confirm?.let { dialog.findViewById<EditText>(R.id.etConfirmPass).setText(it) }
        dialog.findViewById<Button>(R.id.btn_positive).performClick()
        return dialog.findViewById(if (confirm == null) R.id.etPwd else R.id.etConfirmPass)
    }

    @Test
    fun passwordSetCategoryLockedAndAskedWhileBrowsing() {
        val screen = Robolectric.buildActivity(ParentalControlActivity::class.java).setup().get()
        val db = screen.parentalControlDataBase
        // Seeds category 7 as a series category, so the series tab has exactly one row to lock.
        StreamDatabase(screen, db).addCategories2(listOf(CategoryModel().apply {
            category_id = "7"; category_name = "Kids"; category_type = "series"
        }), "series", false)
        // Mismatched entries put the mismatch error on the confirm field; only the matching pair
        // on the next line stores the password.
        assertEquals(screen.getString(R.string.mismatch), (answer("1234", "4321") as EditText).error)
        answer("1234", "1234")
        assertEquals("1234", db.getPassword(""))

        val pager = screen.findViewById<ViewPager>(R.id.viewPager)
        // Four tabs; position 1 is expected to hold the series CategoryFragment and position 3 the
        // update-password form.
        assertEquals(4, pager.adapter!!.count)
        pager.currentItem = 1
        // Looked up lazily because the fragment exists only after the pager moves to its page.
        val series = { screen.supportFragmentManager.fragments.filterIsInstance<CategoryFragment>().firstOrNull { it.type == "series" } }
        waitUntil { series()?.adapter != null }
        val list = series()!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.childCount == 1 }
        // Each click toggles the lock: the first adds category 7, the second removes it, and the
        // third adds it back, leaving it locked for the home check.
        list.getChildAt(0).performClick()
        waitUntil { db.existsCategory("series", "7", false) }
        list.getChildAt(0).performClick()
        waitUntil { !db.existsCategory("series", "7", false) }
        list.getChildAt(0).performClick()
        waitUntil { db.existsCategory("series", "7", false) }

        pager.currentItem = 3
        val update = { screen.supportFragmentManager.fragments.filterIsInstance<UpdateParentalPasswordFragment>().firstOrNull()?.view }
        waitUntil { update() != null }
        val form = update()!!
        form.findViewById<EditText>(R.id.etOldPwd).setText("0000")
        form.findViewById<Button>(R.id.btn_positive).performClick()
        // A wrong old password sets invalid_password on the old-password field and leaves the
        // stored password at 1234.
        assertEquals(screen.getString(R.string.invalid_password), form.findViewById<EditText>(R.id.etOldPwd).error)
        form.findViewById<EditText>(R.id.etOldPwd).setText("1234")
        form.findViewById<EditText>(R.id.etPwd).setText("5678")
        form.findViewById<EditText>(R.id.etConfirmPass).setText("5678")
        form.findViewById<Button>(R.id.btn_positive).performClick()
        waitUntil { db.getPassword("") == "5678" }

        val home = HomeFragment()
        screen.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        // No "hideParentalLockedCat" written: the home leaves out the playlist row, which could hold streams of category 7.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
        assertNull(home.categories)
        home.onStreamClick(StreamDataModel().apply { streamType = "series"; categoryId = "7"; streamId = "70" })
        // The old password 1234 is refused on the lock dialog, and only the changed 5678 opens
        // SeriesDetailActivity.
        assertEquals(screen.getString(R.string.invalid_password), (answer("1234") as EditText).error)
        answer("5678")
        assertEquals(SeriesDetailActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }
}
