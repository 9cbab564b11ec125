/*
 * Returns a File in the app cache directory named by a random UUID; it is not created on disk.
 */
package app.cache

import android.content.Context
import java.io.File
import java.util.UUID

object TempFiles {
    fun createRandomCacheFile(context: Context): File {
        return File(context.cacheDir, UUID.randomUUID().toString())
    }
}
