/*
 * Wraps an inflated activity_waiting view tree: the constructor maps the views into slots, exposes
 * slot 1 as content and marks everything dirty. With no variables or expressions, a binding pass
 * only clears mDirtyFlags, so hasPendingBindings reports true from construction until that pass
 * has run. The inflate overloads that take a parent go through DataBindingUtil with this layout's
 * id; the others inflate without a parent and call bind, which accepts only a root that carries
 * the expected layout tag.
 */
package com.galrafen.u.user.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galrafen.u.user.R;

/**
 * Binding for the activity_waiting layout; it holds the fragment container.
 */
public class ActivityWaitingBinding extends ViewDataBinding {
    /**
     * There are no included layouts, so mapBindings has none to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /** Maps each view id to its slot; slot 0 is the root and has no entry. */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final FrameLayout content;
    /**
     * Starts at -1 so every bit reads dirty until invalidateAll sets it to 1.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.content, 1);
    }

    public ActivityWaitingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The 2 is the slot count; if the layout no longer had R.id.content, bindings[1] would be
        // null.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.content = (FrameLayout) bindings[1];
        // Clears the "layout/activity_waiting_0" marker tag that bind() checked.
        root.setTag(null);
        // Keeps this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        // Writes and reads of mDirtyFlags all lock this object, so the thread that runs the next
        // pass sees the change.
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    /** The layout declares no variables. */
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller that the variable id was not taken.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions: a pass only resets the dirty flags.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    public static ActivityWaitingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return (ActivityWaitingBinding) DataBindingUtil.inflate(inflater, R.layout.activity_waiting, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityWaitingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityWaitingBinding) DataBindingUtil.inflate(inflater, R.layout.activity_waiting, root, attachToRoot, bindingComponent);
    }

    public static ActivityWaitingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityWaitingBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated without a parent, so layout params from the XML root are not applied until the
        // view is added to a parent.
        return bind(inflater.inflate(R.layout.activity_waiting, null, false), bindingComponent);
    }

    public static ActivityWaitingBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityWaitingBinding bind(View view, DataBindingComponent bindingComponent) {
        // The constructor clears this tag, so passing the same view to bind a second time is
        // rejected, as is any view from another layout.
        if ("layout/activity_waiting_0".equals(view.getTag())) {
            return new ActivityWaitingBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
