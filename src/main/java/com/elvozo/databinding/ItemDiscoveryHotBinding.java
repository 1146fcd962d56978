/*
 * Binds one row of the discovery hot list. It attaches to the item_discovery_hot layout, resolves
 * its fifteen views into fields and copies a HotItemViewModel's entity values and click commands
 * onto them. setViewModel and invalidateAll set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the object's lock and writes every bound
 * view at once. Instances come from inflate or bind, both of which check the root view's layout
 * tag before constructing, and a reused row may be given a new view model whenever needed.
 */
package com.elvozo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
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
import com.elvozo.main.module.discovery.module.hot.entity.HotItem;
import com.elvozo.main.module.discovery.module.hot.vm.HotItemViewModel;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.image.ViewAdapter;

public class ItemDiscoveryHotBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final ImageView ivPicHot;
    @NonNull
    public final RelativeLayout rlBottomHot;
    @NonNull
    public final RelativeLayout rlTopHot;
    @NonNull
    public final ImageView tvArrowItem;
    @NonNull
    public final TextView tvCommentHot;
    @NonNull
    public final ImageView tvCommentIconHot;
    @NonNull
    public final TextView tvDescriptionHot;
    @NonNull
    public final TextView tvGoodHot;
    @NonNull
    public final ImageView tvGoodIconHot;
    @NonNull
    public final TextView tvNameHot;
    @NonNull
    public final TextView tvTagHot;
    @NonNull
    public final TextView tvTimeHot;
    @NonNull
    public final TextView tvTitleHot;
    @NonNull
    public final TextView tvViewHot;
    /**
     * Bit 1 marks a new view model, bit 2 a full invalidation; the -1 start is replaced by
     * invalidateAll in the constructor, and zero means no pending work.
     */
    private long mDirtyFlags = -1;
    /**
     * Root RelativeLayout from slot 0; it gets itemClick, so a tap on the row outside clickable
     * children runs that command.
     */
    @NonNull
    private final RelativeLayout mboundView0;
    @Nullable
    private HotItemViewModel mViewModel;

    static {
        sViewsWithIds.put(R.id.rl_top_hot, 12);
        sViewsWithIds.put(R.id.rl_bottom_hot, 13);
        sViewsWithIds.put(R.id.tv_comment_icon_hot, 14);
    }

    public ItemDiscoveryHotBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 declares no observable fields to track, consistent with onFieldChange always
        // returning false.
        super(bindingComponent, root, 0);
        // One walk over the tree fills 15 slots: 0 to 11 located by the views' binding tags, 12 to
        // 14 by id through sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.ivPicHot = (ImageView) bindings[6];
        // The tag is cleared after mapping for views that receive expressions; the id-only views
        // in slots 12 to 14 are left alone.
        this.ivPicHot.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rlBottomHot = (RelativeLayout) bindings[13];
        this.rlTopHot = (RelativeLayout) bindings[12];
        this.tvArrowItem = (ImageView) bindings[2];
        this.tvArrowItem.setTag(null);
        this.tvCommentHot = (TextView) bindings[11];
        this.tvCommentHot.setTag(null);
        this.tvCommentIconHot = (ImageView) bindings[14];
        this.tvDescriptionHot = (TextView) bindings[7];
        this.tvDescriptionHot.setTag(null);
        this.tvGoodHot = (TextView) bindings[9];
        this.tvGoodHot.setTag(null);
        this.tvGoodIconHot = (ImageView) bindings[10];
        this.tvGoodIconHot.setTag(null);
        this.tvNameHot = (TextView) bindings[4];
        this.tvNameHot.setTag(null);
        this.tvTagHot = (TextView) bindings[8];
        this.tvTagHot.setTag(null);
        this.tvTimeHot = (TextView) bindings[3];
        this.tvTimeHot.setTag(null);
        this.tvTitleHot = (TextView) bindings[1];
        this.tvTitleHot.setTag(null);
        this.tvViewHot = (TextView) bindings[5];
        this.tvViewHot.setTag(null);
        // Attaches this binding to the root so DataBindingUtil can look it up from the view later.
        setRootTag(root);
        // Forces a first full pass, so a row shows 0 counts and null text, image and commands
        // until a view model arrives.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assignment instead of OR; bit 2 by itself already passes the mask 3 test, so nothing
            // earlier needs preserving.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Uses the same lock as the setters and executeBindings, so a bit set on another
            // thread is visible.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any id other than viewModel returns false without storing anything; a value that is not
        // a HotItemViewModel fails the cast.
        if (BR.viewModel == variableId) {
            setViewModel((HotItemViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable HotItemViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Listeners of this binding hear about the change first; requestRebind then schedules
        // executeBindings rather than writing views now.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Nullable
    public HotItemViewModel getViewModel() {
        return this.mViewModel;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Copying and clearing under the lock means a view model set during the writes below
        // raises a new bit and triggers another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        int viewModelEntityViewers = 0;
        String viewModelEntityKeywords = null;
        int viewModelEntityCommentnum = 0;
        BindingCommand viewModelPariseClick = null;
        String tvViewHotAndroidStringDiscoveryViewNumIntegerToStringViewModelEntityViewers = null;
        String integerToStringViewModelEntityPraises = null;
        BindingCommand viewModelItemClick = null;
        String viewModelEntityUsername = null;
        String viewModelEntityIcon = null;
        String viewModelEntityCoursename = null;
        String integerToStringViewModelEntityCommentnum = null;
        String viewModelEntityOpertime = null;
        BindingCommand viewModelArrowClick = null;
        int viewModelEntityPraises = 0;
        HotItem.Rows viewModelEntity = null;
        String viewModelEntityContent = null;
        // A single local read keeps all views in this pass bound to the same view model.
        HotItemViewModel viewModel = this.mViewModel;
        if ((3 & dirtyFlags) != 0) {
            // Without a view model, or with a null entity, viewers, comments and praises stay 0
            // and display as 0, while the strings and commands stay null.
            if (viewModel != null) {
                viewModelPariseClick = viewModel.pariseClick;
                viewModelItemClick = viewModel.itemClick;
                viewModelArrowClick = viewModel.arrowClick;
                viewModelEntity = viewModel.entity;
            }
            if (viewModelEntity != null) {
                viewModelEntityViewers = viewModelEntity.getViewers();
                viewModelEntityKeywords = viewModelEntity.getKeywords();
                viewModelEntityCommentnum = viewModelEntity.getCommentnum();
                viewModelEntityUsername = viewModelEntity.getUsername();
                viewModelEntityIcon = viewModelEntity.getIcon();
                viewModelEntityCoursename = viewModelEntity.getCoursename();
                viewModelEntityOpertime = viewModelEntity.getOpertime();
                viewModelEntityPraises = viewModelEntity.getPraises();
                viewModelEntityContent = viewModelEntity.getContent();
            }
            String integerToStringViewModelEntityViewers = Integer.toString(viewModelEntityViewers);
            integerToStringViewModelEntityCommentnum = Integer.toString(viewModelEntityCommentnum);
            integerToStringViewModelEntityPraises = Integer.toString(viewModelEntityPraises);
            // Example: 7 viewers produce the discovery_view_num string immediately followed by 7.
            tvViewHotAndroidStringDiscoveryViewNumIntegerToStringViewModelEntityViewers = this.tvViewHot.getResources().getString(R.string.discovery_view_num) + integerToStringViewModelEntityViewers;
        }
        // Same mask as above, so the twelve bound views are always written together with the
        // values just computed.
        if ((3 & dirtyFlags) != 0) {
            ViewAdapter.setImageUri(this.ivPicHot, viewModelEntityIcon, 0);
            // Click commands go to three views: itemClick on the root, arrowClick on the arrow,
            // pariseClick on the good icon.
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView0, viewModelItemClick, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.tvArrowItem, viewModelArrowClick, false);
            TextViewBindingAdapter.setText(this.tvCommentHot, integerToStringViewModelEntityCommentnum);
            TextViewBindingAdapter.setText(this.tvDescriptionHot, viewModelEntityContent);
            TextViewBindingAdapter.setText(this.tvGoodHot, integerToStringViewModelEntityPraises);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.tvGoodIconHot, viewModelPariseClick, false);
            TextViewBindingAdapter.setText(this.tvNameHot, viewModelEntityUsername);
            TextViewBindingAdapter.setText(this.tvTagHot, viewModelEntityKeywords);
            TextViewBindingAdapter.setText(this.tvTimeHot, viewModelEntityOpertime);
            TextViewBindingAdapter.setText(this.tvTitleHot, viewModelEntityCoursename);
            TextViewBindingAdapter.setText(this.tvViewHot, tvViewHotAndroidStringDiscoveryViewNumIntegerToStringViewModelEntityViewers);
        }
    }

    @NonNull
    public static ItemDiscoveryHotBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Defaults the binding component and passes root and attachToRoot straight to
        // DataBindingUtil.inflate.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemDiscoveryHotBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemDiscoveryHotBinding) DataBindingUtil.inflate(inflater, R.layout.item_discovery_hot, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemDiscoveryHotBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemDiscoveryHotBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached with no parent, then relies on bind to verify the tag before building
        // the binding.
        return bind(inflater.inflate(R.layout.item_discovery_hot, null, false), bindingComponent);
    }

    @NonNull
    public static ItemDiscoveryHotBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemDiscoveryHotBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted; any other tag, null included, raises a
        // RuntimeException that shows the tag.
        if ("layout/item_discovery_hot_0".equals(view.getTag())) {
            return new ItemDiscoveryHotBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
