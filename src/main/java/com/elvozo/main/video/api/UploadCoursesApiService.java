/*
 * Retrofit declaration that posts a course record as a form-encoded request to
 * base/insertCourseresource.do and returns an RxJava Observable of the shared BaseResponse
 * wrapper. Each parameter becomes one form field under the name in its @Field annotation, so
 * renaming a Java parameter changes nothing, but editing an annotation string changes what the
 * server receives. The request is sent only once the Observable is subscribed.
 */
package com.elvozo.main.video.api;

import io.reactivex.Observable;

import me.goldze.mvvmhabit.http.BaseResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UploadCoursesApiService {


    /**
     * 添加用户课程
     */
    @FormUrlEncoded
    @POST("base/insertCourseresource.do")
    Observable<BaseResponse> postCourse(@Field("coursetype") String coursetype,
                                        @Field("coursename") String coursename,
                                        @Field("coursecatelogy") String coursecatelogy,
                                        @Field("viewscope") int viewscope,
                                        @Field("keywords") String keywords,
                                        @Field("icon") String icon,
                                        @Field("videotime") String videotime,
                                        @Field("organization") String organization,
                                        @Field("feetype") int feetype,
                                        @Field("fee") String fee,
                                        @Field("url") String url,
                                        @Field("level") int level,
                                        @Field("topflag") int topflag,
                                        @Field("content") String content,
                                        @Field("formal") int formal
    );
}
