package com.galrafen.u.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galrafen.u.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the map fragment. The map only draws an info window, so taps on the buttons of the open
 * window are found here by position and passed to them.
 */
public class MapViewWrapper extends FrameLayout {

    private GoogleMap mMap;
    private Marker mInfoMarker;
    private View mInfoWindow;
    private View mPressedButton;
    // Marker id -> pixels from the marker's position up to the top of its icon.
    private final Map<String, Integer> mIconOffsets = new HashMap<>();
    private final int mDefaultOffset;

    public MapViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Participant icons (MarkerUtils) are anchored at their bottom.
        mDefaultOffset = getResources().getDimensionPixelSize(R.dimen.map_marker_height);
    }

    /**
     * Sets the adapter on the map and keeps the view it gives for the open marker.
     */
    public void setInfoWindowAdapter(GoogleMap map, final GoogleMap.InfoWindowAdapter adapter) {
        mMap = map;
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                mInfoMarker = marker;
                mInfoWindow = adapter.getInfoWindow(marker);
                return mInfoWindow;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return adapter.getInfoContents(marker);
            }
        });
    }

    /**
     * Records the height of a marker's own icon, so its info window is placed above it.
     */
    public void addMarker(Marker marker, MarkerOptions options, Bitmap bitmap) {
        mIconOffsets.put(marker.getId(), (int) (bitmap.getHeight() * options.getAnchorV()));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mPressedButton = findInfoButton(ev.getX(), ev.getY());
        }
        if (mPressedButton == null) {
            return super.dispatchTouchEvent(ev);
        }
        // A gesture that starts on a button belongs to it; it clicks when it ends there too.
        if (action == MotionEvent.ACTION_UP) {
            View button = mPressedButton;
            mPressedButton = null;
            if (button == findInfoButton(ev.getX(), ev.getY())) {
                button.performClick();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            mPressedButton = null;
        }
        return true;
    }

    /**
     * The clickable view of the open info window under (x, y), or null. The window is laid out
     * as the map draws it: centred above the marker's icon.
     */
    private View findInfoButton(float x, float y) {
        if (mMap == null || mInfoMarker == null || mInfoWindow == null || !mInfoMarker.isInfoWindowShown()) {
            return null;
        }
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mInfoWindow.measure(spec, spec);
        int w = mInfoWindow.getMeasuredWidth();
        int h = mInfoWindow.getMeasuredHeight();
        mInfoWindow.layout(0, 0, w, h);

        Point p = mMap.getProjection().toScreenLocation(mInfoMarker.getPosition());
        Integer offset = mIconOffsets.get(mInfoMarker.getId());
        float left = p.x - w / 2f;
        float top = p.y - (offset != null ? offset : mDefaultOffset) - h;
        return findClickable(mInfoWindow, x - left, y - top);
    }

    private static View findClickable(View v, float x, float y) {
        if (v.getVisibility() != VISIBLE || x < 0 || y < 0 || x >= v.getWidth() || y >= v.getHeight()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                View found = findClickable(child, x - child.getLeft(), y - child.getTop());
                if (found != null) {
                    return found;
                }
            }
        }
        return v.isClickable() ? v : null;
    }
}
