/*
 * Drives BannerHelper on a real XBanner. An item added with addItem is readable by index at once
 * but is only counted after refresh. Once the helper is cleared, asking it to show the banner
 * still leaves the banner gone, and an index with no item gives an empty URL.
 */
package com.tg.app.helper;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.brirolin.xbanner.XBanner;
import com.tg.appcommon.android.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The image banner of the passive-device event screen: items shown, counted, hidden when cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BannerHelperTest {

    @Test
    public void showsItemsAndHidesOnceCleared() {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        XBanner banner = new XBanner(RuntimeEnvironment.getApplication());
        BannerHelper helper = new BannerHelper(banner);
        helper.setupBanner(RuntimeEnvironment.getApplication());

        helper.setData(Arrays.asList(item("a.jpg"), item("b.jpg")));
        helper.addItem(item("c.jpg"));
        helper.setBannerVisible(true);
        // Still 2 here, because addItem alone does not update the count, although getImageUrl
        // already returns the third item's URL.
        assertEquals(2, helper.getCount());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("c.jpg", helper.getImageUrl(2));

        helper.refresh();
        assertEquals(3, helper.getCount());

        helper.clear();
        // Visibility is requested again after clear to show that an empty banner stays GONE even
        // when asked to be visible.
        helper.setBannerVisible(true);
        assertEquals(0, helper.getCount());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals("", helper.getImageUrl(0));
    }

    private static BannerHelper.BannerItem item(String url) {
        BannerHelper.BannerItem item = new BannerHelper.BannerItem();
        item.setImageUrl(url);
        return item;
    }
}
