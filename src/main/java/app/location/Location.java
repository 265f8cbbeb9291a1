/*
 * A place given by a non-null Position and a non-null label.
 */
package app.location;

import kotlin.reflect.jvm.internal.impl.incremental.components.Position;

import org.jetbrains.annotations.NotNull;

public interface Location {
    @NotNull Position getPosition();

    @NotNull String getLabel();
}
