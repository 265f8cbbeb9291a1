/*
 * Runs the splash "click eye" transition: after a splash ad, a small image shrinks from the middle
 * of the screen into a bottom tab while the splash view fades out, all inside a full-screen
 * translucent dialog. The calls build on each other. loadSplashClickEyeImg creates the hidden
 * ImageView and fetches its bitmap. loadSplashClickEyeAdView prebuilds an ImageSplashAdView on
 * cold start. setSplashClickEyeInfo records the splash view, tab index and screen size. One of the
 * two start methods then builds the dialog content and runs animator. The views are held as soft
 * references in this singleton, so they can be reclaimed, and clear drops them once the animation
 * ends.
 */
package com.oblatix.adsdk.biz.core

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.oblatix.adsdk.R
import com.oblatix.adsdk.biz.detector.AdDetectorListener
import com.oblatix.adsdk.biz.loader.config.SplashAdLoadConfig
import com.oblatix.adsdk.biz.loader.view.SplashAdView
import com.oblatix.adsdk.biz.loader.view.template.splash.ImageSplashAdView
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.data.model.LocalInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.res.OblatixAdResourceLoader
import com.oblatix.adsdk.util.AdUtils
import com.oblatix.adsdk.util.Utils
import java.lang.ref.SoftReference

internal object SplashClickEyeManager {

    private const val TAG: String = "SplashClickEyeManager"

    // 默认动画时长
    private const val DEFAULT_ANIM_TIME: Long = 1000

    // tab icon/text高度
    private const val TAB_ICON_HEIGHT = 30f
    /**
     * Height of a tab label in dp; animator lifts the icon's landing point by half of it.
     */
    private const val TAB_TEXT_HEIGHT = 18f

    // 入画目标 tab 位置及图片状态
    internal var rhTabIndex = 0
    /**
     * Set to true only in the Glide success callback, and clear never resets it; both start
     * methods refuse to animate while it is false.
     */
    internal var loadRhImageFlag = false
    private var rhImgUrl: String? = null
    /**
     * Soft references can be cleared by the garbage collector under memory pressure, after which
     * get() returns null and the start methods treat the transition as unsupported.
     */
    private var clickEyeViewRef: SoftReference<ImageView>? = null
    private var splashViewRef: SoftReference<View>? = null
    /**
     * Filled only on cold start; clear stops its tick and cancels its pending image load before
     * dropping it.
     */
    private var splashClickEyeAdViewRef: SoftReference<SplashAdView>? = null

    /**
     * Screen size from LocalInfo, stored by setSplashClickEyeInfo; both stay 0 until that call,
     * which would put the target on the left and top edges.
     */
    private var decorViewWidth = 0
    private var decorViewHeight = 0

    // tab 区域大小
    private var adSdkContainerHeight = 0
    /**
     * Edge length in px that the click-eye view is scaled to on both axes, converted from 30 dp in
     * setSplashClickEyeInfo.
     */
    private var tabIconSize = 0
    /**
     * Reused buffer for getLocationOnScreen, holding x at index 0 and y at index 1.
     */
    private val clickEyeViewPos = IntArray(2)

