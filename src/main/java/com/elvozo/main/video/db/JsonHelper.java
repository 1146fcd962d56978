/*
 * Converts a DraftInfo to a JSON object and writes it to a new timestamped file in the drafts
 * cache directory; readJsonData parses such a file back into a fresh DraftInfo. The two methods
 * share no state, only the file format, so every key name must match on both sides, including keys
 * such as "duraion", "userRotationAngels" and "touchRotateAngel" that differ from their field
 * names. Scalar fields map one to one to top-level keys. Each list becomes an array of objects.
 * Each sticker's translate and scale vectors are stored as "x,y,z" strings, which the reader
 * splits again.
 */
package com.elvozo.main.video.db;

import android.util.Log;

import com.elvozo.main.video.RecordAudioInfo;
import com.elvozo.main.video.StickerInfo;
import com.elvozo.utils.PathConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    final static String TAG = "JsonHelper";

    /**
     * Builds the whole JSON tree before touching the disk, so a JSONException (org.json rejects
     * NaN or infinite doubles in put) aborts with a RuntimeException and writes no file. An
     * IOException is only printed, so the caller gets no sign that saving failed. A null String
     * field makes put drop its key, and readJsonData then fails on that missing key.
     */
    public static void toJsonObject(DraftInfo draftInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isPicToVideo", draftInfo.isPicToVideo);
            jsonObject.put("isRecordVideo", draftInfo.isRecordVideo);
            jsonObject.put("startVideoThumbIndex", draftInfo.startVideoThumbIndex);
            jsonObject.put("startVideoPath", draftInfo.startVideoPath);
            jsonObject.put("endVideoPath", draftInfo.endVideoPath);
            jsonObject.put("mainAudioChannelCount", draftInfo.mainAudioChannelCount);
            jsonObject.put("outVideoWidth", draftInfo.outVideoWidth);
            jsonObject.put("outVideoHeight", draftInfo.outVideoHeight);
            jsonObject.put("startVideoDuration", draftInfo.startVideoDuration);
            jsonObject.put("endVideoDuration", draftInfo.endVideoDuration);
            jsonObject.put("startVideoWidth", draftInfo.startVideoWidth);
            jsonObject.put("startVideoHeight", draftInfo.startVideoHeight);
            jsonObject.put("endVideoWidth", draftInfo.endVideoWidth);
            jsonObject.put("endVideoHeight", draftInfo.endVideoHeight);
            jsonObject.put("isAddSubtitle", draftInfo.isAddSubtitle);
            jsonObject.put("isAddStartAndEndVideo", draftInfo.isAddStartAndEndVideo);
            jsonObject.put("mainVideoIndex", draftInfo.mainVideoIndex);
            jsonObject.put("totalVideoDuration", draftInfo.totalVideoDuration);
            jsonObject.put("initTextureScaleX", draftInfo.initTextureScaleX);
            jsonObject.put("initTextureScaleY", draftInfo.initTextureScaleY);
            jsonObject.put("sourceWidth", draftInfo.sourceWidth);
            jsonObject.put("sourceHeight", draftInfo.sourceHeight);
            jsonObject.put("sourceUserRotate", draftInfo.sourceUserRotate);
            jsonObject.put("subtitle", draftInfo.subtitle);
            jsonObject.put("title", draftInfo.title);
            jsonObject.put("speaker", draftInfo.speaker);
            jsonObject.put("editer", draftInfo.editer);
            jsonObject.put("company", draftInfo.company);
            jsonObject.put("startSubtitleColor", draftInfo.startSubtitleColor);
            jsonObject.put("endSubtitleColor", draftInfo.endSubtitleColor);
            JSONArray picToVideoImageJsonArray = new JSONArray();
            // Each list field must be non-null: a for-each over null throws NullPointerException,
            // which neither catch clause below handles.
            for (String path : draftInfo.picToVideoImagePaths) {
                JSONObject jo = new JSONObject();
                jo.put("picToVideoImagePath", path);
                picToVideoImageJsonArray.put(jo);
            }
            jsonObject.put("picToVideoImagePaths", picToVideoImageJsonArray);

            // selectedVideoPaths and userRotationAngles are written as separate arrays in list
            // order, so their elements stay paired by index only if both lists have the same
            // length and order.
            JSONArray selectedVideoJsonArray = new JSONArray();
            for (String path : draftInfo.selectedVideoPaths) {
                JSONObject jo = new JSONObject();
                jo.put("selectedVideoPath", path);
                selectedVideoJsonArray.put(jo);
            }
            jsonObject.put("selectedVideoPaths", selectedVideoJsonArray);

            JSONArray userRotationJsonArray = new JSONArray();
            for (Integer angle : draftInfo.userRotationAngles) {
                JSONObject jo = new JSONObject();
                jo.put("userRotationAngel", angle);
                userRotationJsonArray.put(jo);
            }
            jsonObject.put("userRotationAngels", userRotationJsonArray);

            JSONArray stickerInfosJsonArray = new JSONArray();
            for (StickerInfo stickerInfo : draftInfo.stickerInfos) {
                JSONObject jo = new JSONObject();
                jo.put("startTime", stickerInfo.startTime);
                jo.put("duraion", stickerInfo.duraion);
                jo.put("hasAdded", stickerInfo.hasAdded);
                jo.put("isEditing", stickerInfo.isEditing);
                // Float concatenation uses Float.toString, which always uses a dot and never a
                // comma, so a vector (0.5, -1.0, 0.0) becomes "0.5,-1.0,0.0" and splits back into
                // exactly three parts on read.
                String mTranslateV = stickerInfo.mTranslateV.x + "," + stickerInfo.mTranslateV.y + "," + stickerInfo.mTranslateV.z;
                jo.put("mTranslateV", mTranslateV);
                String mScaleV = stickerInfo.mScaleV.x + "," + stickerInfo.mScaleV.y + "," + stickerInfo.mScaleV.z;
                jo.put("mScaleV", mScaleV);
                // The key is "touchRotateAngel" while the field is touchRotateAngle; readJsonData
                // looks up the same key.
                jo.put("touchRotateAngel", stickerInfo.touchRotateAngle);
                jo.put("isMirror", stickerInfo.isMirror);
                jo.put("imagePath", stickerInfo.imagePath);
                jo.put("textureW", stickerInfo.textureW);
                jo.put("textureH", stickerInfo.textureH);
                stickerInfosJsonArray.put(jo);
            }
            jsonObject.put("stickerInfos", stickerInfosJsonArray);

            JSONArray audioInfoJsonArray = new JSONArray();
            for (RecordAudioInfo audioInfo : draftInfo.audioInfos) {
                JSONObject jo = new JSONObject();
                jo.put("path", audioInfo.path);
                jo.put("start", audioInfo.start);
                jo.put("duration", audioInfo.duration);
                jo.put("startPercent", audioInfo.startPercent);
                audioInfoJsonArray.put(jo);
            }
            jsonObject.put("audioInfos", audioInfoJsonArray);

            // The name comes from the current time in milliseconds, giving a name like
            // draft_<millis>.json, so each call makes a new file rather than replacing an earlier
            // draft. Two saves in the same millisecond share a name, and FileWriter truncates, so
            // the later save replaces the earlier one.
            File file = new File(PathConfig.getDraftsCacheDir() + "/draft_" + System.currentTimeMillis() + ".json");
            // If the drafts directory does not exist, createNewFile throws an IOException, which
            // the catch at the end only prints.
            if (!file.exists()) {
                file.createNewFile();
            }
            String json = jsonObject.toString();
            // FileWriter uses the platform default charset, which is UTF-8 on Android, matching
            // the UTF-8 reader in readJsonData.
            FileWriter fw = new FileWriter(file);
            BufferedWriter out = new BufferedWriter(fw);
            out.write(json);
            // Closing flushes the BufferedWriter. Without it the buffered JSON might never reach
            // the file, leaving it empty or cut short.
            out.close();
        } catch (JSONException e) {
            throw new RuntimeException("getJsonSimple JSONException:" + e);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs even after an IOException, so the log shows the full JSON, including paths and text
        // fields, whether or not the file was written.
        Log.d(TAG, "getJsonSimple jsonObject:" + jsonObject.toString());
    }

    /**
     * Reads the file into one string, then reads every key with a strict getter, so a missing key
     * or a value of the wrong type throws a RuntimeException wrapping the JSONException. Read
     * errors are only printed here; the buffer then holds an empty or partial text, which fails
     * when parsed. Lists are filled by appending to the new DraftInfo's lists.
     */
    public static DraftInfo readJsonData(File draftFile) throws IOException {
        StringBuffer strbuffer = new StringBuffer();
        try {
            FileInputStream fis = new FileInputStream(draftFile);
            InputStreamReader inputStreamReader = new InputStreamReader(fis, "UTF-8");
            BufferedReader in = new BufferedReader(inputStreamReader);
            String line = null;
            // readLine strips line terminators. Nothing is lost because JSONObject.toString emits
            // a single line and escapes newlines inside strings as \n.
            while (((line = in.readLine()) != null)) {
                strbuffer.append(line);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        DraftInfo draftInfo;
        try {
            // The add calls below rely on DraftInfo's list fields being non-null right after
            // construction.
            draftInfo = new DraftInfo();
            // An empty buffer, as left by a failed read, is not valid JSON and throws here.
            JSONObject jsonObject = new JSONObject(strbuffer.toString());
            draftInfo.isPicToVideo = jsonObject.getBoolean("isPicToVideo");
            draftInfo.isRecordVideo = jsonObject.getBoolean("isRecordVideo");
            draftInfo.startVideoThumbIndex = jsonObject.getInt("startVideoThumbIndex");
            draftInfo.startVideoPath = jsonObject.getString("startVideoPath");
            draftInfo.endVideoPath = jsonObject.getString("endVideoPath");
            draftInfo.mainAudioChannelCount = jsonObject.getInt("mainAudioChannelCount");
            draftInfo.outVideoWidth = jsonObject.getInt("outVideoWidth");
            draftInfo.outVideoHeight = jsonObject.getInt("outVideoHeight");

            draftInfo.startVideoDuration = jsonObject.getInt("startVideoDuration");
            draftInfo.endVideoDuration = jsonObject.getInt("endVideoDuration");

            draftInfo.startVideoWidth = jsonObject.getInt("startVideoWidth");
            draftInfo.startVideoHeight = jsonObject.getInt("startVideoHeight");

            draftInfo.endVideoWidth = jsonObject.getInt("endVideoWidth");
            draftInfo.endVideoHeight = jsonObject.getInt("endVideoHeight");

            draftInfo.isAddSubtitle = jsonObject.getBoolean("isAddSubtitle");
            draftInfo.isAddStartAndEndVideo = jsonObject.getBoolean("isAddStartAndEndVideo");
            draftInfo.mainVideoIndex = jsonObject.getInt("mainVideoIndex");

            // totalVideoDuration is read as a long, while the other durations above are read with
            // getInt.
            draftInfo.totalVideoDuration = jsonObject.getLong("totalVideoDuration");
            // The writer passes the float to put as a double. Widening a float to a double is
            // exact, so the cast gives back the same float; for example 0.75f is stored as 0.75
            // and read back as 0.75f.
            draftInfo.initTextureScaleX = (float) jsonObject.getDouble("initTextureScaleX");
            draftInfo.initTextureScaleY = (float) jsonObject.getDouble("initTextureScaleY");

            draftInfo.sourceWidth = jsonObject.getInt("sourceWidth");
            draftInfo.sourceHeight = jsonObject.getInt("sourceHeight");

            draftInfo.sourceUserRotate = jsonObject.getInt("sourceUserRotate");
            draftInfo.subtitle = jsonObject.getString("subtitle");
            draftInfo.title = jsonObject.getString("title");
            draftInfo.speaker = jsonObject.getString("speaker");
            draftInfo.editer = jsonObject.getString("editer");
            draftInfo.company = jsonObject.getString("company");
            draftInfo.startSubtitleColor = jsonObject.getInt("startSubtitleColor");
            draftInfo.endSubtitleColor = jsonObject.getInt("endSubtitleColor");

            // Each path list is stored as an array of single-key objects rather than plain
            // strings, so element i must be an object holding that key; array order is kept, which
            // keeps selectedVideoPaths and userRotationAngles aligned by index.
            JSONArray picToVideoImageJsonArray = jsonObject.getJSONArray("picToVideoImagePaths");
            for (int i = 0; i < picToVideoImageJsonArray.length(); i++) {
                JSONObject jo = picToVideoImageJsonArray.getJSONObject(i);
                draftInfo.picToVideoImagePaths.add(jo.getString("picToVideoImagePath"));
            }

            JSONArray selectedVideoJsonArray = jsonObject.getJSONArray("selectedVideoPaths");
            for (int i = 0; i < selectedVideoJsonArray.length(); i++) {
                JSONObject jo = selectedVideoJsonArray.getJSONObject(i);
                draftInfo.selectedVideoPaths.add(jo.getString("selectedVideoPath"));
            }

            // Both the array key "userRotationAngels" and the element key "userRotationAngel" must
            // match what toJsonObject writes.
            JSONArray userRotationJsonArray = jsonObject.getJSONArray("userRotationAngels");
            for (int i = 0; i < userRotationJsonArray.length(); i++) {
                JSONObject jo = userRotationJsonArray.getJSONObject(i);
                draftInfo.userRotationAngles.add(jo.getInt("userRotationAngel"));
            }

            JSONArray stickerInfosJsonArray = jsonObject.getJSONArray("stickerInfos");
            for (int i = 0; i < stickerInfosJsonArray.length(); i++) {
                JSONObject jo = stickerInfosJsonArray.getJSONObject(i);
                StickerInfo stickerInfo = new StickerInfo();
                stickerInfo.startTime = jo.getLong("startTime");
                stickerInfo.duraion = jo.getLong("duraion");
                stickerInfo.hasAdded = jo.getBoolean("hasAdded");
                stickerInfo.isEditing = jo.getBoolean("isEditing");
                // If a string has fewer than three comma-separated parts, the index access throws
                // ArrayIndexOutOfBoundsException. A non-numeric part makes parseFloat throw
                // NumberFormatException. Neither is a JSONException, so both escape this method
                // without being wrapped.
                String[] tl = jo.getString("mTranslateV").split(",");
                stickerInfo.mTranslateV.x = Float.parseFloat(tl[0]);
                stickerInfo.mTranslateV.y = Float.parseFloat(tl[1]);
                stickerInfo.mTranslateV.z = Float.parseFloat(tl[2]);
                String[] sc = jo.getString("mScaleV").split(",");
                stickerInfo.mScaleV.x = Float.parseFloat(sc[0]);
                stickerInfo.mScaleV.y = Float.parseFloat(sc[1]);
                stickerInfo.mScaleV.z = Float.parseFloat(sc[2]);
                stickerInfo.touchRotateAngle = jo.getInt("touchRotateAngel");
                stickerInfo.isMirror = jo.getBoolean("isMirror");
                stickerInfo.imagePath = jo.getString("imagePath");
                stickerInfo.textureW = jo.getInt("textureW");
                stickerInfo.textureH = jo.getInt("textureH");
                draftInfo.stickerInfos.add(stickerInfo);
            }

            JSONArray audioInfoJsonArray = jsonObject.getJSONArray("audioInfos");
            for (int i = 0; i < audioInfoJsonArray.length(); i++) {
                JSONObject jo = audioInfoJsonArray.getJSONObject(i);
                RecordAudioInfo audioInfo = new RecordAudioInfo();
                audioInfo.path = jo.getString("path");
                audioInfo.start = jo.getLong("start");
                audioInfo.duration = jo.getLong("duration");
                // startPercent comes back as the same float that was written, for the same reason
                // as initTextureScaleX above.
                audioInfo.startPercent = (float) jo.getDouble("startPercent");
                draftInfo.audioInfos.add(audioInfo);
            }

        } catch (JSONException e) {
            // The partly filled DraftInfo is dropped. Callers see only a RuntimeException, even
            // when the cause is a missing key.
            throw new RuntimeException("getJsonSimple JSONException:" + e);
        }
        // Only reached when every key parsed. The returned object is newly built and shares
        // nothing with the DraftInfo that was saved.
        return draftInfo;
    }


}
