// Stand-in for the com.vanpro.data.core HTTP library (the app maker's own, not served): the callback of a request.
package com.vanpro.data.core.http;

import com.vanpro.data.core.http.response.HttpError;

/**
 * Called on the main thread: success with the parsed reply, fail on a transport error or a non-2xx status.
 */
public interface XrkDataListener {
    void success(Object data);

    void fail(HttpError error);

    /** Told the request's task id by XrkHttpService.addService, before any callback. */
    default void setTaskId(int taskId) {
    }
}
