/*
 * Drives whole games through MainActivity's UI. A freshly opened game is found as the one new
 * entry in BluetoothDialog's handler collection, which the game screen fills when its surface
 * appears. Leaving a game checks that its thread ended and left that collection. Timing-dependent
 * steps poll or sleep because the game runs on its own thread.
 */
package ru.torlavel.impulsc

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import ru.torlavel.impulsc.bluetooth.BluetoothAdapterFactory
import ru.torlavel.impulsc.bluetooth.BluetoothDialog
import ru.torlavel.impulsc.games.abstractgame.AbstractGameThread
import ru.torlavel.impulsc.games.baloon.BalloonGame
import ru.torlavel.impulsc.games.baloon.entities.Balloon
import ru.torlavel.impulsc.games.butterfly.ButterflyGame
import ru.torlavel.impulsc.games.catchcoins.CatchCoins
import ru.torlavel.impulsc.games.catchcoins.utils.Position
import ru.torlavel.impulsc.stubs.ShadowDisplaySurface
import ru.torlavel.impulsc.ui.permissions.getRequiredPermissions

@RunWith(RobolectricTestRunner::class)
class GameTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Both values are static and outlive a test, so each test starts disconnected and with an
     * unused trial count.
     */
    @Before fun setUp() {
        BluetoothDialog.isConnected = false
        AbstractGameThread::class.java.setField("countIfTrial", 0)
    }

    private fun openGame(name: Int): AbstractGameThread {
        val before = BluetoothDialog.bluetoothEntityHandler.toList()
        rule.onNodeWithText(rule.text(name)).performClick()
        rule.waitForIdle()
        return BluetoothDialog.bluetoothEntityHandler.first { it !in before } as AbstractGameThread
    }

    private fun leaveGame(game: AbstractGameThread) {
        // Assumes the back button is the game screen's only clickable node, since onNode fails if
        // more than one matches.
        rule.onNode(hasClickAction()).performClick()
        rule.waitForText(rule.text(R.string.select_game))
        game.join(3000)
        assertFalse(game.isAlive)
        assertFalse(game in BluetoothDialog.bluetoothEntityHandler)
    }

    private fun scaleOf(game: AbstractGameThread) = game.field<Balloon>("balloon").field<Position>("scale").x

    /** Waits until the game thread has grown the balloon past [than]. */
    private fun waitForGrowth(game: AbstractGameThread, than: Float) {
        val end = System.currentTimeMillis() + 3000
        // Polls every 20 ms for up to 3 s, since growth happens on the game thread.
        while (scaleOf(game) <= than && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(scaleOf(game) > than)
    }

    /**
     * Each trial game must be the right class with isTrial set, and the back arrow then returns to
     * the start screen.
     */
    @Test fun trialSelectionOpensEachGameAndBackArrowsReturn() {
        rule.onNodeWithText(rule.text(R.string.try_title)).performClick()
        for ((name, type) in listOf(R.string.balloon_game to BalloonGame::class.java,
            R.string.catch_coins to CatchCoins::class.java, R.string.butterfly to ButterflyGame::class.java)) {
            val game = openGame(name)
            assertTrue(type.isInstance(game))
            assertTrue(game.field<Boolean>("isTrial"))
            leaveGame(game)
        }
        rule.onNodeWithContentDescription("Назад").performClick()
        rule.waitForText(rule.text(R.string.play_title))
    }

    @Test fun sensitivityIsShownSavedAndUsedByTheNextGame() {
        rule.onNodeWithText(rule.text(R.string.try_title)).performClick()
        rule.waitForText("Чувствительность: 7")
        // Moves the slider to 12 through its SetProgress action; the value must then survive
        // leaving and re-entering and reach the next balloon.
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(12f) }
        rule.waitForText("Чувствительность: 12")
        rule.onNodeWithContentDescription("Назад").performClick()
        rule.onNodeWithText(rule.text(R.string.try_title)).performClick()
        rule.waitForText("Чувствительность: 12")
        val game = openGame(R.string.balloon_game)
        assertEquals(12, game.field<Balloon>("balloon").field<Int>("sensitivity"))
    }

    /**
     * Native graphics, so the game's drawing leaves real pixels on the surface bitmap.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun gameDrawsAndMovesByTapsAndStandReadingsThenEndsOnBack() {
        val app = rule.activity.application
        // Permissions, an enabled adapter and a bonded stand let loading connect without
        // discovery.
        shadowOf(app).grantPermissions(*getRequiredPermissions(app))
        val adapter = BluetoothAdapterFactory.getDefaultAdapter(app)!!
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(stand()))
        rule.openLoadingAndPressButton()
        rule.waitForText(rule.text(R.string.select_game))

        val game = openGame(R.string.balloon_game)
        assertFalse(game.field<Boolean>("isTrial"))
        val surface = Shadow.extract<ShadowDisplaySurface>(rule.activity.window.decorView.surfaceView())
        Thread.sleep(600)
        val bitmap = surface.bitmap!!
        // After 600 ms of drawing, any non-transparent pixel down the middle column, sampled every
        // 10 rows, counts as drawn.
        assertTrue((0 until bitmap.height step 10).any { bitmap.getPixel(bitmap.width / 2, it) != 0 })

        val start = scaleOf(game)
        rule.tapGame()
        waitForGrowth(game, start)
        // Waits so the reading arrives well after the tap's input time.
        Thread.sleep(600)
        val tapped = scaleOf(game)
        // Two two-byte replies of 50, each with its second byte dropped; the averaged reading of
        // 50 must grow the balloon further.
        shadowOf(standSocket()).inputStreamFeeder.write(byteArrayOf(50, 0, 50, 0))
        waitForGrowth(game, tapped)

        leaveGame(game)
        // Not a trial: the connection from loading still holds for the next game.
        assertFalse(openGame(R.string.butterfly).field<Boolean>("isTrial"))
    }

    @Test fun trialCountsTouchesAcrossGamesAndThenIgnoresThem() {
        rule.onNodeWithText(rule.text(R.string.try_title)).performClick()
        val balloon = openGame(R.string.balloon_game)
        val toasts = mutableListOf<String>()
        // Nine taps, collecting the latest toast only when it is new, which gives the three
        // countdown messages.
        repeat(9) {
            rule.tapGame()
            ShadowToast.getTextOfLatestToast()?.let { if (it !in toasts) toasts += it }
        }
        assertEquals(listOf("Осталось 7 нажатий!", "Осталось 4 нажатия!", "Осталось 1 нажатие!"), toasts)
        // The pause means that an unchanged scale after the tenth tap shows the tap was ignored.
        Thread.sleep(600)
        val before = scaleOf(balloon)
        rule.tapGame()
        assertEquals("Взаимодействие с игрой проверено!", ShadowToast.getTextOfLatestToast())
        Thread.sleep(300)
        assertEquals(before, scaleOf(balloon))
        leaveGame(balloon)

        openGame(R.string.catch_coins)
        // The count carries over between games, so opening another trial game already reports what
        // is left.
        assertEquals("Осталось 3 нажатия!", ShadowToast.getTextOfLatestToast())
    }
}
