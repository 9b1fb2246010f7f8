/*
 * Shared Robolectric set-up that the tests call in a fixed order: reset drops static app state
 * left by the previous test, bindService connects BCApp to a real BioWalletService, and signIn or
 * signInAndSaveUserName then stores and signs in a user whose key encrypts its data. reset clears
 * BCApp's bound flag and service, so it must run before bindService and not after it.
 * signInAndSaveUserName builds on signIn and reads and writes the preferences that preferences()
 * opens.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Looper;

import com.renrolia.bc.android.BCApp;
import com.renrolia.bc.android.BioWalletService;
import com.renrolia.bc.common.UserCredentials;
import com.renrolia.bc.dao.UsersDAO;
import com.renrolia.biowallet.android.BioWalletApp;
import com.renrolia.core.android.BaseApp;
import com.renrolia.passmanager.android.PMApp;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared test set-up. Robolectric keeps the app's static fields from one test to the next, so
 * {@link #reset()} clears the ones that point at the previous test's database, service, kept user
 * name and selection.
 */
public final class AppFixture {

    private AppFixture() {
    }

    /** Forgets the previous test's database, session service, kept user name and selection; local mode. */
    public static void reset() throws Exception {
        // BioWalletApp.component is private and static, so reflection is the only way to null it
        // here.
        Field component = BioWalletApp.class.getDeclaredField("component");
        component.setAccessible(true);
        component.set(null, null);
        // The bound flag and service are cleared so that bindService starts from a state with no
        // connection.
        BCApp.bound = false;
        BCApp.service = null;
        Field listener = BCApp.class.getDeclaredField("listener");
        listener.setAccessible(true);
        listener.set(null, null);
        Config.mode = OperationMode.STANDALONE;
        // A null name undoes the notification that signInAndSaveUserName builds for an earlier
        // user.
        PMApp.buildNotification(null);
        PMApp.clearSelection();
    }

    /** Lets BCApp bind BioWalletService as on a device (Robolectric hands a null binder otherwise). */
    public static void bindService() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service and runs its onCreate; its onBind result is registered
        // so that binding from the app receives this binder.
        BioWalletService service = Robolectric.setupService(BioWalletService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BioWalletService.class), service.onBind(null));
        BCApp.bindBioWalletService();
        // The connection is delivered through the main looper, so idling it completes the binding
        // before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stores a user whose data is encrypted with {@code key} and signs it in the way
     * SignInLocalActivity.completeSignIn does (password method, id 4). Returns the user's id.
     */
    public static Long signIn(String userName, String key) {
        // One cipher from key and the app's algorithm serves both insertUser, for the stored user,
        // and setUserKeys, for the session, so data saved later is encrypted with key.
        CipherHelper cipher = new CipherHelper(key.toCharArray(), BCApp.getEncryptionAlgorithm());
        SecuritySettings settings = new SecuritySettings();
        settings.setUsername(userName);
        UsersDAO users = DaoFactory.createImplementation(UsersDAO.class);
        Long userId = users.insertUser(settings, cipher);
        UserCredentials credentials = new UserCredentials();
        credentials.setUserId(userId);
        BCApp.addUser(credentials, userName);
        credentials = BCApp.getUserCredentials(userName);
        credentials.setUserName(key);
        credentials.addMethodId(4);
        credentials.setEnabled(true);
        BCApp.setUserKeys(cipher, userName);
        // The flag repeats method 4, matching the method added to the credentials above.
        BCApp.addUserFlag(4, userName);
        return userId;
    }

    /** Signs the user in as {@link #signIn} does and keeps its name as MainActivity.saveUserName does. */
    public static void signInAndSaveUserName(String userName, String key) {
        signIn(userName, key);
        PMApp.buildNotification(userName);
        // commit writes synchronously, so the name is stored before any activity started
        // afterwards reads it.
        preferences().edit().putString("com.renrolia.extra.USER_NAME", userName).commit();
    }

    /** The app's own preferences. */
    public static SharedPreferences preferences() {
        BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
        // Mode 0 is Context.MODE_PRIVATE, and the file name comes from the app, so the tests read
        // the same preferences the app writes.
        return app.getSharedPreferences(app.getPreferencesName(), 0);
    }
}
