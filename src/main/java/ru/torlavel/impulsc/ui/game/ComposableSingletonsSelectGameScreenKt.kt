/*
 * Holds three composable lambdas, each showing one game's localized name from string resources as
 * a Text inside a RowScope. As JVM fields of a singleton, they are created once and shared by
 * every caller.
 */
package ru.torlavel.impulsc.ui.game

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.torlavel.impulsc.R

internal object ComposableSingletonsSelectGameScreenKt {
  @JvmField
  val balloonGameLabel: @Composable RowScope.() -> Unit = {
      Text(text = stringResource(R.string.balloon_game))
  }
  @JvmField
  val catchCoinsLabel: @Composable RowScope.() -> Unit = {
      Text(text = stringResource(R.string.catch_coins))
  }
  @JvmField
  val butterflyLabel: @Composable RowScope.() -> Unit = {
      Text(text = stringResource(R.string.butterfly))
  }
}
