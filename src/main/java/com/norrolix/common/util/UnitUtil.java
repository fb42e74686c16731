/*
 * Turns raw numbers into short display strings with units: percentages, sizes that climb a 1024
 * ladder of B, K, M, G and T prefixes, elapsed times that climb from milliseconds to days, and
 * byte counts in binary or decimal steps. format is the dispatcher: it trims the input and picks
 * formatPercent, formatTimeUsed or formatSize by the unit string, and formatHertz goes through it
 * too. formatSize and the string form of formatTimeUsed divide a double step by step, then round
 * once through BigDecimal to two decimals with trailing zeros removed. formatBytes and
 * formatBytesDecimal instead pick one divisor and hand off to formatUnits. The class holds only
 * constants, so every method is static and keeps no state.
 */
package com.norrolix.common.util;

import java.math.BigDecimal;

public class UnitUtil {
    /**
     * 带单位数值的正则表达式，如100MB
     */
    public static final String PATTERN_PERCENT = "[0-9]{1,}(\\.[0-9]{1,}){0,1}%{0,1}";
    /**
     * Matches a number with an optional fraction, then at most one of K, M, G or T, then an
     * optional B, so 100, 1.5K, 100MB and 2TB all match; the patterns below fix the prefix letter,
     * and PATTERN_SIZE_B allows no prefix at all.
     */
    public static final String PATTERN_SIZE  = "[0-9]{1,}(\\.[0-9]{1,}){0,1}[KMGT]{0,1}[B]{0,1}";
    public static final String PATTERN_SIZE_KB  = "[0-9]{1,}(\\.[0-9]{1,}){0,1}K[B]{0,1}";
    public static final String PATTERN_SIZE_MB  = "[0-9]{1,}(\\.[0-9]{1,}){0,1}M[B]{0,1}";
    public static final String PATTERN_SIZE_GB  = "[0-9]{1,}(\\.[0-9]{1,}){0,1}G[B]{0,1}";
    public static final String PATTERN_SIZE_TB  = "[0-9]{1,}(\\.[0-9]{1,}){0,1}T[B]{0,1}";
    public static final String PATTERN_SIZE_B   = "[0-9]{1,}(\\.[0-9]{1,}){0,1}[B]{0,1}";

    /**
     * units 单位
     *  预定义的一些单位后缀
     */
    /**
     *
     * <p>
     * 时间单位 ms s min hour day
     */
    public static final String UNITS_PERCENT = "%";
    /**
     * For this type format returns the trimmed text unchanged, with no rounding.
     */
    public static final String UNITS_INT = "int";
    public static final String UNITS_MS = "ms";
    public static final String UNITS_S = "s";
    public static final String UNITS_MIN = "min";
    public static final String UNITS_HOUR = "hour";
    public static final String UNITS_DAY = "day";
    //中文单标示
    public static final String UNITS_MS_CH = "毫秒";
    public static final String UNITS_S_CH = "秒";
    public static final String UNITS_MIN_CH = "分";
    public static final String UNITS_HOUR_CH = "小时";
    public static final String UNITS_DAY_CH = "天";
    /**
     * <p>
     * 空间单位 Bps KBps MBps GBps TBps
     */
    public static final String UNITS_BPS = "Bps";
    public static final String UNITS_B = "B";
    public static final String UNITS_KBPS = "KBps";
    public static final String UNITS_KB = "KB";
    public static final String UNITS_K = "K";
    public static final String UNITS_MBPS = "MBps";
    public static final String UNITS_MB = "MB";
    public static final String UNITS_M = "M";
    public static final String UNITS_GBPS = "GBps";
    public static final String UNITS_GB = "GB";
    public static final String UNITS_G = "G";
    public static final String UNITS_TBPS = "TBps";
    public static final String UNITS_TB = "TB";
    public static final String UNITS_T = "T";

    /**
     * paramers 数值
     * 常用数值
     */
    /**
     * <p>
     * 时间参数
     * PER_S = 1000,表示1000ms换成1s
     */
    public static final long PER_MS = 1;
    public static final long PER_S = 1000;
    /**
     * Each PER_ value is the ratio to the next smaller unit, not a count of milliseconds: 60
     * seconds make a minute, as PER_HOUR is 60 minutes.
     */
    public static final long PER_MIN = 60;
    /** 60min*/
    public static final long PER_HOUR = 60;
    /** 24 hours*/
    public static final long PER_DAY = 24;

