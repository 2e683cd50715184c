/*
 * Builds map-marker icons for participants from a picture, a saved file or a drawn letter circle.
 * init caches sizes, a colour and the base pin bitmap from resources, and every drawing step reads
 * them, so it must run before setMarkerImage. setMarkerImage first tries a decodable file at the
 * participant's marker path. Otherwise it loads the picture URL through Universal Image Loader
 * with round options, and falls back to a letter circle when there is no URL or loading fails.
 * Each composed icon is set on the marker and then written to disk on a background thread.
 */
package com.galrafen.u.location;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.galrafen.u.App;
import com.galrafen.u.R;
import com.galrafen.u.models.session.Participant;
import com.galrafen.u.utils.FileUtils;
import com.galrafen.u.utils.MyLog;

import java.io.File;
import java.io.FileOutputStream;

public class MarkerUtils {

    private static final String TAG = MarkerUtils.class.getSimpleName();
    /**
     * These stay null until init runs, and the drawing methods unbox them, so init is a
     * precondition for every other method.
     */
    private static Integer sImageSize, sMarkerHeight, sBgColor;
    private static Float sTextSize;
    private static Bitmap sBase;

    public static void init(Context context) {
        Resources r = context.getResources();
        sImageSize = r.getDimensionPixelSize(R.dimen.map_marker_img_size);
        MyLog.i(TAG, "image size: " + sImageSize);
        sMarkerHeight = r.getDimensionPixelSize(R.dimen.map_marker_height);
        sTextSize = r.getDimension(R.dimen.map_marker_img_textSize);
        // The pin graphic that mergeBitmaps draws under the picture.
        sBase = BitmapFactory.decodeResource(r, R.drawable.map_marker_base);
        sBgColor = r.getColor(R.color.profile_pic_bg);
    }

    public static void setMarkerImage(final Participant participant, final Marker marker) {
        String imageUri = participant.getPictureUrl();
        // A null or empty picture URL skips the disk and the network and goes straight to the
        // letter circle.
        if (TextUtils.isEmpty(imageUri)) {
            createMarkerIcon(marker, null, participant);
        } else {
            String markerUri = participant.getMarkerUri();

            if (!TextUtils.isEmpty(markerUri)) {
                // decodeFile gives null for a missing or unreadable file, and in that case control
                // falls through to the network load.
                Bitmap markerImg = BitmapFactory.decodeFile(markerUri);
                if (markerImg != null) {
                    setMarkerIcon(marker, markerImg);
                    MyLog.i(TAG, "setting marker from disk");
                    return;
                }
            }
            DisplayImageOptions options = App.getApp().getRoundImageOptions(sImageSize).build();
            ImageLoader iLoader = ImageLoader.getInstance();
            // Without this removal the loader could hand back the bitmap already held in memory
            // for this URL instead of fetching it again.
            MemoryCacheUtils.removeFromCache(imageUri, iLoader.getMemoryCache());
            // loadImage is asynchronous, so the icon is set later from a callback. The started and
            // cancelled callbacks do nothing, and a cancelled load leaves the marker's current
            // icon in place.
            iLoader.loadImage(imageUri, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    createMarkerIcon(marker, null, participant);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    createMarkerIcon(marker, loadedImage, participant);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    /**
     * The marker title doubles as the fallback text. The icon is set before the save, so the
     * display never waits on file I/O.
     */
    private static void createMarkerIcon(Marker marker, Bitmap userImg, Participant participant) {
        Bitmap markerImg = getMarkerBitmap(userImg, marker.getTitle());
        setMarkerIcon(marker, markerImg);
        saveMarkerFile(markerImg, participant);
    }

    /**
     * Writes the icon as a PNG named by device id in the markers directory. Any exception is
     * printed and swallowed, so a failed save only means the next call rebuilds the icon.
     */
    private static void saveMarkerFile(final Bitmap bmp, final Participant participant) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = FileUtils.getMarkersDirectory();
                File imgFile = new File(dir, participant.getDeviceId());
                try {
                    if (!imgFile.exists()) {
                        imgFile.createNewFile();
                    }
                    FileOutputStream out = new FileOutputStream(imgFile);
                    bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The icon is set only on a non-null, visible marker. An IllegalArgumentException from setIcon
     * is swallowed so it never reaches the image callbacks.
     */
    private static void setMarkerIcon(Marker marker, Bitmap markerImg) {
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(markerImg);
        if (marker != null && marker.isVisible()) {
            try {
                marker.setIcon(icon);
            } catch (IllegalArgumentException ignore) {

            }
        }
    }

    private static Bitmap getMarkerBitmap(Bitmap userImg, String name) {
        Bitmap bitmap = (userImg == null) ? getEmptyBitmap(name) : userImg;
        return mergeBitmaps(sBase, bitmap);
    }

    /**
     * The canvas is sImageSize wide and sMarkerHeight tall. The base is centred horizontally and
     * aligned to the bottom, and the picture is drawn after it at the top-left so it overlaps the
     * base. For example, width 100, height 140 and a 40x60 base put the base at x=30, y=80.
     */
    private static Bitmap mergeBitmaps(Bitmap base, Bitmap img) {
        // Create bitmap at the specified size
        Bitmap merged = Bitmap.createBitmap(sImageSize, sMarkerHeight, Bitmap.Config.ARGB_8888);
        Canvas mergedCanvas = new Canvas(merged);
        // Draw base
        mergedCanvas.drawBitmap(base,
                (merged.getWidth() - base.getWidth()) / 2,
                merged.getHeight() - base.getHeight(), null);
        // Draw image ontop
        mergedCanvas.drawBitmap(img, 0, 0, null);

        return merged;
    }

    private static Bitmap getEmptyBitmap(String text) {
        Bitmap bmp = Bitmap.createBitmap(sImageSize, sImageSize, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setColor(sBgColor);
        p.setAntiAlias(true);

        // sImageSize / 2 is integer division done before widening to float, so a size of 101 gives
        // a radius of 50.0.
        float r = sImageSize / 2;
        Canvas c = new Canvas(bmp);
        c.drawCircle(r, r, r, p);

        p.setColor(Color.WHITE);
        p.setTextSize(sTextSize);
        p.setTextAlign(Paint.Align.CENTER);
        // Keeps at most four characters, so "Alexander" becomes "Alex".
        if (text.length() > 4) {
            text = text.substring(0, 4);
        }
        // Centres the text vertically: ascent is negative and descent positive. For example, r=50,
        // ascent -30 and descent 8 give y = 50 - (-22)/2 = 61.
        float y = r - (p.descent() + p.ascent()) / 2;
        c.drawText(text, r, y, p);
        return bmp;
    }
}
