/*
 * Walks the loading flow that connects the stand: a bonded stand, Bluetooth switched off,
 * discovery and bonding, stage timeouts, denied permissions and the back arrow mid-step. Each test
 * starts with permissions granted, the adapter on and no connection. Broadcasts go to the
 * application, and the main looper is idled so receivers run at once. Timeouts are reached by
 * advancing the paused looper by each Loading stage's timeout instead of waiting.
 */
package ru.torlavel.impulsc

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.espresso.Espresso
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import ru.torlavel.impulsc.bluetooth.BluetoothAdapterFactory
import ru.torlavel.impulsc.bluetooth.BluetoothDialog
import ru.torlavel.impulsc.bluetooth.BroadcastFinder
import ru.torlavel.impulsc.ui.permissions.BluetoothPermissionTextProvider
import ru.torlavel.impulsc.ui.permissions.LocationPermissionTextProvider
import ru.torlavel.impulsc.ui.permissions.getRequiredPermissions
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoadingTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Getters, because rule.activity can only be read once the rule has started it.
     */
    private val adapter get() = BluetoothAdapterFactory.getDefaultAdapter(rule.activity)!!
    private val app get() = rule.activity.application
    /**
     * Matches any progress indicator by its range semantics.
     */
    private val progressBar = SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)

    @Before fun setUp() {
        BluetoothDialog.isConnected = false
        shadowOf(app).grantPermissions(*getRequiredPermissions(app))
        shadowOf(adapter).setEnabled(true)
    }

    /**
     * The bond state extra is added only when given; the found broadcasts pass none.
     */
    private fun send(action: String, device: BluetoothDevice, bondState: Int? = null) {
        app.sendBroadcast(Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
            .apply { bondState?.let { putExtra(BluetoothDevice.EXTRA_BOND_STATE, it) } })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The device that the app took from the broadcast. */
    private fun foundDevice() = ViewModelProvider(rule.activity)[MainViewModel::class.java].bluetoothFlow
        .field<Map<String, Any>>("bundle")["device"] as BluetoothDevice

    /**
     * Presses OK on the newest platform dialog and idles so its handlers run before the next step.
     */
    private fun clickPositive() {
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun bondedStandConnectsPollsAndOpensSelection() {
        shadowOf(adapter).setBondedDevices(setOf(stand()))
        rule.openLoadingAndPressButton()
        rule.waitForText(rule.text(R.string.select_game))
        val sink = shadowOf(standSocket()).outputStreamSink
        // The first two bytes written to the stand after connecting are 0x36 and then 0x37.
        assertEquals(0x36, sink.read())
        assertEquals(0x37, sink.read())
    }

    @Test fun bluetoothOffAsksToEnableAndGoesOnOnlyWhenAllowed() {
        shadowOf(adapter).setEnabled(false)
        rule.openLoadingAndPressButton()
        // Cancelling the request to enable Bluetooth ends in the cant_enable error.
        ShadowAlertDialog.getLatestAlertDialog().cancel()
        rule.waitForText(rule.text(R.string.cant_enable))
        // Another try after the error: the system's refusal fails the same way.
        rule.onNodeWithText("Повторить").performClick()
        rule.onNodeWithText(rule.text(R.string.loading_button_title)).performClick()
        rule.waitForIdle()
        // Confirms the dialog, checks that the system enable request was started, and answers it
        // with the given result.
        fun allowAndAnswer(result: Int) {
            clickPositive()
            val request = shadowOf(rule.activity).nextStartedActivityForResult.intent
            assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.action)
            shadowOf(rule.activity).receiveResult(request, result, null)
        }
        allowAndAnswer(Activity.RESULT_CANCELED)
        rule.waitForText(rule.text(R.string.cant_enable))
        rule.onNodeWithText("Повторить").performClick()
        rule.onNodeWithText(rule.text(R.string.loading_button_title)).performClick()
        rule.waitForIdle()
        // Bonded before the OK, so once enabled the flow finds the stand without discovery.
        shadowOf(adapter).setBondedDevices(setOf(stand()))
        allowAndAnswer(Activity.RESULT_OK)
        rule.waitForText(rule.text(R.string.select_game))
    }

    @Test fun discoveryFindsBondsAndConnectsStand() {
        rule.openLoadingAndPressButton()
        // With nothing bonded, discovery starts as soon as the loading button is pressed.
        assertTrue(adapter.isDiscovering)
        send(BluetoothDevice.ACTION_FOUND, stand())
        val found = foundDevice()
        // Lets the bond request succeed; the confirming click then sets the pin 1234, and the flow
        // waits in the bond stage.
        shadowOf(found).setCreatedBond(true)
        clickPositive()
        assertArrayEquals("1234".toByteArray(), shadowOf(found).pin)
        rule.waitForText(rule.text(R.string.loading_bond))
        shadowOf(found).setBondState(BluetoothDevice.BOND_BONDED)
        // A BOND_BONDED broadcast ends the bond stage and opens game selection.
        send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, found, BluetoothDevice.BOND_BONDED)
        rule.waitForText(rule.text(R.string.select_game))
    }

    @Test fun bondStoppedMidStepLeavesNoTimerToEndTheNextRun() {
        rule.openLoadingAndPressButton()
        send(BluetoothDevice.ACTION_FOUND, stand())
        shadowOf(foundDevice()).setCreatedBond(true)
        clickPositive()
        rule.waitForText(rule.text(R.string.loading_bond))
        rule.onNodeWithContentDescription("Назад").performClick()
        rule.waitForText(rule.text(R.string.play_title))
        // Backing out during bonding must cancel the bond timer. After BOND − FINDER + 2000 ms
        // idle here and FINDER − 1000 ms in the new run, a leftover timer would fire during the
        // new run. The new finder stage still has 1000 ms left at that point, so cant_find must
        // not appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Loading.BOND.timeout - Loading.FINDER.timeout + 2000))
        rule.openLoadingAndPressButton()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Loading.FINDER.timeout - 1000))
        rule.waitForText(rule.text(R.string.loading_finder))
        rule.onNodeWithText(rule.text(R.string.cant_find)).assertDoesNotExist()
    }

    @Test fun discoveryWithoutStandTimesOutWithCantFind() {
        rule.openLoadingAndPressButton()
        // A device other than the stand is ignored, so the finder stage times out.
        send(BluetoothDevice.ACTION_FOUND, BluetoothAdapterFactory.getDefaultAdapter(app)!!.getRemoteDevice("00:00:00:00:00:01"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Loading.FINDER.timeout + 200))
        rule.waitForText(rule.text(R.string.cant_find))
        // The error replaces the progress indicator.
        rule.onNode(progressBar).assertDoesNotExist()
    }

    @Test fun failedBondedConnectFallsBackToDiscovery() {
        shadowOf(adapter).setBondedDevices(setOf(stand()))
        // A closed socket makes the bonded connect fail, which sends the flow to discovery.
        standSocket().close()
        rule.openLoadingAndPressButton()
        rule.waitForText(rule.text(R.string.loading_finder))
        assertTrue(adapter.isDiscovering)
    }

    @Test fun hungBondedConnectIsClosedAtItsTimeoutAndDiscoveryFollows() {
        shadowOf(adapter).setBondedDevices(setOf(stand()))
        // A hung connect holds the connector stage until its timeout closes the socket and
        // discovery starts.
        shadowOf(standSocket()).blockConnect()
        rule.openLoadingAndPressButton()
        rule.waitForText(rule.text(R.string.loading_connector))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Loading.CONNECTOR.timeout + 200))
        rule.waitForText(rule.text(R.string.loading_finder))
        assertFalse(standSocket().isConnected)
    }

    @Test fun deniedPermissionsShowTheirDialogsThenTheError() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN)
        // With a rationale, location counts as declined once and gets the OK text. Without one,
        // scan counts as permanently declined and gets the settings button.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        rule.openLoadingAndPressButton()
        // Only the two denied permissions are requested.
        val request = shadowOf(rule.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN), request.requestedPermissions.toList())
        // Both permissions come back denied, delivered on the UI thread as the system would
        // deliver them.
        rule.runOnUiThread {
            rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(2) { PackageManager.PERMISSION_DENIED })
        }
        rule.waitForText(LocationPermissionTextProvider().getDescription(false))
        rule.onNodeWithText(BluetoothPermissionTextProvider().getDescription(true)).assertIsDisplayed()
        rule.onNodeWithText("Открыть настройки").performClick()
        val settings = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:ru.torlavel.impulsc", settings.dataString)
        // OK asks again only for the permission its dialog explains.
        rule.onNodeWithText("OK").performClick()
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), shadowOf(rule.activity).lastRequestedPermission.requestedPermissions.toList())
        // Dismissing the remaining dialog leaves the missing-permissions error, whose try button
        // leads to trial game selection.
        Espresso.pressBack()
        rule.waitForText(rule.text(R.string.dont_get_every_permission))
        rule.onNodeWithText(rule.text(R.string.try_title)).performClick()
        rule.waitForText(rule.text(R.string.select_game))
    }

    @Test fun stageTextFollowsTheFlowAndBackArrowStopsItMidStep() {
        rule.openLoadingAndPressButton()
        rule.waitForText(rule.text(R.string.loading_finder))
        rule.onNode(progressBar).assertExists()
        rule.onNodeWithContentDescription("Назад").performClick()
        rule.waitForText(rule.text(R.string.play_title))
        // Leaving mid-discovery must unregister every BroadcastFinder receiver.
        assertTrue(shadowOf(app).registeredReceivers.none { it.broadcastReceiver is BroadcastFinder })
        // Idles past the old finder timeout before the new run, which must stay in its finder
        // stage without cant_find.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Loading.FINDER.timeout + 200))
        rule.openLoadingAndPressButton()
        rule.waitForText(rule.text(R.string.loading_finder))
        rule.onNodeWithText(rule.text(R.string.cant_find)).assertDoesNotExist()
    }
}
