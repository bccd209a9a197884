package app.epg

/**
 * Receives programme progress and name; setTitle and setProgress only forward to the two abstract
 * methods.
 */
interface EpgProgressCallback {
    fun onProgressChanged(progress: Int)
    fun onProgramNameChanged(programName: String)

    fun setTitle(title: String) = onProgramNameChanged(title)
    fun setProgress(progress: Int) = onProgressChanged(progress)
}
