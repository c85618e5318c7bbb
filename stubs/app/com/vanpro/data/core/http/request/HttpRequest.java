// Stand-in for the com.vanpro.data.core HTTP library: one request (url, method, headers, form params, reply type).
package com.vanpro.data.core.http.request;

import com.vanpro.data.core.http.XrkDataListener;
import com.vanpro.data.core.http.response.HttpMethod;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {
    public final String url;
    public final HttpMethod method;
    public final Map<String, String> headers;
    public final XrkDataListener listener;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Gson parses the reply into this type; null hands the body over as a String. */
    public Type type;

    public HttpRequest(String url, HttpMethod method, Map<String, String> headers, XrkDataListener listener) {
        this.url = url;
        this.method = method;
        this.headers = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
        this.listener = listener;
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public void setType(Type type) {
        this.type = type;
    }
}
