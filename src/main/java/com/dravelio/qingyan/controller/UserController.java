/*
 * Wraps the backend's user, login and smoke-data endpoints in static calls. Each method builds an
 * HttpRequest, or an UploadFileRequest for the avatar, with the headers from getHeaders(). It adds
 * form params, sets the DTO class the reply is parsed into, and queues the request on the
 * inherited mXrkService. Replies arrive later on an anonymous TTBaseListener: success casts the
 * parsed data to that DTO, uses isReqSucc to decide whether to copy the body into a matching
 * event, and posts the event on the default greenrobot EventBus, while fail posts the same event
 * type with state FAIL. Because these posts are not sticky, a screen must register for the event
 * class before making the call or it misses the result.
 */
package com.dravelio.qingyan.controller;

import com.dravelio.qingyan.Account;
import com.dravelio.qingyan.AccountManager;
import com.dravelio.qingyan.dao.LoginDto;
import com.dravelio.qingyan.dao.LoginResultDto;
import com.dravelio.qingyan.dao.NULLDto;
import com.dravelio.qingyan.dao.QiniuTokenDto;
import com.dravelio.qingyan.dao.ResetPasswordDto;
import com.dravelio.qingyan.dao.SetUserInfoDto;
import com.dravelio.qingyan.dao.SmokeDataDto;
import com.dravelio.qingyan.dao.UpdateAvaterDto;
import com.dravelio.qingyan.dao.UpdateBirthdayDto;
import com.dravelio.qingyan.dao.UpdateGenderDto;
import com.dravelio.qingyan.dao.UpdateNicknameDto;
import com.dravelio.qingyan.event.DataEvent;
import com.dravelio.qingyan.event.GetForgetPwCodeEvent;
import com.dravelio.qingyan.event.GetRegisterEvent;
import com.dravelio.qingyan.event.LoginEvent;
import com.dravelio.qingyan.event.LoginResultEvent;
import com.dravelio.qingyan.event.QiniuTokenEvent;
import com.dravelio.qingyan.event.ResetPasswordEvent;
import com.dravelio.qingyan.event.SetUserInfoEvent;
import com.dravelio.qingyan.event.SmokeDataEvent;
import com.dravelio.qingyan.event.SmokeSettingResultEvent;
import com.dravelio.qingyan.event.UpdateBirthdayEvent;
import com.dravelio.qingyan.event.UpdateGenderEvent;
import com.dravelio.qingyan.event.UpdateHeadimgEvent;
import com.dravelio.qingyan.event.UpdateNicknameEvent;
import com.dravelio.qingyan.event.UpdatePasswordEvent;
import com.dravelio.qingyan.util.LogUtil;
import com.vanpro.data.core.http.XrkDataListener;
import com.vanpro.data.core.http.request.HttpRequest;
import com.vanpro.data.core.http.request.UploadFileRequest;
import com.vanpro.data.core.http.response.HttpError;
import com.vanpro.data.core.http.response.HttpMethod;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

/**
 * Every method is static and shares the inherited mXrkService queue and getHeaders(), so a token
 * handed to addTokenInHead by one reply is kept alongside the headers that later requests are
 * built from.
 */
public class UserController extends BaseController {

    /**
     * Sends code to the weixin login endpoint and posts a LoginResultEvent. On a good reply with a
     * body, the token goes to addTokenInHead before the post, so default-mode subscribers, which
     * run inside post, already find it applied.
     */
    public static void weixinLogin(String code) {

        HttpRequest request = new HttpRequest("https://api.sample.example/weixin/login", HttpMethod.POST, getHeaders(), new TTBaseListener() {
            @Override
            public void success(Object data) {
                LogUtil.e(TAG, "getRegitserCodes  " + data);
                LoginResultDto loginResultDto = (LoginResultDto) data;
                LoginResultEvent loginResultEvent = new LoginResultEvent();
                // isReqSucc decides whether the body is copied. When it returns false the event is
                // still posted, just without data.
                if(isReqSucc(loginResultDto, loginResultEvent)) {
                    loginResultEvent.data = loginResultDto.getBody();
                    // A reply can pass isReqSucc yet have no body. The event then goes out with
                    // null data and no token is applied.
                    if(loginResultEvent.data != null) {
                        addTokenInHead(loginResultEvent.data.getToken());
                    }
                }
                EventBus.getDefault().post(loginResultEvent);
            }

            @Override
            public void fail(HttpError error) {
                LoginResultEvent loginResultEvent = new LoginResultEvent();
                // The HttpError is dropped, so subscribers only learn the FAIL state and never the
                // cause.
                loginResultEvent.state = DataEvent.FAIL;
                EventBus.getDefault().post(loginResultEvent);
            }
        });

        request.addParam("code" ,code);

        // success casts the parsed data to this same class. Changing one without the other throws
        // ClassCastException inside the listener.
        request.setType(LoginResultDto.class);
        // Only queues the request and returns at once. The outcome is seen only through the
        // listener above.
        mXrkService.addService(request);
    }

