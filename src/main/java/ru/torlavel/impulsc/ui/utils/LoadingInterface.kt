package ru.torlavel.impulsc.ui.utils

import android.content.Context
import androidx.lifecycle.LiveData
import ru.torlavel.impulsc.Loading

/**
 * What the loading screen reads and calls; MainViewModel implements it.
 */
interface LoadingInterface {
    val hasPermissions: LiveData<Boolean>
    val error: LiveData<Int?>
    val loadingState: LiveData<Loading>
    fun setProcessingPermissionsState()
    fun startLoading(context: Context)
    fun stopLoading()
}
