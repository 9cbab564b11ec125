package app.debug

import app.DebugFlags

/**
 * The receiver is never read, so this can be called from any object.
 */
fun Any.log(message: Any?) {
    // When debug flags are off, the message is not even converted to text.
    if (DebugFlags.isEnabled()) {
        // Only formats the message; nothing is written anywhere.
        message?.toString()
    }
}
