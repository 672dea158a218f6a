/*
 * Sets Material 3 Shapes: small and medium use 4.dp rounded corners, large uses square corners.
 */
package ru.torlavel.impulsc.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

val Shapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(4.dp),
    large = RoundedCornerShape(0.dp)


)