    /**
     * Asks loginKaptcha to send a code to phone. The reply is parsed as NULLDto, so
     * GetRegisterEvent carries only a state, no data.
     */
    public static void getRegitserCodes(String phone) {

        HttpRequest request = new HttpRequest("https://api.sample.example/phone/loginKaptcha", HttpMethod.POST, getHeaders(), new TTBaseListener() {
            @Override
            public void success(Object data) {
                LogUtil.e(TAG, "getRegitserCodes  " + data);
                NULLDto nullDto = (NULLDto) data;
                GetRegisterEvent getRegisterEvent = new GetRegisterEvent();
                // The boolean is ignored because there is no body to copy. The event is posted
                // whatever the result.
                isReqSucc(nullDto, getRegisterEvent);
                EventBus.getDefault().post(getRegisterEvent);
            }

            @Override
            public void fail(HttpError error) {
                GetRegisterEvent getRegisterEvent = new GetRegisterEvent();
                getRegisterEvent.state = DataEvent.FAIL;
                EventBus.getDefault().post(getRegisterEvent);
            }
        });

        request.addParam("phone" ,phone);

        request.setType(NULLDto.class);
        mXrkService.addService(request);
    }

    /**
     * Logs in with phone plus the kaptcha code and handles the reply exactly as weixinLogin does.
     * Both post LoginResultEvent with no id, so a subscriber cannot tell which of the two calls
     * produced it.
     */
    public static void smsCodeLogin(String phone, String kaptcha) {

        HttpRequest request = new HttpRequest("https://api.sample.example/phone/loginWithSms", HttpMethod.POST, getHeaders(), new TTBaseListener() {
            @Override
            public void success(Object data) {
                LogUtil.e(TAG, "getRegitserCodes  " + data);
                LoginResultDto loginDto = (LoginResultDto) data;
                LoginResultEvent loginResultEvent = new LoginResultEvent();
                if(isReqSucc(loginDto, loginResultEvent)) {
                    loginResultEvent.data = loginDto.getBody();
                    if(loginResultEvent.data != null) {
                        addTokenInHead(loginResultEvent.data.getToken());
                    }
                }
                EventBus.getDefault().post(loginResultEvent);
            }

            @Override
            public void fail(HttpError error) {
                LoginResultEvent loginResultEvent = new LoginResultEvent();
                loginResultEvent.state = DataEvent.FAIL;
                EventBus.getDefault().post(loginResultEvent);
            }
        });

        request.addParam("phone" ,phone);
        request.addParam("kaptcha" ,kaptcha);

        request.setType(LoginResultDto.class);
        mXrkService.addService(request);
    }

