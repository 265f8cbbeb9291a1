package com.tg.appcommon.router;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registry through which the modules find each other: a module registers itself at start,
 * and getModule finds the registered one that is of the asked type.
 */
public class ModuleManager {
    private static final ModuleManager INSTANCE = new ModuleManager();

    private final List<Object> modules = new CopyOnWriteArrayList<>();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    /** A module registered again is kept once. */
    public void register(Object module) {
        if (module != null && !modules.contains(module)) {
            modules.add(module);
        }
    }

    public void unregister(Object module) {
        modules.remove(module);
    }

    /** The module registered last of that type, or null when none is. */
    public <T> T getModule(Class<T> type) {
        for (int i = modules.size() - 1; i >= 0; i--) {
            Object module = modules.get(i);
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }
}
