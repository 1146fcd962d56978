// Stands in for RxPermissions (com.tbruyelle.rxpermissions2, not served): asks for runtime
// permissions on subscribe. Granted ones answer at once; the others are requested from the system
// through a headless fragment and answered from its onRequestPermissionsResult.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Predicate;

public class RxPermissions {
    private static final String TAG = "RxPermissions";

    private final FragmentActivity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = (FragmentActivity) activity;
    }

    /** Emits true once when all the permissions are granted, else false. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).all(new Predicate<Permission>() {
            @Override
            public boolean test(Permission permission) {
                return permission.granted;
            }
        }).toObservable();
    }

    /** Emits one Permission per name, then completes. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(ObservableEmitter<Permission> emitter) {
                // Granted names are emitted at once and the rest only after the system answers, so
                // the order can differ from the order given, unlike RxPermissions, which keeps it.
                List<String> pending = new ArrayList<>();
                for (String name : permissions) {
                    if (ContextCompat.checkSelfPermission(mActivity, name) == PackageManager.PERMISSION_GRANTED) {
                        emitter.onNext(new Permission(name, true, false));
                    } else {
                        pending.add(name);
                    }
                }
                if (pending.isEmpty()) {
                    emitter.onComplete();
                } else {
                    requestFragment().request(pending.toArray(new String[0]), emitter);
                }
            }
        });
    }

    private PermissionsFragment requestFragment() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            // may run inside a fragment transaction (a page's onCreateView): commit, not commitNow
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
        return fragment;
    }

    /** Headless fragment that sends the requests once attached and receives the answers. */
    public static class PermissionsFragment extends Fragment {
        private final List<String[]> mUnsent = new ArrayList<>();
        private final List<ObservableEmitter<Permission>> mUnsentEmitters = new ArrayList<>();
        private final SparseArray<ObservableEmitter<Permission>> mWaiting = new SparseArray<>();
        private int mNextRequestCode = 1;

        void request(String[] permissions, ObservableEmitter<Permission> emitter) {
            mUnsent.add(permissions);
            mUnsentEmitters.add(emitter);
            if (isAdded()) {
                sendRequests();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            sendRequests();
        }

        private void sendRequests() {
            for (int i = 0; i < mUnsent.size(); i++) {
                int requestCode = mNextRequestCode++;
                mWaiting.put(requestCode, mUnsentEmitters.get(i));
                requestPermissions(mUnsent.get(i), requestCode);
            }
            mUnsent.clear();
            mUnsentEmitters.clear();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ObservableEmitter<Permission> emitter = mWaiting.get(requestCode);
            mWaiting.remove(requestCode);
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                emitter.onNext(new Permission(permissions[i], granted,
                        !granted && shouldShowRequestPermissionRationale(permissions[i])));
            }
            emitter.onComplete();
        }
    }
}