    /**
     * Sends gender as a decimal string (2 becomes "2") plus ageName to users/userInfo. The posted
     * SetUserInfoEvent carries the nested user info from the reply body, not the body itself.
     */
    public static void setUserInfo(int gender, String ageName) {

        HttpRequest request = new HttpRequest("https://api.sample.example/users/userInfo", HttpMethod.POST, getHeaders(), new TTBaseListener() {
            @Override
            public void success(Object data) {
                LogUtil.e(TAG, "setUserInfo  " + data);
                SetUserInfoDto setUserInfoDto = (SetUserInfoDto) data;
                SetUserInfoEvent setUserInfoEvent = new SetUserInfoEvent();
                if(isReqSucc(setUserInfoDto, setUserInfoEvent)) {
                    setUserInfoEvent.data = setUserInfoDto.getBody().getUserInfo();
                }
                EventBus.getDefault().post(setUserInfoEvent);
            }

            @Override
            public void fail(HttpError error) {
                SetUserInfoEvent setUserInfoEvent = new SetUserInfoEvent();
                setUserInfoEvent.state = DataEvent.FAIL;
                EventBus.getDefault().post(setUserInfoEvent);
            }
        });

        request.addParam("gender" ,String.valueOf(gender));
        request.addParam("ageName" ,ageName);

        request.setType(SetUserInfoDto.class);
        mXrkService.addService(request);
    }

    /**
     * Same endpoint and event as setUserInfo, but with caller-chosen params. A null or empty map
     * returns before any request is made, so no SetUserInfoEvent is posted for that call.
     */
    public static void updateUserInfo(HashMap<String, String> userInfo){

        if(null == userInfo || userInfo.isEmpty()) return;

        HttpRequest request = new HttpRequest("https://api.sample.example/users/userInfo", HttpMethod.POST, getHeaders(), new TTBaseListener() {
            @Override
            public void success(Object data) {
                LogUtil.e(TAG, "setUserInfo  " + data);
                SetUserInfoDto setUserInfoDto = (SetUserInfoDto) data;
                SetUserInfoEvent setUserInfoEvent = new SetUserInfoEvent();
                if(isReqSucc(setUserInfoDto, setUserInfoEvent)) {
                    setUserInfoEvent.data = setUserInfoDto.getBody().getUserInfo();
                }
                EventBus.getDefault().post(setUserInfoEvent);
            }

            @Override
            public void fail(HttpError error) {
                SetUserInfoEvent setUserInfoEvent = new SetUserInfoEvent();
                setUserInfoEvent.state = DataEvent.FAIL;
                EventBus.getDefault().post(setUserInfoEvent);
            }
        });

        // Each entry becomes one form param. For example, {"gender":"2","ageName":"x"} sends the
        // same two params setUserInfo(2, "x") would, though in HashMap order. Values are read now,
        // so later edits to the map do not reach this request.
        Set<String> keys = userInfo.keySet();

        for(String key : keys ) {
            request.addParam(key, userInfo.get(key));
        }

        request.setType(SetUserInfoDto.class);
        mXrkService.addService(request);
    }

    /**
     * Password login with phone and password. The parsed LoginDto body becomes LoginEvent.data,
     * and its token field is handed to addTokenInHead before the event is posted.
     */
    public static void login(String phone, String password) {

        HttpRequest request = new HttpRequest("https://api.sample.example/users/login", HttpMethod.POST, getHeaders(), new TTBaseListener() {
            @Override
            public void success(Object data) {
                LoginDto loginDto = (LoginDto) data;
                LoginEvent loginEvent = new LoginEvent();
                if(isReqSucc(loginDto, loginEvent)) {
                    loginEvent.data = loginDto.getBody();
                    if(loginEvent.data != null) {
                        addTokenInHead(loginEvent.data.token);
                    }
                }
                EventBus.getDefault().post(loginEvent);
            }

            @Override
            public void fail(HttpError error) {
                LoginEvent loginEvent = new LoginEvent();
                loginEvent.state = DataEvent.FAIL;
                EventBus.getDefault().post(loginEvent);
            }
        });

        request.addParam("phone" ,phone);
        request.addParam("password" ,password);

        request.setType(LoginDto.class);
        mXrkService.addService(request);
    }

