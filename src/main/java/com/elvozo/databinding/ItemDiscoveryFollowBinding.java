/*
 * Binds one row of the discovery follow list. It attaches to the item_discovery_follow layout,
 * resolves its fifteen views into fields and copies a FollowItemViewModel's entity values and
 * click commands onto them. setViewModel and invalidateAll raise bits in mDirtyFlags and ask for a
 * rebind. The framework then calls executeBindings, which takes and clears those bits under the
 * object's lock and writes every bound view in one pass. Instances come from inflate or bind,
 * which require the root view to carry this layout's tag, and a recycled row can receive a new
 * view model at any time.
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
import com.elvozo.main.module.discovery.module.follow.entity.FollowItem;
import com.elvozo.main.module.discovery.module.follow.vm.FollowItemViewModel;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.image.ViewAdapter;

public class ItemDiscoveryFollowBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of three views that carry no bound expression to slots 12, 13 and 14 of the
     * bindings array, so mapBindings can find them by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView ivPicFollow;
    @NonNull
    public final RelativeLayout rlBottomFollow;
    @NonNull
    public final RelativeLayout rlTopFollow;
    @NonNull
    public final ImageView tvArrowItem;
    @NonNull
    public final TextView tvCommentFollow;
    @NonNull
    public final ImageView tvCommentIconFollow;
    @NonNull
    public final TextView tvDescriptionFollow;
    @NonNull
    public final TextView tvGoodFollow;
    @NonNull
    public final ImageView tvGoodIconFollow;
    @NonNull
    public final TextView tvNameFollow;
    @NonNull
    public final TextView tvTagFollow;
    @NonNull
    public final TextView tvTimeFollow;
    @NonNull
    public final TextView tvTitleFollow;
    @NonNull
    public final TextView tvViewFollow;
    /**
     * Bit 1 marks a new view model and bit 2 a full invalidation; executeBindings does its work
     * when either bit is set (mask 3), and zero means nothing is pending.
     */
    private long mDirtyFlags;
    /**
     * Root RelativeLayout from slot 0; it receives itemClick, so a tap anywhere on the row not
     * taken by a child runs that command.
     */
    @NonNull
    private final RelativeLayout mboundView0;
    @Nullable
    private FollowItemViewModel mViewModel;

    public ItemDiscoveryFollowBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 tells the base class there are no observable fields to watch, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Walks the view tree once and fills a 15-slot array: slots 0 to 11 are found through the
        // views' binding tags, slots 12 to 14 through the id map in sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.ivPicFollow = (ImageView) bindings[6];
        // Clearing the tag removes the binding marker once the view has been picked up; the three
        // id-only views (slots 12, 13, 14) are not retagged.
        this.ivPicFollow.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rlBottomFollow = (RelativeLayout) bindings[13];
        this.rlTopFollow = (RelativeLayout) bindings[12];
        this.tvArrowItem = (ImageView) bindings[2];
        this.tvArrowItem.setTag(null);
        this.tvCommentFollow = (TextView) bindings[11];
        this.tvCommentFollow.setTag(null);
        this.tvCommentIconFollow = (ImageView) bindings[14];
        this.tvDescriptionFollow = (TextView) bindings[7];
        this.tvDescriptionFollow.setTag(null);
        this.tvGoodFollow = (TextView) bindings[9];
        this.tvGoodFollow.setTag(null);
        this.tvGoodIconFollow = (ImageView) bindings[10];
        this.tvGoodIconFollow.setTag(null);
        this.tvNameFollow = (TextView) bindings[4];
        this.tvNameFollow.setTag(null);
        this.tvTagFollow = (TextView) bindings[8];
        this.tvTagFollow.setTag(null);
        this.tvTimeFollow = (TextView) bindings[3];
        this.tvTimeFollow.setTag(null);
        this.tvTitleFollow = (TextView) bindings[1];
        this.tvTitleFollow.setTag(null);
        this.tvViewFollow = (TextView) bindings[5];
        this.tvViewFollow.setTag(null);
        // Stores this binding on the root so DataBindingUtil can return it again for the same
        // view.
        setRootTag(root);
        // Marks everything dirty so the first pass fills all views even with no view model: counts
        // show 0 and the other texts, image and commands get null.
        invalidateAll();
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_top_follow, 12);
        sViewsWithIds.put(R.id.rl_bottom_follow, 13);
        sViewsWithIds.put(R.id.tv_comment_icon_follow, 14);
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; bit 2 alone passes the mask 3 test, so a pending bit 1
            // needs no keeping.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads under the same lock as the setters and executeBindings, so a bit raised on
            // another thread is seen.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the viewModel variable is known here; any other id returns false so the caller can
        // tell it was not applied, and a value of another type fails the cast.
        if (BR.viewModel == variableId) {
            setViewModel((FollowItemViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable FollowItemViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        // Notifies listeners of this binding first; requestRebind only schedules the view writes,
        // which happen later in executeBindings.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Nullable
    public FollowItemViewModel getViewModel() {
        return this.mViewModel;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Snapshots and clears the flags under the lock, so a setViewModel arriving while views
        // are being written raises a fresh bit and gets its own pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        int viewModelEntityViewers = 0;
        String viewModelEntityKeywords = null;
        int viewModelEntityCommentnum = 0;
        BindingCommand viewModelPariseClick = null;
        String integerToStringViewModelEntityPraises = null;
        BindingCommand viewModelItemClick = null;
        String viewModelEntityUsername = null;
        String viewModelEntityIcon = null;
        String viewModelEntityCoursename = null;
        String integerToStringViewModelEntityCommentnum = null;
        String viewModelEntityOpertime = null;
        BindingCommand viewModelArrowClick = null;
        int viewModelEntityPraises = 0;
        FollowItem.Rows viewModelEntity = null;
        String viewModelEntityContent = null;
        String tvViewFollowAndroidStringDiscoveryViewNumIntegerToStringViewModelEntityViewers = null;
        // Read once into a local so every view in this pass is bound from the same view model.
        FollowItemViewModel viewModel = this.mViewModel;
        if ((3 & dirtyFlags) != 0) {
            // A null view model, or a null entity, leaves the defaults: the three counts stay 0
            // and become the text 0, while the strings and commands stay null.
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
            // Example: 12 viewers gives the discovery_view_num string with 12 appended directly,
            // no separator added here.
            tvViewFollowAndroidStringDiscoveryViewNumIntegerToStringViewModelEntityViewers = this.tvViewFollow.getResources().getString(R.string.discovery_view_num) + integerToStringViewModelEntityViewers;
        }
        // Tests the same mask again, so whenever values were computed all twelve bound views are
        // written.
        if ((3 & dirtyFlags) != 0) {
            ViewAdapter.setImageUri(this.ivPicFollow, viewModelEntityIcon, 0);
            // Three views carry commands: the root gets itemClick, the arrow arrowClick and the
            // good icon pariseClick.
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView0, viewModelItemClick, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.tvArrowItem, viewModelArrowClick, false);
            TextViewBindingAdapter.setText(this.tvCommentFollow, integerToStringViewModelEntityCommentnum);
            TextViewBindingAdapter.setText(this.tvDescriptionFollow, viewModelEntityContent);
            TextViewBindingAdapter.setText(this.tvGoodFollow, integerToStringViewModelEntityPraises);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.tvGoodIconFollow, viewModelPariseClick, false);
            TextViewBindingAdapter.setText(this.tvNameFollow, viewModelEntityUsername);
            TextViewBindingAdapter.setText(this.tvTagFollow, viewModelEntityKeywords);
            TextViewBindingAdapter.setText(this.tvTimeFollow, viewModelEntityOpertime);
            TextViewBindingAdapter.setText(this.tvTitleFollow, viewModelEntityCoursename);
            TextViewBindingAdapter.setText(this.tvViewFollow, tvViewFollowAndroidStringDiscoveryViewNumIntegerToStringViewModelEntityViewers);
        }
    }

    @NonNull
    public static ItemDiscoveryFollowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; root and attachToRoot are passed through unchanged
        // to DataBindingUtil.inflate.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemDiscoveryFollowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemDiscoveryFollowBinding) DataBindingUtil.inflate(inflater, R.layout.item_discovery_follow, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemDiscoveryFollowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemDiscoveryFollowBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then goes through bind so the layout tag is
        // checked before the constructor runs.
        return bind(inflater.inflate(R.layout.item_discovery_follow, null, false), bindingComponent);
    }

    @NonNull
    public static ItemDiscoveryFollowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemDiscoveryFollowBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root's tag names this layout; any other tag, including null, ends in a
        // RuntimeException that reports the tag found.
        if ("layout/item_discovery_follow_0".equals(view.getTag())) {
            return new ItemDiscoveryFollowBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
