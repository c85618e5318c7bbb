// Stand-in for the com.vanpro.data.core HTTP library: a POST sent as multipart/form-data with files.
package com.vanpro.data.core.http.request;

import com.vanpro.data.core.http.XrkDataListener;
import com.vanpro.data.core.http.response.HttpMethod;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class UploadFileRequest extends HttpRequest {
    public final Map<String, File> files = new LinkedHashMap<>();

    public UploadFileRequest(String url, HttpMethod method, Map<String, String> headers, XrkDataListener listener) {
        super(url, method, headers, listener);
    }

    public void addFileParam(String name, File file) {
        files.put(name, file);
    }
}
