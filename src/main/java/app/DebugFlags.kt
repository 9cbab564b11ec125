/*
 * Answers whether debug-only code runs; isEnabled always returns false.
 */
package app

/**
 * Switches for debug-only code.
 */
class DebugFlags {
    companion object {
        // Debug logging is off.
        fun isEnabled(): Boolean = false
    }
}
