/*
 * Records suppressed exceptions through the platform's own Throwable.addSuppressed when the
 * Android SDK level is 19 or higher, or when it cannot be read. Any other level falls back to the
 * inherited implementation. The level is read once by reflection in a holder object that is only
 * initialized on first use.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package app.compat

import kotlin.internal.PlatformImplementations

internal open class SuppressedExceptionStrategy : PlatformImplementations() {
    override fun addSuppressed(self: Throwable, throwable: Throwable) {
        when (SdkVersionHolder.SDK_VERSION) {
            null, in 19..Integer.MAX_VALUE -> self.addSuppressed(throwable)
            else -> super.addSuppressed(self, throwable)
        }
    }

    private object SdkVersionHolder {
        @JvmField
        val SDK_VERSION: Int?

        init {
            // Android SDK level read by reflection; null when it cannot be read
            val version = try {
                val sdkIntField = Class.forName("android.os.Build\$VERSION")
                    .getField("SDK_INT")

                sdkIntField[null] as? Int
            } catch (t: Throwable) {
                null
            }
            // A zero or negative level counts as unreadable, so it also takes the direct
            // addSuppressed path.
            SDK_VERSION = version?.takeIf { it > 0 }
        }
    }
}
