/*
 * Renders an item as its label, followed by its source's description in parentheses only when that
 * description is non-empty.
 */
package model;

import org.jetbrains.annotations.NotNull;

public abstract class DescribedItem {

    @NotNull
    private String label;
    @NotNull
    private Describable source;

    @Override
    public @NotNull String toString() {
        String description = describe();

        // With label "Door" and description "front" the result is "Door (front)"; with an empty
        // description it is just "Door".
        if (description.length() > 0) {
            return label + " (" + description + ")";
        } else {
            return label;
        }
    }

    public @NotNull String describe() {
        return getSource().getDescription();
    }

    public @NotNull Describable getSource() {
        return source;
    }

}