    /**
     * 开屏入画动画
     *
     * @param context
     * @param splashView
     * @param clickEyeView
     * @param listener
     */
    private fun animator(context: Context, splashView: View, clickEyeView: ImageView, listener: ISplashClickEyeListener?) {
        // <1> 获取起始位置
        // 拆动画方便理解
        val translationX = decorViewWidth / 5f * (rhTabIndex - 2)
        // translationX above treats the screen width as five equal tab columns with index 2 as the
        // centre column. For example, with a width of 1080 and rhTabIndex 4 it is 216 * 2 = 432 px
        // to the right, and with index 0 it is -432.
        clickEyeView.getLocationOnScreen(clickEyeViewPos)
        // 计算通过 clickEyeView 的 Y 坐标和 clickEyeView 的 height 计算 Y 轴的坐标
        val tabTextHeight = Utils.dip2px(context, TAB_TEXT_HEIGHT)
        val tabIconHeight = tabIconSize
        // Translation is measured from the view's current top, and scaling pivots on its centre by
        // default. The view's centre therefore ends half a label height above the screen bottom.
        // For example, screen 2340, top 1000, height 300, label 54 gives 1340 - 27 - 150 = 1163,
        // which moves the centre from 1150 to 2313.
        val translationY = (decorViewHeight - clickEyeViewPos[1]) - tabTextHeight / 2f - clickEyeView.height / 2f
        adLog("$TAG, decorViewHeight: $decorViewHeight, clickEyeView Y: ${clickEyeViewPos[1]} height: ${clickEyeView.height}, tabTextHeight: $tabTextHeight, tabIconHeight: $tabIconHeight")
        adLog("$TAG, hideTabIcon, width: $tabIconHeight, height: $tabIconHeight")
        // Each axis is scaled so that the view ends up tabIconSize square, so a non-square image
        // is squashed. A 360x180 view with a 90 px icon gets 0.25 and 0.5.
        val scaleX = getScaleX(tabIconHeight, clickEyeView)
        val scaleY = getScaleY(tabIconHeight, clickEyeView)
        adLog("$TAG, translationX: $translationX, translationY: $translationY, scaleX: $scaleX, scaleY: $scaleY")

        // <2> 组合动画
        val animatorSet = AnimatorSet()
        val clickEyeViewScaleAnim = ObjectAnimator.ofPropertyValuesHolder(clickEyeView,
                PropertyValuesHolder.ofFloat("scaleX", 1f, scaleX),
                PropertyValuesHolder.ofFloat("scaleY", 1f, scaleY))
        clickEyeViewScaleAnim.interpolator = AccelerateDecelerateInterpolator()
        val clickEyeViewTranslateAn =
                ObjectAnimator.ofPropertyValuesHolder(clickEyeView,
                        PropertyValuesHolder.ofFloat("translationX", 0f, translationX),
                        PropertyValuesHolder.ofFloat("translationY", 0f, translationY))
        // Alpha
        val splashViewAlphaAnim = ObjectAnimator.ofFloat(splashView, "alpha", 1f, 0f)
        // The move, the shrink and the splash fade run in parallel over the same 1000 ms, so the
        // icon arrives just as the splash becomes fully transparent.
        animatorSet.playTogether(clickEyeViewTranslateAn, clickEyeViewScaleAnim, splashViewAlphaAnim)
        // 1000 毫秒
        animatorSet.duration = DEFAULT_ANIM_TIME
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                listener?.onAnimationStart()
            }

            // Both views are detached before the listener is told and before clear drops the
            // references. A later transition therefore needs loadSplashClickEyeImg and
            // setSplashClickEyeInfo to run again.
            override fun onAnimationEnd(animation: Animator) {
                adLog("$TAG, 开屏入画动画结束，rhTabIndex: $rhTabIndex")
                removeFromParent(splashView)
                clickEyeView.alpha = 0f
                removeFromParent(clickEyeView)
                listener?.onAnimationEnd()
                clear()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        animatorSet.start()
    }

    /**
     * Releases only the view references and the prebuilt ad view's work; rhTabIndex, the sizes and
     * loadRhImageFlag keep their values.
     */
    internal fun clear() {
        splashViewRef?.clear()
        splashViewRef = null
        clickEyeViewRef?.clear()
        clickEyeViewRef = null
        splashClickEyeAdViewRef?.get()?.let {
            it.stopTick()
            OblatixAdResourceLoader.clearTask(it.adImageView)
        }
        splashClickEyeAdViewRef?.clear()
        splashClickEyeAdViewRef = null
    }

    /**
     * Full-screen host for the transition. It has a translucent status bar, matches the parent on
     * both axes and draws into the display cutout on Android P and later. It cannot be cancelled,
     * so the back key cannot close it mid-animation; the start methods dismiss it when the
     * animation ends.
     */
    class SplashClickEyeDialog constructor(activity: Activity) : Dialog(activity, R.style.FullscreenTrunslucentDialogStyle) {

        init {
            // translucent status bar
            val window = window
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            // fullscreen
            val attr = window?.attributes
            attr?.width = FrameLayout.LayoutParams.MATCH_PARENT
            attr?.height = FrameLayout.LayoutParams.MATCH_PARENT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && attr != null) {
                attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            window?.attributes = attr
            setCancelable(false)
        }
    }

