/* Stand-in for the UBiX (Now) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.ubixnow.core.api;

public class UMNError {
    public static final UMNError NO_FILL = new UMNError("-1", "no fill");
    private final String code;
    private final String msg;

    public UMNError(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() { return code; }

    public String getMsg() { return msg; }
}
