package app.location;

import org.jetbrains.annotations.Nullable;

/**
 * Lets an object report its Location, or null when it has none.
 */
public interface LocationAware {
    @Nullable Location getLocation();
}
