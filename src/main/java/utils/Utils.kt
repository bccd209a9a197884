package utils

object Utils {
    /** The number in [value], or 0 when it holds none. */
    @JvmStatic
    fun parseLong(value: String?): Long = value?.trim()?.toLongOrNull() ?: 0L
}
