/*
 * Writes the bytes to a temporary file, then sends it with the token and key as a multipart POST
 * through BaseController's service. The stored key, or a failure, is reported to the listener.
 * Both callbacks delete the temporary file.
 */
package com.dravelio.qingyan.util;

import com.dravelio.qingyan.controller.BaseController;
import com.vanpro.data.core.http.XrkDataListener;
import com.vanpro.data.core.http.request.UploadFileRequest;
import com.vanpro.data.core.http.response.HttpError;
import com.vanpro.data.core.http.response.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 七牛表单上传: 以 multipart 提交 token、key 与文件, 成功时七牛返回 {"hash":..., "key":...}.
 */
public class UploadQiniuUtil {

    /**
     * 七牛上传地址 (表单上传提交到上传域名的根路径)
     */
    public static final String QINIU_UPLOAD_URL = "http://upload.qiniup.com/";

    public static void uploadToQiniu(byte[] data, String key, String token, final UploadListener listener) {
        final File file;
        try {
            // createTempFile picks a unique name in the system temporary directory.
            file = File.createTempFile("qiniu", ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
        } catch (IOException e) {
            // If the write fails, failure is reported at once and nothing is sent.
            listener.UploadFail();
            return;
        }
        UploadFileRequest request = new UploadFileRequest(QINIU_UPLOAD_URL, HttpMethod.POST, null, new XrkDataListener() {
            @Override
            public void success(Object data) {
                file.delete();
                // The request's type is set to QiniuResult below, so the reply is cast to it.
                QiniuResult result = (QiniuResult) data;
                // An empty or missing key in the reply counts as a failure.
                if (StringUtils.isNotEmpty(result.key)) {
                    listener.UploadSucc(result.key);
                } else {
                    listener.UploadFail();
                }
            }

            @Override
            public void fail(HttpError error) {
                file.delete();
                LogUtil.e(BaseController.TAG, "uploadToQiniu " + error);
                listener.UploadFail();
            }
        });
        // Qiniu's form upload takes the token, the key the file is stored under, and the file
        // itself.
        request.addParam("token", token);
        request.addParam("key", key);
        request.addFileParam("file", file);
        request.setType(QiniuResult.class);
        BaseController.mXrkService.addService(request);
    }

    /** 七牛上传的回复 */
    static class QiniuResult {
        String hash;
        String key;
    }

    public interface UploadListener {
        void UploadSucc(String key);

        void UploadFail();
    }
}
