/*
 * Native call returning a media format description string, which OPQMediaExtractor parses as JSON.
 */
package com.lanvezo.app.media.opqmedia.mediaextractor;

public class NativeExtractor {
    /** 获取描述 */
    public static native String getFormatDescription(String uri);
}
