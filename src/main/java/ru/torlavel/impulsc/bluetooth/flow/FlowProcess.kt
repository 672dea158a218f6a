/*
 * Base class for one step of the chain. process starts the work and says whether it is finished,
 * and next picks the following step, or null, from the shared bundle. result starts as ERROR, so a
 * step that ends by timeout without setting it counts as failed. timeout is taken from the step's
 * state.
 */
package ru.torlavel.impulsc.bluetooth.flow

import android.content.Context
import androidx.annotation.StringRes
import ru.torlavel.impulsc.Loading

@Suppress("MemberVisibilityCanBePrivate")
abstract class FlowProcess(protected val callback: FlowCallback) {
    var result = FlowResult.ERROR
    abstract val state: Loading
    val timeout: Long
        get() = state.timeout

    abstract fun process(bundle: Map<String, Any?>): FlowResult
    abstract fun next(bundle: MutableMap<String, Any>): FlowProcess?

    fun reportError(@StringRes errorMessage: Int, context: Context) {
        callback.postError(errorMessage)
    }

    fun successfullyFinish(context: Context) {
        callback.onSuccess()
    }

    override fun toString(): String {
        return javaClass.name
    }
}
