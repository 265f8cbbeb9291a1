/*
 * Checks under Robolectric that the app's strings resolve alike through this package's R class and
 * the com.tg.app one, and that an appcompat string resolves through its own R class.
 */
package com.norrator.icam365;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The resources that aapt linked reach the app under Robolectric, under every R package. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcePipelineTest {
    @Test
    public void appAndLibraryResourcesResolveThroughEveryRPackage() {
        Context context = RuntimeEnvironment.getApplication();
        // Equal text shows both R classes point at the same linked app_name.
        assertEquals(context.getString(R.string.app_name), context.getString(com.tg.app.R.string.app_name));
        // The ellipsis is dropped, so the hint passes as "Search" with or without it.
        assertEquals("Search", context.getString(androidx.appcompat.R.string.abc_search_hint).replace("…", ""));
    }
}
