package app.pager;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * 分页布局的adapter
 */
public abstract class AbstractPagerAdapter {
    /**
     * Observers registered here are notified through notifyDataSetChanged and
     * notifyDataSetInvalidated.
     */
    private final DataSetObservable observable = new DataSetObservable();

    /**
     * 个数
     *
     * @return 个数
     */
    public abstract int getCount();

    /**
     * 创建对应position的item
     *
     * @param context the context
     * @param pos     index
     * @return item
     */
    public abstract PagerPositionListener instantiateItem(Context context, int pos);

    /**
     * 创建页面切换监听器
     *
     * @return 页面切换监听器
     */
    public abstract PageChangeListener createPageListener(Context context);

    /**
     * 获取Item宽度比例
     *
     * @param context the context
     * @param pos     index
     * @return 默认宽度
     */
    public float getPageWidth(Context context, int pos) {
        // Every position defaults to a ratio of 1; subclasses override this for per-position
        // ratios.
        return 1;
    }

    /**
     * register the observer
     *
     * @param observer the observer
     */
    public final void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    /**
     * unregister the observer
     *
     * @param observer the observer
     */
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * Notify
     */
    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    /**
     * Tells observers the data is no longer valid, as opposed to notifyDataSetChanged for changed
     * data.
     */
    public final void notifyDataSetInvalidated() {
        observable.notifyInvalidated();
    }
}
