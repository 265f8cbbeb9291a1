/*
 * Keeps one shared cached thread pool, created lazily by whichever submit method runs first and
 * closed by shutdown. All three methods lock on the same object, so creation, submission and
 * shutdown never interleave. After shutdown, the next submit creates a new pool. Only a pool
 * created by submitRunnable names its threads.
 */
package com.tg.app.media;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class ThreadPoolHelper {
	private static volatile ExecutorService executor;
	private static byte[] lock = new byte[0];

	public static void shutdown() {
		synchronized (lock) {
			if (executor != null && !executor.isShutdown()) {
				executor.shutdown();
			}
			// The field is cleared even if the pool was already shut down, so the next submit
			// always gets a fresh pool.
			executor = null;
		}
	}

	public static Future<Integer> submitCallable(Callable<Integer> task) {
		// Create and submit under the lock, so only one pool is created and shutdown cannot interleave.
		synchronized (lock) {
			if (executor == null) {
				executor = Executors.newCachedThreadPool();
			}
			return executor.submit(task);
		}
	}

	public static Future<?> submitRunnable(Runnable task) {
		synchronized (lock) {
			if (executor == null) {
				executor = Executors.newCachedThreadPool(new ThreadFactory() {
					private int i = 0;
					@Override
					public Thread newThread(Runnable task) {
						Thread thread = new Thread(task);
						// Threads are numbered in creation order: ThreadPool_0, ThreadPool_1, and
						// so on.
						thread.setName("ThreadPool_" + i++);
						return thread;
					}
				});
			}
			return executor.submit(task);
		}
	}
}
