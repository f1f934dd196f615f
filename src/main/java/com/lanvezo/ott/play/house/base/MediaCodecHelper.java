/*
 * Gets the name of the decoder the platform returns for video/hevc by creating one, reading its
 * name through reflection and releasing it at once. isBadDevice matches that name against the
 * Hei_Ming_Dan entries by substring, and isGoodDevice returns true on every device. Each lookup
 * allocates and frees a real codec.
 */
package com.lanvezo.ott.play.house.base;

import android.media.MediaCodec;
import android.os.Build;

import java.lang.reflect.Method;

public class MediaCodecHelper {

    /**
     * 黑名单 --
     * 这些机型 不要打开硬解码, 默认软解码
     */
    public static final String[] Hei_Ming_Dan = {
            "OMX.hisi.video.decoder",
    };

    /**
     * 白名单 --
     * 这些厂商 打开硬解码
     */
    public static final String[] Bai_Ming_Dan = {
            "OMX.rk.video_decoder.hevc", // 瑞芯微
            "OMX.amlogic.hevc.decoder.awesome", // 晶晨
            "OMX.allwinner.video.decoder.hevc", // 全志
            "OMX.MS.HEVC.Decoder",
    };


    /**
     * An empty name, from an API level below 18 or a failed lookup, contains no entry, so the
     * result is false; a name such as OMX.hisi.video.decoder.hevc contains the first entry and
     * gives true.
     */
    public static boolean isBadDevice() {
        String hevc = getHevcDecoderName();
        boolean findAnyone = false;
        for (String name : Hei_Ming_Dan) {
            if (hevc.contains(name)){
                findAnyone = true;
                break;
            }
        }
        return findAnyone;
    }

    /**
     * 所有设备均视为可打开硬解码
     */
    public static boolean isGoodDevice() {
        return true;
    }


    /**
     * 返回 HEVC 解码器名称，获取失败时返回空串
     */
    public static String getHevcDecoderCapability() {
        String name = "";
        if (Build.VERSION.SDK_INT >= 18) {
            MediaCodec codec = null;
            try {
                codec = MediaCodec.createDecoderByType("video/hevc");
                // getMethod throws instead of returning null, so a missing method goes to the
                // catch and the name stays empty.
                Method method = MediaCodec.class.getMethod("getName");
                if (method != null) {
                    name = (String) method.invoke(codec);
                }
            } catch (Exception ignored) {
            } finally {
                // Releasing in finally frees the decoder even when reading its name fails; codec
                // stays null if creation itself threw.
                if (codec != null) {
                    codec.release();
                }
            }
        }
        return name;
    }
    /**
     * Runs the same lookup as getHevcDecoderCapability, except that failures print a stack trace
     * instead of passing silently.
     */
    public static String getHevcDecoderName() {
        String name = "";
        if (Build.VERSION.SDK_INT >= 18) {
            MediaCodec codec = null;
            try {
                codec = MediaCodec.createDecoderByType("video/hevc");
                Method method = MediaCodec.class.getMethod("getName");
                if (method != null) {
                    name = (String) method.invoke(codec);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (codec != null) {
                    codec.release();
                }
            }
        }
        return name;
    }

}
