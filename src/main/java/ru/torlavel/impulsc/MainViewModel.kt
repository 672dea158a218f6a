/*
 * Holds permission and loading state for the UI and exposes it as LiveData. Permission results
 * fill a queue of denied permissions, and a callback runs once dismissals empty that queue.
 * startLoading runs a BluetoothFlow whose progress, error and success callbacks post into the
 * loading and error LiveData. stopLoading resets both and stops the flow.
 */
package ru.torlavel.impulsc

import android.content.Context
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ru.torlavel.impulsc.bluetooth.flow.BluetoothFlow
import ru.torlavel.impulsc.ui.permissions.isAllPermissionsGranted
import ru.torlavel.impulsc.ui.utils.LoadingInterface

class MainViewModel : ViewModel(), LoadingInterface {

    /**
     * Denied permissions waiting for a dialog, each held at most once; it is a snapshot list, so
     * composables that read it recompose when it changes.
     */
    val visiblePermissionDialogQueue: SnapshotStateList<String> = mutableStateListOf<String>()

    private val _hasPermissions = MutableLiveData(false)
    private val _error by lazy { MutableLiveData<Int?>(null) }
    private val _loadingState by lazy { MutableLiveData(Loading.NOT_STARTED) }
    var bluetoothFlow: BluetoothFlow

    init {
        //create object of bluetooth flow for stopping any operations
        bluetoothFlow = BluetoothFlow(
            postError = { error ->
                postError(error)
            }, onSuccess = {
                postSuccess()
            })
    }

    override val hasPermissions: LiveData<Boolean>
        get() = _hasPermissions

    fun dismissDialog(
        context: Context,
        permission: String,
        onSuccess: (Context) -> Unit
    ) {
        // If the queue was already empty, onSuccess runs again.
        visiblePermissionDialogQueue.remove(permission)

        if (visiblePermissionDialogQueue.isEmpty()) {
            onSuccess.invoke(context)
        }

    }

    /**
     * For example {A: true, B: false} queues only B; an empty or all-granted map sets
     * hasPermissions to true and queues nothing.
     */
    fun onPermissionResult(
        permissions: Map<String, Boolean>
    ) {
        setProcessingPermissionsState()

        val hasNotYetPermissions = mutableMapOf<String, Boolean>()
        for ((key, value) in permissions) {
            if (!value) hasNotYetPermissions[key] = value
        }
        if (hasNotYetPermissions.isEmpty()) {
            _hasPermissions.postValue(true)
            return
        }
        for ((key, _) in hasNotYetPermissions) {
            if (!visiblePermissionDialogQueue.contains(key)) {
                visiblePermissionDialogQueue.add(key)
            }
        }
    }

    override fun setProcessingPermissionsState() {
        // value lags behind postValue, so two quick calls can both post before the first one
        // lands.
        if (_loadingState.value != Loading.PROCESSING_PERMISSIONS)
            _loadingState.postValue(Loading.PROCESSING_PERMISSIONS)
    }

    override val error: LiveData<Int?>
        get() = _error
    override val loadingState: LiveData<Loading>
        get() = _loadingState

    override fun startLoading(context: Context) {
        // The flow is started at most once; later calls only log.
        if(bluetoothFlow.isStarted) {
            Log.d("BLUETOOTH_ISSTARTED","somehow second time start... It's bad!!")
            return
        }
        if (isAllPermissionsGranted(context)) {
            bluetoothFlow.start(context) { loading ->
                _loadingState.postValue(loading)
            }
        } else {
            // Without every permission the flow never starts and the state goes straight to
            // FAILED.
            postError(R.string.dont_get_every_permission)
        }
    }

    override fun stopLoading() {
        // Clearing the error lets the next failure post a fresh message.
        _error.postValue(null)
        _loadingState.postValue(Loading.NOT_STARTED)
        bluetoothFlow.stopActions()
    }

    private fun postError(error: Int) {
        // FAILED is posted before the error id, so loadingState observers may see FAILED while
        // error still holds its old value.
        _loadingState.postValue(Loading.FAILED)
        _error.postValue(error)
    }

    private fun postSuccess() {
        _loadingState.postValue(Loading.SUCCESS)
    }

}
