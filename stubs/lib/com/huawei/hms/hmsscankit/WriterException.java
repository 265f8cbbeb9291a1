// Stand-in for Huawei HMS Scan Kit (com.huawei.hms:scan, not served): a code could not be drawn.
package com.huawei.hms.hmsscankit;

public class WriterException extends Exception {
    public WriterException(Throwable cause) {
        super(cause);
    }
}
