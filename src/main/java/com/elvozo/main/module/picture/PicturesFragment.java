/*
 * Lets the user write a titled text post, pick up to nine images, upload them to Qiniu storage and
 * publish the post with the resulting image URLs. onCreateView builds the views, asks for storage
 * permissions and fetches an upload token. Picking goes through Matisse and returns in
 * onActivityResult, which fills the path and Uri lists and shows them in a grid. The upload button
 * sends each picked file with the token and fills ImageUrl slot by slot, setting isAll once every
 * slot holds a URL. Submit checks the three text fields and isAll before posting, and a successful
 * post resets the form, so upload needs images picked first and submit needs the upload finished.
 */
package com.elvozo.main.module.picture;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.main.module.people.api.PeopleApiService;
import com.elvozo.main.module.people.entity.QiniuToken;
import com.elvozo.main.video.view.dialog.JDWaitingDialog;
import com.elvozo.qiniu.QiniuApiService;
import com.elvozo.qiniu.QiniuUploadManager;
import com.elvozo.qiniu.QiniuUtil;
import com.elvozo.utils.MyGlideEngine;
import com.elvozo.view.RoundAnglesImageView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.goldze.mvvmhabit.http.BaseResponse;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 发布图文的界面
 */
public class PicturesFragment extends Fragment implements View.OnClickListener {
    /**
     * Marks the Matisse picker request so onActivityResult handles only that result.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;


    private View view;
    private Context context;

    private TextView tv_submit,tv_making;
    private TextView tv_number,tv_add;
    private RelativeLayout rl_select;
    private EditText et_content,et_title_one,et_title_two;
    private GridView lv_grid;
    /**
     * The picked images as content Uris, used for uploading; set together with result from the
     * same picker answer, so both lists share indexes.
     */
    private List<Uri> resultUri;
    /**
     * The same picks as file paths, shown in the grid; both lists stay null until the first pick
     * returns.
     */
    private List<String> result;
    /**
     * Replaced by a new adapter each time showImage gets a non-empty pick.
     */
    private MyAdapter adapter;
    /**
     * Holds the uploaded image URLs in selection order: each upload fills its own index, which stays
     * null until that upload has succeeded.
     */
    private List<String> ImageUrl=new ArrayList<>();
    /**
     * Set only when getToken receives code 5000; the upload button checks it before starting.
     */
    private QiniuToken currentToken;
    /**
     * True only after every image has been uploaded; checkData refuses to submit until then.
     */
    private boolean isAll=false;


