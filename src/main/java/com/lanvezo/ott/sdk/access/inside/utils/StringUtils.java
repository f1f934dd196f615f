package com.lanvezo.ott.sdk.access.inside.utils;

/**
 * 字符串工具类
 */

public class StringUtils
{
	
	/**
	 * 字符串转long
	 * @param src 字符串，要转换的源
	 * @return 转换后的数值
	 */
	public static long stringToLong(String src)
	{
		return stringToLong(src, 0L);
	}
	
	/**
	 * 字符串转long
	 * @param src 字符串，要转换的源
	 * @param defaultValue 转换错误等异常情况下的默认数值
	 * @return 转换后的数值
	 */
	public static long stringToLong(String src, long defaultValue)
	{
		long ret;
		try 
		{
			// Whitespace-only input takes the default branch without parsing, and trimming lets "
			// 42 " parse as 42.
			if (isNotNull(src))
			{
				ret = Long.parseLong(src.trim());
			}
			else
			{
				ret = defaultValue;
				LogUtils.debug("stringToLong: src is empty");
			}
		} 
		catch (Throwable e)
		{
			// Non-numeric or out-of-range text, e.g. "9223372036854775808", falls back to the
			// default.
			e.printStackTrace();
			ret = defaultValue;
		}
		
		return ret;
	}
	
	/**
	 * 字符串转int
	 * @param src 字符串，要转换的源
	 * @return 转换后的数值
	 */
	public static int stringToInt(String src)
	{
		return stringToInt(src, 0);
	}
	
	/**
	 * 字符串转int
	 * @param src 字符串，要转换的源
	 * @param defaultValue 转换错误等异常情况下的默认数值
	 * @return 转换后的数值
	 */
	public static int stringToInt(String src, int defaultValue)
	{
		int ret;
		try 
		{
			if (isNotNull(src))
			{
				// Values beyond int range, e.g. "2147483648", throw here and return the default.
				ret = Integer.parseInt(src.trim());
			}
			else
			{
				ret = defaultValue;
				LogUtils.debug("stringToInt: src is empty");
			}
		} 
		catch (Throwable e)
		{
			e.printStackTrace();
			ret = defaultValue;
		}
		
		return ret;
	}
	
	/**
	 * 字符串转boolean
	 * @param src 字符串，要转换的源
	 * @return 转换后的数值
	 */
	public static boolean stringToBoolean(String src)
	{
		return  stringToBoolean(src, false);
	}
	
	/**
	 * 字符串转boolean
	 * @param src 字符串，要转换的源
	 * @param defaultValue 转换错误等异常情况下的默认数值
	 * @return 转换后的数值
	 */
	public static boolean stringToBoolean(String src, boolean defaultValue)
	{
		boolean ret = defaultValue;
		try 
		{
			// Only a positive integer gives true, so "1" or " 7 " is true, while "0", "-1" or
			// "true" parse to 0 or less and return the default.
			if (stringToInt(src) > 0)
			{
				ret = true;
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			ret = defaultValue;
		}
		
		return ret;
	}

	/**
	 * 在转换数据时，直接使用Object类型转换，因为下面的参数可能为空，然后进行转换时，使用拆箱时出错
	 * @param arg 要转换的整数
	 * @return 转换后的字符串
	 */
	public static String intToString(Integer arg)
	{
	    return arg == null ? "" : arg.toString();
	}
	

	/**
	 * 字符数组转化为16进制字符串
	 * @param source 源缓冲区
	 * @param offset 从哪里开始的索引
	 * @param size   要转换的数据大小
	 * @return	小写+数字的16进制字符串，如:afbe4203
	 */
	public static String byteArrayToHexString(byte[] source, int offset, int size)
	{
		String dest = "";
		if(source == null)
		{
			return dest;
		}
		
		int len = source.length;
		if(len <= 0)
		{
			return dest;
		}
		
		int tmp = offset;
		// Stops at the array end, so a size reaching past it converts only the bytes present.
		while(tmp < len && tmp < (offset + size))
		{
			// A byte formats as its unsigned value, so -1 becomes "ff" and each byte always yields
			// two characters.
			String strTmp = String.format("%02x", source[tmp]);
			dest = dest + strTmp;
			tmp++;
		}
		
		return dest;
	}

	
	/**
	 * 判断target是否为空，null或者空白都视为空
	 * @param arg 待判断的字符串
	 * @return 如果字符串为null, 空字符串，或者只包含空白字符，就认为字符串为空，返回true，否则，返回false
	 */
	public static boolean isNull(String arg)
	{
		boolean result = false;
		if (arg == null || "".equals(arg.trim()))
		{
			result = true;
		}
		return result;
	}
	

	/**
	 * 判断字符串是否非空
	 * @param arg 带判断字符串
	 * @return 如果字符串为null, 空字符串，或者只包含空白字符，就认为字符串为空，返回false，否则，返回true
	 */
    public static boolean isNotNull(String arg)
    {
		boolean result = true;
        if (arg == null || "".equals(arg.trim()))
		{
			result = false;
		}
		return result;
    }


    /**
     * 返回一个安全的字符串，如果参数为null，返回空字符串""
     * @param value 输入字符串
     * @return 如果字符串参数不为null，函数会原样返回字符串，如果传入的是null，就返回空字符串""
     */
    public static String safeString(String value)
    {
        String ret = value;
        if(ret == null)
        {
            ret = "";
        }
        return ret;
    }
    

	/**
	 * 把10进制的字符串转换为int
	 * @param stringContent 要转换的字符串
	 * @param defaultValue 字符串解析出错时默认的返回值
	 * @return 如果转换成功，返回转换后的数值，转换出错时，会直接返回默认值
	 */
	public static int getIntFromString(String stringContent, int defaultValue)
    {
        int result = defaultValue;
        try
        {
            // A null argument throws on trim and is caught, returning the default.
            result = Integer.parseInt(stringContent.trim(), 10);
        }
        catch (Exception e)
        {
            LogUtils.error(e);
        }
        return result;
    }


	/**
	 * 把16进制的字符串转换为long
	 * @param hexContent 要转换的字符串
	 * @param defaultValue 字符串解析出错时默认的返回值
	 * @return 如果转换成功，返回转换后的数值，转换出错时，会直接返回默认值
	 */
    public static long getLongFromHex(String hexContent, long defaultValue)
    {
        long result = defaultValue;
        try
        {
            // "ff" gives 255, while a "0x" prefix or a value of 2^63 or more, e.g.
            // "8000000000000000", returns the default.
            result = Long.parseLong(hexContent.trim(), 16);
        }
        catch (Exception e)
        {
            LogUtils.error(e);
        }
        return result;
    }
}
