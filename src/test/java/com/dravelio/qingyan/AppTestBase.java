package com.dravelio.qingyan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravelio.qingyan.stubserver.ApiServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's tests: the API stand-in server runs on loopback and the app's requests go to it
 * (system property qingyan.api.origin); each test starts with a fresh EventBus and no account.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = ApiServer.shared();
    }

    @Before
    public void resetAppState() throws Exception {
        // Each Robolectric sandbox has its own server: point the app at this one.
        System.setProperty("qingyan.api.origin", server.origin());
        // Screens of an earlier test never destroyed would still be subscribed.
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
        AccountManager.getInstance().logout();
    }

    /** Runs the main looper (where HTTP callbacks land) until the condition holds, for at most 10 s. */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in 10 s");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in as the server's user with this phone, created when new, as a finished phone login leaves it. */
    protected static Account loginAs(String phone) {
        ApiServer.User user = server.signUp(phone);
        Account account = new Account();
        account.user_id = user.user_id;
        account.token = user.token;
        account.phone = user.phone;
        account.nickname = user.nickname;
        account.headimg = user.headimg;
        account.gender = user.gender;
        account.province = user.province;
        account.city = user.city;
        AccountManager.getInstance().saveAccount(account);
        return account;
    }
}
