/*
 * Binds the item_intent_chooser layout to two view fields and evaluates no data expressions. bind
 * accepts a view only when its tag is the layout's marker string. The constructor then maps the
 * root's views into three slots, takes icon and label from slots 1 and 2, clears the marker and
 * marks the binding dirty so a rebind is requested. setVariable and onFieldChange refuse
 * everything, and executeBindings only clears mDirtyFlags. The inflate overloads either go through
 * DataBindingUtil with the layout id, or inflate without a parent and pass the view to bind.
 */
package com.galrafen.u.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrafen.u.R;

/**
 * Binding for the item_intent_chooser layout; it holds the row's icon and label.
 */
public class ItemIntentChooserBinding extends ViewDataBinding {
    /**
     * Null because the layout includes no other layouts; mapBindings receives it as is.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /** Maps each view id to its slot; slot 0 is the root and has no entry. */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView icon;
    public final TextView label;
    /**
     * Minus one sets every bit, so the binding already counts as pending before the constructor's
     * invalidateAll sets it to 1; it is read and written only under the instance lock.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.label, 2);
    }

    public ItemIntentChooserBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root in slot 0 plus the two ids mapped in sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.icon = (ImageView) bindings[1];
        this.label = (TextView) bindings[2];
        // Clears the "layout/item_intent_chooser_0" marker tag that bind() checked.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough for the single dirty state, and requestRebind schedules the
            // executeBindings pass that sets it back to 0.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings pass.
            return this.mDirtyFlags != 0;
        }
    }

    /** The layout declares no variables. */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions: a pass only resets the dirty flags.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    public static ItemIntentChooserBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return (ItemIntentChooserBinding) DataBindingUtil.inflate(inflater, R.layout.item_intent_chooser, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemIntentChooserBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemIntentChooserBinding) DataBindingUtil.inflate(inflater, R.layout.item_intent_chooser, root, attachToRoot, bindingComponent);
    }

    public static ItemIntentChooserBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemIntentChooserBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The view is inflated with no parent and not attached, and its root keeps the marker tag
        // that bind checks.
        return bind(inflater.inflate(R.layout.item_intent_chooser, null, false), bindingComponent);
    }

    public static ItemIntentChooserBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemIntentChooserBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/item_intent_chooser_0".equals(view.getTag())) {
            return new ItemIntentChooserBinding(bindingComponent, view);
        }
        // Any other tag, null included, throws, and the message shows the tag that was found.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
