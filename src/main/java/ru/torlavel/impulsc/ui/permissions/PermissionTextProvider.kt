/*
 * Supplies dialog text, which may differ once a permission is permanently declined.
 */
package ru.torlavel.impulsc.ui.permissions

interface PermissionTextProvider {
    fun getDescription(isPermanentlyDeclined: Boolean): String
}
