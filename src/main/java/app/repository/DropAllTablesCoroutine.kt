package app.repository

/**
 * Clear all database tables.
 */
fun AppRepository.dropAllTable() {
    // Which tables are reset is decided entirely by resetStreamTables.
    streamDatabase.resetStreamTables()
}
