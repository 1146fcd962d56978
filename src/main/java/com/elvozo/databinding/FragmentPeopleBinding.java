/*
 * Connects a PeopleViewModel to the people layout. It watches two observables: the view model's
 * userObservable as local field 0 and its observableList as local field 1. Their callbacks,
 * setViewModel and invalidateAll only set bits in mDirtyFlags and request a rebind.
 * executeBindings then takes the bits and runs each group whose mask they match: 12 for the four
 * click commands, 13 for the avatar and header texts, 14 for the list adapter, and 8 alone for the
 * list's layout manager and divider. Each value is read under the same mask that writes it to the
 * views, so a null local never overwrites a view during a pass that skipped that group.
 */
package com.elvozo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvozo.BR;
import com.elvozo.R;
import com.elvozo.main.module.people.entity.LoginInfo;
import com.elvozo.main.module.people.vm.PeopleItemViewModel;
import com.elvozo.main.module.people.vm.PeopleViewModel;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.image.ViewAdapter;
import me.goldze.mvvmhabit.binding.viewadapter.recyclerview.LineManagers;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.LayoutManagers;

/**
 * Binds a PeopleViewModel to the people tab: the header shows the logged-in user (avatar, name and
 * the course, fans and beans counts) and runs the view model's commands; the menu list shows its
 * items with item_people rows.
 */
