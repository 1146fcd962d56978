/*
 * Connects one people list row to a PeopleItemViewModel. Setting the model, or invalidating
 * everything, marks dirty bits and requests a rebind. executeBindings then copies the model's
 * drawable, its entity's name and its click command into the icon, the title and the root layout.
 * The dirty flags are shared by the setters and executeBindings and are only touched inside
 * synchronized blocks. Instances come from the static inflate and bind methods, which check the
 * root view's layout tag before wrapping it.
 */
package com.elvozo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvozo.BR;
import com.elvozo.R;
import com.elvozo.main.module.people.entity.PeopleItem;
import com.elvozo.main.module.people.vm.PeopleItemViewModel;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

public class ItemPeopleBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots for views found by id rather than by binding tag; here only
     * the arrow image, which has no bound expression, goes in slot 3.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView ivIconItem;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final ImageView tvArrowItem;
    @NonNull
    public final TextView tvTitleItem;
    /**
     * Bit value 1 records a new view model and bit value 2 a full invalidation; executeBindings
     * masks with 3, so either bit rebinds all three views.
     */
    private long mDirtyFlags;
    @Nullable
    private PeopleItemViewModel mViewModel;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_arrow_item, 3);
    }

    public ItemPeopleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Collects the 4 tracked views into slots 0 root, 1 icon, 2 title and 3 arrow; the bound
        // views get their binding tags cleared below, while the arrow's tag is left alone.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivIconItem = (ImageView) bindings[1];
        this.ivIconItem.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvArrowItem = (ImageView) bindings[3];
        this.tvTitleItem = (TextView) bindings[2];
        this.tvTitleItem.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass, which writes null drawable, text and click command if
        // no view model has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Routes the generic variable id to setViewModel and returns false for any other id, so the
     * caller knows this layout does not use it.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.viewModel:
                setViewModel((PeopleItemViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Stores the model, sets bit 1 under the lock, notifies observers of BR.viewModel and
     * schedules a rebind; a null model is accepted.
     */
    public void setViewModel(@Nullable PeopleItemViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Nullable
    public PeopleItemViewModel getViewModel() {
        return this.mViewModel;
    }

    /**
     * No observable fields are registered, since the constructor passes 0 to the superclass, so
     * this never triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reads and clears the flags in one locked step, so bits set by another thread after this
        // are kept for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        BindingCommand viewModelItemClick = null;
        String viewModelEntityName = null;
        PeopleItem viewModelEntity = null;
        Drawable viewModelDrawable = null;
        PeopleItemViewModel viewModel = this.mViewModel;
        // Example: after setViewModel the flags are 1, and 1 & 3 = 1, so the values are read; with
        // flags 0 nothing below runs.
        if ((dirtyFlags & 3) != 0) {
            if (viewModel != null) {
                viewModelItemClick = viewModel.itemClick;
                viewModelEntity = viewModel.entity;
                viewModelDrawable = viewModel.drawable;
            }
            // A model without an entity leaves the name null, which then sets empty text on the
            // title.
            if (viewModelEntity != null) {
                viewModelEntityName = viewModelEntity.getName();
            }
        }
        if ((dirtyFlags & 3) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.ivIconItem, viewModelDrawable);
            ViewAdapter.onClickCommand(this.mboundView0, viewModelItemClick, false);
            TextViewBindingAdapter.setText(this.tvTitleItem, viewModelEntityName);
        }
    }

    @NonNull
    public static ItemPeopleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemPeopleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemPeopleBinding) DataBindingUtil.inflate(inflater, R.layout.item_people, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemPeopleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, then wraps the new view through bind.
     */
    @NonNull
    public static ItemPeopleBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_people, (ViewGroup) null, false), bindingComponent);
    }

    @NonNull
    public static ItemPeopleBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemPeopleBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag must name this layout; any other view raises a RuntimeException that
        // carries the tag found.
        if ("layout/item_people_0".equals(view.getTag())) {
            return new ItemPeopleBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
