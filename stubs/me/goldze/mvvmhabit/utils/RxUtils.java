// Stands in for MVVMHabit's RxUtils (me.goldze.mvvmhabit, not served): request transformers —
// end with the screen's lifecycle (RxLifecycle), io/main threads, readable network errors.
package me.goldze.mvvmhabit.utils;

import android.content.Context;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

public class RxUtils {

    // The transformers are raw, as the callers use them: some compose them, with explicit type
    // arguments, onto calls typed with a raw BaseResponse.

    /** The context must be a screen with a lifecycle (BaseActivity). */
    public static LifecycleTransformer bindToLifecycle(Context context) {
        return ((LifecycleProvider<?>) context).bindToLifecycle();
    }

    public static ObservableTransformer schedulersTransformer() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /** Turns HTTP and connection failures into an exception with a readable message. */
    public static ObservableTransformer exceptionTransformer() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                // Callers get a plain Exception with only a message, where MVVMHabit gives a
                // ResponseThrowable with an error code.
                return upstream.onErrorResumeNext(new Function<Throwable, ObservableSource>() {
                    @Override
                    public ObservableSource apply(Throwable e) {
                        if (e instanceof HttpException) {
                            return Observable.error(new Exception("服务器错误 " + ((HttpException) e).code(), e));
                        }
                        if (e instanceof IOException) {
                            return Observable.error(new Exception("网络错误", e));
                        }
                        return Observable.error(e);
                    }
                });
            }
        };
    }
}