    public static PicturesFragment newInstance(String name) {
        Bundle arguments = new Bundle();
        arguments.putString("name", name);
        PicturesFragment fragment = new PicturesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.picture_fragment,null);
        initView();
        initPermission();
        // The upload token is fetched once per view; if it fails or the code is not 5000,
        // currentToken stays null and the upload button asks for it again.
        getToken();
        return view;
    }
    /**
     * Asks the server for an upload token; any other code than 5000 leaves currentToken as it was,
     * and a failed request only shows a toast.
     */
    private void getToken() {
        RetrofitClient.getInstance().create(QiniuApiService.class)
                .getToken()
                .compose(RxUtils.bindToLifecycle(context))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new Consumer<BaseResponse<QiniuToken>>() {
                    @Override
                    public void accept(BaseResponse<QiniuToken> baseResponse) throws Exception {
                        if (baseResponse.getCode() == 5000) {
                            currentToken = baseResponse.getData();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showShort("获取token失败！");
                    }
                });
    }

    /**
     * Only the write permission is checked; if it is missing, both write and read are requested
     * through requestPermissions.
     */
    private void initPermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    private void initView() {
        tv_submit=view.findViewById(R.id.tv_submit);
        tv_making=view.findViewById(R.id.tv_making);
        et_title_one=view.findViewById(R.id.et_title_one);
        et_title_two=view.findViewById(R.id.et_title_two);
        et_content=view.findViewById(R.id.et_content);
        rl_select=view.findViewById(R.id.rl_select);
        tv_number=view.findViewById(R.id.tv_number);
        lv_grid=view.findViewById(R.id.lv_grid);
        tv_add=view.findViewById(R.id.tv_add);
        tv_submit.setOnClickListener(this);
        rl_select.setOnClickListener(this);
        tv_making.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = et_content.getText().toString();
                // Shows the length against 200, for example "37/200" for 37 characters; this
                // listener only counts and does not cut the text.
                tv_number.setText((content.length())+"/200");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_select:
                selectPictrue();
                break;
            // Resets the upload state and empties both pick lists in place, hides the grid, then
            // reopens the picker for a fresh selection.
            case R.id.tv_add://再次添加
                isAll=false;
                tv_making.setText("上传图片");
                tv_making.setClickable(true);
                result.clear();
                resultUri.clear();
                rl_select.setVisibility(View.VISIBLE);
                lv_grid.setVisibility(View.GONE);
                tv_add.setVisibility(View.GONE);
                adapter.notifiData(result);
                selectPictrue();
                break;
            case R.id.tv_making://上传所选的图片
                // rl_select is hidden only while picked images are shown, so its visibility serves
                // as the "images picked" test here.
                if(rl_select.getVisibility()==View.GONE&&currentToken==null){
                    ToastUtils.showShort("token为空！！！");
                    getToken();
                }else if(rl_select.getVisibility()==View.GONE){
                    // Earlier URLs are dropped so a repeated upload does not submit duplicates; a
                    // late answer of an earlier round fills that round's list, not this one.
                    ImageUrl = new ArrayList<>(Collections.<String>nCopies(resultUri.size(), null));
                    final List<String> urls = ImageUrl;
                    Log.e("选择制作的图片",result.toString()+";;;;"+resultUri.toString());
                    JDWaitingDialog.showDialogUncancel(context,"正在上传");
                    for(int i=0;i<resultUri.size();i++){
                        final int finalI = i;
                        // Each Uri is turned into a file path for upload; finalI fixes which slot
                        // this upload's callback fills.
                        QiniuUploadManager.uploadFile(currentToken.getToken(), QiniuUtil.getRealPathFromUri(context, resultUri.get(i)), new QiniuUploadManager.ICallStrListener() {
                            @Override
                            public void callBack(String key) {
                                // A null key means this upload failed; its slot stays null, so
                                // isAll stays false and the button still works to start a new
                                // round.
                                if(key==null){
                                    JDWaitingDialog.hideDialog();
                                    ToastUtils.showShort("图片上传失败");
                                    return;
                                }
                                // The public URL is the upload host followed by the key the
                                // storage service returned.
                                String mUploadPath=QiniuUploadManager.Host+key;
                                urls.set(finalI, mUploadPath);
                                // Done once no index is left empty, whichever upload ends last.
                                if(!urls.contains(null)){
                                    JDWaitingDialog.hideDialog();
                                    ToastUtils.showShort("图片上传成功");
                                    tv_making.setText("完成");
                                    isAll=true;
                                    tv_making.setClickable(false);
                                }
                                Log.e("图片链接",mUploadPath+";"+ImageUrl.toString());
                            }
                        }, new QiniuUploadManager.ICalldoubleListener() {
                            // Upload progress is received but not shown.
                            @Override
                            public void callBack(double progress) {

                            }
                        });
                    }
                }else{
                    ToastUtils.showShort("请选择图片");
                }
                break;
            case R.id.tv_submit:
                checkData();
                break;
        }
    }
    /**
     * Reads the three text fields and joins the uploaded URLs into one string before checking
     * them.
     */
    private void checkData() {
        String coursename = et_title_one.getText().toString().trim();
        String coursecatelogy = et_title_two.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        String imageList = ImageUrl.toString();
        // The list's text has brackets around comma-separated items, so cutting the first and last
        // character leaves, for example, "u1, u2" for two URLs, or "" for an empty list.
        String url = imageList.substring(1,imageList.length()-1);
        Log.e("提交的数据",coursename+":"+coursecatelogy+":"+content+":"+url);
        // Checks run in order and only the first missing field is reported; commitData runs only
        // when all texts are filled and every image is uploaded.
        if(TextUtils.isEmpty(coursename)){
            ToastUtils.showShort("请填写专题");
        }else if(TextUtils.isEmpty(coursecatelogy)){
            ToastUtils.showShort("请填写标题");
        }else if(TextUtils.isEmpty(content)){
            ToastUtils.showShort("请填写内容");
        }else if(!isAll){
            ToastUtils.showShort("请点击上传图片");
        }else{
            commitData(coursename,coursecatelogy,content,url);
        }
    }
    /**
     * Posts the topic, title, content and URL string; code 5000 clears the form, any other code
     * shows the server's message, and a failed request shows a fixed toast.
     */
    private void commitData(String coursename, String coursecatelogy, String content, String url) {
        RetrofitClient.getInstance().create(PeopleApiService.class)
                .pictureData(coursename,coursecatelogy,content,url)
                .compose(RxUtils.bindToLifecycle(context))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {
                        if(baseResponse.getCode()==5000){
                            ToastUtils.showShort("发布成功");
                            clearView();
                        }else{
                            ToastUtils.showShort(baseResponse.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showShort("发布失败");
                    }
                });
    }
    /**
     * 发布成功以后清空当前全部数据
     */
    private void clearView() {
        // Does the same reset as the re-add button and also empties the text fields; ImageUrl is
        // left as it is until the next upload replaces it.
        et_title_one.setText("");
        et_title_two.setText("");
        et_content.setText("");
        isAll=false;
        tv_making.setText("上传图片");
        tv_making.setClickable(true);
        result.clear();
        resultUri.clear();
        rl_select.setVisibility(View.VISIBLE);
        lv_grid.setVisibility(View.GONE);
        tv_add.setVisibility(View.GONE);
        adapter.notifiData(result);
    }

    /**
     * 选择图片
     */
    private void selectPictrue() {
        // Opens the picker for images only, numbered in pick order, at most nine, without the
        // camera; the answer comes back to onActivityResult under REQUEST_CODE_CHOOSE.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(9)
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, "com.elvozo.fileprovider"))
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    /**
     * Below API 23 permissions are granted at install, so it returns at once; otherwise it gathers
     * only the permissions not yet granted and requests them through the host activity with
     * request code 0.
     */
    public void requestPermissions(String... permissions) {
        if (Build.VERSION.SDK_INT < 23) {//6.0才用动态权限
            return;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                list.add(permissions[i]);//把所有没有授权的权限放进集合
                // The attached context is cast to Activity here and below, so the fragment must be
                // attached to an activity.
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[i]);  //如果返回false证明点击了"不再提示"或者系统直接返回false
                if (showRationale) {//说明之前点击过拒绝，给用户提示
                    Toast.makeText(context, "没有开启权限将会导致部分功能不可使用", Toast.LENGTH_SHORT).show();
                }
            }
        }
        ActivityCompat.requestPermissions((Activity) context, list.toArray(new String[list.size()]), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code leaves the earlier selection and views as they
        // were.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
           result = Matisse.obtainPathResult(data);
           resultUri = Matisse.obtainResult(data);
           Log.e("选择的图片",result.toString()+";;;;"+resultUri.toString());
            showImage(result);
        }
    }
    /**
     *对选择的图片进行展示
     **/
    private void showImage(List<String> result) {
        // For example, three picked paths hide the select area, show the grid and re-add button,
        // and fill the grid with a new adapter; an empty pick shows the select area again.
        if(result.size()>0){
            rl_select.setVisibility(View.GONE);
            lv_grid.setVisibility(View.VISIBLE);
            tv_add.setVisibility(View.VISIBLE);
            adapter = new MyAdapter(result, context);
            lv_grid.setAdapter(adapter);
        }else{
            rl_select.setVisibility(View.VISIBLE);
            lv_grid.setVisibility(View.GONE);
            tv_add.setVisibility(View.GONE);
        }
    }

    /**
     * Grid adapter over image paths; each cell loads its path with Glide into a rounded image
     * view.
     */
    public class MyAdapter extends BaseAdapter {
        private List<String> path;
        private Context context;

        public MyAdapter(List<String> path, Context context) {
            this.path = path;
            this.context = context;
        }

        @Override
        public int getCount() {
            return path.size();
        }

        @Override
        public Object getItem(int position) {
            return path.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A new cell is inflated only when there is no view to reuse; reused cells keep their
            // holder in the tag, so findViewById runs once per cell.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.grid_item, null);
                vh.img = convertView.findViewById(R.id.img);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            Glide.with(context)
                    .load(path.get(position).toString())
                    .into(vh.img);
            return convertView;
        }

        class ViewHolder {
            RoundAnglesImageView img;
        }

        /**
         * Null or empty input becomes a new empty list, so getCount returns 0 instead of reading a
         * null list; the grid is then redrawn.
         */
        public void notifiData(List<String> path) {
            if (path != null && path.size() > 0) {
                this.path = path;
            } else {
                this.path = new ArrayList<>();
            }
            notifyDataSetChanged();
        }
    }

}
