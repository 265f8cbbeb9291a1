/*
 * Maps positions to view types and creates a ViewBinder per type.
 */
package app.list.adapter;

public interface ViewHolderFactory<VH extends ViewBinder> {

    VH createViewHolder(int viewType);

    int getItemViewType(int position);
}
