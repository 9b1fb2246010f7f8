/*
 * Drives the signature method end to end through its screens, with strokes made by curve and sent
 * as touch events by draw. enrol walks the chain method screen, signature welcome, training
 * capture, start screen, enrolment and capture, then unwinds the results in reverse order; signIn
 * walks the authentication screen and its capture. Each screen is started from the intent its
 * caller queued (next) and its result is handed back with deliver. Async tasks run on the calling
 * thread and idle runs what they post to the main looper, so each step has finished before the
 * next line. The tests then read templates and credentials through the DAOs.
 */
package com.renrolia.bc.signature.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renrolia.bc.android.BCApp;
import com.renrolia.bc.android.ui.BiometricMethodEnrollmentActivity;
import com.renrolia.bc.dao.BiometricTemplateDAO;
import com.renrolia.bc.dao.UsersDAO;
import com.renrolia.biowallet.android.preferences.ui.SecurityLevelActivity;
import com.renrolia.signature.R;

import java.time.Duration;
import java.util.Random;
import java.util.function.DoubleUnaryOperator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.AppFixture;
import unnamed.BioUtils;
import unnamed.CipherHelper;
import unnamed.DaoFactory;
import unnamed.FeatureSet;
import unnamed.FeatureValue;
import unnamed.SecuritySettings;
import unnamed.SignatureMatcher;

