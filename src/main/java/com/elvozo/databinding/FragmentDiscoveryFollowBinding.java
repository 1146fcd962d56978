/*
 * Connects a FollowViewModel to a pull-to-refresh layout that wraps a RecyclerView. setViewModel
 * and invalidateAll only set bits in mDirtyFlags and ask for a rebind. executeBindings later takes
 * those bits, reads the item binding, the list and the two commands from the view model, and
 * pushes them into the views. It also registers the view model's observableList as observed field
 * 0, so a whole-list change sets bit 1 through onFieldChange and leads to another pass. The
 * constructor ends with invalidateAll, so the first pass sets up the layout manager and the
 * adapter even before any view model is given.
 */
package com.elvozo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvozo.BR;
import com.elvozo.R;
import com.elvozo.main.module.discovery.module.follow.vm.FollowItemViewModel;
import com.elvozo.main.module.discovery.module.follow.vm.FollowViewModel;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.recyclerview.LineManagers;
import me.goldze.mvvmhabit.binding.viewadapter.recyclerview.ViewAdapter;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.LayoutManagers;

/**
 * Binds a FollowViewModel to a pull-to-refresh RecyclerView: the view model gives the adapter items,
 * the row binding and the refresh and load-more commands.
 */
public class FragmentDiscoveryFollowBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit 1 (value 1) means the observed list changed, bit 2 (value 2) means the view model was
     * replaced, and bit 4 (value 4) means everything must be rebound.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final RecyclerView mboundView2;
    @NonNull
    public final TwinklingRefreshLayout twinklingRefreshLayout;
    @Nullable
    private FollowViewModel mViewModel;

    public FragmentDiscoveryFollowBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed local field, id 0: the view model's observableList, registered in
        // executeBindings.
        super(bindingComponent, root, 1);
        // With no includes and no views by id, every slot comes from the layout's own bound views:
        // the refresh layout is slot 1 and the RecyclerView is slot 2.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (RecyclerView) bindings[2];
        this.mboundView2.setTag(null);
        this.twinklingRefreshLayout = (TwinklingRefreshLayout) bindings[1];
        this.twinklingRefreshLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the full-rebind bit is set here, but the masks 7 and 6 in executeBindings both
            // contain it, so every step of the next pass runs.
            this.mDirtyFlags = 4;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BR.viewModel is accepted; any other id returns false so the caller knows the value
        // was not used.
        boolean variableSet = true;
        switch (variableId) {
            case BR.viewModel:
                setViewModel((FollowViewModel) variable);
                return variableSet;
            default:
                variableSet = false;
                return variableSet;
        }
    }

    public void setViewModel(@Nullable FollowViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 2 makes the next pass read the commands again, since they are only read under
            // mask 6 (bits 2 and 4).
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Nullable
    public FollowViewModel getViewModel() {
        return this.mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelObservableList((ObservableList<FollowItemViewModel>) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Only a BR._all notification marks bit 1; any other field id returns false and leaves the
     * flags unchanged.
     */
    private boolean onChangeViewModelObservableList(ObservableList<FollowItemViewModel> observableList, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change made during this pass sets
        // fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        BindingCommand viewModelOnLoadMoreCommand = null;
        ItemBinding<FollowItemViewModel> viewModelItemBinding = null;
        BindingCommand viewModelOnRefreshCommand = null;
        ObservableList<FollowItemViewModel> viewModelObservableList = null;
        FollowViewModel viewModel = this.mViewModel;
        // Mask 7 matches any bit. For example, a list change alone gives flags 1: 7 & 1 is
        // nonzero, so the adapter is set again, but 6 & 1 is 0, so both commands stay null and the
        // refresh layout is left alone.
        if ((7 & dirtyFlags) != 0) {
            if ((6 & dirtyFlags) != 0 && viewModel != null) {
                viewModelOnLoadMoreCommand = viewModel.onLoadMoreCommand;
                viewModelOnRefreshCommand = viewModel.onRefreshCommand;
            }
            if (viewModel != null) {
                viewModelItemBinding = viewModel.itemBinding;
                viewModelObservableList = viewModel.observableList;
            }
            // With a null view model this passes null, which stops observing the old list; a new
            // list is then observed as field 0.
            updateRegistration(0, viewModelObservableList);
        }
        if ((4 & dirtyFlags) != 0) {
            // These run only under bit 4, so replacing the view model keeps the linear layout
            // manager and the vertical divider that are already in place.
            BindingRecyclerViewAdapters.setLayoutManager(this.mboundView2, LayoutManagers.linear());
            ViewAdapter.setLineManager(this.mboundView2, LineManagers.vertical());
        }
        if ((7 & dirtyFlags) != 0) {
            // No custom adapter, item ids or view-holder factory are given; the views come from
            // the row binding and the items from the list.
            BindingRecyclerViewAdapters.setAdapter(this.mboundView2, viewModelItemBinding, viewModelObservableList, (BindingRecyclerViewAdapter) null, (BindingRecyclerViewAdapter.ItemIds) null, (BindingRecyclerViewAdapter.ViewHolderFactory) null);
        }
        if ((6 & dirtyFlags) != 0) {
            // When the view model was set to null, both commands are null here and are passed to
            // the refresh layout as they are.
            me.goldze.mvvmhabit.binding.viewadapter.twinklingrefreshlayout.ViewAdapter.onRefreshAndLoadMoreCommand(this.twinklingRefreshLayout, viewModelOnRefreshCommand, viewModelOnLoadMoreCommand);
        }
    }

    @NonNull
    public static FragmentDiscoveryFollowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentDiscoveryFollowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentDiscoveryFollowBinding) DataBindingUtil.<FragmentDiscoveryFollowBinding>inflate(inflater, R.layout.fragment_discovery_follow, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentDiscoveryFollowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentDiscoveryFollowBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_discovery_follow, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentDiscoveryFollowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentDiscoveryFollowBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must come from fragment_discovery_follow, or the slot casts would not match.
        if (!"layout/fragment_discovery_follow_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentDiscoveryFollowBinding(bindingComponent, view);
    }
}
