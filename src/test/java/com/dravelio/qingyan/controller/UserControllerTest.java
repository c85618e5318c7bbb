/*
 * Calls UserController directly and checks the events it posts on the EventBus, together with the
 * state the shared server keeps. An Events subscriber registered before each test stores every
 * posted event. await polls the main looper until an event of the requested type is there and then
 * removes it, so repeated calls of the same kind are matched one at a time. A refusal is expected
 * as a HEADER event carrying the server's message, an unreachable server as FAIL, and each event
 * carries the id its controller call returned. The dead-server test points the origin property
 * elsewhere for one call and restores it before the live call.
 */
package com.dravelio.qingyan.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravelio.qingyan.Account;
import com.dravelio.qingyan.AccountManager;
import com.dravelio.qingyan.AppTestBase;
import com.dravelio.qingyan.event.DataEvent;
import com.dravelio.qingyan.event.GetForgetPwCodeEvent;
import com.dravelio.qingyan.event.LoginEvent;
import com.dravelio.qingyan.event.QiniuTokenEvent;
import com.dravelio.qingyan.event.ResetPasswordEvent;
import com.dravelio.qingyan.event.UpdateBirthdayEvent;
import com.dravelio.qingyan.event.UpdateGenderEvent;
import com.dravelio.qingyan.event.UpdateHeadimgEvent;
import com.dravelio.qingyan.event.UpdateNicknameEvent;
import com.dravelio.qingyan.event.UpdatePasswordEvent;
import com.dravelio.qingyan.stubserver.ApiServer;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * UserController's calls that no screen makes, against the stand-in server; and the network layer's rules
 * as the app uses them (refusals, a dead server, the token header, task ids, the origin setting).
 */
public class UserControllerTest extends AppTestBase {

    /** Collects every event the controllers post. */
    public static class Events {
        /**
         * Events in posting order; find returns the earliest match.
         */
        final List<Object> posted = new ArrayList<>();

        /**
         * A handler for Object receives every posted event, because the bus matches handlers by
         * the event's class hierarchy.
         */
        public void onEventMainThread(Object event) {
            posted.add(event);
        }

        <T> T await(final Class<T> type) {
            waitUntil(() -> find(type) != null);
            T event = find(type);
            // Removing the match lets a later await of the same type wait for the next event,
            // which the two logins below need.
            posted.remove(event);
            return event;
        }

        <T> T find(Class<T> type) {
            for (Object e : posted) {
                if (type.isInstance(e)) {
                    return type.cast(e);
                }
            }
            return null;
        }
    }

    private Events events;

    @Before
    public void listen() {
        // JUnit runs the base class's @Before first, so this subscriber listens on the fresh
        // default bus left by that reset.
        events = new Events();
        EventBus.getDefault().register(events);
    }

    @Test
    public void forgetCodeResetLoginAndChangePassword() {
        String phone = "13900180001";
        // The user exists only on the server; no local account is saved.
        ApiServer.User user = server.signUp(phone);

        UserController.getForgetPwCodes(phone);
        assertEquals(DataEvent.SUCC, events.await(GetForgetPwCodeEvent.class).state);
        // The code the server sent by SMS, read straight from the server.
        String code = server.lastSmsCode(phone);

        UserController.resetPassword(phone, code, "secret1");
        ResetPasswordEvent reset = events.await(ResetPasswordEvent.class);
        assertEquals(DataEvent.SUCC, reset.state);
        // A password reset answers with the user's existing token.
        assertEquals(user.token, reset.data.token);
        assertEquals("secret1", user.password);

        UserController.login(phone, "secret1");
        LoginEvent login = events.await(LoginEvent.class);
        assertEquals(DataEvent.SUCC, login.state);
        assertEquals(user.user_id, login.data.user_id);
        assertEquals(user.token, login.data.token);
        assertEquals(user.nickname, login.data.nickname);

        // No account is saved: the token that the login reply put into the headers authorises the change.
        UserController.updatePassword("secret1", "secret2");
        assertEquals(DataEvent.SUCC, events.await(UpdatePasswordEvent.class).state);
        assertEquals("secret2", user.password);

        // The old password no longer works: the refusal arrives as a HEADER event with the
        // server's wrong-phone-or-password message.
        UserController.login(phone, "secret1");
        login = events.await(LoginEvent.class);
        assertEquals(DataEvent.HEADER, login.state);
        assertEquals("手机号或密码错误", login.msg);
    }

