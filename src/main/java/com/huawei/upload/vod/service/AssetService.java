/*
 * Provides one shared service that queries temporary asset authority from the VOD API. The query
 * map is built once. An unsigned call is created only so the signer can compute an authorization
 * and date from it. Those values are then set on a second, otherwise identical call, which the
 * base class executes and parses.
 */
package com.huawei.upload.vod.service;

import com.huawei.upload.common.auth.AuthService;
import com.huawei.upload.common.util.RetrofitUtil;
import com.huawei.upload.vod.client.VodClient;
import com.huawei.upload.vod.model.AssetAuthorityReq;
import com.huawei.upload.vod.model.AssetAuthorityRsp;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * The Class AssetService.
 */
public class AssetService extends BaseService{

    /**
     * The Constant HTTPS_FAIL.
     */
    private static final int HTTPS_FAIL = 400;

    /**
     * The instance.
     */
    private static AssetService instance = null;

    /**
     * Instantiates a new asset service.
     */
    private AssetService(){

    }

    /**
     * Gets the single instance of AssetService.
     *
     * @return single instance of AssetService
     */
    public static AssetService getInstance() {
        // Lazily creates the instance on first use, and later calls return that same object.
        if (instance == null) {
            instance = new AssetService();
        }
        return instance;
    }

    /**
     * Query asset authority.
     *
     * @param assetAuthorityReq the asset authority req
     * @return the asset authority rsp
     */
    public AssetAuthorityRsp queryAssetAuthority(AssetAuthorityReq assetAuthorityReq, VodClient vodClient){
        // 签名&鉴权逻辑
        Call<ResponseBody> call = null;
        Map<String,String> queryMap = assetAuthorityReq.buildQueryMap();
        // This runs after the query map is built, so a zero part number becomes Integer.MIN_VALUE
        // only on the request object that signing receives, not in queryMap.
        if (assetAuthorityReq.getPartNumber() == 0) {
            assetAuthorityReq.setPartNumber(Integer.MIN_VALUE);
        }
        call = RetrofitUtil.getAssetApi(vodClient.getVodConfig().getRequestUrl(), vodClient.getClientConfig()).queryAssetTempAuthority(vodClient.getVodConfig().getProjectId(),
                null,null, queryMap);
        AuthService.AuthorizationObj authorizationObj = AuthService.getAuthorization(vodClient, call, assetAuthorityReq);
        call = RetrofitUtil.getAssetApi(vodClient.getVodConfig().getRequestUrl(), vodClient.getClientConfig()).queryAssetTempAuthority(vodClient.getVodConfig().getProjectId(),
                authorizationObj.getAuthorization(),authorizationObj.getxSdkDate(), queryMap);

        return requestToVod(call,AssetAuthorityRsp.class);
    }
}
