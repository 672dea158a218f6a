/*
 * Runs a chain of FlowProcess steps that share one bundle. start clears any earlier run and fills
 * the bundle with the context, the adapter and isFromBondedList, then begins with
 * firstFlowProcess. For each step, proceed calls process. A finished result goes straight to next.
 * IN_PROCESS starts a countdown of the step's timeout. The step's onReady, or the countdown
 * running out, calls next, which asks the current step for its successor. The chain stops when a
 * step returns null. firstFlowProcess has to be set before start, or nothing runs.
 */
package ru.torlavel.impulsc.bluetooth.flow

import android.content.Context
import android.os.CountDownTimer
import android.util.Log
import ru.torlavel.impulsc.Loading
import ru.torlavel.impulsc.bluetooth.BluetoothAdapterFactory
import ru.torlavel.impulsc.bluetooth.BluetoothEnableProcess

class BluetoothFlow(private val postError: (Int) -> Unit, private val onSuccess: () -> Unit,
					private var firstFlowProcess: BluetoothEnableProcess? = null) : FlowCallback {
    private var countdown: CountdownTimerUntilTimeout? = null
    var isStarted = false
        private set
    private var updateState: (Loading) -> Unit = {}
    private val bundle: MutableMap<String, Any> = mutableMapOf()
    private var currentFlow: FlowProcess? = null

    fun initFirstFlowProcess(firstFlowProcess: BluetoothEnableProcess) {
        this.firstFlowProcess = firstFlowProcess
    }

    fun start(context: Context, updateState: (Loading) -> Unit) {
        // Closes any step still running and cancels its timer before the bundle is refilled.
        stopActions()
        isStarted = true
        this.updateState = updateState
        updateState(Loading.INITIALIZE)

        bundle["context"] = context
        // A device without a Bluetooth adapter makes start throw.
        bundle["bluetooth"] = BluetoothAdapterFactory.getDefaultAdapter(context)
            ?: throw IllegalStateException("Bluetooth is not supported")
        bundle["isFromBondedList"] = false
        updateState(Loading.ENABLING)
        currentFlow = firstFlowProcess
        proceed()
    }

    private fun proceed() {
        if(currentFlow == null) {
            debugLog("currentFlow is null, so we just return")
            return
        }
        updateState(currentFlow!!.state)
        debugLog("$currentFlow is started to work.")
        val flow = currentFlow
        val result = flow?.process(bundle) ?: FlowResult.ERROR
        debugLog("$currentFlow produced result - $result")

        if(result == FlowResult.IN_PROCESS) {
            // A step that finished inside process() has already moved the chain on.
            if(currentFlow !== flow) return
            debugLog("So we create timer at ${currentFlow?.timeout}ms time $currentFlow")
            // A 100 ms tick keeps millisRemaining current for pause and resume. For example, a
            // 10000 ms timeout paused after 3000 ms resumes with about 7000 ms.
            countdown = CountdownTimerUntilTimeout(currentFlow!!.timeout, 100)
            startTimer()
        } else {
            debugLog("So we proceed next")
            next()
        }
    }

    private fun next() {
        debugLog("The next flow from $currentFlow is...")
        currentFlow = currentFlow?.next(bundle)
        debugLog("$currentFlow is next.")
        proceed()
    }

    override fun startTimer() {
        debugLog("Timer $currentFlow with ${currentFlow?.timeout}ms time is started")
        countdown?.start()
    }

    override fun resumeTimer() {
        debugLog("Timer $currentFlow is resumed")
        // A paused timer cannot be restarted, so a new one for the time left replaces it and
        // runs. The one it replaces is cancelled, so it cannot end a later step.
        countdown?.cancel()
        countdown = countdown?.resumeTimer()
        startTimer()
    }

    override fun pauseTimer() {
        debugLog("Timer $currentFlow is paused")
        countdown?.pauseTimer()
    }

    override fun stopTimer() {
        debugLog("Timer $currentFlow is stopped")
        countdown?.cancel()
    }

    /**
     * The argument is not used. The flow always advances from currentFlow.
     */
    override fun onReady(flow: FlowProcess) {
        debugLog("$currentFlow is ready and announce it!")
        stopTimer()
        next()
    }

    override fun postError(errorMessage: Int) {
        // A step ended by stopActions reports nothing.
        if (currentFlow == null) return
        isStarted = false
        postError.invoke(errorMessage)
    }

    override fun onSuccess() {
        onSuccess.invoke()
    }

    override fun onBluetoothEnableIntent(result: FlowResult) {
        firstFlowProcess?.ready(result)
    }

    /**
     * currentFlow is cleared before calling the stopped step's next, so any reportError it makes
     * reaches postError and is dropped. Its result is forced to ERROR, and the step it returns is
     * discarded.
     */
    fun stopActions() {
        stopTimer()
        val stopped = currentFlow
        currentFlow = null
        stopped?.result = FlowResult.ERROR
        stopped?.next(bundle)
        bundle.clear()
        // Dropping the timer means later pause or resume calls do nothing until a step starts a
        // new countdown.
        countdown = null
        isStarted = false
    }

    private inner class CountdownTimerUntilTimeout(millisInFuture: Long, private val countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        private var millisRemaining = millisInFuture

        override fun onTick(millisUntilFinished: Long) {
            millisRemaining = millisUntilFinished
        }

        override fun onFinish() {
            debugLog("$currentFlow finished without ready")
            // A timeout advances the chain with the step's result as it stands, by default ERROR.
            next()
        }

        fun pauseTimer() {
            // millisRemaining keeps its last tick value, which resumeTimer uses.
            cancel()
        }

        // Builds a new, not yet started timer for the time that was left
        fun resumeTimer(): CountdownTimerUntilTimeout {
            return CountdownTimerUntilTimeout(millisRemaining, countDownInterval)
        }
    }

    private fun debugLog(message: String): Int {
        return Log.d("BluetoothFlow", message)
    }
}
