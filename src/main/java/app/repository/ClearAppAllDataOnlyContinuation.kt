/*
 * Wipes local app data across several database helpers in a fixed order: stream tables, multi-user
 * accounts, external players, sync statuses, recent watches, then parental control. The account
 * and external player steps each have their own try/catch, so a failure there is printed or logged
 * and the later steps still run.
 */
package app.repository

import app.user.status.ErrorLogger
import app.user.status.ErrorLogger as AppLogger
import app.utils.clearSyncStatuses

internal class ClearAppAllDataOnlyContinuation(private val repository: BackupRepository) {
     suspend operator fun invoke(
    ) {
        // This call has no try around it, so an exception here leaves every later step undone.
        repository.streamDatabase.dropAllTables()
    val accountDb = repository.multiUserDatabase
            try {
                accountDb.database = accountDb.writableDatabase
                accountDb.database?.apply {
                    execSQL("DROP TABLE IF EXISTS multi_users")
                    // onCreate runs right after the drop so the table exists again, empty, for
                    // later reads.
                    accountDb.onCreate(this)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.log(accountDb, e.cause.toString())
                ErrorLogger.logErrorDefault(e)
            }


        val externalDb = repository.externalPlayerDatabase
        if (externalDb.database == null) {
            externalDb.database = externalDb.writableDatabase
        }
        try {
            externalDb.database?.apply {
                execSQL("DROP TABLE IF EXISTS table_external_player")
                externalDb.onCreate(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        clearSyncStatuses()


        val recentWatchDb = repository.recentWatchDatabase
        recentWatchDb.resetTables()

        // delete parental control

        repository.parentalControlDatabase.resetTables()
    }
}
