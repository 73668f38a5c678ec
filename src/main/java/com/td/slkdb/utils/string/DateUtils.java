package com.td.slkdb.utils.string;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static final String T1 = "yyyy-MM-dd HH:mm:ss";
    public static final String T = "yyyyMMddHHmmss";

    /**
     * Converts strDate from pattern Ft to pattern Tt, e.g. T to T1. Parsing stops where the text
     * no longer fits Ft, so trailing characters are ignored; text that doesn't start with Ft gives null.
     */
    public static String strToDate(String Ft, String Tt, String strDate) {
        String strdate = null;
        SimpleDateFormat formatter1 = new SimpleDateFormat(Ft, Locale.getDefault());
        SimpleDateFormat formatter2 = new SimpleDateFormat(Tt, Locale.getDefault());
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter1.parse(strDate, pos);
        if (strtodate != null) {
            strdate = formatter2.format(strtodate);
        }
        return strdate;
    }
}
