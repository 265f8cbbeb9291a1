package com.brirolin.core.camera.base.tookit;

import androidx.core.util.Consumer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The camera layer's event log: sessions and decoders enqueue named events (connect-status-*,
 * pwd-*, start-show, *-initial-frame, video-decoder-create, ...) for one device, and subscribers
 * such as the preview statistics receive each one with its time.
 */
public final class ConsoleEvents {
    public enum Level {
        DEBUG, INFO, WARN, ERROR
    }

    public static final class Event {
        public final Level level;
        public final String deviceId;
        public final String name;
        public final String message;
        public final long time;

        Event(Level level, String deviceId, String name, String message, long time) {
            this.level = level;
            this.deviceId = deviceId;
            this.name = name;
            this.message = message;
            this.time = time;
        }
    }

    private static final CopyOnWriteArrayList<Consumer<Event>> subscribers = new CopyOnWriteArrayList<>();

    private ConsoleEvents() {
    }

    public static void enqueue(Level level, String deviceId, String name, String message) {
        Event event = new Event(level, deviceId, name, message, System.currentTimeMillis());
        for (Consumer<Event> subscriber : subscribers) {
            subscriber.accept(event);
        }
    }

    public static void subscribe(Consumer<Event> subscriber) {
        subscribers.addIfAbsent(subscriber);
    }

    public static void unsubscribe(Consumer<Event> subscriber) {
        subscribers.remove(subscriber);
    }
}
