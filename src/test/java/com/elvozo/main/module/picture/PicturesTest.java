/*
 * Covers both picture fragments against the test server. PictureSeeFragment lists posts and opens
 * an image in ImageActivity. PicturesFragment picks images, uploads them with a token fetched at
 * start and posts their addresses. Feed posts are created through PeopleApiService.pictureData
 * with addresses joined by comma and space. Upload state is read by reflection from
 * PicturesFragment's currentToken and isAll fields, so renaming those fields breaks these tests.
 * pick answers the screen's content request with a ClipData of the chosen Uris, the shape
 * Android's picker returns.
 */
package com.elvozo.main.module.picture;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.TestSupport;
import com.elvozo.main.module.people.api.PeopleApiService;
import com.elvozo.main.ui.ImageActivity;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.Response;

import static com.elvozo.TestSupport.fetch;
import static com.elvozo.TestSupport.pullUp;
import static com.elvozo.TestSupport.randomFile;
import static com.elvozo.TestSupport.row;
import static com.elvozo.TestSupport.show;
import static com.elvozo.TestSupport.text;
import static com.elvozo.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest extends TestSupport.WithServer {

    @Test
    public void pictureFeedShowsPostsAndOpensAnImage() throws Exception {
        PeopleApiService api = RetrofitClient.getInstance().create(PeopleApiService.class);
        // Two addresses in one post, joined by comma and space; the second one is clicked below.
        api.pictureData("专题1", "标题1", "内容1", server.baseUrl() + "a.png, " + server.baseUrl() + "b.png").blockingFirst();
        api.pictureData("专题2", "标题2", "内容2", server.baseUrl() + "c.png").blockingFirst();

        PictureSeeFragment feed = PictureSeeFragment.newInstance("图文");
        RxAppCompatActivity activity = show(feed);
        RecyclerView list = feed.getView().findViewById(R.id.recycleView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Row 0 holds the later post; its heading is the title and the subject joined by a dash.
        assertEquals("标题2-专题2", ((TextView) row(list, 0).findViewById(R.id.tv_title_one)).getText().toString());

        // Row 1 is the first post; its second image view opens ImageActivity with b.png as the url
        // extra.
        row(list, 1).findViewById(R.id.img_2).performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(server.baseUrl() + "b.png", image.getStringExtra("url"));
    }

    @Test
    public void pictureFeedShowsOneAddressWithATrailingCommaAndTheFirstNineOfTen() throws Exception {
        PeopleApiService api = RetrofitClient.getInstance().create(PeopleApiService.class);
        StringBuilder ten = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            // Ten addresses, each followed by comma and space, so the string also ends in a
            // separator.
            ten.append(server.baseUrl()).append(i).append(".png, ");
        }
        api.pictureData("专题1", "标题1", "内容1", ten.toString()).blockingFirst();
        // A single address ending in a comma with no space after it.
        api.pictureData("专题2", "标题2", "内容2", server.baseUrl() + "a.png,").blockingFirst();

        PictureSeeFragment feed = PictureSeeFragment.newInstance("图文");
        RxAppCompatActivity activity = show(feed);
        RecyclerView list = feed.getView().findViewById(R.id.recycleView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Row 0 is the one-address post, and its first image view shows.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.img_1).getVisibility());
        // Row 1 is the ten-address post: nine image views show it, the tenth address left out.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.img_9).getVisibility());

        // The ninth view opens the ninth address, 9.png.
        row(list, 1).findViewById(R.id.img_9).performClick();
        assertEquals(server.baseUrl() + "9.png", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void refusedFeedPageStopsTheSpinnerAndIsAskedForAgain() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // Every feed request is refused, and the list records the indexNO each one sent.
        server.handle("base/queryPicturecontentList.do", request -> {
            asked.add(request.param("indexNO"));
            return Response.fail(4001, "服务器忙");
        });
        PictureSeeFragment feed = PictureSeeFragment.newInstance("图文");
        show(feed);
        ViewGroup refresh = feed.getView().findViewById(R.id.refresh);
        View footer = refresh.getChildAt(2); // after the list and the header
        // The first load asks for page 1; this feed counts from 1 where the discovery lists count
        // from 0.
        waitFor(() -> asked.size() == 1);
        pullUp(refresh);
        waitFor(() -> footer.getVisibility() == View.GONE);
        pullUp(refresh);
        waitFor(() -> footer.getVisibility() == View.GONE && asked.size() == 3);
        // 1 is the first load; each pull-up asks for 2, and a refused 2 is asked for again instead
        // of 3.
        assertEquals(Arrays.asList("1", "2", "2"), asked);
    }

    @Test
    public void picksTwoImagesUploadsThemAndPostsTheirUrls() throws Exception {
        PicturesFragment pictures = PicturesFragment.newInstance("图文");
        RxAppCompatActivity activity = show(pictures);
        // Storage permissions are granted before the pick, since the upload reads the picked
        // files.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ((EditText) activity.findViewById(R.id.et_title_one)).setText("专题");
        ((EditText) activity.findViewById(R.id.et_title_two)).setText("标题");
        ((EditText) activity.findViewById(R.id.et_content)).setText("内容");
        // 2/200 counts the two characters just set in the content field.
        assertEquals("2/200", text(activity, R.id.tv_number));

        // the first picture has no extension and is big (a chunked upload): it ends after the second
        File a = randomFile(new File(activity.getCacheDir(), "a"), 2 * 1024 * 1024);
        // Small and with a png extension, unlike a, so the two files take different upload paths.
        File b = randomFile(new File(activity.getCacheDir(), "b.png"), 3001);
        // Android's picker hands pictures back as content Uris
        pick(activity, Uri.fromFile(a), FileProvider.getUriForFile(activity, "com.elvozo.fileprovider", b));
        // Both picked images land in the grid, b through a Uri served by the app's FileProvider
        // authority.
        assertEquals(2, ((GridView) activity.findViewById(R.id.lv_grid)).getAdapter().getCount());

        // Waits for the token the screen fetched at start before the upload is clicked.
        waitFor(() -> ReflectionHelpers.getField(pictures, "currentToken") != null); // fetched at start
        TextView making = activity.findViewById(R.id.tv_making);
        making.performClick();
        // Clicking tv_making uploads both pictures; its label turning to 完成 marks the end of the
        // uploads.
        waitFor(() -> "完成".equals(making.getText().toString()));
        activity.findViewById(R.id.tv_submit).performClick();
        // Submit sends the post, which the server stores in its picture list.
        waitFor(() -> server.discovery.pictures.size() == 1);

        Map<String, Object> post = server.discovery.pictures.get(0);
        assertEquals("专题", post.get("coursename"));
        // The stored addresses are joined by comma and space and keep pick order, a first, even
        // though a finished uploading last.
        String[] urls = post.get("url").toString().split(", ");
        assertEquals(2, urls.length);
        // a has no extension, so its address ends in temp followed by digits only.
        assertTrue(urls[0], urls[0].matches(".*/temp/\\d+"));
        // Each address is fetched back and compared byte for byte with the file that was picked.
        assertArrayEquals(Files.readAllBytes(a.toPath()), fetch(urls[0]));
        assertArrayEquals(Files.readAllBytes(b.toPath()), fetch(urls[1]));
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedTokenOrUploadLeavesThePicturesToUploadAgain() throws Exception {
        // the token request fails; asked again, it gives a token the upload service refuses
        AtomicInteger asked = new AtomicInteger();
        // URL-safe Base64 of a JSON policy with a deadline of 1, used as the third part of the
        // token returned from the second call on.
        String policy = Base64.getUrlEncoder().encodeToString("{\"scope\":\"elvozo\",\"deadline\":1}".getBytes(StandardCharsets.UTF_8));
        server.handle("base/getQNtoken.do", request -> {
            // The first call throws, so the token request made at start fails with the toast
            // awaited below.
            if (asked.getAndIncrement() == 0) {
                throw new IOException("network down");
            }
            return Response.ok(Collections.singletonMap("token", "standin-access-key:expired:" + policy));
        });
        PicturesFragment pictures = PicturesFragment.newInstance("图文");
        RxAppCompatActivity activity = show(pictures);
        waitFor(() -> "获取token失败！".equals(ShadowToast.getTextOfLatestToast()));
        pick(activity, Uri.fromFile(randomFile(new File(activity.getCacheDir(), "a.png"), 3000)));

        TextView making = activity.findViewById(R.id.tv_making);
        // The first click, made without a token, asks for one again; the second click uploads with
        // it.
        making.performClick();
        waitFor(() -> ReflectionHelpers.getField(pictures, "currentToken") != null);
        making.performClick();
        waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused upload, the label is back to 上传图片 and isAll stays false, so the
        // pictures can be uploaded again.
        assertEquals("上传图片", making.getText().toString());
        assertFalse(ReflectionHelpers.<Boolean>getField(pictures, "isAll"));
    }

    /** Picks the pictures in the picker the screen opens. */
    private static void pick(RxAppCompatActivity activity, Uri... uris) {
        // rl_select opens the picker for a result; Robolectric records that request, and the test
        // answers it directly.
        activity.findViewById(R.id.rl_select).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The first Uri makes the clip and the rest are added as items, so uris needs at least one
        // entry.
        ClipData chosen = ClipData.newRawUri("images", uris[0]);
        for (int i = 1; i < uris.length; i++) {
            chosen.addItem(new ClipData.Item(uris[i]));
        }
        Intent result = new Intent();
        result.setClipData(chosen);
        // Delivers RESULT_OK with the clip data, as the picker would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
    }

    @Test
    public void emptyTitleGivesTheMessageAndPostsNothing() throws Exception {
        RxAppCompatActivity activity = show(PicturesFragment.newInstance("图文"));
        ((EditText) activity.findViewById(R.id.et_content)).setText("内容");
        // Content is set but the title is empty, so submit stops at the title check.
        activity.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "请填写专题".equals(ShadowToast.getTextOfLatestToast()));
        // No post request reached the server, so none was recorded.
        assertNull(server.lastRequest("base/insertPicturecontent.do"));
    }
}
