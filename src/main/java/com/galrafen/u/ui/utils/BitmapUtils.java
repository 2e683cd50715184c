/*
 * Decodes, scales, rotates, crops and combines bitmaps; all methods are static and keep no state.
 * The file-to-file scaleBitmap chains the steps: it decodes the source, shrinks it with the bitmap
 * scaleBitmap, turns it upright with rotateBitmap from the source's EXIF tag, and writes a JPEG.
 * roundBitmap uses scaleBitmap to cover a square before masking it to a circle. stackUserImages
 * overlaps several round images under one frame drawable into a single wide bitmap.
 */
package com.galrafen.u.ui.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrafen.u.App;
import com.galrafen.u.R;
import com.galrafen.u.utils.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

public class BitmapUtils {

    /**
     * MAX fits the shorter side to the target size, so the result covers it; MIN fits the longer
     * side, so the result fits inside it.
     */
    public enum ScaleSizeType {
        MAX, MIN
    }

    /**
     * Returns a new bitmap only for the 90, 180 and 270 degree EXIF tags; a normal, mirrored or
     * unknown tag, or any error reading the file, gives back the input bitmap itself.
     */
    public static Bitmap rotateBitmap(Bitmap bmp, String filePath) {
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int exifRotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            MyLog.d("EXIF", "Exif: " + exifRotation);

            Matrix matrix = new Matrix();

            switch (exifRotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
                default:
                    return bmp;
            }

            return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            return bmp;
        }
    }

    /**
     * Writes dstFile as a quality-90 JPEG whose longer side is at most maxSize. On any failure,
     * including a source that cannot be decoded (decodeFile gives null and scaling throws), the
     * stream is closed and dstFile is deleted, so no partial output remains.
     */
    public static void scaleBitmap(final File file, File dstFile, int maxSize) {
        OutputStream fOut = null;
        try {
            dstFile.createNewFile();
            fOut = new FileOutputStream(dstFile);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            Bitmap orgImg = BitmapFactory.decodeFile(file.getPath(), options);

            Bitmap resizedImg = BitmapUtils.scaleBitmap(orgImg, maxSize, ScaleSizeType.MIN, false);
            // Rotation runs after scaling, so it works on the smaller bitmap; with a 90 degree tag
            // a 1000x750 result is written as 750x1000.
            resizedImg = rotateBitmap(resizedImg, file.getPath());
            resizedImg.compress(Bitmap.CompressFormat.JPEG, 90, fOut); // saving the Bitmap to the destination file
            fOut.close(); // do not forget to close the stream
        } catch (Exception e) {
            try {
                if (fOut != null) fOut.close();
            } catch (Exception ignored) {
            }
            dstFile.delete();
            e.printStackTrace();
        }
    }

    /**
     * Keeps the aspect ratio and scales when the compared side exceeds maxSize, or always when
     * scaleUp is true; otherwise returns the input. For 4000x3000 and maxSize 1000, MIN compares
     * 4000 and gives 1000x750, while MAX compares 3000 and gives 1333x1000.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize, ScaleSizeType type, boolean scaleUp) {

        float w = bitmap.getWidth();
        float h = bitmap.getHeight();

        int comparedDimen = (type == ScaleSizeType.MAX) ? (int) Math.min(w, h) : (int) Math.max(w, h);

        if (comparedDimen > maxSize || scaleUp) {
            int width;
            int height;
            if (comparedDimen == w) {
                width = maxSize;
                height = (int) (maxSize * (h / w));
            } else {
                width = (int) (maxSize * (w / h));
                height = maxSize;
            }

            return Bitmap.createScaledBitmap(bitmap, width, height, false);
        } else {
            return bitmap;
        }
    }

    public static Bitmap roundBitmap(Bitmap srcBitmap) {
        int smallerDim = Math.min(srcBitmap.getWidth(), srcBitmap.getHeight());
        return roundBitmap(srcBitmap, smallerDim);
    }


    /**
     * Makes an rounded image. Note that width should be EVEN.
     */
    public static Bitmap roundBitmap(Bitmap srcBitmap, int size) {
        // MAX with scaleUp makes the shorter side equal size, so the centered crop below fits. For
        // 300x200 and size 100 the bitmap becomes 150x100 and the crop starts at x 25, y 0.
        if (size != Math.min(srcBitmap.getWidth(), srcBitmap.getHeight())) {
            srcBitmap = scaleBitmap(srcBitmap, size, ScaleSizeType.MAX, true);
        }

        int topLeftX = Math.abs(srcBitmap.getWidth() - size) / 2;
        int topLeftY = Math.abs(srcBitmap.getHeight() - size) / 2;
        srcBitmap = Bitmap.createBitmap(srcBitmap, topLeftX, topLeftY, size, size);

        Bitmap output = Bitmap.createBitmap(size, size,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        BitmapShader shader = new BitmapShader(srcBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        final RectF rectF = new RectF(0, 0, size, size);
        canvas.drawRoundRect(rectF, size / 2, size / 2, paint);
        return output;
    }

    /**
     * Each image is drawn inside the frame drawable, each copy shifted by offset pixels. With a
     * 100-pixel frame, offset 30 and three urls, the result is 160 wide; a positive offset starts
     * at the left, a negative one at x 60 moving left. Images load synchronously on the calling
     * thread, and later ones cover earlier ones.
     */
    public static Bitmap stackUserImages(List<String> imageUrls, int offset) {
        Resources res = App.getApp().getResources();
        Bitmap origBg = BitmapFactory.decodeResource(res, R.drawable.contacts_pic_bg);
        int imgPadding = res.getDimensionPixelSize(R.dimen.contact_item_imgPadding);

        int width = origBg.getWidth() + Math.abs(offset) * (imageUrls.size() - 1);
        int imgDiameter = origBg.getWidth() - (imgPadding * 2);
        ImageLoader iLoader = ImageLoader.getInstance();
        DisplayImageOptions disOpt = App.getApp().getRoundImageOptions(imgDiameter).build();

        Bitmap stackedBitmap = Bitmap.createBitmap(width, origBg.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(stackedBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Paint emptyImgPaint = new Paint(paint);
        emptyImgPaint.setColor(Color.parseColor("#AAFFFFFF"));

        int x = (offset > 0 ? 0 : width - origBg.getWidth());
        for (String uri : imageUrls) {
            Bitmap image = iLoader.loadImageSync(uri, disOpt);
            if (image != null) {
                canvas.drawBitmap(image, x + imgPadding, imgPadding, paint);
            } else {
                canvas.drawCircle(x + origBg.getWidth() / 2, origBg.getHeight() / 2, imgDiameter / 2, emptyImgPaint);
            }
            canvas.drawBitmap(origBg, x, 0, paint);
            x += offset;
        }
        return stackedBitmap;
    }
}