    /**
     * Requests a password-reset code for phone. It mirrors getRegitserCodes but uses the
     * getpw_kaptcha endpoint and posts GetForgetPwCodeEvent.
     */
    public static void getForgetPwCodes(String phone) {

        HttpRequest request = new HttpRequest("https://api.sample.example/users/getpw_kaptcha", HttpMethod.POST, getHeaders(), new TTBaseListener() {
            @Override
            public void success(Object data) {
                LogUtil.e(TAG, "getRegitserCodes  " + data);
                NULLDto nullDto = (NULLDto) data;
                GetForgetPwCodeEvent getForgetPwCodeEvent = new GetForgetPwCodeEvent();
                isReqSucc(nullDto, getForgetPwCodeEvent);
                EventBus.getDefault().post(getForgetPwCodeEvent);
            }

            @Override
            public void fail(HttpError error) {
                GetForgetPwCodeEvent getForgetPwCodeEvent = new GetForgetPwCodeEvent();
                getForgetPwCodeEvent.state = DataEvent.FAIL;
                EventBus.getDefault().post(getForgetPwCodeEvent);
            }
        });

        request.addParam("phone" ,phone);

        request.setType(NULLDto.class);
        mXrkService.addService(request);
    }

    /**
     * The current password goes out as "password" and the new one as "new_password". Swapping the
     * arguments swaps the two fields the server receives.
     */
    public static void updatePassword(String oldPw, String newPw) {

        HttpRequest request = new HttpRequest("https://api.sample.example/users/updatepw", HttpMethod.POST, getHeaders(), new TTBaseListener() {
            @Override
            public void success(Object data) {
                LogUtil.e(TAG, "updatePassword  " + data);
                NULLDto nullDto = (NULLDto) data;
                UpdatePasswordEvent updatePasswordEvent = new UpdatePasswordEvent();
                isReqSucc(nullDto, updatePasswordEvent);
                EventBus.getDefault().post(updatePasswordEvent);
            }

            @Override
            public void fail(HttpError error) {
                UpdatePasswordEvent updatePasswordEvent = new UpdatePasswordEvent();
                updatePasswordEvent.state = DataEvent.FAIL;
                EventBus.getDefault().post(updatePasswordEvent);
            }
        });

        request.addParam("password" ,oldPw);
        request.addParam("new_password" ,newPw);

        request.setType(NULLDto.class);
        mXrkService.addService(request);
    }

    /**
     * The event carries the nickname echoed back in the reply body, not the argument. A subscriber
     * showing it therefore shows what the server stored.
     */
    public static void updateNickname(String nickname) {

        HttpRequest request = new HttpRequest("https://api.sample.example/users/updateNickname", HttpMethod.POST, getHeaders(), new TTBaseListener() {
            @Override
            public void success(Object data) {
                LogUtil.e(TAG, "updatePassword  " + data);
                UpdateNicknameDto updateNicknameDto = (UpdateNicknameDto) data;
                UpdateNicknameEvent updateNicknameEvent = new UpdateNicknameEvent();
                // The && short-circuits, so getBody() is only checked after isReqSucc passes. With
                // no body, data stays unset even on success.
                if(isReqSucc(updateNicknameDto, updateNicknameEvent) && updateNicknameDto.getBody() != null) {
                    updateNicknameEvent.data = updateNicknameDto.getBody().getNickname();
                }

                EventBus.getDefault().post(updateNicknameEvent);
            }

            @Override
            public void fail(HttpError error) {
                UpdateNicknameEvent updateNicknameEvent = new UpdateNicknameEvent();
                updateNicknameEvent.state = DataEvent.FAIL;
                EventBus.getDefault().post(updateNicknameEvent);
            }
        });

        request.addParam("nickname" ,nickname);

        request.setType(UpdateNicknameDto.class);
        mXrkService.addService(request);
    }

    /**
     * gender is sent as its decimal string. The event carries the gender value read from the reply
     * body, guarded the same way as updateNickname.
     */
    public static void updateGender(int gender) {

        HttpRequest request = new HttpRequest("https://api.sample.example/users/updateGender", HttpMethod.POST, getHeaders(), new TTBaseListener() {
            @Override
            public void success(Object data) {
                LogUtil.e(TAG, "updatePassword  " + data);
                UpdateGenderDto updateGenderDto = (UpdateGenderDto) data;
                UpdateGenderEvent updateGenderEvent = new UpdateGenderEvent();

                if(isReqSucc(updateGenderDto, updateGenderEvent) && updateGenderDto.getBody() != null){
                    updateGenderEvent.data = updateGenderDto.getBody().getGender();
                }

                EventBus.getDefault().post(updateGenderEvent);
            }

            @Override
            public void fail(HttpError error) {
                UpdateGenderEvent updateGenderEvent = new UpdateGenderEvent();
                updateGenderEvent.state = DataEvent.FAIL;
                EventBus.getDefault().post(updateGenderEvent);
            }
        });

        request.addParam("gender" ,String.valueOf(gender));

        request.setType(UpdateGenderDto.class);
        mXrkService.addService(request);
    }