    /**
     * Centres the view vertically within adSdkContainerHeight using the layout height set from the
     * bitmap. For example, a container of 600 and an image of 300 give a margin of 150. Returns 0
     * once the view has been reclaimed.
     */
    private fun getClickEyeTopMargin(): Int {
        return clickEyeViewRef?.get()?.let {
            (adSdkContainerHeight - it.layoutParams.height) / 2f
        }?.toInt() ?: 0
    }

    /**
     * Ratio of the target size to the current size; a view not yet measured (width 0) gets 0
     * instead of dividing by zero.
     */
    private fun getScaleX(targetWidth: Int, clickEyeView: View): Float {
        return if (clickEyeView.width == 0) 0f else targetWidth.toFloat() / clickEyeView.width
    }

    private fun getScaleY(targetHeight: Int, clickEyeView: View): Float {
        return if (clickEyeView.height == 0) 0f else targetHeight.toFloat() / clickEyeView.height
    }

    /**
     * Builds a transparent full-screen FrameLayout with the splash view first and the click-eye
     * view on top, because later children draw above earlier ones. Each view is detached from its
     * old parent first, since addView throws for a view that still has a parent.
     */
    private fun getSplashClickEyeView(
            context: Context,
            splashView: View,
            clickEyeView: View,
            clickEyeViewVisible: Int = View.VISIBLE // 默认可见
    ) = FrameLayout(context).apply {
        setBackgroundResource(android.R.color.transparent)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        removeFromParent(splashView)
        addView(splashView)

        removeFromParent(clickEyeView)
        clickEyeView.visibility = clickEyeViewVisible
        // The cast holds only because loadSplashClickEyeImg gave the view
        // FrameLayout.LayoutParams; the view is centred horizontally and pushed down by the
        // computed margin.
        clickEyeView.layoutParams = (clickEyeView.layoutParams as FrameLayout.LayoutParams).apply {
            topMargin = getClickEyeTopMargin()
            gravity = Gravity.CENTER_HORIZONTAL
        }
        addView(clickEyeView)
    }

    /**
     * Does nothing for a null view or a view whose parent is not a ViewGroup.
     */
    internal fun removeFromParent(view: View?) {
        view?.let {
            val parentView = view.parent
            if (parentView is ViewGroup) {
                parentView.removeView(view)
            }
        }
    }

    /**
     * Returns early when rhFlag is 0 or on hot start. Otherwise it builds an ImageSplashAdView,
     * starts loading its image at the size taken from adContainer, and calls onAdLoaded with the
     * ad's flags and sizes.
     */
    fun loadSplashClickEyeAdView(
        context: Context,
        adContainer: ViewGroup?,
        config: SplashAdLoadConfig,
        advertisementInfo: AdvertisementInfo,
        isFullScreen: Boolean,
        width: Int, height: Int,
        countDown: Int,
        isColdSplash: Boolean,
        detectorListener: AdDetectorListener?
    ) {
        if (advertisementInfo.rhFlag == 0) {
            adLog("$TAG, loadSplashClickEyeAdView， 未开启开屏入画")
            return
        }
        if (!isColdSplash) {
            adLog("$TAG, 热启动不需要创建SplashAdView")
            return
        }

        // 冷启动时预先创建入画使用的 SplashAdView
        val splashAdView = ImageSplashAdView(context, detectorListener, config, advertisementInfo)
        // Stored so that setSplashClickEyeInfo picks this view instead of its own argument on cold
        // start.
        splashClickEyeAdViewRef = SoftReference(splashAdView)

        val splashWidth = AdUtils.getSplashWidth(adContainer)
        val splashHeight = AdUtils.getSplashHeight(adContainer)
        OblatixAdResourceLoader.loadImage(context, splashAdView.adImageView, advertisementInfo, splashWidth, splashHeight, null)
        splashAdView.onAdLoaded(
            isFullScreen,
            true,
            advertisementInfo.isOblatixAd,
            width,
            height, countDown,
            advertisementInfo.contentShowFlag,
            advertisementInfo.clickAreaLimitFlag,
            advertisementInfo.adTip)
    }

