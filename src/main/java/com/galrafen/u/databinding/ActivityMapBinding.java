/*
 * Holds typed references to the views of the activity_map layout, looked up once when the binding
 * is built over an inflated view. The static inflate and bind methods all end in the constructor,
 * which fills every field from the slot array that mapBindings builds using sViewsWithIds. The
 * layout binds no variables and observes no fields, so the dirty-flag cycle only records whether a
 * rebind is pending. invalidateAll sets a flag and requests a rebind, and executeBindings clears
 * it without touching any view.
 */
package com.galrafen.u.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrafen.u.ui.views.CallView;
import com.galrafen.u.ui.views.MainRelativeLayout;
import com.galrafen.u.ui.views.MapViewWrapper;
import com.galrafen.u.ui.views.PTTPlayer;
import com.galrafen.u.ui.views.PendingView;
import com.galrafen.u.user.R;

public class ActivityMapBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is left for the root, so the
     * thirteen entries fill slots 1 to 13 of the 14 passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CallView mainCallView;
    public final ImageView mainMsgCount;
    public final TextView mainMsgCountText;
    public final PendingView mainPendingView;
    public final PTTPlayer mainPttPayer;
    public final ImageView mapBtnClose;
    public final ImageView mapBtnMute;
    public final RelativeLayout mapHeader;
    public final ImageView mapMainButton;
    public final FrameLayout mapMask;
    public final TextView mapMaskText;
    public final ImageView mapMute;
    public final MainRelativeLayout mapRoot;
    public final MapViewWrapper mapWrapper;
    /**
     * Starts at -1 so hasPendingBindings reports true until the first executeBindings clears it.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.map_wrapper, 1);
        sViewsWithIds.put(R.id.map_mute, 2);
        sViewsWithIds.put(R.id.map_main_button, 3);
        sViewsWithIds.put(com.galrafen.u.R.id.map_header, 4);
        sViewsWithIds.put(R.id.main_msg_count, 5);
        sViewsWithIds.put(R.id.main_msg_count_text, 6);
        sViewsWithIds.put(R.id.main_call_view, 7);
        sViewsWithIds.put(R.id.main_pending_view, 8);
        sViewsWithIds.put(com.galrafen.u.R.id.map_mask, 9);
        sViewsWithIds.put(com.galrafen.u.R.id.map_mask_text, 10);
        sViewsWithIds.put(R.id.map_btn_mute, 11);
        sViewsWithIds.put(R.id.map_btn_close, 12);
        sViewsWithIds.put(R.id.main_ptt_payer, 13);
    }

    public ActivityMapBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 tells the base class there are no observable fields to watch, which is why
        // onFieldChange has no cases.
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.mainCallView = (CallView) bindings[7];
        this.mainMsgCount = (ImageView) bindings[5];
        this.mainMsgCountText = (TextView) bindings[6];
        this.mainPendingView = (PendingView) bindings[8];
        this.mainPttPayer = (PTTPlayer) bindings[13];
        this.mapBtnClose = (ImageView) bindings[12];
        this.mapBtnMute = (ImageView) bindings[11];
        this.mapHeader = (RelativeLayout) bindings[4];
        this.mapMainButton = (ImageView) bindings[3];
        this.mapMask = (FrameLayout) bindings[9];
        this.mapMaskText = (TextView) bindings[10];
        this.mapMute = (ImageView) bindings[2];
        this.mapRoot = (MainRelativeLayout) bindings[0];
        // The root's tag held the layout marker that bind checked; clearing it leaves the tag free
        // once the view has been matched.
        this.mapRoot.setTag(null);
        this.mapWrapper = (MapViewWrapper) bindings[1];
        // Attaches this binding to the root view so the binding can be found again from that view.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value marks the binding dirty; the locks here and in executeBindings
            // keep the flag's reads and writes consistent across threads.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist, so every id is refused and the caller always gets false.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flag is read and reset under the lock, then discarded, since there are no
            // expressions to evaluate.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
            return;
        }
    }

    public static ActivityMapBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return (ActivityMapBinding) DataBindingUtil.inflate(inflater, R.layout.activity_map, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityMapBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityMapBinding) DataBindingUtil.inflate(inflater, R.layout.activity_map, root, attachToRoot, bindingComponent);
    }

    public static ActivityMapBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates without a parent, so the view is not attached and no parent layout params are
     * applied; bind then checks the root tag.
     */
    public static ActivityMapBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_map, null, false), bindingComponent);
    }

    public static ActivityMapBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityMapBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag is the marker on the layout's root. A view from any other layout fails here with
        // a RuntimeException showing the tag found. So does a view already bound once, because the
        // constructor cleared its tag.
        if ("layout/activity_map_0".equals(view.getTag())) {
            return new ActivityMapBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