    /**
     * <p>
     * 二进制下
     * 空间 B(byte,字节) KB(Kilo byte,千字节) MB(Mega byte,百万字节) GB(Giga byte,千兆字节)
     * TB(Tera byte,万亿字节) PB(Peta byte,千万亿字节) EB(Exa byte,百亿亿字节)
     */
    public static final long KIBI = 1024;
    /**
     * Each step multiplies by 1024, so EXBI is 2^60, which still fits in a long whose limit is
     * about 9.22e18.
     */
    public static final long MEBI = KIBI * KIBI;
    public static final long GIBI = MEBI * KIBI;
    public static final long TEBI = GIBI * KIBI;
    public static final long PEBI = TEBI * KIBI;
    public static final long EXBI = PEBI * KIBI;

    /**
     * <p>
     * 十进制下
     * 幂值大小 1000,1000*1000,1000*1000*1000
     *
     */
    public static final long KILO = 1000;
    /**
     * Powers of 1000 up to EXA, 10^18, also below the long limit; formatBytesDecimal stops raising
     * its prefix at that size.
     */
    public static final long MEGA = KILO * KILO;
    public static final long GIGA = MEGA * KILO;
    public static final long TERA = GIGA * KILO;
    public static final long PETA = TERA * KILO;
    public static final long EXA = PETA * KILO;

    /**
     * Returns an empty string for null input; otherwise the value is turned into text and trimmed
     * before a unit is chosen, so numbers, strings or any object with a numeric toString work.
     * Time units in English or Chinese go to formatTimeUsed, % to formatPercent, int passes
     * through, and any other unit, including an unknown one, falls to formatSize, which rounds but
     * does not scale a value whose unit it does not know.
     */
    public static String format(Object strValue ,String type){
       if(strValue == null){
           return "";
       }
       String val = StringUtil.trimToEmpty(strValue.toString());
       // A null type must return here, since a switch on a null String throws
       // NullPointerException.
       if(type == null){
           return val ;
       }
        switch (type){
            case UNITS_PERCENT:
                return formatPercent(val);
            case UNITS_INT:
                return val;

            case UNITS_S:
            case UNITS_S_CH:
            case UNITS_MS:
            case UNITS_MS_CH:
            case UNITS_MIN:
            case UNITS_MIN_CH:
            case UNITS_HOUR:
            case UNITS_HOUR_CH:
            case UNITS_DAY:
            case UNITS_DAY_CH:
                return formatTimeUsed(val, type);
            default:
                //其它类型按文件大小的方法来处理
               return formatSize(val, type);
        }
    }

