/* Stand-in for the aggregated channel SDK (JuHe), which can't be had here. */
package com.sjjh.utils;

public class JuHeConstants {
    public static final int JUHE_DATA_CREATE_ROLE = 1;
    public static final int JUHE_DATA_ROLE_LOGIN = 2;
    public static final int JUHE_DATA_ROLE_LEVELUP = 3;
}