    /**
     * 加载开屏入画图片
     *
     * @param context
     * @param advertisementInfo
     */
    fun loadSplashClickEyeImg(context: Context, advertisementInfo: AdvertisementInfo) {
        // Every enabled call replaces the stored ImageView with a new, invisible one sized
        // wrap-content. The bitmap is fetched with submit(), which loads without a view target.
        // When rhImgUrl is empty the view is still stored, but no load starts.
        if (advertisementInfo.rhFlag == 0) {
            adLog("$TAG, loadSplashClickEyeImg, 未开启开屏入画.")
            return
        }
        rhImgUrl = advertisementInfo.rhImgUrl
        loadRhImageFlag = false
        val clickEyeView = ImageView(context)
        clickEyeView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        clickEyeView.visibility = View.INVISIBLE
        clickEyeViewRef = SoftReference(clickEyeView)

        // 设置开屏入画图片
        if (!TextUtils.isEmpty(rhImgUrl)) {
            Glide.with(context).asBitmap().load(rhImgUrl).listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                    adLog("$TAG, 开屏入画图片失败, message: ${e?.message}")
                    // Returning true marks the failure as handled, so Glide does not pass it on to
                    // the target. The view keeps no image, and loadRhImageFlag is left unchanged.
                    return true
                }

                // On success the view's layout size becomes the bitmap's pixel size.
                // getClickEyeTopMargin and the scale factors later read that size.
                override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    resource?.let {
                        try {
                            loadRhImageFlag = true
                            val layoutParams = clickEyeView.layoutParams
                            layoutParams.width = it.width
                            layoutParams.height = it.height
                            adLog("$TAG, 开屏入画图片成功, width: ${it.width}, height: ${it.height}")
                            clickEyeView.layoutParams = layoutParams
                            clickEyeView.setImageBitmap(it)
                        } catch (throwable: Throwable) {
                            throwable.printStackTrace()
                        }
                    }
                    return true
                }

            }).submit()
        }
    }

    /**
     * 开屏入画界面加载
     *
     * @param context
     * @param splashAdView
     * @param advertisementInfo
     * @param adSdkContainerHeight
     * @param isColdSplash
     */
    fun setSplashClickEyeInfo(context: Context, splashAdView: SplashAdView, advertisementInfo: AdvertisementInfo, adSdkContainerHeight: Int, isColdSplash: Boolean) {

        // Returns early when rhFlag is 0. On cold start it uses the view prebuilt by
        // loadSplashClickEyeAdView, and otherwise the view passed in. If that view is null, no
        // state is recorded and the start methods later report the transition as unsupported.
        if (advertisementInfo.rhFlag == 0) {
            adLog("$TAG, setSplashClickEyeInfo, 未开启开屏入画")
            return
        }

        // 冷启动时使用预先创建的 SplashAdView
        val realSplashAdView = if (isColdSplash) splashClickEyeAdViewRef?.get() else splashAdView
        if (realSplashAdView == null) {
            adLog("$TAG, isColdSplash: $isColdSplash, splashAdView: $realSplashAdView")
            return
        }
        // 隐藏 Skip TextView
        realSplashAdView.adSkipView.visibility = View.INVISIBLE

        rhTabIndex = advertisementInfo.rhTabIndex
        this.adSdkContainerHeight = adSdkContainerHeight
        tabIconSize = Utils.dip2px(context, TAB_ICON_HEIGHT)
        // The ad view's rootView becomes the view that fades out and is moved into the dialog.
        splashViewRef = SoftReference(realSplashAdView.rootView)
        decorViewWidth = LocalInfo.getInstance().screenWidth
        decorViewHeight = LocalInfo.getInstance().screenHeight
    }

    /**
     * 开屏入画第一次实现的方法(相同Activity)
     * @param activity
     * @param dialog
     * @param listener
     */
    fun startSplashClickEyeAnimation(activity: Activity, dialog: Dialog? = null, listener: ISplashClickEyeListener?) {
        // Needs both references alive and the image loaded, and otherwise calls onError on the
        // caller's listener. A caller-supplied dialog is reused; otherwise a SplashClickEyeDialog
        // is created. The wrapper listener dismisses the dialog before forwarding onAnimationEnd.
        val animContainerView = splashViewRef?.get()
        val clickEyeView = clickEyeViewRef?.get()
        if (animContainerView != null && clickEyeView != null) {
            if (!loadRhImageFlag) {
                adLog("$TAG, startSplashClickEyeAnimation, 开屏入画图片尚未加载完成.")
                listener?.onError("开屏入画图片尚未加载完成")
                return
            }
            adLog("$TAG, startSplashClickEyeAnimation")
            val clickEyeDialog = dialog ?: SplashClickEyeDialog(activity)
            clickEyeDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            clickEyeDialog.setContentView(getSplashClickEyeView(activity, animContainerView, clickEyeView))
            clickEyeDialog.show()
            // Posting waits until the dialog content has been laid out. getLocationOnScreen, width
            // and height would otherwise read 0, and the scale factors would collapse to 0.
            clickEyeView.post {
                animator(activity, animContainerView, clickEyeView, object : ISplashClickEyeListener {

                    override fun onAnimationStart() {
                        listener?.onAnimationStart()
                    }

                    override fun onAnimationEnd() {
                        clickEyeDialog.dismiss()
                        listener?.onAnimationEnd()
                    }

                    override fun onError(msg: String) {
                        listener?.onError(msg)
                    }

                })
            }
        } else {
            adLog("$TAG, startSplashClickEyeAnimation, 不支持开屏入画.")
            listener?.onError("不支持开屏入画.")
        }
    }

    /**
     * 开屏入画第二次实现的方法(不同的Activity)
     * @param activity
     */
    fun startSplashClickEyeAnimationInTwoActivity(activity: Activity) {
        val animContainerView = splashViewRef?.get()
        val clickEyeView = clickEyeViewRef?.get()
        // Same flow as startSplashClickEyeAnimation, but with no caller listener; missing views or
        // a missing image are only logged.
        if (animContainerView != null && clickEyeView != null) {
            if (!loadRhImageFlag) {
                adLog("$TAG, startSplashClickEyeAnimationInTwoActivity, 开屏入画图片尚未加载完成")
                return
            }
            adLog("$TAG, startSplashClickEyeAnimationInTwoActivity")
            val clickEyeDialog = SplashClickEyeDialog(activity)
            clickEyeDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            // The click-eye view is added invisible and shown only after the delay, so it does not
            // appear at its centred position before the animation starts.
            clickEyeDialog.setContentView(getSplashClickEyeView(activity, animContainerView, clickEyeView, View.INVISIBLE))
            clickEyeDialog.show()
            // Runs 500 ms after the dialog is shown. The dialog is dismissed on both end and
            // error.
            clickEyeDialog.window?.decorView?.postDelayed({
                clickEyeView.visibility = View.VISIBLE
                animator(activity, animContainerView, clickEyeView, object : ISplashClickEyeListener {
                    override fun onAnimationEnd() {
                        adLog("$TAG, startSplashClickEyeAnimationInTwoActivity, onAnimationEnd")
                        clickEyeDialog.dismiss()
                    }

                    override fun onError(msg: String) {
                        adLog("$TAG, startSplashClickEyeAnimationInTwoActivity, onError: $msg")
                        clickEyeDialog.dismiss()
                    }

                    override fun onAnimationStart() {
                        adLog("$TAG, startSplashClickEyeAnimationInTwoActivity, onAnimationStart")
                    }

                })
            }, 500)
        } else {
            adLog("$TAG, startSplashClickEyeAnimationInTwoActivity, 不支持开屏入画.")
        }
    }

    /**
     * Checks only that both soft references still hold views; it does not check whether the image
     * has loaded, which the start methods check separately.
     */
    fun isSupportSplashClickEye() = clickEyeViewRef?.get() != null && splashViewRef?.get() != null

    /**
     * 开屏入画广告回调
     */
    interface ISplashClickEyeListener {
        /**
         * @param isSupport
         * @return 是否支持入画
         */
        fun isSupportSplashClickEye(isSupport: Boolean): Boolean = true

        /**
         * 动画开始
         */
        fun onAnimationStart()

        /**
         * 动画结束
         */
        fun onAnimationEnd()

        /**
         * 出错
         * @param msg
         */
        fun onError(msg: String)
    }
}
