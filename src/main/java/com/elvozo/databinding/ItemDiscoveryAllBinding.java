/*
 * Binds one item_discovery_all row to an AllItemViewModel. The model's entity field, an
 * AllItem.Rows, supplies the texts and the image, and the model's three commands handle clicks.
 * setViewModel stores the model and sets dirty bit 1, invalidateAll sets bit 2, and
 * executeBindings reads and clears the flags under the object lock. When either bit is set, it
 * pulls nine values from the entity, turns the viewer, comment and praise counts into strings,
 * prefixes the viewer count with the discovery_view_num text, and pushes everything to the views
 * in one batch. A null model or entity leaves the texts null and the counts at "0".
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
import com.elvozo.main.module.discovery.module.all.entity.AllItem;
import com.elvozo.main.module.discovery.module.all.vm.AllItemViewModel;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.image.ViewAdapter;

public class ItemDiscoveryAllBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final ImageView ivPicAll;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final RelativeLayout rlBottomAll;
    @NonNull
    public final RelativeLayout rlTopAll;
    @NonNull
    public final ImageView tvArrowItem;
    @NonNull
    public final TextView tvCommentAll;
    @NonNull
    public final ImageView tvCommentIconAll;
    @NonNull
    public final TextView tvDescriptionAll;
    @NonNull
    public final TextView tvGoodAll;
    @NonNull
    public final ImageView tvGoodIconAll;
    @NonNull
    public final TextView tvNameAll;
    @NonNull
    public final TextView tvTagAll;
    @NonNull
    public final TextView tvTimeAll;
    @NonNull
    public final TextView tvTitleAll;
    @NonNull
    public final TextView tvViewAll;
    @Nullable
    private AllItemViewModel mViewModel;
    /**
     * Bit 1 marks a new view model and bit 2 a full invalidation. Starting at -1 keeps every bit
     * set until invalidateAll replaces the value with 2.
     */
    private long mDirtyFlags = -1L;

    static {
        // Slots 12 to 14 hold views that are found by id only. Slots 0 to 11 are the tagged views
        // that executeBindings writes to.
        sViewsWithIds.put(R.id.rl_top_all, 12);
        sViewsWithIds.put(R.id.rl_bottom_all, 13);
        sViewsWithIds.put(R.id.tv_comment_icon_all, 14);
    }

    public ItemDiscoveryAllBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // No observable local fields are tracked, so changes inside the model or entity only show
        // after setViewModel or invalidateAll.
        super(bindingComponent, root, 0);
        // 15 is the slot count: the highest slot, 14, plus one. Each tagged view has its marker
        // tag cleared right after the cast.
        Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.ivPicAll = (ImageView) bindings[6];
        this.ivPicAll.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rlBottomAll = (RelativeLayout) bindings[13];
        this.rlTopAll = (RelativeLayout) bindings[12];
        this.tvArrowItem = (ImageView) bindings[2];
        this.tvArrowItem.setTag(null);
        this.tvCommentAll = (TextView) bindings[11];
        this.tvCommentAll.setTag(null);
        // Found by id only; unlike tvGoodIconAll, it gets no click command here.
        this.tvCommentIconAll = (ImageView) bindings[14];
        this.tvDescriptionAll = (TextView) bindings[7];
        this.tvDescriptionAll.setTag(null);
        this.tvGoodAll = (TextView) bindings[9];
        this.tvGoodAll.setTag(null);
        this.tvGoodIconAll = (ImageView) bindings[10];
        this.tvGoodIconAll.setTag(null);
        this.tvNameAll = (TextView) bindings[4];
        this.tvNameAll.setTag(null);
        this.tvTagAll = (TextView) bindings[8];
        this.tvTagAll.setTag(null);
        this.tvTimeAll = (TextView) bindings[3];
        this.tvTimeAll.setTag(null);
        this.tvTitleAll = (TextView) bindings[1];
        this.tvTitleAll.setTag(null);
        this.tvViewAll = (TextView) bindings[5];
        this.tvViewAll.setTag(null);
        setRootTag(root);
        // Sets the flags to 2 and schedules the first pass, so the views are filled once a model
        // is present.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the viewModel variable id is accepted; any other id returns false so the caller
        // knows the value was not used.
        if (BR.viewModel != variableId) {
            return false;
        }
        setViewModel((AllItemViewModel) variable);
        return true;
    }

    public void setViewModel(@Nullable AllItemViewModel ViewModel) {
        // The model is stored before the flag is set, so the pass scheduled below sees the new
        // reference.
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        // Tells this binding's own observers that the viewModel property changed, then schedules a
        // single deferred rebind.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Nullable
    public AllItemViewModel getViewModel() {
        return this.mViewModel;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        // The locals start at null or 0, so every view still gets a defined value when the model
        // or its entity is missing.
        int viewModelEntityViewers = 0;
        String viewModelEntityKeywords = null;
        int viewModelEntityCommentnum = 0;
        String tvViewAllAndroidStringDiscoveryViewNumIntegerToStringViewModelEntityViewers = null;
        BindingCommand viewModelPariseClick = null;
        int viewModelEntityPraises = 0;
        BindingCommand viewModelItemClick = null;
        String viewModelEntityUsername = null;
        String viewModelEntityIcon = null;
        String viewModelEntityCoursename = null;
        String viewModelEntityOpertime = null;
        BindingCommand viewModelArrowClick = null;
        AllItem.Rows viewModelEntity = null;
        String viewModelEntityContent = null;
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared together under the lock, so a setViewModel call
            // made during this pass sets a fresh bit for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        AllItemViewModel viewModel = this.mViewModel;
        // Mask 3 passes after either setViewModel (1) or invalidateAll (2). The model's fields are
        // read once per pass, and a null model leaves the three commands and the entity null.
        if ((dirtyFlags & 3) != 0 && viewModel != null) {
            viewModelPariseClick = viewModel.pariseClick;
            viewModelItemClick = viewModel.itemClick;
            viewModelArrowClick = viewModel.arrowClick;
            viewModelEntity = viewModel.entity;
        }
        // The entity's getters run only when the entity is non-null; otherwise the strings stay
        // null and the counts stay 0.
        if ((dirtyFlags & 3) != 0 && viewModelEntity != null) {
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
        String integerToStringViewModelEntityCommentnum = null;
        if ((dirtyFlags & 3) != 0) {
            // For example, with 25 viewers and prefix text P, tvViewAll shows P directly followed
            // by "25", with no separator added. With no entity it shows P followed by "0".
            String integerToStringViewModelEntityViewers = Integer.toString(viewModelEntityViewers);
            integerToStringViewModelEntityCommentnum = Integer.toString(viewModelEntityCommentnum);
            // The prefix is looked up through tvViewAll's resources, so it follows the view's
            // current configuration.
            tvViewAllAndroidStringDiscoveryViewNumIntegerToStringViewModelEntityViewers = new StringBuilder().append(this.tvViewAll.getResources().getString(R.string.discovery_view_num)).append(
                    integerToStringViewModelEntityViewers).toString();
        }
        String integerToStringViewModelEntityPraises = null;
        if ((dirtyFlags & 3) != 0) {
            // The praise count goes through the same conversion; 0 becomes "0" when the entity is
            // missing.
            integerToStringViewModelEntityPraises = Integer.toString(viewModelEntityPraises);
        }
        if ((dirtyFlags & 3) != 0) {
            // The icon string, possibly null, is handed to the imported image adapter, which loads
            // it into ivPicAll.
            ViewAdapter.setImageUri(this.ivPicAll, viewModelEntityIcon, 0);
            // The fully qualified name is needed because the imported ViewAdapter is the image
            // one. The whole row, the arrow and the good icon each get their own command.
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView0, viewModelItemClick, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.tvArrowItem, viewModelArrowClick, false);
            // The counts are set as strings, because an int passed to a TextView's setText would
            // be read as a resource id.
            TextViewBindingAdapter.setText(this.tvCommentAll, integerToStringViewModelEntityCommentnum);
            TextViewBindingAdapter.setText(this.tvDescriptionAll, viewModelEntityContent);
            TextViewBindingAdapter.setText(this.tvGoodAll, integerToStringViewModelEntityPraises);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.tvGoodIconAll, viewModelPariseClick, false);
            TextViewBindingAdapter.setText(this.tvNameAll, viewModelEntityUsername);
            TextViewBindingAdapter.setText(this.tvTagAll, viewModelEntityKeywords);
            TextViewBindingAdapter.setText(this.tvTimeAll, viewModelEntityOpertime);
            TextViewBindingAdapter.setText(this.tvTitleAll, viewModelEntityCoursename);
            // Every view is rewritten on each passing pass, so old values are replaced even when
            // the new ones are null.
            TextViewBindingAdapter.setText(this.tvViewAll, tvViewAllAndroidStringDiscoveryViewNumIntegerToStringViewModelEntityViewers);
        }
    }

    @NonNull
    public static ItemDiscoveryAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemDiscoveryAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, which creates this binding from the layout's root tag.
        return (ItemDiscoveryAllBinding) DataBindingUtil.inflate(inflater, R.layout.item_discovery_all, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemDiscoveryAllBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemDiscoveryAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then goes through bind so the tag check still
        // applies.
        return bind(inflater.inflate(R.layout.item_discovery_all, null, false), bindingComponent);
    }

    @NonNull
    public static ItemDiscoveryAllBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemDiscoveryAllBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's name tag with the _0 suffix. Any other tag, including
        // null, throws a RuntimeException.
        if ("layout/item_discovery_all_0".equals(view.getTag())) {
            return new ItemDiscoveryAllBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