    @Test
    public void nicknameGenderAndBirthdayReachTheLoggedInUser() {
        loginAs("13900180002");
        // A second user whose nickname must stay untouched, which shows the update reaches only
        // the token's owner.
        ApiServer.User other = server.signUp("13900180003");
        String otherName = other.nickname;
        ApiServer.User user = server.userByPhone("13900180002");

        // Each update answers with the value sent and changes the logged-in user's record on the
        // server.
        UserController.updateNickname("青烟小明");
        UpdateNicknameEvent nickname = events.await(UpdateNicknameEvent.class);
        assertEquals(DataEvent.SUCC, nickname.state);
        assertEquals("青烟小明", nickname.data);
        assertEquals("青烟小明", user.nickname);
        assertEquals(otherName, other.nickname);

        UserController.updateGender(2);
        UpdateGenderEvent gender = events.await(UpdateGenderEvent.class);
        assertEquals(2, gender.data);
        assertEquals(2, user.gender);

        UserController.updateBirthDay("1990-05-01");
        UpdateBirthdayEvent birthday = events.await(UpdateBirthdayEvent.class);
        assertEquals("1990-05-01", birthday.data);
        assertEquals("1990-05-01", user.birthday);
    }

    @Test
    public void avatarFileIsUploadedAndBecomesTheHeadimg() throws Exception {
        loginAs("13900180004");
        // Arbitrary bytes, compared byte for byte after the round trip, so any change on the way
        // up fails the test.
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff, '\r', '\n'};
        File file = File.createTempFile("avatar", ".png");
        Files.write(file.toPath(), picture);

        // The reply's data is the new head image URL, and the part after its last slash is the key
        // of the stored bytes on the server.
        UserController.updateAvater(file.getPath());
        UpdateHeadimgEvent event = events.await(UpdateHeadimgEvent.class);
        assertEquals(DataEvent.SUCC, event.state);
        assertEquals(server.userByPhone("13900180004").headimg, event.data);
        String key = event.data.substring(event.data.lastIndexOf('/') + 1);
        assertArrayEquals(picture, server.uploads.get(key));
    }

    @Test
    public void profileFetchSavesTheServersProfile() {
        loginAs("13900180005");
        ApiServer.User user = server.userByPhone("13900180005");
        // Changed under the server's lock so no handler reads a half-updated user.
        synchronized (server) {
            user.nickname = "老烟民";
            user.gender = 1;
            user.ageName = "36-55";
            user.province = "浙江";
            user.city = "杭州";
        }

        UserController.getUserInfo();
        // The fetch saves into AccountManager itself and the test awaits no event, so it polls the
        // saved nickname.
        waitUntil(() -> "老烟民".equals(AccountManager.getInstance().getAccount().nickname));
        Account account = AccountManager.getInstance().getAccount();
        assertEquals(user.user_id, account.user_id);
        assertEquals(user.token, account.token);
        assertEquals(1, account.gender);
        // The server's ageName is saved in the account's birthday field.
        assertEquals("36-55", account.birthday);
        assertEquals("杭州", account.city);
    }

    @Test
    public void refusedRequestsPostState2WithTheServersMessage() {
        // No account and no token: the server refuses.
        UserController.updateNickname("无名");
        UpdateNicknameEvent noToken = events.await(UpdateNicknameEvent.class);
        assertEquals(DataEvent.HEADER, noToken.state);
        assertEquals(401, noToken.error);
        assertEquals("请先登录", noToken.msg);

        String phone = "13900180006";
        server.signUp(phone);
        UserController.getForgetPwCodes(phone);
        events.await(GetForgetPwCodeEvent.class);
        // Picks a code that surely differs from the one sent: 000000, or 111111 when 000000 is the
        // real code.
        UserController.resetPassword(phone, "000000".equals(server.lastSmsCode(phone)) ? "111111" : "000000", "pw");
        ResetPasswordEvent wrongCode = events.await(ResetPasswordEvent.class);
        assertEquals(DataEvent.HEADER, wrongCode.state);
        assertEquals("验证码错误", wrongCode.msg);
    }

    @Test
    public void deadServerPostsState3AndEventsCarryTheirTaskId() throws Exception {
        loginAs("13900180007");
        int deadPort;
        // Binding port 0 gets a free port, which is closed again at once, so nothing listens there
        // and the request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        // The origin property is read when a request is made, so this switch applies to the next
        // call.
        System.setProperty("qingyan.api.origin", "http://127.0.0.1:" + deadPort);
        try {
            // The returned task id is the one the matching event must carry back.
            int id = UserController.getQiniuToken();
            QiniuTokenEvent dead = events.await(QiniuTokenEvent.class);
            assertEquals(DataEvent.FAIL, dead.state);
            assertEquals(id, dead.id);
        } finally {
            // Restored before the live call below, which needs the real server.
            System.setProperty("qingyan.api.origin", server.origin());
        }
        int id = UserController.getQiniuToken();
        QiniuTokenEvent live = events.await(QiniuTokenEvent.class);
        assertEquals(DataEvent.SUCC, live.state);
        assertEquals(id, live.id);
        // The token must be one the server issued.
        assertTrue(server.qiniuTokens.contains(live.data.getToken()));
    }
}
