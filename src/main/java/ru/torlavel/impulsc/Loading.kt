/*
 * Lists the stages that loading reports. Each stage pairs a string resource id for its description
 * with a timeout value. Only the enabling, finder, connector and bond stages have a nonzero
 * timeout.
 */
package ru.torlavel.impulsc

enum class Loading(val description: Int, val timeout: Long) {
    NOT_STARTED(R.string.loading_not_started, 0),
    INITIALIZE_PERMISSIONS(R.string.loading_initialize_permissions, 0),
    PROCESSING_PERMISSIONS(R.string.loading_processing_permissions, 0),
    INITIALIZE(R.string.loading_initialize, 0),
    ENABLING(R.string.loading_enabling, 60000),
    BONDED_FINDER(R.string.loading_bonder_finder, 5000),
    FINDER(R.string.loading_finder, 15000),
    CONNECTOR(R.string.loading_connector, 14000),
    SUCCESS(R.string.loading_success, 0),
    FAILED(R.string.loading_failed, 0),
    BOND(R.string.loading_bond, 75000)
}
