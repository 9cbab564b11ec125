/*
 * Checks two failure paths: a TaskExecutor stopped before any task arrives must skip later tasks
 * without running them, and StreamUtils.copyStream must leave no target file when its source fails
 * partway.
 */
package app.util;

import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** The map view's background pool and the offline map's asset copy. */
public class UtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test(timeout = 5000)
    public void aStoppedExecutorDropsNewTasksAtOnce() throws Exception {
        TaskExecutor executor = new TaskExecutor(1, 1, 5000L, TimeUnit.MILLISECONDS, 20);
        executor.stop();
        AtomicBoolean ran = new AtomicBoolean();
        executor.execute(() -> ran.set(true));
        // Gives a pool thread time to run the task had it been accepted; the five-second timeout
        // also catches an execute that blocks.
        Thread.sleep(100);
        assertFalse(ran.get());
    }

    @Test
    public void aCopyThatFailsLeavesNoTruncatedFile() throws Exception {
        File target = new File(folder.getRoot(), "map_bplugin.db");
        InputStream failing = new InputStream() {
            // Yields 2048 zero bytes, then throws on the next read, so the copy fails after some
            // data was already written.
            int left = 2048;

            @Override
            public int read() throws IOException {
                if (left-- == 0) throw new IOException("read error");
                return 0;
            }
        };
        // Must return normally, since any exception here would fail the test.
        StreamUtils.copyStream(failing, target);
        assertFalse(target.exists());
    }
}
