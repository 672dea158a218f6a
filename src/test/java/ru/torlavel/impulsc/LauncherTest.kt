/*
 * Checks the start screen: its three cards and logo, the keep-screen-on window flag, and where the
 * try and play cards lead. It also checks the view intents that the troubles card and logo launch,
 * and the two-step back press that quits.
 */
package ru.torlavel.impulsc

import android.content.Intent
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun startShowsThreeCardsAndLogoAndKeepsScreenOn() {
        for (id in listOf(R.string.try_title, R.string.try_description, R.string.try_button_text,
            R.string.play_title, R.string.play_description, R.string.play_button_text,
            R.string.troubles_title, R.string.troubles_description, R.string.troubles_button_text)) {
            // Scrolls first because lower cards may be off screen, where assertIsDisplayed would
            // fail.
            rule.onNodeWithText(rule.text(id)).performScrollTo().assertIsDisplayed()
        }
        rule.onNodeWithContentDescription("Сайт").assertIsDisplayed()
        // FLAG_KEEP_SCREEN_ON must be set in the window's flags bitmask.
        assertTrue(rule.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }

    @Test fun tryOpensTrialSelectionAndPlayOpensLoading() {
        rule.onNodeWithText(rule.text(R.string.try_title)).performClick()
        rule.onNodeWithText(rule.text(R.string.select_game)).assertIsDisplayed()
        // The back dispatcher must be called on the UI thread.
        rule.activity.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // Play opens the loading screen, identified by its help text.
        rule.onNodeWithText(rule.text(R.string.play_title)).performScrollTo().performClick()
        rule.onNodeWithText(rule.text(R.string.loading_help)).assertIsDisplayed()
    }

    @Test fun troublesAndLogoOpenTheirAddresses() {
        rule.onNodeWithText(rule.text(R.string.troubles_title)).performScrollTo().performClick()
        // Robolectric records the started activity instead of opening it, so its action and data
        // can be checked.
        val form = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, form.action)
        assertEquals("https://clinic-info.example/zakaz/", form.dataString)
        rule.onNodeWithContentDescription("Сайт").performClick()
        // The logo opens the site's root, separate from the troubles form.
        assertEquals("https://clinic-info.example/", shadowOf(rule.activity).nextStartedActivity.dataString)
    }

    /**
     * The first back press only shows the press_to_quit toast and keeps the activity; the second
     * finishes it.
     */
    @Test fun secondBackPressFinishes() {
        val activity: ComponentActivity = rule.activity
        rule.runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
        assertEquals(rule.text(R.string.press_to_quit), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        rule.runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }
        assertTrue(activity.isFinishing)
    }
}
