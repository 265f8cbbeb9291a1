package com.tg.app.view.grid;

import java.util.ArrayList;
import java.util.List;

/**
 * Reorders a list for a paged grid through a GridTransformer. Places the last page leaves empty
 * hold null, except at the very end, where they are dropped.
 */
public class GridDataConverter {
    public static <T> List<T> convert(GridTransformer<T> transformer, List<T> items) {
        if (items == null) {
            return null;
        }
        int pageSize = transformer.getPageSize();
        int slots = (items.size() + pageSize - 1) / pageSize * pageSize;
        List<T> placed = new ArrayList<>();
        for (int i = 0; i < slots; i++) {
            placed.add(null);
        }
        for (int i = 0; i < items.size(); i++) {
            placed.set(transformer.transform(i), items.get(i));
        }
        while (!placed.isEmpty() && placed.get(placed.size() - 1) == null) {
            placed.remove(placed.size() - 1);
        }
        return placed;
    }
}
