/*
 * Renders text as a QR code bitmap, optionally with a logo scaled into the centre. createQrCode
 * encodes the text with ZXing using UTF-8 and error-correction level H. It paints each matrix cell
 * opaque black or white into an ARGB_8888 bitmap and hands that to overlayLogo only when a logo is
 * given. Null or empty text, or a WriterException, yields null.
 */
package com.soltebex.njglyyBoneSurgery_patient.user.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * Description : 生成二维码工具类
 */
public class QrCodeUtils {

    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap overlayLogo(Bitmap src, Bitmap logo) {
        // A null or zero-sized source yields null, while a null or zero-sized logo returns the
        // source unchanged.
        if (src == null) {
            return null;
        }
        if (logo == null) {
            return src;
        }
        int qrCodeWidth = src.getWidth();
        int qrCodeHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (qrCodeWidth == 0 || qrCodeHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }

        // logo大小为二维码整体大小的1/5
        float scaleFactor = qrCodeWidth * 1.0f / 5 / logoWidth;
        // Draws onto a new bitmap, so src itself is not modified.
        Bitmap bitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            // The canvas is scaled about the centre and the logo is then drawn at its unscaled
            // centred position. With width 600 and a 200-pixel logo, the factor is 600/5/200 =
            // 0.6, so the logo ends up 120 pixels wide, spanning 240 to 360.
            canvas.scale(scaleFactor, scaleFactor, qrCodeWidth / 2, qrCodeHeight / 2);
            canvas.drawBitmap(logo, (qrCodeWidth - logoWidth) / 2, (qrCodeHeight - logoHeight) / 2, null);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure yields null rather than falling back to the plain code.
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

    /**
     * 生成二维码
     *
     * @param url     二维码中的内容
     * @param logoBmp 二维码中心图片
     * @return 二维码
     */
    public static Bitmap createQrCode(String url, int w, int h, Bitmap logoBmp) {
        Bitmap bitmap = null;
        try {
            // 内容为空时不生成
            if (url == null || "".equals(url)) {
                // Returns before anything is encoded or allocated.
                return null;
            }
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
            // Level H, the highest correction level, tolerates the most damaged or covered area,
            // such as the region under a centre logo.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            // 生成二维矩阵,编码时指定大小
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, w, h, hst);
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[w * h];

            // 按照二维码的算法,逐个生成二维码的图片,两个for循环是图片横列扫描的结果
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {

                    // Fills row by row: cell (x=3, y=2) in a 600-wide code lands at index 2*600+3
                    // = 1203.
                    if (matrix.get(x, y)) {
                        pixels[y * w + x] = 0xff000000;
                    } else {
                        pixels[y * w + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式,使用ARGB_8888
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // The stride is w, matching the row-major layout of the pixels array.
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            if (logoBmp != null) {
                // The logo step can return null, which then replaces the plain code as the result.
                bitmap = overlayLogo(bitmap, logoBmp);
            }
        } catch (WriterException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }
}
