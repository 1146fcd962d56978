/*
 * Main screen that hosts four fragment pages (video, picture-and-text, discovery, people) in a
 * view pager linked to a bottom tab indicator. While the content view is being set up, it requests
 * runtime permissions, whose results are only logged, and copies the bundled music assets into the
 * music cache directory. The inner adapter supplies the pages and titles and also listens for page
 * changes. On each page change it rewrites the shared title bar, toggles the top bar and adjusts
 * tab badges through the activity's binding. Analytics sessions follow onResume and onPause.
 */
package com.elvozo.main.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.elvozo.BR;
import com.elvozo.R;
import com.elvozo.databinding.ActivityMainBinding;
import com.elvozo.main.module.discovery.ui.DiscoveryFragment;
import com.elvozo.main.module.people.ui.PeopleFragment;
import com.elvozo.main.module.people.util.LoginUtil;
import com.elvozo.main.module.picture.PicturesFragment;
import com.elvozo.main.module.video.ui.VideoFragment;
import com.elvozo.main.vm.MainViewModel;
import com.elvozo.utils.AssetsUtil;
import com.elvozo.utils.PathConfig;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.base.BaseActivity;

public class MainActivity extends BaseActivity<ActivityMainBinding, MainViewModel> {

    private final String TAG = "MainActivity";
    private MainAdapter mainAdapter;
    private MenuItem menuItem;

    @Override
    public void initData() {
        // Runs a login check with an empty callback, so this activity does nothing more once the
        // check completes.
        LoginUtil.checkLogin(getBaseContext(), new LoginUtil.LoginForCallBack() {
            @Override
            public void callBack() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void initViewObservable() {

        // The title is set here by hand because the view pager does not call onPageSelected for
        // the page it starts on.
        binding.tvTitle.setText(getString(R.string.navigation_bottom_video));
        binding.viewpagerMain.setSlide(false);
        mainAdapter = new MainAdapter(getSupportFragmentManager());
        binding.viewpagerMain.setAdapter(mainAdapter);
        // Registering the adapter as the listener is what lets its onPageSelected keep the title
        // bar in step with the current page.
        binding.viewpagerMain.addOnPageChangeListener(mainAdapter);
        // There are four pages, so a limit of 3 keeps all of them attached. From page 0, pages 1
        // to 3 are within reach, and from page 3, pages 0 to 2 are.
        binding.viewpagerMain.setOffscreenPageLimit(3);
        binding.alphaIndicator.setViewPager(binding.viewpagerMain);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {

        // Permissions are requested before the layout id is returned. Nothing here waits on the
        // results.
        initPermission();

        // The trailing slash is added so the cache directory path ends in a separator.
        AssetsUtil.copyDirFromAssets("music", PathConfig.getMusicCacheDir() + "/");
        return R.layout.activity_main;
    }

    @Override
    public int initVariableId() {
        // data binding 变量 id
        return BR.viewModel;
    }

    @Override
    public MainViewModel initViewModel() {
        return new MainViewModel(this);
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is discarded.
     */
    @SuppressLint("CheckResult")
    private void initPermission() {
        RxPermissions rxPermission = new RxPermissions(this);
        // requestEach emits one Permission for each name listed, and the consumer below logs it in
        // one of three ways.
        rxPermission.requestEach(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.BLUETOOTH
        ).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    // `permission.name` is granted.
                    Log.d(TAG, permission.name + " is granted.");
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // Denied permission without ask never again
                    Log.d(TAG, permission.name + " is denied. More info should be provided.");
                } else {
                    // Denied permission with ask never again
                    // Need to go to the settings
                    Log.d(TAG, permission.name + " is denied.");
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any intent delivered to a running instance closes the activity.
        finish();
    }


/**
 * The adapter is a non-static inner class because getString and onPageSelected need the enclosing
 * activity and its binding.
 */
public class MainAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    private List<Fragment> fragments;
    /**
     * Titles are indexed in the same order as the fragments list. The second entry is a literal
     * string rather than a resource.
     */
    private String[] titles = {getString(R.string.navigation_bottom_video),
            "图文",
            getString(R.string.navigation_bottom_discovery),
            getString(R.string.navigation_bottom_people)};

    public MainAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
        fragments.add(VideoFragment.newInstance(getString(R.string.navigation_bottom_video)));
        fragments.add(PicturesFragment.newInstance("图文"));
        fragments.add(DiscoveryFragment.newInstance(getString(R.string.navigation_bottom_discovery)));
        fragments.add(PeopleFragment.newInstance(getString(R.string.navigation_bottom_people)));
    }

    @Override
    public Fragment getItem(int position) {
        // fragments is assigned in the constructor and never reassigned, so the null branch is not
        // reached. A position outside 0 to 3 throws from List.get.
        return fragments != null ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    /**
     * Returns the adapter's own list, so changes made by a caller affect the pages shown.
     */
    public List<Fragment> getLists() {
        return fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position of 4 or more throws, because only four titles exist.
        return titles[position];
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the video page lowers tab 0's badge by one on each visit, for example from 3
        // to 2.
        if (position == 0) {
            // 更新标题
            binding.tvTitle.setText(getString(R.string.navigation_bottom_video));
            binding.rlTop.setVisibility(View.VISIBLE);
            binding.alphaIndicator.getTabView(0).showNumber(binding.alphaIndicator.getTabView(0).getBadgeNumber() - 1);
        } else if (1 == position) {
            binding.tvTitle.setText("图文");

            // Calls removeShow on whichever tab the indicator reports as current at this moment.
            binding.alphaIndicator.getCurrentItemView()
                    .removeShow();
            // The picture page is the only one that hides the top bar. Every other branch sets it
            // back to VISIBLE.
            binding.rlTop.setVisibility(View.GONE);
        } else if (2 == position) {
            binding.tvTitle.setText(getString(R.string.navigation_bottom_discovery));

            binding.alphaIndicator.getCurrentItemView()
                    .removeShow();
            binding.rlTop.setVisibility(View.VISIBLE);
        } else if (3 == position) {
            binding.tvTitle.setText(getString(R.string.navigation_bottom_people));
            // The people page clears every tab's badge at once, not just its own.
            binding.alphaIndicator.removeAllBadge();
            binding.rlTop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

}
