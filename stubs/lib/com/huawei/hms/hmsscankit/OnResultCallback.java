// Stand-in for Huawei HMS Scan Kit (com.huawei.hms:scan, not served): codes found in a frame.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
