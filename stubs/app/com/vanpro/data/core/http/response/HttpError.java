// Stand-in for the com.vanpro.data.core HTTP library: why a request failed.
package com.vanpro.data.core.http.response;

public class HttpError {
    /** HTTP status, or -1 when no reply arrived. */
    public final int code;
    public final String message;

    public HttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "HttpError " + code + ": " + message;
    }
}
