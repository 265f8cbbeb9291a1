/*
 * Declares the same four callbacks as SearchCallback, but the two interfaces are separate types
 * and not interchangeable.
 */
package app.search;

import com.inuker.bluetooth.library.search.SearchResult;

public interface SearchListener {

    /** 开始搜索 */
    void onSearchStarted();

    /** 找到设备 */
    void onDeviceFound(SearchResult searchResult);

    /** 停止搜索 */
    void onSearchStopped();

    /** 取消搜索 */
    void onSearchCanceled();
}
