/*
 * Holds reusable composable lambdas for the loading screen: an empty content slot and a button
 * label whose text comes from string resources.
 */
package ru.torlavel.impulsc.ui.loading

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.torlavel.impulsc.R

internal object ComposableSingletonsLoadingScreenKt {
    internal val emptyContent: @Composable () -> Unit = {}

    /**
     * The RowScope receiver lets this lambda fill content slots that expect RowScope, such as a
     * Material3 Button's.
     */
    internal val loadingButtonLabel: @Composable RowScope.() -> Unit = {
            Text(
                text = stringResource(id = R.string.loading_button_title)
            )
        }
}