    /**
     * birthDay is passed through unchanged, with no format check here. The event carries the
     * birthday the server returns.
     */
    public static void updateBirthDay(String birthDay) {

        HttpRequest request = new HttpRequest("https://api.sample.example/users/updateBirthday", HttpMethod.POST, getHeaders(), new TTBaseListener() {
            @Override
            public void success(Object data) {
                LogUtil.e(TAG, "updateBirthDay  " + data);
                UpdateBirthdayDto updateBirthdayDto = (UpdateBirthdayDto) data;
                UpdateBirthdayEvent updateBirthdayEvent = new UpdateBirthdayEvent();
                if(isReqSucc(updateBirthdayDto, updateBirthdayEvent) && updateBirthdayDto.getBody() != null){
                    updateBirthdayEvent.data = updateBirthdayDto.getBody().getBirthday();
                }

                EventBus.getDefault().post(updateBirthdayEvent);
            }

            @Override
            public void fail(HttpError error) {
                UpdateBirthdayEvent updateBirthdayEvent = new UpdateBirthdayEvent();
                updateBirthdayEvent.state = DataEvent.FAIL;
                EventBus.getDefault().post(updateBirthdayEvent);
            }
        });

        request.addParam("birthday" ,birthDay);

        request.setType(UpdateBirthdayDto.class);
        mXrkService.addService(request);
    }

    /**
     * Resets the password for phone using the kaptcha code and the new password. The reply body
     * holds a token, which goes to addTokenInHead, so a successful reset also leaves a token in
     * place as a login does.
     */
    public static void resetPassword(String phone, String kaptcha, String password) {

        HttpRequest request = new HttpRequest("https://api.sample.example/users/resetpw", HttpMethod.POST, getHeaders(), new TTBaseListener() {
            @Override
            public void success(Object data) {
                LogUtil.e(TAG, "resetPassword  " + data);
                ResetPasswordDto resetPasswordDto = (ResetPasswordDto) data;
                ResetPasswordEvent resetPasswordEvent = new ResetPasswordEvent();
                if(isReqSucc(resetPasswordDto, resetPasswordEvent)) {
                    resetPasswordEvent.data = resetPasswordDto.getBody();
                    if(resetPasswordEvent.data != null) {
                        addTokenInHead(resetPasswordEvent.data.token);
                    }

                }
                EventBus.getDefault().post(resetPasswordEvent);
            }

            @Override
            public void fail(HttpError error) {
                ResetPasswordEvent resetPasswordEvent = new ResetPasswordEvent();
                resetPasswordEvent.state = DataEvent.FAIL;
                EventBus.getDefault().post(resetPasswordEvent);
            }
        });

        request.addParam("phone" ,phone);
        request.addParam("kaptcha" ,kaptcha);
        request.addParam("password" ,password);

        request.setType(ResetPasswordDto.class);
        mXrkService.addService(request);
    }

    /**
     * Uploads the file at filePath as the multipart part "headimgfile". The File is created
     * without an existence check, so a bad path only shows up when the upload itself runs.
     */
    public static void updateAvater(String filePath) {

        UploadFileRequest request = new UploadFileRequest("https://api.sample.example/users/updateHeadimg", HttpMethod.POST, getHeaders(), new TTBaseListener() {
            @Override
            public void success(Object data) {
                UpdateAvaterDto updateAvaterDto = (UpdateAvaterDto) data;
                UpdateHeadimgEvent updateHeadimgEvent = new UpdateHeadimgEvent();
                if(isReqSucc(updateAvaterDto, updateHeadimgEvent)) {
                    // The event data is the headimg value from the reply body, which is the image
                    // reference the server now holds.
                    updateHeadimgEvent.data = updateAvaterDto.getBody().getHeadimg();
                }
                EventBus.getDefault().post(updateHeadimgEvent);
            }

            @Override
            public void fail(HttpError error) {
                UpdateHeadimgEvent updateHeadimgEvent = new UpdateHeadimgEvent();
                updateHeadimgEvent.state = DataEvent.FAIL;
                EventBus.getDefault().post(updateHeadimgEvent);
            }
        });

        request.addFileParam("headimgfile", new File(filePath));

        request.setType(UpdateAvaterDto.class);
        mXrkService.addService(request);
    }

