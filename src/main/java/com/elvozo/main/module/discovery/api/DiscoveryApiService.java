/*
 * Retrofit declarations for course video endpoints. Three form-encoded POSTs page through hot, all
 * and followed course lists by the indexNO field, each emitting a BaseResponse that wraps a list
 * page; a fourth call sends a like. Each returns an RxJava Observable, so no request is sent until
 * it is subscribed.
 */
package com.elvozo.main.module.discovery.api;

import com.elvozo.main.module.discovery.module.all.entity.AllItem;
import com.elvozo.main.module.discovery.module.follow.entity.FollowItem;
import com.elvozo.main.module.discovery.module.hot.entity.HotItem;

import io.reactivex.Observable;

import me.goldze.mvvmhabit.http.BaseResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The like call sends id as a URL query parameter rather than as a form field, and gets an untyped
 * BaseResponse back.
 */
public interface DiscoveryApiService {
    /**
     * 最热课程
     */
    @POST("base/hotCourseVideo.do")
    @FormUrlEncoded
    Observable<BaseResponse<HotItem>> getHotCourseVideo(@Field("indexNO") int indexNO);

    /**
     * 全部课程
     */
    @POST("base/wholeCourseVideo.do")
    @FormUrlEncoded
    Observable<BaseResponse<AllItem>> getWholeCourseVideo(@Field("indexNO") int indexNO);

    /**
     * 关注课程
     */
    @POST("base/myAttentionVideo.do")
    @FormUrlEncoded
    Observable<BaseResponse<FollowItem>> getMyAttentionVideo(@Field("indexNO") int indexNO);

    /**
     * 课程点赞
     */
    @POST("base/fabulousVideo.do")
    Observable<BaseResponse> praiseVideo(@Query("id") int id);
}
