/*
 * Carousel banner that pages through itemCount ads in a looping, auto-scrolling UltraViewPager
 * with a dot indicator. The constructor configures the pager and the indicator. onAdLoaded stores
 * the drawables, installs an adapter that builds each page from a small layout holding an image
 * and tip text, and sizes the pager to the ad's aspect ratio. Page changes come back through
 * onPageSelected and reach the listener from setOnItemSelectListener as an index in 0 until
 * itemCount. release stops the indicator and auto-scroll.
 */
package com.oblatix.adsdk.biz.loader.view.template.banner

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.oblatix.adsdk.R
import com.oblatix.adsdk.biz.loader.view.BannerAdView
import com.oblatix.adsdk.biz.param.DisplayType
import com.oblatix.adsdk.ultraviewpager.UltraViewPager
import com.oblatix.adsdk.util.Utils

/**
 * tipList is indexed with the same item index as the drawables, so it must hold at least itemCount
 * entries or page creation throws.
 */
class BannerPagerAdView(val activity: Context, val itemCount : Int, val tipList : List<String>) : BannerAdView, ViewPager.OnPageChangeListener {

    private val rootView =
        LayoutInflater.from(activity).inflate(R.layout.banner_pager_ad_view, null, false)

    private val pager : UltraViewPager = rootView.findViewById(R.id.viewpager)

    private val adClose : ImageView = rootView.findViewById(R.id.ad_close)

    /**
     * onAdLoaded sets this, and the adapter reads it only when each page is created. While it is
     * null, pages show no image.
     */
    private var resourceList : List<Drawable>? = null

    private val adContainer : View = rootView.findViewById(R.id.ad_container)

    /**
     * The 3dp dot radius and the 10dp bottom margin are converted to pixels for the current
     * display before the indicator is built.
     */
    init {
        pager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
        pager.initIndicator()
        pager.indicator
            .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
            .setFocusColor(ContextCompat.getColor(activity, R.color.ad_sdk_white))
            .setNormalColor(ContextCompat.getColor(activity, R.color.ad_sdk_60p_white))
            .setRadius(Utils.dip2px(activity, 3f))
            .setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
            .setMargin(0, 0, 0, Utils.dip2px(activity, 10f))
            .build()
        pager.setInfiniteLoop(true)
        // Registering this class lets onPageSelected forward selections to the item listener.
        pager.setOnPageChangeListener(this)
    }

    override fun getRootView(): View {
        return rootView
    }

    /**
     * Images live inside pager pages that the adapter creates on demand, so there is no fixed
     * image view to hand out.
     */
    override fun getAdImageView(): List<ImageView> {
        return emptyList()
    }

    override fun getAdVideoView(): TextureView? {
        return null
    }

    override fun getAdContainer(): View {
        return adContainer
    }

    override fun getAdTipView(): List<TextView>? {
        return emptyList()
    }

    override fun getAdTitleView(): TextView? {
        return null
    }

    override fun getAdSubTitleView(): TextView? {
        return null
    }

    override fun getCloseButton(): ImageView? {
        return adClose
    }

    override fun onAdLoadFail() {
        // do nothing
    }

    override fun onAdLoaded(displayType : DisplayType, width: Int, height: Int, resource: List<Drawable>?) {

        resourceList = resource

        // Pages are only ever built by this adapter, so nothing is shown until onAdLoaded runs.
        val adapter = object : PagerAdapter() {

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            override fun getCount(): Int {
                return itemCount
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as? View)
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {

                val imageView : View = LayoutInflater.from(activity).inflate(R.layout.banner_pager_image_item, null, false)

                val pagerImage = imageView.findViewById<ImageView>(R.id.ad_image)

                val tip = imageView.findViewById<TextView>(R.id.ad_label)

                // Wraps the pager position into 0 until itemCount; for example, position 7 with 3
                // items gives item 1. itemCount must be positive for this modulo.
                val index = position % itemCount

                // Each page is freshly inflated, so a label hidden here never has to be made
                // visible again.
                if (TextUtils.isEmpty(tipList[index])) {
                    tip.visibility = View.GONE
                } else {
                    tip.text = tipList[index]
                }

                // Missing drawables leave a page's image unset rather than failing; for example,
                // two drawables for three items leave item 2 blank.
                if (resourceList != null && resourceList!!.size > index) {
                    pagerImage.setImageDrawable(resourceList!![index])
                }

                container.addView(imageView)
                return imageView
            }

            override fun getItemPosition(`object`: Any): Int {
                // POSITION_NONE makes the pager treat every page as changed and rebuild it
                // whenever the adapter reports a data set change.
                return POSITION_NONE
            }
        }

        pager.setAdapter(adapter)
        pager.setAutoScroll(3000)
        // A zero height is skipped so the division never runs on it. The ratio is width over
        // height; for example, 750 by 250 gives 3.0.
        if (height != 0) {
            pager.setRatio(width.toFloat() / height)
        }

        // Jumps to the first page without animation, so every load starts at item 0.
        pager.setCurrentItem(0, false)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(
        position: Int, positionOffset: Float, positionOffsetPixels: Int
    ) {

    }

    /**
     * Reports the wrapped item index rather than the raw pager position, using the same modulo as
     * page creation.
     */
    override fun onPageSelected(position: Int) {
        selectListener?.onItemSelect(position % itemCount)
    }

    /**
     * Stays null until setOnItemSelectListener is called, and until then selections are dropped.
     */
    private var selectListener : BannerAdView.OnItemSelectListener? = null

    override fun setOnItemSelectListener(listener: BannerAdView.OnItemSelectListener) {
        this.selectListener = listener
    }

    /**
     * Only the indicator and auto-scroll are stopped; the adapter and its pages stay in place.
     */
    override fun release() {
        pager.disableIndicator()
        pager.disableAutoScroll()
    }
}
