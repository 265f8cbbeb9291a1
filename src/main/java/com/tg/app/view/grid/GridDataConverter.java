package com.tg.app.view.grid;

import java.util.List;

public class GridDataConverter {

    /** Null in, null out; otherwise the transformer's reordering of the list. */
    public static <T> List<T> convert(GridTransformer<T> transformer, List<T> source) {
        if (source == null) {
            return null;
        }
        return transformer.transform(source);
    }
}
