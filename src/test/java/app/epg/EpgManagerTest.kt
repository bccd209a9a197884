/*
 * Checks which programme the EPG code reports as on air now. It first uses
 * EpgManager.loadCurrentEpg for a known channel and an unknown one, then repeats under a
 * time-shift setting and with external_epg turned off. Last, it runs
 * AppRepository.handleEPGProgramNameAndTime for the now and next rows and for the progress bar.
 * After logging in, handleEpg and saveEpg fill the local table from the test server. The short EPG
 * answer is fetched from the same server, and its base64 titles are decoded to get the expected
 * names.
 */
package app.epg

import app.dispatchers.AppDispatchers
import app.prefs.AppSettings
import app.repository.AppRepository
import com.google.gson.Gson
import com.velbevel.devplayer.models.SingleEPGModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.StandIn
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/** The programme on air now, from the imported XMLTV table and from the panel's short EPG. */
@RunWith(RobolectricTestRunner::class)
class EpgManagerTest {
    private val server = StandInServer.start()

    @After
    fun tearDown() = server.stop()

    /**
     * Starts one lookup per model, each writing into its own slot, then waits until every slot is
     * filled, so the results keep the order of the models even if the answers arrive out of order.
     */
    private fun titles(manager: EpgManager, vararg models: StreamDataModel): List<String?> {
        val titles = arrayOfNulls<String>(models.size)
        models.forEachIndexed { i, model ->
            manager.loadCurrentEpg(model, object : EpgProgressCallback {
                override fun onProgressChanged(progress: Int) {}
                override fun onProgramNameChanged(programName: String) { titles[i] = programName }
            })
        }
        StandIn.waitFor("titles") { titles.all { it != null } }
        return titles.toList()
    }

    @Test
    fun nowFromTheLocalTableAndFromTheShortEpg() {
        StandIn.login(server)
        val c = StandIn.component
        val manager = EpgManager(c.epgDatabaseProvider.get(), AppDispatchers(), c.toastHelperProvider.get())
        val repo = AppRepository(c.streamDatabaseProvider.get(), c.recentWatchDatabaseProvider.get(),
            c.parentalControlDbProvider.get(), c.epgDatabaseProvider.get(), manager, AppDispatchers())
        // Imports the server's guide into the local table, so loadCurrentEpg has rows to find.
        runBlocking { repo.saveEpg(repo.handleEpg()) }
        val listings = Gson().fromJson(StandIn.api(server, "action=get_short_epg&stream_id=1001"), SingleEPGModel::class.java).epgListings!!
        // Titles in the short EPG answer are base64, so decoding entry i gives the expected name.
        val title = { i: Int -> String(Base64.getDecoder().decode(listings[i].title)) }
        val news = StreamDataModel().apply { streamId = "1001"; epgChannelId = "news.standin" }
        // A channel id with no rows, which must get the no_program_found text.
        val unknown = StreamDataModel().apply { streamId = "9999"; epgChannelId = "none" }
        val none = c.toastHelperProvider.get().getString(com.velbevel.goiptv.R.string.no_program_found)

        // Both slots fill even for the unknown channel, because the manager reports the
        // placeholder rather than staying silent.
        assertEquals(listOf(title(0), none), titles(manager, news, unknown))
        AppSettings.editor!!.putString("epg_time_shift", "+2").apply() // the setting moves the local clock
        // With the shift set, the now programme becomes the third entry of the short EPG instead
        // of the first.
        assertEquals(title(2), titles(manager, news)[0])
        // With external_epg off and the shift back at 0, the result must match the first check
        // again.
        AppSettings.editor!!.putBoolean("external_epg", false).putString("epg_time_shift", "0").apply()
        assertEquals(listOf(title(0), none), titles(manager, news, unknown))

        // Start and stop are written with seconds and a numeric zone offset, giving a programme
        // that runs from one hour before now to one hour after.
        val f = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z")
        val t = ZonedDateTime.now()
        repo.saveEpg(arrayListOf(EpgEntry().apply { this.title = "Lone Show"; channelId = "news.standin"; start = f.format(t.minusHours(1)); stop = f.format(t.plusHours(1)) }))
        // Two slots catch the now and next names; the time and progress callbacks are ignored
        // here.
        val rows = arrayOfNulls<String>(2)
        runBlocking { repo.handleEPGProgramNameAndTime(true, repo.getExternalEpg(2, news), object : EpgTextCallback {
            override fun setProgramName(programName: String) { rows[0] = programName }
            override fun setNextProgramName(programName: String) { rows[1] = programName }
            override fun setProgramTime(programTime: String) {}
            override fun setNextProgramTime(programTime: String) {}
            override fun setProgramProgress(progress: Int) {}
        }) }
        assertEquals(listOf("Now: Lone Show", none), rows.toList()) // a lone programme stays on the now row

        // Collects every progress report, so its size counts how many rows set the bar.
        val bar = mutableListOf<Int>()
        runBlocking { repo.handleEPGProgramNameAndTime(false, listings, object : EpgTextCallback {
            override fun setProgramName(programName: String) {}
            override fun setNextProgramName(programName: String) {}
            override fun setProgramTime(programTime: String) {}
            override fun setNextProgramTime(programTime: String) {}
            override fun setProgramProgress(progress: Int) { bar += progress }
        }) }
        assertEquals("only the now row sets the bar", 1, bar.size)
    }
}