/**
 * The signature jobs driven through their screens, with strokes given as touch events on the
 * capture view. Genuine signatures are one generated path with a small seeded jitter; the forgery
 * is a different shape.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureJobsTest {

    private static final String USER = "ana";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        // bindService comes after reset, so each test starts with no enrolled user.
        AppFixture.bindService();
        // A plain touch-screen device, no pen (Robolectric lists no features at all otherwise).
        FeatureInfo touch = new FeatureInfo();
        touch.name = "android.hardware.touchscreen";
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(touch);
        // Signature tasks run on the calling thread; their results still go through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void enrolmentStoresTemplatesAndKeyWithTheUser() {
        BiometricMethodEnrollmentActivity methods = enrol(USER);
        // Finish on the method screen after a complete enrolment finishes it.
        assertTrue(methods.isFinishing());

        Long userId = users().findIdByUserHash(USER);
        // With -1 every method-2 row is counted, with 0 one row fewer, so enrolment stores five
        // samples and one average row.
        assertEquals(6, templates().findByUserAndMethod(userId, 2, -1).size());
        assertEquals(5, templates().findByUserAndMethod(userId, 2, 0).size());
        FeatureSet average = SignatureMatcher.parseFeatures(
                templates().findAverageByUserAndMethod(userId, 2).getPseudoBt());
        // The average row's pseudo BT is a parsed feature set; the genuine signature has three
        // strokes, so its trait count is 3.
        assertEquals(3f, ((FeatureValue) average.getFeatures().get("FEATURE_NUM_TRAITS")).getValue());
        // The key file holds the key the user's data is encrypted with.
        assertEquals(userKey(), BioUtils.loadKey(app, users().getUserHashById(userId)));
    }

    @Test
    public void enrolmentAsksAgainOnlyForAnUnlikeCapture() {
        // A one-stroke scrawl among five three-stroke signatures: only the scrawl is captured again.
        BiometricMethodEnrollmentActivity methods = enrol(USER, forgery(), 15);
        assertTrue(methods.isFinishing());
        // The row count matches a normal enrolment because the rejected scrawl was replaced by a
        // new capture.
        assertEquals(6, templates().findByUserAndMethod(users().findIdByUserHash(USER), 2, -1).size());
    }

    @Test
    public void signInAcceptsTheOwnSignatureAdaptsTheTemplateAndRejectsAnother() {
        enrol(USER);
        Long userId = users().findIdByUserHash(USER);
        // The average is kept so it can be compared after the sign-in adapts the template.
        String averageBefore = templates().findAverageByUserAndMethod(userId, 2).getPseudoBt();

        // Seed 21 is not used during enrolment, so the accepted signature is a new sample, not a
        // copy of a stored one.
        Activity auth = signIn(signInIntent(USER), genuine(21), 16);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        Intent result = shadowOf(auth).getResultIntent();
        // An accepted signature returns the user's id and the same key the credentials hold.
        assertEquals(userId, result.getSerializableExtra("com.renrolia.extra.USER_ID"));
        assertEquals(userKey(), result.getStringExtra("com.renrolia.extra.BIOMETRIC_KEY"));
        // Adaptation: the new, slightly slower sample is stored and the average recomputed.
        assertEquals(6, templates().findByUserAndMethod(userId, 2, 0).size());
        assertFalse(averageBefore.equals(
                templates().findAverageByUserAndMethod(userId, 2).getPseudoBt()));

        // The forgery is refused with 14 and no sample is added.
        auth = signIn(signInIntent(USER), forgery(), 15);
        assertEquals(14, shadowOf(auth).getResultCode());
        assertEquals(6, templates().findByUserAndMethod(userId, 2, 0).size());
    }

    @Test
    public void tooSimpleSignatureAsksForARetry() {
        Intent intent = new Intent(app, SignatureAcquisitionActivity.class)
                .putExtra("com.renrolia.extra.NUM_SIGNATURES", SignatureMatcher.sampleCount)
                .putExtra("com.renrolia.extra.SHOW_SIGNATURE_PROGRESS_BAR", true);
        SignatureAcquisitionActivity capture = start(SignatureAcquisitionActivity.class, intent);
        // One straight 20-point line without jitter, from (60, 100) to (260, 250), is too simple
        // to be taken as a signature.
        sign(capture, new float[][][] {curve(20, t -> 60 + 200 * t, t -> 100 + 150 * t, null)}, 15);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.signature_too_simple),
                shadowOf(dialog).getMessage().toString());
        // The dialog's positive button starts a fresh capture; idle runs the work it posts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(capture.isFinishing());
        // A fresh capture: the simple strokes are gone and drawing is allowed again.
        assertEquals(0, capture.pointCount);
        assertTrue(capture.drawingEnabled);
    }

    @Test
    public void trainingCaptureLeftRightAfterAStrokeStartsAfresh() {
        // The screen is left and resumed before the 2 s pause ends a signature: the capture is reset.
        Intent intent = new Intent(app, SignatureAcquisitionActivity.class)
                .putExtra("com.renrolia.extra.NUM_SIGNATURES", SignatureMatcher.noIndex)
                .putExtra("com.renrolia.extra.SHOW_SIGNATURE_PROGRESS_BAR", true);
        ActivityController<SignatureAcquisitionActivity> screen =
                Robolectric.buildActivity(SignatureAcquisitionActivity.class, intent).setup();
        // Drawn without the 2 s wait, so the signature is still open when the screen is paused and
        // resumed.
        draw(screen.get(), genuine(1), 15);
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idle();
        // After the pause and the 2 s wait the screen has neither finished nor blocked drawing, so
        // the half-drawn signature was dropped.
        assertFalse(screen.get().isFinishing());
        assertTrue(screen.get().drawingEnabled);
    }

    @Test
    public void cancelledCaptureIsHandedBack() {
        // Back on the capture screen before any signature gives 2, which the enrolment step and the
        // sign-in screen hand on to their callers.
        Intent enrolment = new Intent(app, SignatureEnrollmentActivity.class)
                .putExtra("com.renrolia.extra.NUM_SIGNATURES", SignatureMatcher.sampleCount)
                .putExtra("com.renrolia.extra.USER_NAME", USER);
        // Both callers queue their capture request when created, so next finds it without a click.
        for (Activity caller : new Activity[] {start(SignatureEnrollmentActivity.class, enrolment),
                start(SignatureAuthenticationActivity.class, signInIntent(USER))}) {
            Intent captureIntent = next(caller);
            SignatureAcquisitionActivity capture = start(SignatureAcquisitionActivity.class, captureIntent);
            // The back key goes straight to onKeyDown, before anything has been drawn.
            capture.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            deliver(caller, captureIntent, capture);
            assertTrue(caller.isFinishing());
            assertEquals(2, shadowOf(caller).getResultCode());
        }
    }

    @Test
    public void securityLevelTestEnablesSavingOnlyAfterAnAcceptedSignature() {
        // SecurityLevelActivity needs a signed-in user with a saved name; any AES key does.
        AppFixture.signInAndSaveUserName(USER, CipherHelper.keyToString(CipherHelper.generateKey("AES")));
        enrol(USER);

        SecurityLevelActivity level = Robolectric.buildActivity(SecurityLevelActivity.class).setup().get();
        Button save = level.findViewById(R.id.okButton);
        // Saving stays disabled until a test signature has been accepted.
        assertFalse(save.isEnabled());
        level.findViewById(R.id.btTest).performClick();
        Intent test = shadowOf(level).getNextStartedActivityForResult().intent;
        // The default of -99 makes the check fail if the precision extra is missing.
        assertEquals(0, test.getIntExtra("com.renrolia.extra.SIGNATURE_PRECISSION", -99));

        Activity auth = signIn(test, genuine(31), 15);
        // The authentication result goes back to the security-level screen the same way a real run
        // would deliver it.
        shadowOf(level).receiveResult(test, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        assertTrue(save.isEnabled());

        level.findViewById(R.id.btTest).performClick();
        test = shadowOf(level).getNextStartedActivityForResult().intent;
        auth = signIn(test, forgery(), 15);
        shadowOf(level).receiveResult(test, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        // A refused signature after an accepted one disables saving again.
        assertFalse(save.isEnabled());
    }

    @Test
    public void penCaptureScreensOpenOnTheirStandIns() {
        // The pen capture screens get only a count of 1 and must stay open after setup.
        Intent intent = new Intent().putExtra("com.renrolia.extra.NUM_SIGNATURES", 1);
        assertFalse(start(SignatureHTCAcquisitionActivity.class,
                new Intent(intent).setClass(app, SignatureHTCAcquisitionActivity.class)).isFinishing());
        assertFalse(start(SignatureSamsungAcquisitionActivity.class,
                new Intent(intent).setClass(app, SignatureSamsungAcquisitionActivity.class)).isFinishing());
    }

    // ---- flows

    /**
     * Enrols the user's signature from the method screen: training capture, six captures with the
     * given outlier as the fourth, the outlier captured again, and Finish on the method screen.
     */
    private BiometricMethodEnrollmentActivity enrol(String user) {
        // Capture 3 is twice as slow: the matcher marks it as an outlier.
        return enrol(user, genuine(5), 30);
    }

    private BiometricMethodEnrollmentActivity enrol(String user, float[][][] outlier, int outlierStep) {
        // The method screen takes the user from the SecuritySettings under USER_BEAN_KEY; only the
        // name is set.
        SecuritySettings bean = new SecuritySettings();
        bean.setUsername(user);
        Intent intent = new Intent(app, BiometricMethodEnrollmentActivity.class)
                .putExtra("com.renrolia.extras.BIOMETRIC_METHODS", "com.renrolia.values.METHOD_SIGNATURE")
                .putExtra("USER_BEAN_KEY", bean);
        BiometricMethodEnrollmentActivity methods = start(BiometricMethodEnrollmentActivity.class, intent);
        // View id 2 is the signature method's button.
        methods.findViewById(2).performClick();
        Intent enrolIntent = next(methods);
        // The intent is resolved through the package manager, so the test fails if routing sends
        // it anywhere else.
        assertEquals(WelcomeSignatureEnrollmentActivity.class.getName(),
                app.getPackageManager().resolveActivity(enrolIntent, 0).activityInfo.name);

        WelcomeSignatureEnrollmentActivity welcome = start(WelcomeSignatureEnrollmentActivity.class, enrolIntent);
        welcome.findViewById(R.id.nextButton).performClick();
        Intent trainingIntent = next(welcome);
        assertEquals(SignatureMatcher.noIndex, trainingIntent.getIntExtra("com.renrolia.extra.NUM_SIGNATURES", 0));
        SignatureAcquisitionActivity training = start(SignatureAcquisitionActivity.class, trainingIntent);
        sign(training, genuine(1), 15);
        training.findViewById(R.id.nextButton).performClick();
        // Training is one genuine capture with seed 1, closed by Next.
        deliver(welcome, trainingIntent, training);

        Intent startIntent = next(welcome);
        StartSignatureEnrollmentActivity start = start(StartSignatureEnrollmentActivity.class, startIntent);
        start.findViewById(R.id.nextButton).performClick();
        Intent enrolmentIntent = next(start);
        SignatureEnrollmentActivity enrolment = start(SignatureEnrollmentActivity.class, enrolmentIntent);

        Intent captureIntent = next(enrolment);
        SignatureAcquisitionActivity capture = start(SignatureAcquisitionActivity.class, captureIntent);
        // One capture screen takes all samples; seeds 2 + i give each genuine sample its own
        // jitter, and the sample at i == 3 is the given outlier at its own step.
        for (int i = 0; i < SignatureMatcher.sampleCount; i++) {
            sign(capture, i == 3 ? outlier : genuine(2 + i), i == 3 ? outlierStep : 15);
        }
        deliver(enrolment, captureIntent, capture);
        assertFalse(enrolment.isFinishing());
        // Only the outlier is reported as invalid, so the enrolment screen stays open to capture
        // it again.
        assertEquals(1, SignatureEnrollmentActivity.getInvalidSignatures(enrolment).length);

        enrolment.findViewById(R.id.nextButton).performClick();
        captureIntent = next(enrolment);
        // The second capture asks for one signature, the one that was rejected.
        assertEquals(1, captureIntent.getIntExtra("com.renrolia.extra.NUM_SIGNATURES", 0));
        capture = start(SignatureAcquisitionActivity.class, captureIntent);
        sign(capture, genuine(11), 15);
        deliver(enrolment, captureIntent, capture);

        // Results go back in the reverse order the screens were started, each caller getting the
        // request it sent.
        deliver(start, enrolmentIntent, enrolment);
        deliver(welcome, startIntent, start);
        deliver(methods, enrolIntent, welcome);
        // Finish on the method screen stores the enrolment.
        methods.findViewById(R.id.nextButton).performClick();
        return methods;
    }

    /** Signs in with the given strokes on the screen that handles the sign-in intent. */
    private Activity signIn(Intent intent, float[][][] strokes, int step) {
        assertEquals(SignatureAuthenticationActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // The authentication screen queues its capture request on creation, as in the back-key
        // test.
        SignatureAuthenticationActivity auth = start(SignatureAuthenticationActivity.class, intent);
        Intent captureIntent = next(auth);
        SignatureAcquisitionActivity capture = start(SignatureAcquisitionActivity.class, captureIntent);
        sign(capture, strokes, step);
        deliver(auth, captureIntent, capture);
        // Accepted or refused, the authentication screen finishes once it has the capture's
        // result.
        assertTrue(auth.isFinishing());
        return auth;
    }

    /** The intent SignInLocalActivity sends for the signature method. */
    private static Intent signInIntent(String user) {
        return new Intent("com.renrolia.action.SIGN_IN_SIGNATURE")
                .putExtra("com.renrolia.extra.USER_NAME", user)
                .putExtra("com.renrolia.extra.SIGNATURE_PRECISSION", 0);
    }

    private static String userKey() {
        // The credentials keep the user's key in getUserName.
        return BCApp.getUserCredentials(USER).getUserName();
    }

    // ---- strokes

    /** Three strokes: a wave, a loop and a line, with a jitter of under half a pixel. */
    static float[][][] genuine(int seed) {
        // A fixed seed makes every run draw the same points; different seeds give different jitter
        // on the same shape.
        Random random = new Random(seed);
        return new float[][][] {
                curve(60, t -> 60 + 200 * t, t -> 150 + 50 * StrictMath.sin(4 * StrictMath.PI * t), random),
                curve(40, t -> 180 + 40 * StrictMath.cos(2 * StrictMath.PI * t), t -> 260 + 40 * StrictMath.sin(2 * StrictMath.PI * t), random),
                curve(20, t -> 100 + 120 * t, t -> 330 + 10 * t, random)};
    }

    /** One long zigzag stroke. */
    static float[][][] forgery() {
        return new float[][][] {curve(150, t -> 40 + 60 * Math.abs(StrictMath.sin(9 * StrictMath.PI * t)),
                t -> 80 + 300 * t, null)};
    }

    static float[][] curve(int n, DoubleUnaryOperator x, DoubleUnaryOperator y, Random jitter) {
        float[][] points = new float[n][];
        for (int i = 0; i < n; i++) {
            // t runs from 0 to 1 inclusive, so n must be at least 2; for n = 20 the last point (i
            // = 19) has t = 1.
            double t = i / (double) (n - 1);
            // Each coordinate moves by a value in [-0.5, 0.5), so the shape stays under half a
            // pixel from the exact curve.
            double dx = jitter == null ? 0 : jitter.nextDouble() - 0.5;
            double dy = jitter == null ? 0 : jitter.nextDouble() - 0.5;
            points[i] = new float[] {(float) (x.applyAsDouble(t) + dx), (float) (y.applyAsDouble(t) + dy)};
        }
        return points;
    }

    /** Draws the strokes on the capture view, one point every {@code step} ms, and waits 2 s. */
    static void sign(SignatureAcquisitionActivity capture, float[][][] strokes, int step) {
        draw(capture, strokes, step);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idle();
    }

    /** Draws the strokes on the capture view, one point every {@code step} ms. */
    static void draw(SignatureAcquisitionActivity capture, float[][][] strokes, int step) {
        View view = ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        // Event times start at 1000 ms, the downTime given to every event.
        long time = 1000;
        for (float[][] stroke : strokes) {
            for (int i = 0; i < stroke.length; i++) {
                // The first point of a stroke is DOWN, the last UP and the rest MOVE; a one-point
                // stroke sends only DOWN.
                int action = i == 0 ? MotionEvent.ACTION_DOWN
                        : i == stroke.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                MotionEvent event = MotionEvent.obtain(1000, time, action, stroke[i][0], stroke[i][1], 0);
                view.dispatchTouchEvent(event);
                event.recycle();
                // At a 15 ms step, the 60-point wave runs from 1000 to 1885 ms and time ends at
                // 1900.
                time += step;
            }
            // The gap between strokes is ten steps, for example 150 ms at 15, so 1900 becomes 2050
            // for the next DOWN.
            time += 10 * step;
        }
    }

    // ---- screens

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // A copy: the controller names the class in the intent, and the caller's request must stay as sent.
        T activity = Robolectric.buildActivity(cls, new Intent(intent)).setup().get();
        // Setup may post work to the main looper; idle runs it before the screen is used.
        idle();
        return activity;
    }

    private static Intent next(Activity activity) {
        // Robolectric removes the request it returns, so each call gives a different request.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void deliver(Activity caller, Intent request, Activity finished) {
        // Only a finished screen has a result to hand back, so a screen that stayed open fails
        // here.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        // The caller may post follow-up work on the result, which idle runs before the next step.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static UsersDAO users() {
        return DaoFactory.createImplementation(UsersDAO.class);
    }

    private static BiometricTemplateDAO templates() {
        return DaoFactory.createImplementation(BiometricTemplateDAO.class);
    }
}
