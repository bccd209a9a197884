/*
 * Runs the workers P4, P3 and P5Json through TestWorkerBuilder against StandInServer and checks
 * what they leave in LoginPrefs and AppSettings. In the chain test they run in that order after
 * panelUrl is put into AppSettings. Without panelUrl, P4 fails and stores nothing.
 */
package com.velbevel.devplayer.utils

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.testing.TestWorkerBuilder
import androidx.work.Worker
import app.prefs.AppSettings
import app.prefs.LoginPrefs
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StandInServer

/**
 * The configuration panel: the workers store what the panel answers, and the panel, like a
 * licence server, answers nothing that opens a gate.
 */
@RunWith(RobolectricTestRunner::class)
class PanelWorkersTest {
    private lateinit var server: StandInServer
    private lateinit var context: Context

    @Before
    fun setUp() {
        server = StandInServer.start()
        context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * doWork is called directly, so it runs on the calling thread and returns its Result without
     * going through WorkManager scheduling.
     */
    private fun <W : Worker> run(type: Class<W>): ListenableWorker.Result =
        TestWorkerBuilder.from(context, type, Executors.newSingleThreadExecutor()).build().doWork()

    @Test
    fun chainStoresThePanelsRefusal() {
        // panelUrl must be set before P4 runs; with it set, P4 stores the same address in
        // LoginPrefs as panelNDS.
        AppSettings.editor?.putString("panelUrl", server.baseUrl())?.apply()
        assertEquals(ListenableWorker.Result.success(), run(P4::class.java))
        assertEquals(server.baseUrl(), LoginPrefs.preferences?.getString("panelNDS", null))
        assertEquals(ListenableWorker.Result.success(), run(P3::class.java))
        // The stored endPart must not be a suffix of the package name.
        assertFalse(context.packageName.endsWith(LoginPrefs.preferences?.getString("endPart", "")!!))
        assertEquals(ListenableWorker.Result.success(), run(P5Json::class.java))
        // The default of true means the assertion fails if isActive was never written, so P5Json
        // must have stored false.
        assertFalse(AppSettings.preferences!!.getBoolean("isActive", true))
    }

    @Test
    fun noPanelAddressEndsTheChain() {
        // With no panelUrl set, P4 returns failure and no panelNDS is written.
        assertEquals(ListenableWorker.Result.failure(), run(P4::class.java))
        assertEquals(null, LoginPrefs.preferences?.getString("panelNDS", null))
    }
}