   /**
    * Text already ending in % is returned trimmed; otherwise the value is parsed as BigDecimal and
    * rounded half-up to two decimals, so 12.345 gives 12.35% and 12.50 gives 12.5%. No scaling by
    * 100 takes place: 0.5 gives 0.5%.
    */
   public static String formatPercent(Object strValue) {
       if (strValue == null) {
           return "0%";
       }

       try {
           //已经有格式化了，说明是已经格式化好的，无需格式化
           if (StringUtil.trimToEmpty(strValue.toString()).endsWith("%")) {
               return StringUtil.trimToEmpty(strValue.toString());
           }
           BigDecimal bValue = new BigDecimal(StringUtil.trimToEmpty(strValue.toString()));
           bValue = bValue.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
           return bValue.toPlainString() + UnitUtil.UNITS_PERCENT;

       } catch (Exception ex) {
           // Text that BigDecimal cannot parse, such as abc, comes back as its own untrimmed
           // toString rather than throwing.
           return strValue.toString();
       }

   }
    /**
     * <p>
     * 格式化大小
     */
   public static String formatSize(Object strValue,String strUnit){
       // Parses the value as a double, so non-numeric text throws NumberFormatException. The unit
       // match ignores case; B, Bps and an empty unit gain a K prefix, while the K, KB and KBps
       // forms and their M and G counterparts swap their first letter for the next prefix.
       double retValue = Double.valueOf(strValue.toString());
       String retType = strUnit;

       // Scales only while the value is strictly above 1024, so exactly 1024B stays 1024B.
       // Example: 1536000 with B becomes 1500KB, then 1.46484375MB, printed as 1.46MB. A T unit or
       // an unknown one such as Hz breaks out at once.
       while (retValue > 1024) {
           if (UnitUtil.UNITS_B.equalsIgnoreCase(retType) || UnitUtil.UNITS_BPS.equalsIgnoreCase(
                   retType) || "".equalsIgnoreCase(retType))
           {
               retType = "K" + retType;
               retValue /= 1024;
           } else if (UnitUtil.UNITS_K.equalsIgnoreCase(retType) || UnitUtil.UNITS_KB.equalsIgnoreCase(
                   retType) || UnitUtil.UNITS_KBPS.equalsIgnoreCase(retType))
           {
               // substring(1) keeps the rest of the unit, so KBps becomes MBps, a lowercase kb
               // becomes Mb and a bare K becomes M.
               retType = "M" + retType.substring(1);
               retValue /= 1024;
           } else if (UnitUtil.UNITS_M.equalsIgnoreCase(retType) || UnitUtil.UNITS_MB.equalsIgnoreCase(
                   retType) || UnitUtil.UNITS_MBPS.equalsIgnoreCase(retType))
           {
               retType = "G" + retType.substring(1);
               retValue /= 1024;
           } else if (UnitUtil.UNITS_G.equalsIgnoreCase(retType) || UnitUtil.UNITS_GB.equalsIgnoreCase(
                   retType) || UnitUtil.UNITS_GBPS.equalsIgnoreCase(retType))
           {
               retType = "T" + retType.substring(1);
               retValue /= 1024;
           } else {//不认识单位，直接返回
               break;
           }

       }
       // new BigDecimal(double) keeps the exact binary value; half-up rounding to two places plus
       // stripTrailingZeros then gives 2 rather than 2.00, and toPlainString keeps large results
       // out of exponent form.
       BigDecimal bValue = new BigDecimal(retValue);
       bValue = bValue.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();

       return bValue.toPlainString() + retType;
   }
    /**
     * 格式化运行用时
     *
     * @param timeUsed 毫秒为单位
     * @return 返回格式化后的时间，如：1h23min8s980ms
     */
    public static String formatTimeUsed(long timeUsed) {
        // 时间
        long hours = (timeUsed) / (60 * 60 * 1000);// 转换hours
        // Hours are not folded into days. Example: 5000000 ms gives 1 hour, then 1400000 left for
        // 23 minutes, 20000 for 20 seconds and 0 milliseconds, so 1h23min20s0ms.
        long minutes = (timeUsed % (60 * 60 * 1000)) / (60 * 1000);// 转换分钟
        long seconds = (timeUsed % (60 * 1000)) / 1000;// 转换秒

        long millisenconds = (timeUsed % (1000));

        StringBuilder str = new StringBuilder();

        if (hours > 0) {
            str.append(hours).append("h");
        }

        if (minutes > 0) {
            str.append(minutes).append("min");
        }

        if (seconds > 0) {
            str.append(seconds).append("s");
        }

        // The millisecond part is added even when zero, so 0 gives 0ms, while zero hours, minutes
        // or seconds are dropped; negative input yields non-positive parts and can give an empty
        // string, as -5 does.
        if (millisenconds >= 0) {
            str.append(millisenconds).append("ms");
        }
        return str.toString();
    }

