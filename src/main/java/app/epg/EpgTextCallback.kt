package app.epg

/**
 * Receives the name and time of the current and next programme plus progress. Implementers supply
 * the five abstract setters; the defaults such as setNowTitle only forward to them.
 */
interface EpgTextCallback {
    fun setProgramName(programName: String)
    fun setProgramTime(programTime: String)
    fun setNextProgramName(programName: String)
    fun setNextProgramTime(programTime: String)
    fun setProgramProgress(progress: Int)

    fun setNowTitle(title: String) = setProgramName(title)
    fun setNowTime(time: String) = setProgramTime(time)
    fun setNextTitle(title: String) = setNextProgramName(title)
    fun setNextTime(time: String) = setNextProgramTime(time)
    fun setProgress(progress: Int) = setProgramProgress(progress)
}
