/* Stand-in for the GDT (Tencent) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.qq.e.comm.constants;

import java.util.Map;

public class LoadAdParams {
    public void setDevExtra(Map<String, String> extra) { }
}