    /**
     * Fetches the profile, parsing it with LoginDto as login does. Nothing is posted on success or
     * failure: the result goes to AccountManager, so callers read the account from there rather
     * than waiting for an event.
     */
    public static void getUserInfo() {
        HttpRequest request = new HttpRequest("https://api.sample.example/users/profile", HttpMethod.GET, getHeaders(), new TTBaseListener() {
            @Override
            public void success(Object data) {

                LoginDto profileDto = (LoginDto) data;
                Account account = profileDto.getBody();
                // With no body, the stored account and the token are left as they were.
                if (account != null){
                    addTokenInHead(account.token);
                    AccountManager.getInstance().saveAccount(account);
                }
            }

            @Override
            public void fail(HttpError error) {
            }
        });

        request.setType(LoginDto.class);
        mXrkService.addService(request);
    }

    /**
     * Reports a day's smoke count. It posts SmokeSettingResultEvent, the same type setSmokeSetting
     * uses, so a subscriber cannot tell which of the two calls answered.
     */
    public static void saveSmokeData(int smokeSetId, int smokeCount) {

        HttpRequest request = new HttpRequest("https://api.sample.example/users/daySmokes", HttpMethod.POST, getHeaders(), new TTBaseListener() {
            @Override
            public void success(Object data) {
                LogUtil.e(TAG, "setSmokeSetting  " + data);
                NULLDto nullDto = (NULLDto) data;
                SmokeSettingResultEvent smokeSettingResultEvent = new SmokeSettingResultEvent();
                isReqSucc(nullDto, smokeSettingResultEvent);
                EventBus.getDefault().post(smokeSettingResultEvent);
            }

            @Override
            public void fail(HttpError error) {
                SmokeSettingResultEvent smokeSettingResultEvent = new SmokeSettingResultEvent();
                smokeSettingResultEvent.state = DataEvent.FAIL;
                EventBus.getDefault().post(smokeSettingResultEvent);
            }
        });

        // smokeSetId is sent under the name "smokeProductId", and both ints go out as decimal
        // strings.
        request.addParam("smokeProductId" ,String.valueOf(smokeSetId));
        request.addParam("smokeProductCount" ,String.valueOf(smokeCount));

        request.setType(NULLDto.class);
        mXrkService.addService(request);
    }

    /**
     * Saves the product id, reminder frequency and count. Each int is sent as a decimal string,
     * for example 30 becomes "30".
     */
    public static void setSmokeSetting(int smokeSetId, int remindFreq, int smokeCount) {

        HttpRequest request = new HttpRequest("https://api.sample.example/users/smokeSettings", HttpMethod.POST, getHeaders(), new TTBaseListener() {
            @Override
            public void success(Object data) {
                LogUtil.e(TAG, "setSmokeSetting  " + data);
                NULLDto nullDto = (NULLDto) data;
                SmokeSettingResultEvent smokeSettingResultEvent = new SmokeSettingResultEvent();
                isReqSucc(nullDto, smokeSettingResultEvent);
                EventBus.getDefault().post(smokeSettingResultEvent);
            }

            @Override
            public void fail(HttpError error) {
                SmokeSettingResultEvent smokeSettingResultEvent = new SmokeSettingResultEvent();
                smokeSettingResultEvent.state = DataEvent.FAIL;
                EventBus.getDefault().post(smokeSettingResultEvent);
            }
        });

        request.addParam("smokeProductId" ,String.valueOf(smokeSetId));
        request.addParam("remindFreq" ,String.valueOf(remindFreq));
        request.addParam("smokeProductCount" ,String.valueOf(smokeCount));

        request.setType(NULLDto.class);
        mXrkService.addService(request);
    }

