package app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    public static void copyStream(InputStream is, File output) {
        // Null input or target does nothing. I/O failures are swallowed, so the caller gets no
        // signal that the copy failed.
        if (is == null || output == null) return;
        try {
            OutputStream os = new FileOutputStream(output);
            byte[] buffer = new byte[1024];
            int count;
            // Stops at end of stream (-1). A read that returns 0 bytes also ends the copy.
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
            is.close();
            os.close();
        } catch (IOException e) {
            return;
        }
    }
}
