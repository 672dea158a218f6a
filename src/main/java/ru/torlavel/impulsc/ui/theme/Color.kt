/*
 * Defines opaque Compose Color constants, mostly as light and dark pairs named by role, plus one
 * seed value. Each literal is a Long in 0xAARRGGBB form, and every one starts with FF, so all are
 * fully opaque. Several roles reuse another role's exact value; each literal is separate, so such
 * matches must be kept by hand.
 */
package ru.torlavel.impulsc.ui.theme

import androidx.compose.ui.graphics.Color

val md_theme_light_primary = Color(0xFFBA1A15)
val md_theme_light_onPrimary = Color(0xFFFFFFFF)
val md_theme_light_secondary = Color(0xFF775652)
val md_theme_light_onSecondary = Color(0xFFFFFFFF)
val md_theme_light_error = Color(0xFFBA1A1A)
val md_theme_light_onError = Color(0xFFFFFFFF)
val md_theme_light_background = Color(0xFFFFFBFF)
val md_theme_light_onBackground = Color(0xFF201A19)
val md_theme_light_surface = Color(0xFFF8F3F2)
val md_theme_light_onSurface = Color(0xFF201A19)

val md_theme_dark_primary = Color(0xFFFFB4A9)
val md_theme_dark_onPrimary = Color(0xFF690002)
val md_theme_dark_secondary = Color(0xFFD3E7B7)
val md_theme_dark_onSecondary = Color(0xFF442926)
val md_theme_dark_error = Color(0xFFFFB4AB)
val md_theme_dark_onError = Color(0xFF690005)
val md_theme_dark_background = Color(0xFF201A19)
val md_theme_dark_onBackground = Color(0xFFEDE0DE)
val md_theme_dark_surface = Color(0xFF181211)
val md_theme_dark_onSurface = Color(0xFFD0C4C2)


val md_theme_light_primaryContainer = Color(0xFFEEA6A6)
val md_theme_light_onPrimaryContainer = Color(0xFF410001)
val md_theme_dark_primaryContainer = Color(0xFF930005)
val md_theme_dark_onPrimaryContainer = Color(0xFFFFDAD5)

val md_theme_light_secondaryContainer = Color(0xFFE8F7D8)
val md_theme_light_onSecondaryContainer = Color(0xFF2C1512)
val md_theme_dark_secondaryContainer = Color(0xFF5D3F3B)
val md_theme_dark_onSecondaryContainer = Color(0xFFFFDAD5)

val md_theme_light_tertiary = Color(0xFF705C2E)
val md_theme_light_onTertiary = Color(0xFFFFFFFF)
val md_theme_light_tertiaryContainer = Color(0xFFFCDFA6)
val md_theme_light_onTertiaryContainer = Color(0xFF261A00)
val md_theme_dark_tertiary = Color(0xFFDFC38C)
val md_theme_dark_onTertiary = Color(0xFF3E2E04)
val md_theme_dark_tertiaryContainer = Color(0xFF574419)
/**
 * Same value as md_theme_light_tertiaryContainer, just as md_theme_dark_onErrorContainer matches
 * md_theme_light_errorContainer below.
 */
val md_theme_dark_onTertiaryContainer = Color(0xFFFCDFA6)

val md_theme_light_errorContainer = Color(0xFFFFDAD6)
val md_theme_light_onErrorContainer = Color(0xFF410002)
val md_theme_dark_onErrorContainer = Color(0xFFFFDAD6)
val md_theme_dark_errorContainer = Color(0xFF93000A)

val md_theme_light_outline = Color(0xFF857370)
val md_theme_dark_outline = Color(0xFFA08C89)

val md_theme_light_inverseOnSurface = Color(0xFFFBEEEC)
/**
 * Reuses md_theme_dark_background's value, and md_theme_dark_inverseSurface below reuses
 * md_theme_dark_onBackground's.
 */
val md_theme_dark_inverseOnSurface = Color(0xFF201A19)
val md_theme_light_inverseSurface = Color(0xFF362F2E)
val md_theme_dark_inverseSurface = Color(0xFFEDE0DE)
/**
 * The inverse primaries are swapped copies: light inversePrimary equals dark primary and dark
 * inversePrimary equals light primary, so changing either primary means updating the matching
 * inverse too.
 */
val md_theme_light_inversePrimary = Color(0xFFFFB4A9)
val md_theme_dark_inversePrimary = Color(0xFFBA1A15)

/**
 * Each surface tint repeats its own scheme's primary value.
 */
val md_theme_light_surfaceTint = Color(0xFFBA1A15)
val md_theme_dark_surfaceTint = Color(0xFFFFB4A9)

/**
 * Light outlineVariant equals dark onSurfaceVariant, and dark outlineVariant equals both dark
 * surfaceVariant and light onSurfaceVariant.
 */
val md_theme_light_outlineVariant = Color(0xFFD8C2BE)
val md_theme_dark_outlineVariant = Color(0xFF534341)
/**
 * Both scrims are the same opaque black.
 */
val md_theme_light_scrim = Color(0xFF000000)
val md_theme_dark_scrim = Color(0xFF000000)
val seed = Color(0xFFFF4E3F)

val md_theme_dark_surfaceVariant = Color(0xFF534341)
val md_theme_dark_onSurfaceVariant = Color(0xFFD8C2BE)
val md_theme_light_surfaceVariant = Color(0xFFF5DDDA)
val md_theme_light_onSurfaceVariant = Color(0xFF534341)
