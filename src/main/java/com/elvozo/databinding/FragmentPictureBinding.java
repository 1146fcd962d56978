/*
 * Wraps the picture post form layout and gives direct fields for its two title inputs, content
 * input, counter, select area, add button, image grid and two action texts. Creation follows one
 * path: the inflate overloads end in DataBindingUtil.inflate or in bind, which checks the root tag
 * before calling the constructor. The constructor fills a ten-slot array from mapBindings, casts
 * each slot to its field and schedules a first rebind. A PictureViewModel can be attached through
 * setVariable or setViewModel, but executeBindings never uses it and only clears the dirty flags
 * under the lock.
 */
package com.elvozo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvozo.BR;
import com.elvozo.R;
import com.elvozo.main.module.picture.vm.PictureViewModel;

/**
 * Binding for the picture post form (topic, title, content, picked images, upload and submit). The
 * view model is declared but no expression reads it.
 */
public class FragmentPictureBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final EditText etContent;
    @NonNull
    public final EditText etTitleOne;
    @NonNull
    public final EditText etTitleTwo;
    @NonNull
    public final GridView lvGrid;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RelativeLayout rlSelect;
    @NonNull
    public final TextView tvAdd;
    @NonNull
    public final TextView tvMaking;
    @NonNull
    public final TextView tvNumber;
    @NonNull
    public final TextView tvSubmit;
    /**
     * Null until set through setVariable or setViewModel; no other method here writes it.
     */
    @Nullable
    private PictureViewModel mViewModel;
    /**
     * Bit 1 (value 1) means everything must be rebound.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        // Each value is the view's slot in the array from mapBindings and must match the
        // constructor's cast of the same index.
        sViewsWithIds.put(R.id.et_title_one, 1);
        sViewsWithIds.put(R.id.et_title_two, 2);
        sViewsWithIds.put(R.id.et_content, 3);
        sViewsWithIds.put(R.id.tv_number, 4);
        sViewsWithIds.put(R.id.rl_select, 5);
        sViewsWithIds.put(R.id.tv_add, 6);
        sViewsWithIds.put(R.id.lv_grid, 7);
        sViewsWithIds.put(R.id.tv_making, 8);
        sViewsWithIds.put(R.id.tv_submit, 9);
    }

    public FragmentPictureBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Size 10: the root takes slot 0 and the nine views with ids take slots 1 to 9, so adding
        // a view needs both a new map entry and a larger count.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        // Fields are assigned out of slot order, so each cast must match sViewsWithIds: et_content
        // is slot 3, hence bindings[3].
        this.etContent = (EditText) bindings[3];
        this.etTitleOne = (EditText) bindings[1];
        this.etTitleTwo = (EditText) bindings[2];
        this.lvGrid = (GridView) bindings[7];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout marker, which bind tests for.
        this.mboundView0.setTag(null);
        this.rlSelect = (RelativeLayout) bindings[5];
        this.tvAdd = (TextView) bindings[6];
        this.tvMaking = (TextView) bindings[8];
        this.tvNumber = (TextView) bindings[4];
        this.tvSubmit = (TextView) bindings[9];
        setRootTag(root);
        // Leaves mDirtyFlags at 1 and asks for a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any earlier bits instead of OR-ing them in, since 1 already means
            // everything.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable id 1 is the view model; any other id gives false so the caller knows it was
        // not used.
        if (BR.viewModel != variableId) {
            return false;
        }
        // The cast throws ClassCastException for an object of another type; null passes the cast
        // and clears the stored model.
        setViewModel((PictureViewModel) variable);
        return true;
    }

    /**
     * No expression of the layout reads the view model, so setting it only stores it.
     */
    public void setViewModel(@Nullable PictureViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Nullable
    public PictureViewModel getViewModel() {
        // Returns the last value set, or null before any value has been set.
        return this.mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, this always reports no change.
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
    public static FragmentPictureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentPictureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Relies on DataBindingUtil returning the binding for R.layout.fragment_picture; the cast
        // fails for any other type.
        return (FragmentPictureBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_picture, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentPictureBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentPictureBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated detached, with no parent to supply layout params, then handed to bind for the
        // tag check.
        return bind(inflater.inflate(R.layout.fragment_picture, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentPictureBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentPictureBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted; a foreign or missing tag throws with
        // that tag in the message.
        if ("layout/fragment_picture_0".equals(view.getTag())) {
            return new FragmentPictureBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
