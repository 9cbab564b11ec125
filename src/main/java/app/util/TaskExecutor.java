package app.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    public ThreadPoolExecutor executor;

    public TaskExecutor(int coreSize,
                        int maxSimultaneousTasks,
                        long timeThreadWaitingAlive,
                        TimeUnit unit,
                        int capacityWaitingTask) {
        // A non-positive keep-alive falls back to 5000, in whatever unit the caller passed.
        long timeLive = timeThreadWaitingAlive <= 0 ? 5000 : timeThreadWaitingAlive;
        // The waiting queue always holds at least 20 tasks.
        final int maxQueue = capacityWaitingTask < 20 ? 20 : capacityWaitingTask;

        BlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(maxQueue);
        // Max threads are clamped to 1..8, but values below 1 become 2. For example, 0 gives 2 and
        // 12 gives 8.
        int maxThread = maxSimultaneousTasks < 1 ? 2 : (maxSimultaneousTasks > 8 ? 8 : maxSimultaneousTasks);

        // Core size is clamped to 1..maxThread, so it never exceeds the max.
        int core = coreSize < 1 ? 1 : (coreSize > maxThread ? maxThread : coreSize);
        executor = new ThreadPoolExecutor(core, maxThread, timeLive, unit, queue);
        // Core threads also exit after the keep-alive time, so an idle pool shrinks to zero.
        executor.allowCoreThreadTimeOut(true);
        // When the queue is full, wait for room in it; a stopped pool drops the task
        RejectedExecutionHandler rejectedExecutionHandler = (runnable, pool) -> {
            if (pool.isShutdown()) return;
            try {
                // The pool runs this handler on the submitting thread, which waits until a
                // worker takes a queued task. If that thread is interrupted, the task is refused.
                pool.getQueue().put(runnable);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new RejectedExecutionException(e);
            }
        };
        executor.setRejectedExecutionHandler(rejectedExecutionHandler);
    }

    public void execute(Runnable command) {
        if (executor == null) return;
        executor.execute(command);
    }

    public void stop() {
        if (executor == null) return;
        executor.shutdownNow();
    }
}
