package ru.torlavel.impulsc.ui.permissions

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

internal object ComposableSingletonsPermissionDialogKt {
    internal var lambda_1: @Composable () -> Unit = composableLambdaInstance(
        1241890488,
        /* tracked = */ false,
        @Composable {
            // The title is a fixed literal, not a resource, so it never follows the device locale.
            Text(text = "Необходимо получить разрешение")
        }
    ) as @Composable () -> Unit
}
