package com.elvozo.qiniu;

import com.elvozo.main.module.people.entity.QiniuToken;

import io.reactivex.Observable;

import me.goldze.mvvmhabit.http.BaseResponse;

import retrofit2.http.POST;

/**
 * 描述　：七牛云
 */

public interface QiniuApiService {

    /**
     * 获取七牛token
     */
    @POST("base/getQNtoken.do")
    Observable<BaseResponse<QiniuToken>> getToken();
}
