/*
 * Receives search lifecycle events and each found SearchResult.
 */
package app.search;

import com.inuker.bluetooth.library.search.SearchResult;

public interface SearchCallback {

    void onSearchStarted();

    void onDeviceFound(SearchResult searchResult);

    void onSearchStopped();

    void onSearchCanceled();
}
