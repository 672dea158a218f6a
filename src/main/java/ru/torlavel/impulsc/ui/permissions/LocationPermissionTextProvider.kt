/*
 * Returns one of two fixed Russian location-permission messages, which say location is needed to
 * search for Bluetooth devices.
 */
package ru.torlavel.impulsc.ui.permissions

class LocationPermissionTextProvider : PermissionTextProvider {
    override fun getDescription(isPermanentlyDeclined: Boolean): String {
        // When the permission is permanently declined, the message names system settings as the
        // only remedy.
        return if (isPermanentlyDeclined) {
            "Вы запретили приложению использовать местоположение для Bluetooth. Теперь единственный вариант для решения проблемы - зайти в настройки и исправить это."
        } else {
            "Приложение требует доступ к местоположению. Это требование Android для работы с поиском других устройств по Bluetooth."
        }
    }
}
