package formatters

import java.util.Locale

object FileSizeFormatter {
    /** [bytes] as MB, or as GB from 1024 MB on. */
    fun format(bytes: Float): String {
        // Binary units: 1073741824 bytes is 1024 MB and shows as "1.00 GB". Locale.US keeps the
        // decimal point.
        val mb = bytes / (1024 * 1024)
        return if (mb >= 1024) String.format(Locale.US, "%.2f GB", mb / 1024) else String.format(Locale.US, "%.2f MB", mb)
    }
}
