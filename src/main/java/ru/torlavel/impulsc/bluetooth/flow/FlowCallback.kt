package ru.torlavel.impulsc.bluetooth.flow

/**
 * Lets a flow step report that it is done, post an error or success, and control the countdown
 * that limits its time.
 */
interface FlowCallback {
    fun onReady(flow: FlowProcess)
    fun postError(errorMessage: Int)
    fun onSuccess()
    fun startTimer()
    fun resumeTimer()
    fun pauseTimer()
    fun stopTimer()
    fun onBluetoothEnableIntent(result: FlowResult)
}
