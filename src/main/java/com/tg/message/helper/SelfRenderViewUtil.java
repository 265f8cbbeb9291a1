/*
 * Renders a native ad into an inflated layout. It fills the title, falling back to the
 * description, and puts one kind of media in the image area. It then registers the click views and
 * close view with the ad bean. The close button is moved after layout, depending on whether the
 * image area ended up visible. A separate helper opens a URL in a new task when a view is tapped.
 */
package com.tg.message.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.icam.feat.advert.TGNativeAdBean;
import com.ixdevex.icam.feat.advert_topon.view.MultiImageAdView;
import com.ixdevex.icam.feat.advert_topon.view.TGNativeImageView;
import com.brirolin.base.toolkit.DimenUtil;
import com.tg.appcommon.android.TGLog;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.message.R;

import java.util.ArrayList;
import java.util.List;

public class SelfRenderViewUtil {
    /**
     * view must contain the title, image-area and close ids. nativeAdBean must be non-null despite
     * the first check, since it is used without a check after it.
     */
    public static void bindSelfRenderView(Context context, TGNativeAdBean nativeAdBean, View view) {
        if (nativeAdBean != null) {
            //可以通过这句话看广告的详细素材
            nativeAdBean.printNativeAdMaterial();
        }

        int padding = DimenUtil.dp2px(context, 5);

        view.setPadding(padding, padding, padding, padding);

        TextView titleView = view.findViewById(
                R.id.native_ad_title);
        FrameLayout content_image_area = view.findViewById(
                R.id.native_ad_content_image_area);
        View closeView = view.findViewById(R.id.native_ad_close);

        //点击区域看自己要求，最好不要绑定整个大view
        List<View> clickViews = new ArrayList<>();


        // 设置标题
        String titleText = nativeAdBean.getTitle();
        TGLog.i("TGAdvertLog_NativeAdHelper", "native ad start to render ad-title " + titleText);
        // When the title is empty the description is used instead. If both are empty the title
        // view is hidden and left out of the click views.
        if (StringUtils.isEmpty(titleText)) {
            titleText = nativeAdBean.getDesc();
        }
        TGLog.i("TGAdvertLog_NativeAdHelper", "native ad start to render ad-descriptionText " + titleText);
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
            nativeAdBean.setTitleView(titleView);
            clickViews.add(titleView);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // 设置主图视频View
        View mediaView = nativeAdBean.getAdMediaView(content_image_area);
        TGLog.i("TGAdvertLog_NativeAdHelper", "native ad start to render ad-mediaView " + mediaView);

        // 以下为设置主图的过程
        int mainImageHeight = nativeAdBean.getMainImageHeight();
        int mainImageWidth = nativeAdBean.getMainImageWidth();

        ViewGroup.LayoutParams insideParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int maxWidth = DimenUtil.dp2px(context,
                120);
        // The fallback height keeps a 120:68 ratio to the 120dp maximum width. For example, at a
        // density of 2, maxWidth is 240px and maxHeight is 136px.
        int maxHeight = maxWidth * 68 / 120;


        // Only a landscape image with a known height is scaled to its own ratio. For example,
        // 1000x600 at maxWidth 240px gives 240*600/1000 = 144px. Portrait, square or unknown sizes
        // use maxHeight; the width is always MATCH_PARENT.
        if (mainImageHeight > 0 && mainImageWidth > mainImageHeight) {
            insideParams.height = maxWidth * mainImageHeight / mainImageWidth;
        } else {
            insideParams.height = maxHeight;
        }

        List<String> imageUrlList = nativeAdBean.getImageUrlList();
        // Earlier content is cleared so a rebound view never shows two media children.
        content_image_area.removeAllViews();
        // The first match wins: a provided media view, then more than one image URL, then a single
        // main image URL. If none applies, the area is hidden. The media view is not added to the
        // click views.
        if (mediaView != null) {
            // A view that still has a parent cannot be added to another, so it is detached from
            // its old container first.
            if (mediaView.getParent() != null)
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            ((FrameLayout.LayoutParams) insideParams).gravity = Gravity.CENTER;
            mediaView.setLayoutParams(insideParams);
            content_image_area.addView(mediaView, insideParams);
            content_image_area.setVisibility(View.VISIBLE);
        } else if (imageUrlList != null && imageUrlList.size() > 1) {
            MultiImageAdView imagesView = new MultiImageAdView(context);
            imagesView.setImageList(imageUrlList, mainImageWidth, mainImageHeight);
            nativeAdBean.setMainImageView(imagesView);
            content_image_area.addView(imagesView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            clickViews.add(imagesView);
            content_image_area.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(nativeAdBean.getMainImageUrl())) {
            TGNativeImageView mainImageView = new TGNativeImageView(context);
            mainImageView.setImage(nativeAdBean.getMainImageUrl());
            mainImageView.setLayoutParams(insideParams);
            content_image_area.addView(mainImageView, insideParams);
            nativeAdBean.setMainImageView(mainImageView);
            clickViews.add(mainImageView);
            content_image_area.setVisibility(View.VISIBLE);
        } else {
            content_image_area.removeAllViews();
            content_image_area.setVisibility(View.GONE);
        }

        // Posting delays the alignment until after the current layout pass, when the image area's
        // final visibility has been set.
        closeView.post(() -> alignCloseButton(content_image_area, closeView));

        // The bean receives the close view and the click list only after all branches have added
        // their views.
        nativeAdBean.setCloseView(closeView);
        nativeAdBean.setClickViewList(clickViews);
    }


    /**
     * 图片区域可见时把closeView对齐到图片区域的右上角，否则对齐到父布局的右上角
     */
    public static void alignCloseButton(FrameLayout content_image_area, View closeView) {
        boolean mediaViewShow = content_image_area.getVisibility() == View.VISIBLE;
        TGLog.i("TGAdvertLog_NativeAdHelper", "native ad start to render ad-mediaView show: " + mediaViewShow);
        // The cast requires closeView's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeView.getLayoutParams();
        if (mediaViewShow) {
            // The opposite pair of rules is removed first, so rules from an earlier binding of the
            // same view never combine with the new ones.
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);

            params.addRule(RelativeLayout.ALIGN_TOP, R.id.native_ad_content_image_area);
            params.addRule(RelativeLayout.ALIGN_END, R.id.native_ad_content_image_area);
        } else {
            params.removeRule(RelativeLayout.ALIGN_TOP);
            params.removeRule(RelativeLayout.ALIGN_END);

            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        closeView.setLayoutParams(params);
    }

    /**
     * Replaces any existing click listener on targetView.
     */
    public static void bindOpenUrlClick(final View targetView, final String url) {
        targetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A view intent lets the system choose the app that handles the URL. An
                    // unparsable URL or a missing handler throws, and the throwable is caught
                    // below.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    //不是在活动的上下文打开新Activity 需要添加Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Context context = targetView.getContext();
                    // Nothing starts when the view has no context. Any failure when starting is
                    // printed, and the tap is ignored.
                    if (context != null)
                        context.startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
