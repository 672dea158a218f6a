package ru.torlavel.impulsc.ui.game

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object ComposableSingletonsGameScreenKt {
  /**
   * Back-arrow icon with no content description, so accessibility services treat it as decorative.
   */
  @JvmField
  val backArrowIcon: @Composable () -> Unit = {
      Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
  }
  /**
   * Fills the available space with the theme's extraSmall shape and draws the back-arrow icon from
   * backArrowIcon inside it.
   */
  @JvmField
  val backButtonContent: @Composable () -> Unit = {
      Surface(modifier = Modifier.fillMaxSize(), shape = MaterialTheme.shapes.extraSmall, content = backArrowIcon)
  }
}