    /**
     * One GET fetches daySteps, daySmokes and smokeSettings together as a SmokeDataDto. The int
     * returned is whatever addService gives back for the queued request.
     */
    public static int getSmokeData() {

        HttpRequest request = new HttpRequest("https://api.sample.example/users/compositeData?data=daySteps,daySmokes,smokeSettings", HttpMethod.GET, getHeaders(), new TTBaseListener() {
            @Override
            public void success(Object data) {
                LogUtil.e(TAG, "getSmokeData  " + data);
                SmokeDataDto smokeDataDto = (SmokeDataDto) data;
                SmokeDataEvent smokeDataEvent = new SmokeDataEvent();
                // id is set before isReqSucc runs, so even a reply that fails the check still
                // carries it. The fail path sets it too, which lets subscribers sort replies by
                // id.
                smokeDataEvent.id = mTaskId;
                if(isReqSucc(smokeDataDto, smokeDataEvent)) {
                    smokeDataEvent.data = smokeDataDto.getBody();
                }
                EventBus.getDefault().post(smokeDataEvent);
            }

            @Override
            public void fail(HttpError error) {
                SmokeDataEvent smokeDataEvent = new SmokeDataEvent();
                smokeDataEvent.state = DataEvent.FAIL;
                smokeDataEvent.id = mTaskId;
                EventBus.getDefault().post(smokeDataEvent);
            }
        });

        request.setType(SmokeDataDto.class);
        return mXrkService.addService(request);
    }

    /**
     * Same request as above but with the caller's listener in place of the event-posting one.
     * Nothing is posted on EventBus, and the listener receives the SmokeDataDto parsed from
     * setType.
     */
    public static int getSmokeData(XrkDataListener xrkDataListener) {

        HttpRequest request = new HttpRequest("https://api.sample.example/users/compositeData?data=daySteps,daySmokes,smokeSettings", HttpMethod.GET, getHeaders(), xrkDataListener);

        request.setType(SmokeDataDto.class);
        return mXrkService.addService(request);
    }

    /**
     * Fetches a Qiniu upload token and posts QiniuTokenEvent. It tags the event with mTaskId the
     * same way getSmokeData does and returns addService's int.
     */
    public static int getQiniuToken() {

        HttpRequest request = new HttpRequest("https://api.sample.example/qiniu/uploadToken", HttpMethod.GET, getHeaders(), new TTBaseListener() {
            @Override
            public void success(Object data) {
                LogUtil.e(TAG, "getQiniuToken  " + data);
                QiniuTokenDto qiniuTokenDto = (QiniuTokenDto) data;
                QiniuTokenEvent qiniuTokenEvent = new QiniuTokenEvent();
                // Set ahead of the isReqSucc check, so both good and rejected replies carry the
                // id.
                qiniuTokenEvent.id = mTaskId;
                if(isReqSucc(qiniuTokenDto, qiniuTokenEvent)) {
                    qiniuTokenEvent.data = qiniuTokenDto.getBody();
                }
                EventBus.getDefault().post(qiniuTokenEvent);
            }

            @Override
            public void fail(HttpError error) {
                QiniuTokenEvent qiniuTokenEvent = new QiniuTokenEvent();
                qiniuTokenEvent.state = DataEvent.FAIL;
                qiniuTokenEvent.id = mTaskId;
                EventBus.getDefault().post(qiniuTokenEvent);
            }
        });

        request.setType(QiniuTokenDto.class);
        return mXrkService.addService(request);
    }

    /**
     * Sends machine, platform and appVersion to login/record. Both callbacks are empty, so nothing
     * is posted and the caller never learns the outcome.
     */
    public static void loginRecord(String machine, String platform, String appVer) {

        HttpRequest request = new HttpRequest("https://api.sample.example/login/record", HttpMethod.POST, getHeaders(), new TTBaseListener() {
            @Override
            public void success(Object data) {
            }

            @Override
            public void fail(HttpError error) {

            }
        });

        request.addParam("machine" ,machine);
        request.addParam("platform" ,platform);
        request.addParam("appVersion" ,appVer);

        mXrkService.addService(request);
    }
}
