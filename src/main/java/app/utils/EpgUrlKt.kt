/*
 * The EPG URL can be edited exactly when isM3uLogin() is true.
 */
package app.utils

fun isEpgUrlEditable(): Boolean = isM3uLogin()
