/*
 * Builds an email share intent whose subject depends on loginProblem and whose body carries the OS
 * release, app version, and device brand and model. The user then picks a mail app through a
 * chooser.
 */
package app.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import com.velbevel.goiptv.R

/**
 * Sends support or login-problem emails.
 */
object SupportEmailSender {

    fun sendSupportEmail(context: Context, loginProblem: Boolean) {
        val recipients = arrayOf("support@app.example")
        val appName = context.getString(R.string.app_name)
        var versionName: String? = null
        try {
            versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            val email = Intent(Intent.ACTION_SEND).apply {
                // The message/rfc822 type narrows the chooser to apps that handle email.
                type = "message/rfc822"
                putExtra(Intent.EXTRA_EMAIL, recipients)

                if (loginProblem) {
                    putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.login_problem) + " - $appName")
                } else {
                    putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_support) + " - $appName")
                }

                putExtra(
                    Intent.EXTRA_TEXT,
                    context.getString(R.string.help) + " (${Build.VERSION.RELEASE}" +
                        "\n  App v$versionName" +
                        "\n Device: ${Build.BRAND}, ${Build.MODEL}"
                )
            }

            context.startActivity(Intent.createChooser(email, "Send email:"))
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
