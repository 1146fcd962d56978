/*
 * Declares the Retrofit endpoints for a user's course backpack. Each call posts a form-encoded
 * body with one field and returns an RxJava Observable wrapping BaseResponse.
 */
package com.elvozo.main.module.people.ui.userCourses.api;

import com.elvozo.main.module.people.ui.userCourses.entity.UserCourseInfo;

import io.reactivex.Observable;

import me.goldze.mvvmhabit.http.BaseResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The two list calls take a page index (indexNO) and decode into the same CoursesHttpResult shape.
 * The detail, delete and watch calls take a long course id. deleteCourse uses a raw BaseResponse,
 * so no payload type is decoded for it.
 */
public interface CoursesApiService {
    /**
     * 正式背包
     */
    @FormUrlEncoded
    @POST("base/queryCourseresourceList.do")
    Observable<BaseResponse<CoursesHttpResult>> getUserCourses(@Field("indexNO") int indexNO);

    /**
     * 草稿背包
     */
    @FormUrlEncoded
    @POST("base/queryCoursedraftList.do")
    Observable<BaseResponse<CoursesHttpResult>> getUserCoursesDraft(@Field("indexNO") int indexNO);

    /**
     * 查询背包课程
     */
    @FormUrlEncoded
    @POST("base/queryCourseresource.do")
    Observable<BaseResponse<UserCourseInfo>> getUserCourseDetail(@Field("id") long id);

    /**
     * 删除正式背包课程
     */
    @FormUrlEncoded
    @POST("base/deleteCourseresource.do")
    Observable<BaseResponse> deleteCourse(@Field("id") long id);

    /**
     * 试看课程
     */
    @FormUrlEncoded
    @POST("base/watchVideo.do")
    Observable<BaseResponse<BaseResponse>> getWatchVideo(@Field("id") long id);
}
