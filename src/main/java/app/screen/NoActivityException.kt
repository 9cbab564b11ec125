package app.screen

/**
 * Thrown when the screen state is read or changed while no activity is attached.
 */
class NoActivityException : RuntimeException("No activity is attached")
