/* Stand-in for the aggregated channel SDK (JuHe), which can't be had here. */
package com.sjjh.utils;

import android.content.Context;

import com.nordevik.tools.HYGameXmlTools;

public class JuHeXmlTools {
    public static String readXmlMsg(Context context, String file, String key) {
        return HYGameXmlTools.readXmlMsg(context, file, key);
    }
}
