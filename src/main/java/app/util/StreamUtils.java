package app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    public static void copyStream(InputStream is, File output) {
        // Null input or target does nothing. Both streams are closed, and on an I/O failure the
        // partial target is deleted, so the caller never goes on with a truncated file.
        if (is == null || output == null) return;
        try (InputStream in = is; OutputStream os = new FileOutputStream(output)) {
            byte[] buffer = new byte[1024];
            int count;
            // Stops at end of stream (-1). A read that returns 0 bytes also ends the copy.
            while ((count = in.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
        } catch (IOException e) {
            output.delete();
        }
    }
}
