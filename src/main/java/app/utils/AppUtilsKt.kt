package app.utils

fun String?.toIntOrZero(): Int = this?.trim()?.toIntOrNull() ?: 0
