/*
 * Binds the fragment_picker_all layout, whose root RelativeLayout holds one RecyclerView exposed
 * as rvPickerAll for callers to set up. The layout has no variables or observables, so the dirty
 * flag only records whether the first pass has run: the constructor sets it through invalidateAll
 * and executeBindings clears it. Every inflate and bind method ends in the constructor, after bind
 * has checked the root's tag.
 */
package com.elvozo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elvozo.R;

/**
 * Binding for the picker page of all media: one RecyclerView grid.
 */
public class FragmentPickerAllBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final RecyclerView rvPickerAll;
    /**
     * Bit 1 (value 1) means everything must be rebound.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        // Each value is the view's slot in the array from mapBindings and must match the
        // constructor's cast of the same index.
        sViewsWithIds.put(R.id.rv_picker_all, 1);
    }

    public FragmentPickerAllBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed local fields, since nothing here calls updateRegistration.
        super(bindingComponent, root, 0);
        // Two slots: 0 is the root found by its binding tag, and 1 is the list found by id.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Found by id, so unlike the root it has no binding tag to clear.
        this.rvPickerAll = (RecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 1 marks the single pending pass.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction until the first executeBindings runs.
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout has no variables, so every id is accepted and ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so every change is reported as not handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing here is bound by expression; the flags are only cleared.
            this.mDirtyFlags = 0L;
        }
    }

    @NonNull
    public static FragmentPickerAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentPickerAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil chooses the binding class from the layout id, which is why the cast
        // holds.
        return (FragmentPickerAllBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_picker_all, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentPickerAllBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentPickerAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind's tag check.
        return bind(inflater.inflate(R.layout.fragment_picker_all, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentPickerAllBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentPickerAllBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's tag is accepted; anything else throws, and the
        // message shows the tag that was found.
        if ("layout/fragment_picker_all_0".equals(view.getTag())) {
            return new FragmentPickerAllBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