    /**
     * Climbs one unit at a time while the value exceeds that unit's limit: 1000 for ms, 60 for
     * seconds and minutes, 24 for hours. English units stay English and Chinese ones stay Chinese.
     * Example: 90000 with ms becomes 90s, then 1.5min, printed as 1.5min.
     */
    public static String formatTimeUsed(Object strValue,String strUnit){
        double retValue = Double.valueOf(strValue.toString());
        String retType = strUnit;

        // Each pass either converts or breaks, and reaching a day unit ends the loop, so it stops
        // after at most four conversions; a converted unit is replaced by the canonical constant,
        // so 90 with S gives 1.5min.
        while (!(UnitUtil.UNITS_DAY.equalsIgnoreCase(retType) || UnitUtil.UNITS_DAY_CH.equalsIgnoreCase(
                retType)))
        {//不为天时，则逐级向上换算
            if (UnitUtil.UNITS_MS.equalsIgnoreCase(retType) && retValue > 1000)
            {//当为毫秒时，则换算成秒
                retType = UnitUtil.UNITS_S;
                retValue /= 1000;
            } else if (UnitUtil.UNITS_S.equalsIgnoreCase(retType) && retValue > 60)
            {//当为秒时，则换算成分钟
                retType = UnitUtil.UNITS_MIN;
                retValue /= 60;
            } else if (UnitUtil.UNITS_MIN.equalsIgnoreCase(retType) && retValue > 60)
            {
                retType = UnitUtil.UNITS_HOUR;
                retValue /= 60;
            } else if (UnitUtil.UNITS_HOUR.equalsIgnoreCase(retType) && retValue > 24)
            {
                retType = UnitUtil.UNITS_DAY;
                retValue /= 24;
            } else if (UnitUtil.UNITS_MS_CH.equalsIgnoreCase(retType) && retValue > 1000)
            {//中文单位换算后仍用中文单位
                retType = UnitUtil.UNITS_S_CH;
                retValue /= 1000;
            } else if (UnitUtil.UNITS_S_CH.equalsIgnoreCase(retType) && retValue > 60)
            {
                retType = UnitUtil.UNITS_MIN_CH;
                retValue /= 60;
            } else if (UnitUtil.UNITS_MIN_CH.equalsIgnoreCase(retType) && retValue > 60)
            {
                retType = UnitUtil.UNITS_HOUR_CH;
                retValue /= 60;
            } else if (UnitUtil.UNITS_HOUR_CH.equalsIgnoreCase(retType) && retValue > 24)
            {
                retType = UnitUtil.UNITS_DAY_CH;
                retValue /= 24;
            } else {
                // Reached when the value is within the current unit's limit, such as 60 with s
                // staying 60s, or when the unit is not a known time unit.
                break;
            }
        }

        BigDecimal bValue = new BigDecimal(retValue);
        bValue = bValue.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return bValue.toPlainString() + retType;
    }

    /**
     * Hz is no size or time unit, so format sends it to formatSize, which breaks before any
     * scaling: 2400000000 gives 2400000000Hz.
     */
    public static String formatHertz(long hertz) {
        return format(hertz, "Hz");
    }

    /**
     * Picks the largest binary unit not above the value. Values below 1024, including zero and
     * negative counts, are printed as a whole number of bytes; exactly 1 gets the singular form.
     */
    public static String formatBytes(final long bytes)
    {
        if ( bytes == 1)
        {
            return String.format( "%d byte", bytes );
        }
        if ( bytes < KIBI )
        {
            return String.format( "%d bytes", bytes );
        }
        else if ( bytes < MEBI )
        {
            return formatUnits( bytes, KIBI, "KiB" );
        }
        else if ( bytes < GIBI )
        {
            return formatUnits( bytes, MEBI, "MiB" );
        }
        else if ( bytes < TEBI )
        {
            return formatUnits( bytes, GIBI, "GiB" );
        }
        else if ( bytes < PEBI )
        {
            return formatUnits( bytes, TEBI, "TiB" );
        }
        else if ( bytes < EXBI )
        {
            return formatUnits( bytes, PEBI, "PiB" );
        }
        return formatUnits( bytes, EXBI, "EiB" );
    }

    /**
     * Prints a whole number when value divides evenly by prefix, as 2048 over KIBI gives 2 KiB;
     * otherwise one decimal, so 1536 gives 1.5 KiB.
     */
    public static String formatUnits( long value, final long prefix, final String unit )
    {
        if ( value % prefix == 0)
        {
            return String.format( "%d %s", value / prefix, unit );
        }
        else
        {
            // String.format uses the default locale, so the decimal mark may be a comma.
            return String.format( "%.1f %s", (double) value / prefix, unit );
        }
    }

   public static String formatBytesDecimal(final long bytes)
   {
       if (bytes == 1)
       {
           return String.format( "%d byte", bytes );
       }
       if (bytes < KILO)
       {
           return String.format( "%d bytes", bytes );
       }
       // Steps in 1000s, as formatBytes does in 1024s: 1000000 gives "1 MB".
       final String[] units = { "KB", "MB", "GB", "TB", "PB", "EB" };
       long prefix = KILO;
       int i = 0;
       // Raises prefix while at least 1000 of it fit. Example: 1500000 gives prefix 1000000 and
       // MB, printed as 1.5 MB. Stopping at the last unit keeps prefix at 10^18; another step
       // would overflow a long.
       for ( ; i < units.length - 1 && bytes / prefix >= KILO; i++ )
       {
           prefix *= KILO;
       }
       return formatUnits( bytes, prefix, units[i] );
   }
}
