/*
 * Reads and toggles the keep-screen-on window flag of whatever activity is currently assigned. The
 * plugin sets and clears that activity as it attaches and detaches. Both keepScreenOnState and
 * setKeepScreenOn throw NoActivityException while the activity is null.
 */
package app.screen

import android.app.Activity
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import app.screen.Messages.Message
import app.screen.Messages.Result

/**
 * Controller implementation for managing the screen's wake state.
 */
internal class ScreenAwakeController {
    var activity: Activity? = null

    val keepScreenOnState: Result
        get() {
            if (activity == null) {
                throw NoActivityException()
            }
            val state = Result()
            state.setEnabled(isKeepScreenOn)
            return state
        }

    val isKeepScreenOn: Boolean
        get() {
            val window = activity!!.window

            val windowFlags = window.attributes.flags
            // The infix and binds tighter than !=, so this is (flags and FLAG_KEEP_SCREEN_ON) !=
            // 0, a test of the masked bit.
            return windowFlags and FLAG_KEEP_SCREEN_ON != 0
        }

    fun setKeepScreenOn(message: Message) {
        val currentActivity = activity ?: throw NoActivityException()

        val currentlyOn = isKeepScreenOn
        val goingToBeOn = message.enabled!!

        // The flag is added or cleared only when the state would change, so repeating the same
        // request does nothing.
        if (goingToBeOn) {
            if (!currentlyOn) {
                currentActivity.window.addFlags(FLAG_KEEP_SCREEN_ON)
            }
        } else if (currentlyOn) {
            currentActivity.window.clearFlags(FLAG_KEEP_SCREEN_ON)
        }
    }
}
