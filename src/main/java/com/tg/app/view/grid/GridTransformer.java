package com.tg.app.view.grid;

import java.util.ArrayList;
import java.util.List;

/**
 * Reorders a list for a horizontal GridLayoutManager with {@code size} rows so that each page of
 * size x size cells reads row by row; the last page is filled with null cells.
 */
public class GridTransformer<T> {

    private final int size;

    public GridTransformer(int size) {
        this.size = Math.max(1, size);
    }

    public List<T> transform(List<T> source) {
        int pageSize = size * size;
        int pages = (source.size() + pageSize - 1) / pageSize;
        List<T> result = new ArrayList<>(pages * pageSize);
        for (int page = 0; page < pages; page++) {
            for (int column = 0; column < size; column++) {
                for (int row = 0; row < size; row++) {
                    int index = page * pageSize + row * size + column;
                    result.add(index < source.size() ? source.get(index) : null);
                }
            }
        }
        return result;
    }
}
