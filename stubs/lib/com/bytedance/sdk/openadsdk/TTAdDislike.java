/* Stand-in for the CSJ (Pangle) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();
        void onSelected(int position, String value, boolean enforce);
        void onCancel();
    }

    void setDislikeInteractionCallback(DislikeInteractionCallback callback);
    void showDislikeDialog();
}
