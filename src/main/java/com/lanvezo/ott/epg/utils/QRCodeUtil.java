/*
 * Encodes a string as a square QR code bitmap. The logo variant draws a scaled image over the
 * centre of that code. createQRCodeWithLogo builds on createQRCode and returns null whenever
 * encoding fails.
 */
package com.lanvezo.ott.epg.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.lanvezo.ott.framework.utils.LogUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    /**
     * 生成二维码
     *
     * @param url  二维码中的链接
     * @param size 二维码图片大小
     * @return 二维码图片，失败时为 null
     */
    public static Bitmap createQRCode(String url, int size) {

        Bitmap bitmap = null;

        try {
            // Hints: UTF-8 text, medium error correction, and a quiet zone of 1 module instead of
            // the larger default.
            Map<EncodeHintType, Object> hashMap = new HashMap<EncodeHintType, Object>();
            hashMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hashMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            hashMap.put(EncodeHintType.MARGIN, 1);
            // ZXing scales the matrix to the requested size × size when that is large enough for
            // the code.
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size, hashMap);

            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // One int per module in row-major order, so module (x,y) sits at index y·width+x.
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Opaque black for set modules and opaque white otherwise, in ARGB.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            // RGB_565 has no alpha channel, which is enough because every pixel is fully opaque.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;


        } catch (WriterException e) {
            LogUtils.debug("TAG", "sss createQRCode e=" + e, new Object[0]);
            return null;
        }


    }





    /**
     * 生成中间带Logo的二维码
     *
     * @param url        二维码中的链接
     * @param size       二维码图片大小
     * @param bitmapLogo logo图片
     * @return 二维码图片，失败时为 null
     */
    public static Bitmap createQRCodeWithLogo(String url, int size, Bitmap bitmapLogo) {

        Bitmap bitmap = createQRCode(url, size);

        if (bitmap != null && bitmapLogo != null) {
            // The logo takes one fifth of the side. Example: size 500 gives a 100 px logo at
            // (200,200), which is centred.
            int midWidth = ((size / 5));
            // Passing true applies filtering, which smooths the logo when it is scaled.
            Bitmap logoBmp = Bitmap.createScaledBitmap(bitmapLogo, midWidth, midWidth, true);
            // Draws directly onto the QR bitmap, which is mutable because it comes from
            // Bitmap.createBitmap. The returned bitmap is that same object.
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(logoBmp, (size - midWidth) / 2, (size - midWidth) / 2, null);
        }

        return bitmap;
    }
}
