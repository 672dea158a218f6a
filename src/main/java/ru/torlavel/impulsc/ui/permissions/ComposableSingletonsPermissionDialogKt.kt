/*
 * Holds one shared composable that shows the fixed Russian title asking for a permission.
 */
package ru.torlavel.impulsc.ui.permissions

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsPermissionDialogKt {
    internal val title: @Composable () -> Unit = {
        Text(text = "Необходимо получить разрешение")
    }
}
