/*
 * Returns one of two fixed Russian Bluetooth-permission messages for the PermissionTextProvider
 * contract.
 */
package ru.torlavel.impulsc.ui.permissions

class BluetoothPermissionTextProvider : PermissionTextProvider {
    override fun getDescription(isPermanentlyDeclined: Boolean): String {
        // When the permission is permanently declined, the message sends the user to settings;
        // otherwise it says Android requires the access.
        return if (isPermanentlyDeclined) {
            "Вы запретили приложению использовать Bluetooth. Теперь единственный вариант для решения проблемы - зайти в настройки и исправить это."
        } else {
            "Приложение требует доступ к Bluetooth. Это требование Android для работы с поиском других устройств по Bluetooth."
        }
    }
}
