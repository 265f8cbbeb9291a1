/*
 * Wraps the default thread factory so that each thread it creates is named from a prefix and a
 * running count; for example, prefix "io" gives io-thread-1, then io-thread-2.
 */
package com.brirolin.base.toolkit;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 支持命名的线程工厂
 */
public class NamedThreadFactory implements ThreadFactory {
    private String namePrefix;
    private int threadCount = 0;
    private ThreadFactory delegate;

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
        // get the default one
        delegate = Executors.defaultThreadFactory();
    }

    @NonNull
    private synchronized String nextThreadName() {
        threadCount++;
        return namePrefix + "-thread-" + threadCount;
    }

    @Override
    public Thread newThread(@NonNull Runnable r) {
        Thread thread = delegate.newThread(r);
        if (thread != null) {
            thread.setName(nextThreadName());
        }
        return thread;
    }
}
