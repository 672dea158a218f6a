/*
 * Shows a centred top bar with an empty title and one back arrow that calls navigateBack.
 */
package ru.torlavel.impulsc.ui.utils

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
fun TopImpulsBar(navigateBack: () -> Unit) {
    CenterAlignedTopAppBar(
        title = {},
        navigationIcon = {
            IconButton(onClick = navigateBack) {
                // Tests find this button by its content description, so changing the text breaks
                // them.
                Icon(Icons.Filled.ArrowBack, contentDescription = "Назад")
            }
        }
    )
}