public class FragmentPeopleBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView ivPeopleAvator;
    @NonNull
    public final ImageView ivPeopleSetting;
    @NonNull
    public final LinearLayout llPeopleBean;
    @NonNull
    public final LinearLayout llPeopleCourse;
    @NonNull
    public final LinearLayout llPeopleFans;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RelativeLayout rlPeopleHeader;
    @NonNull
    public final RecyclerView rvPeople;
    @NonNull
    public final TextView tvPeopleBeanNum;
    @NonNull
    public final TextView tvPeopleCourseNum;
    @NonNull
    public final TextView tvPeopleFansNum;
    @NonNull
    public final TextView tvPeopleName;
    @Nullable
    private PeopleViewModel mViewModel;
    /**
     * Flag bits: 1 means the user field changed, 2 means the observed list changed, 4 means the view
     * model was replaced, 8 means everything must be rebound.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        // The header has an id but no expression, so it comes after the bound views in slots 1 to
        // 10.
        sViewsWithIds.put(R.id.rl_people_header, 11);
    }

    public FragmentPeopleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observed local fields: 0 is the view model's userObservable, 1 its observableList.
        super(bindingComponent, root, 2);
        // Fills 12 slots: 0 to 10 are views found by their binding tags, and 11 is the header
        // found by id.
        Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        // Slots follow the layout: 1 avatar, 2 name, 3 setting, then course, fans and bean, each
        // as a layout followed by its count text.
        this.ivPeopleAvator = (ImageView) bindings[1];
        this.ivPeopleAvator.setTag(null);
        this.ivPeopleSetting = (ImageView) bindings[3];
        this.ivPeopleSetting.setTag(null);
        this.llPeopleBean = (LinearLayout) bindings[8];
        this.llPeopleBean.setTag(null);
        this.llPeopleCourse = (LinearLayout) bindings[4];
        this.llPeopleCourse.setTag(null);
        this.llPeopleFans = (LinearLayout) bindings[6];
        this.llPeopleFans.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Found by id rather than by a binding tag, so there is no tag to clear.
        this.rlPeopleHeader = (RelativeLayout) bindings[11];
        this.rvPeople = (RecyclerView) bindings[10];
        this.rvPeople.setTag(null);
        this.tvPeopleBeanNum = (TextView) bindings[9];
        this.tvPeopleBeanNum.setTag(null);
        this.tvPeopleCourseNum = (TextView) bindings[5];
        this.tvPeopleCourseNum.setTag(null);
        this.tvPeopleFansNum = (TextView) bindings[7];
        this.tvPeopleFansNum.setTag(null);
        this.tvPeopleName = (TextView) bindings[2];
        this.tvPeopleName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 8 is enough, because 8 matches every mask in executeBindings (15, 12, 13,
            // 14 and 8).
            this.mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction until a pass clears the flags.
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.viewModel != variableId) {
            // Any other id returns false and leaves the view model as it was; under BR.viewModel,
            // an object of another type fails the cast.
            return false;
        }
        setViewModel((PeopleViewModel) variable);
        return true;
    }

    public void setViewModel(@Nullable PeopleViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 4 matches masks 12, 13 and 14, so a new view model refreshes commands, header
            // and adapter but not the layout manager.
            this.mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Nullable
    public PeopleViewModel getViewModel() {
        return this.mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // These ids must match the updateRegistration slots in executeBindings, or each
                // callback would cast the wrong observable.
                return onChangeViewModelUserObservable((ObservableField<LoginInfo>) object, fieldId);
            case 1:
                return onChangeViewModelObservableList((ObservableList<PeopleItemViewModel>) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModelUserObservable(ObservableField<LoginInfo> userObservable, int fieldId) {
        // Only a whole-field notification sets bit 1; returning true makes the base class request
        // a rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelObservableList(ObservableList<PeopleItemViewModel> observableList, int fieldId) {
        // Same rule as the user field, for bit 2; other field ids are reported as not handled.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // The flags are read and zeroed under the lock, so changes during the pass set new
            // bits and cause another pass.
            this.mDirtyFlags = 0L;
        }
        BindingCommand viewModelCourseCommand = null;
        BindingCommand viewModelFansCommand = null;
        BindingCommand viewModelBeanCommand = null;
        BindingCommand viewModelOnSettingCommand = null;
        ObservableField<LoginInfo> viewModelUserObservable = null;
        LoginInfo viewModelUserObservableGet = null;
        String viewModelUserObservableUsername = null;
        String viewModelUserObservableIcon = null;
        String viewModelUserObservableCoursenum = null;
        String viewModelUserObservableFansnum = null;
        String viewModelUserObservableBeans = null;
        ItemBinding<PeopleItemViewModel> viewModelItemBinding = null;
        ObservableList<PeopleItemViewModel> viewModelObservableList = null;
        PeopleViewModel viewModel = this.mViewModel;
        // 15 covers all four bits; with flags 0 nothing below runs and no view is touched.
        if ((15L & dirtyFlags) != 0) {
            // The commands depend only on the view model (bits 4 and 8).
            if ((12L & dirtyFlags) != 0 && viewModel != null) {
                viewModelCourseCommand = viewModel.courseCommand;
                viewModelFansCommand = viewModel.fansCommand;
                viewModelBeanCommand = viewModel.beanCommand;
                viewModelOnSettingCommand = viewModel.onSettingCommand;
            }
            // 13 is bits 1, 4 and 8. A user change alone gives flags 1: 13 & 1 is 1, so the header
            // is read again, while 12 & 1 and 14 & 1 are 0, so the commands and adapter are left
            // alone.
            if ((13L & dirtyFlags) != 0) {
                if (viewModel != null) {
                    viewModelUserObservable = viewModel.userObservable;
                }
                // Moves the observer to the current field; a null view model removes it.
                updateRegistration(0, viewModelUserObservable);
                // A null userObservable, or a view model that is missing, leaves every header
                // value null.
                if (viewModelUserObservable != null) {
                    viewModelUserObservableGet = viewModelUserObservable.get();
                }
                // With no stored login the header shows empty texts.
                if (viewModelUserObservableGet != null) {
                    viewModelUserObservableUsername = viewModelUserObservableGet.getUsername();
                    viewModelUserObservableIcon = viewModelUserObservableGet.getIcon();
                    viewModelUserObservableCoursenum = viewModelUserObservableGet.getCoursenum();
                    viewModelUserObservableFansnum = viewModelUserObservableGet.getFansnum();
                    viewModelUserObservableBeans = viewModelUserObservableGet.getBeans();
                }
            }
            // 14 is bits 2, 4 and 8: a list change, a new view model or a full rebind.
            if ((14L & dirtyFlags) != 0) {
                if (viewModel != null) {
                    viewModelItemBinding = viewModel.itemBinding;
                    viewModelObservableList = viewModel.observableList;
                }
                // Moves local field 1 to the current list; a null list removes the listener.
                updateRegistration(1, viewModelObservableList);
            }
        }
        if ((13L & dirtyFlags) != 0) {
            // Runs for bits 1, 4 and 8, passing null values on when no login is stored.
            ViewAdapter.setImageUri(this.ivPeopleAvator, viewModelUserObservableIcon, 0);
            TextViewBindingAdapter.setText(this.tvPeopleName, viewModelUserObservableUsername);
            TextViewBindingAdapter.setText(this.tvPeopleCourseNum, viewModelUserObservableCoursenum);
            TextViewBindingAdapter.setText(this.tvPeopleFansNum, viewModelUserObservableFansnum);
            TextViewBindingAdapter.setText(this.tvPeopleBeanNum, viewModelUserObservableBeans);
        }
        if ((12L & dirtyFlags) != 0) {
            // All four click targets get their commands together; with no view model each gets
            // null.
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.ivPeopleSetting, viewModelOnSettingCommand, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.llPeopleCourse, viewModelCourseCommand, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.llPeopleFans, viewModelFansCommand, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.llPeopleBean, viewModelBeanCommand, false);
        }
        if ((8L & dirtyFlags) != 0) {
            // Set only on a full rebind, since neither the layout manager nor the divider depends
            // on the view model.
            BindingRecyclerViewAdapters.setLayoutManager(this.rvPeople, LayoutManagers.linear());
            me.goldze.mvvmhabit.binding.viewadapter.recyclerview.ViewAdapter.setLineManager(this.rvPeople, LineManagers.vertical());
        }
        if ((14L & dirtyFlags) != 0) {
            // With flags 2 the same list and row binding are passed again. The nulls leave the
            // adapter, item ids and holder factory to the adapter library.
            BindingRecyclerViewAdapters.setAdapter(this.rvPeople, viewModelItemBinding, viewModelObservableList, (BindingRecyclerViewAdapter) null, (BindingRecyclerViewAdapter.ItemIds) null, (BindingRecyclerViewAdapter.ViewHolderFactory) null);
        }
    }

    @NonNull
    public static FragmentPeopleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentPeopleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil chooses the binding class from the layout id, which is why the cast
        // holds.
        return (FragmentPeopleBinding) DataBindingUtil.<FragmentPeopleBinding>inflate(inflater, R.layout.fragment_people, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentPeopleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentPeopleBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent; bind then checks the root's tag.
        return bind(inflater.inflate(R.layout.fragment_people, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentPeopleBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentPeopleBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root without this layout's tag is rejected before the constructor casts any slot, and
        // the message shows the tag that was found.
        if (!"layout/fragment_people_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentPeopleBinding(bindingComponent, view);
    }
}
