/*
 * Declares a single method returning a description annotated as never null.
 */
package model;

import org.jetbrains.annotations.NotNull;

public interface Describable {

    @NotNull String getDescription();

}
