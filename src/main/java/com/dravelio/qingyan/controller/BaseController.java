package com.dravelio.qingyan.controller;

import android.content.Context;
import android.text.TextUtils;

import com.dravelio.qingyan.AccountManager;
import com.dravelio.qingyan.constants.ApiConstants;
import com.dravelio.qingyan.dao.BaseDTO;
import com.dravelio.qingyan.dao.StatusEntity;
import com.dravelio.qingyan.event.DataEvent;
import com.vanpro.data.core.http.XrkHttpService;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the controllers: the HTTP service, the request headers with the login token, and the reading of a
 * reply's head.
 */
public class BaseController {
    public static final String TAG = "BaseController";

    public static XrkHttpService mXrkService;
    private static String mToken;

    /** Called by MyApplication: creates the service and puts the stored account's token into the headers. */
    public static void init(Context context) {
        mXrkService = new XrkHttpService();
        mToken = AccountManager.getInstance().getAccount().token;
    }

    public static void addTokenInHead(String token) {
        mToken = token;
    }

    /**
     * The headers for a new request: the token header once there is a token (the logged-in account's, else the
     * last one a login reply gave; logout clears that).
     */
    public static Map<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        String token = AccountManager.getInstance().getAccount().token;
        if (TextUtils.isEmpty(token)) {
            token = mToken;
        }
        if (!TextUtils.isEmpty(token)) {
            headers.put(ApiConstants.LOGIN_TOKEN_NAME, ApiConstants.TOKEN_HEADER_TAG + token);
        }
        return headers;
    }

    /**
     * True only when the reply's head says success; sets event.state to SUCC, else to HEADER with the head's
     * code in error and its message in msg.
     */
    public static boolean isReqSucc(BaseDTO dto, DataEvent event) {
        StatusEntity head = dto == null ? null : dto.getHead();
        if (head != null && head.isSucc()) {
            event.state = DataEvent.SUCC;
            return true;
        }
        event.state = DataEvent.HEADER;
        if (head != null) {
            event.error = head.getCode();
            event.msg = head.getMsg();
        }
        return false;
    }
}
