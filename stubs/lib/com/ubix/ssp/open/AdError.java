/* Stand-in for the UBiX (Merak) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.ubix.ssp.open;

public class AdError {
    public static final AdError NO_FILL = new AdError(-1, "no fill");
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorMessage() { return errorMessage; }
}
