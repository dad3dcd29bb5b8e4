package com.zalderel.hjk365.util;

/**
 * SQL for the region tables (T_PROVINCE, T_CITY, T_DISTRICT).
 */
public class SqlBuilder {

    /**
     * Rows of the given region table whose parent is the one bound argument (P_REGION_ID = ?,
     * "0" for provinces). The table name comes from code, never from input.
     */
    public static String buildRegionQuery(String table) {
        return "SELECT REGION_ID, LOCAL_NAME, P_REGION_ID, BK_ID FROM " + table + " WHERE P_REGION_ID = ?";
    }
}
