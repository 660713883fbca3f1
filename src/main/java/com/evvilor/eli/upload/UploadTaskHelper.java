/*
 * Creates and restores OkUpload tasks that POST a local file to the upload endpoint, then fills
 * the UploadFileInfo with the returned URL and size. Both methods key the task by the info's tag
 * and register a listener bound to that same info object. Neither method starts the task, so the
 * caller must. On finish, the listener passes the response text to parseUploadResult, which writes
 * into that shared UploadFileInfo.
 */
package com.evvilor.eli.upload;

import com.evvilor.eli.javabean.UploadFileInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadListener;
import com.lzy.okserver.upload.UploadTask;

import java.io.File;

import org.json.JSONObject;

public class UploadTaskHelper {

    /**
     * 创建上传任务
     */
    public static UploadTask<String> createUploadTask(UploadFileInfo uploadFileInfo) {
        // Multipart POST with the file part and resource_format (fileType as text). StringConvert
        // delivers the response body as a String.
        PostRequest<String> request = OkGo
                .<String>post("https://api.upload-service.example/uploadResource")//
                .params("file", new File(uploadFileInfo.path))//
                .params("resource_format", uploadFileInfo.fileType + "")//
                .converter(new StringConvert());
        // extra1 attaches the info object to the task, and save records the task under the tag so
        // restoreUploadTask can find it.
        UploadTask<String> task = OkUpload.request(uploadFileInfo.tag, request)//
                .extra1(uploadFileInfo)//
                .save();
        MyUploadListener myUploadListener = new MyUploadListener(uploadFileInfo);
        task.register(myUploadListener);
        return task;
    }

    public static UploadTask<String> restoreUploadTask(UploadFileInfo uploadFileInfo) {
        // Expects a task already registered under this tag.
        UploadTask<String> task = (UploadTask<String>) OkUpload.getInstance().getTask(uploadFileInfo.tag);
        Request<String, ? extends Request> request = (Request<String, ? extends Request>) task.progress.request;
        // The converter is set again so finish callbacks receive the body as a String.
        request.converter(new StringConvert());
        MyUploadListener myUploadListener = new MyUploadListener(uploadFileInfo);
        task.register(myUploadListener);
        return task;
    }

    /**
     * Only onFinish acts; the start, progress, error and remove events are ignored.
     */
    static class MyUploadListener extends UploadListener<String> {

        private UploadFileInfo uploadFileInfo;

        public MyUploadListener(UploadFileInfo uploadFileInfo) {
            super(uploadFileInfo.tag);
            this.uploadFileInfo = uploadFileInfo;
        }

        @Override
        public void onStart(Progress progress) {

        }

        @Override
        public void onProgress(Progress progress) {

        }

        @Override
        public void onError(Progress progress) {

        }

        @Override
        public void onFinish(String s, Progress progress) {
            parseUploadResult(uploadFileInfo, s);
        }

        @Override
        public void onRemove(Progress progress) {

        }
    }

    /**
     * 解析上传返回的结果
     */
    public static void parseUploadResult(UploadFileInfo uploadFileInfo, String uploadResult) {
        // Reads data.resourceList[0]. A missing object or an empty array throws inside the try,
        // which prints the error and leaves the fields unchanged. Absent keys give empty strings:
        // {"data":{"resourceList":[{"resourceUrl":"u","width":"640"}]}} sets url u and width 640,
        // and leaves height and realUrl empty.
        try {
            JSONObject jsonObject = (JSONObject) new JSONObject(uploadResult).optJSONObject("data").optJSONArray("resourceList").get(0);
            uploadFileInfo.url = jsonObject.optString("resourceUrl");
            uploadFileInfo.width = jsonObject.optString("width");
            uploadFileInfo.height = jsonObject.optString("height");
            uploadFileInfo.realUrl = jsonObject.optString("realUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
