/*
 * Stores the games' sensitivity as an Int in private preferences.
 */
package ru.torlavel.impulsc.ui.utils

import android.content.Context

private const val PREFERENCES = "settings"
private const val SENSITIVITY = "sensitivity"

/**
 * The games' sensitivity, 7 until the user moves the slider.
 */
fun loadSensitivityValue(context: Context): Int =
    context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(SENSITIVITY, 7)

/**
 * apply() writes to disk in the background, and a load right after already sees the new value.
 */
fun saveSensitivityValue(value: Int, context: Context) {
    context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(SENSITIVITY, value).apply()
}
