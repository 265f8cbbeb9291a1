/* Stand-in for the UBiX (Merak) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.ubix.ssp.open;

public class AdSize {
    public AdSize(int width, int height) { }
}
