package com.tg.app.view.grid;

/**
 * Where an item goes when a horizontal grid of size x size pages, filled column by column, is to
 * read row by row on each page.
 */
public class GridTransformer<T> {
    private final int size;

    public GridTransformer(int size) {
        this.size = Math.max(1, size);
    }

    public int getPageSize() {
        return size * size;
    }

    /** The adapter position for the item at this place in reading order. */
    public int transform(int index) {
        int page = index / getPageSize();
        int inPage = index % getPageSize();
        int row = inPage / size;
        int column = inPage % size;
        return page * getPageSize() + column * size + row;
    }
}
