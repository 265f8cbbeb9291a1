/* Stand-in for the GDT (Tencent) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.qq.e.comm.listeners;

public interface NegativeFeedbackListener {
    void onComplainSuccess();
}
