package com.elvozo.main.module.people.api;

import com.elvozo.main.module.people.PictureBean;
import com.elvozo.main.module.people.entity.BeanInfo;
import com.elvozo.main.module.people.entity.FansInfo;
import com.elvozo.main.module.people.entity.LoginInfo;
import com.elvozo.main.module.people.entity.MessageInfo;

import io.reactivex.Observable;

import me.goldze.mvvmhabit.http.BaseResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 个人中心接口：登录、注册、密码、学豆、粉丝、消息、反馈、图文
 */
public interface PeopleApiService {
    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("base/userLogin.do")
    Observable<BaseResponse<LoginInfo>> login(@Field("mobile") String mobile, @Field("password") String password);

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("base/getVerificationCode.do")
    Observable<BaseResponse> getVerificationCode(@Field("mobile") String mobile);

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("base/userRegister.do")
    Observable<BaseResponse> register(@Field("username") String username, @Field("major") String major, @Field("mobile") String mobile,
                                      @Field("code") String code, @Field("password") String password);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("base/updatePassword.do")
    Observable<BaseResponse> alterPassword(@Field("mobile") String mobile, @Field("code") String code,
                                           @Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

    /**
     * 学豆记录
     */
    @FormUrlEncoded
    @POST("base/queryBeansList.do")
    Observable<BaseResponse<BeanInfo>> getBeans(@Field("indexNO") int indexNO);

    /**
     * 粉丝列表
     */
    @FormUrlEncoded
    @POST("base/queryFansList.do")
    Observable<BaseResponse<FansInfo>> getFans(@Field("indexNO") int indexNO);

    /**
     * 消息列表
     */
    @FormUrlEncoded
    @POST("base/queryMessageList.do")
    Observable<BaseResponse<MessageInfo>> getMessages(@Field("indexNO") int indexNO);

    /**
     * 意见反馈
     */
    @FormUrlEncoded
    @POST("base/insertFeedback.do")
    Observable<BaseResponse> feedback(@Field("content") String content);

    /**
     * 图文列表，indexNO 从 1 开始分页；iscreate 为 1 时只查自己发布的
     */
    @FormUrlEncoded
    @POST("base/queryPicturecontentList.do")
    Observable<PictureBean> pictureDetailData(@Field("indexNO") int indexNO, @Field("iscreate") int iscreate);

    /**
     * 发布图文，url 为逗号分隔的图片地址
     */
    @FormUrlEncoded
    @POST("base/insertPicturecontent.do")
    Observable<BaseResponse> pictureData(@Field("coursename") String coursename, @Field("coursecatelogy") String coursecatelogy,
                                         @Field("content") String content, @Field("url") String url);
}
