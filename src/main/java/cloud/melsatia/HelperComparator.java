/*
 * Declares a check of whether two CosHelperContract instances count as the same helper.
 */
package cloud.melsatia;

import org.jetbrains.annotations.NotNull;

public interface HelperComparator {
    public boolean isSameHelper(@NotNull CosHelperContract first, @NotNull CosHelperContract second);
}
