/*
 * Robolectric tests of the splash consent flow and of how often MainApplication's init callback
 * retries. setUp starts an ApiServer and points the app's base URL at it, so the consent text
 * comes from the test. tearDown stops the server and resets RxJava plugins, so a scheduler hook
 * from one test does not carry into the next. Content arrives from background work, so tests poll
 * with idleUntil, advancing the main looper while real time passes.
 */
package com.dranevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import launch.FirstEnterHelper;
import prefs.BaseUrlPrefs;
import privacy.PrivacyManager;
import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer();
        BaseUrlPrefs.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        RxJavaPlugins.reset();
    }

    /**
     * Each of up to 200 rounds advances the main looper 25 ms and sleeps 25 ms so work on other
     * threads can finish. After about five seconds it gives up silently, leaving the following
     * assertion to fail.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }

    @Test
    public void firstLaunchShowsServerNoticeAndConfirmLeadsToMain() throws Exception {
        server.publish("api/app/public/contract", "{\"app_reminder\":\"<p>Terms of use</p>\"}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The notice text is fetched after the dialog appears, so its view is awaited before
        // reading; trim ignores whitespace around the shown text.
        idleUntil(() -> dialog.findViewById(R.id.tv_content) != null);
        assertEquals("Terms of use", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().trim());

        dialog.findViewById(R.id.btn_confirm).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PrivacyManager.getInstance().needsPrivacyDialog());
        // PrivacyAgreedEvent reached MainApplication, which started the X5 set-up.
        assertNotNull(((MainApplication) MainApplication.getApplication()).preInitCallback);
        // Finishing may be posted rather than immediate, so it is awaited.
        idleUntil(splash::isFinishing);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void consentIsAskedOnceThenSplashGoesStraightToMain() {
        // Relies on each test starting without stored consent; setConfirmed alone flips what
        // PrivacyManager reports.
        assertTrue(PrivacyManager.getInstance().needsPrivacyDialog());
        FirstEnterHelper.getInstance().setConfirmed();
        assertFalse(PrivacyManager.getInstance().needsPrivacyDialog());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelFinishesSplashWithoutConsent() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(PrivacyManager.getInstance().needsPrivacyDialog());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void loadErrorShowsErrorStateAndRetryLoadsContent() throws Exception {
        // Nothing is published for the contract path yet, and the test expects that load to fail
        // into the status view's error state.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View statusView = dialog.findViewById(R.id.multiple_status_view);
        // The array slot lets the lambda keep the error view it finds, for the later click.
        View[] error = new View[1];
        idleUntil(() -> (error[0] = visibleTextChild(statusView)) != null);
        assertNotNull("the error state shows", error[0]);
        assertNull(dialog.findViewById(R.id.tv_content));

        server.publish("api/app/public/contract", "{\"app_reminder\":\"again\"}");
        // Clicking the error view retries the load, now against the published contract.
        error[0].performClick();
        idleUntil(() -> dialog.findViewById(R.id.tv_content) != null);
        assertEquals("again", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().trim());
        assertEquals(View.GONE, error[0].getVisibility());
    }

    /**
     * Returns the first direct TextView child that is visible, or null; the cast assumes the
     * status view is a ViewGroup.
     */
    private static View visibleTextChild(View statusView) {
        android.view.ViewGroup group = (android.view.ViewGroup) statusView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void x5IsTriedAtMostSixTimes() throws Exception {
        // The clock of this TestScheduler is never advanced, so retries scheduled on it are
        // counted but never run.
        TestScheduler scheduler = new TestScheduler();
        AtomicInteger retries = new AtomicInteger();
        FirstEnterHelper.getInstance().setConfirmed();
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainApplication app = (MainApplication) MainApplication.getApplication();
        RxJavaPlugins.setComputationSchedulerHandler(s -> new Scheduler() {
            @Override
            public Worker createWorker() {
                Worker worker = scheduler.createWorker();
                return new Worker() {
                    @Override
                    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                        // Counts only tasks whose runnable class is simply named OnNext; other
                        // computation work passes through uncounted.
                        if (run.getClass().getSimpleName().equals("OnNext")) {
                            retries.incrementAndGet();
                        }
                        return worker.schedule(run, delay, unit);
                    }

                    @Override
                    public void dispose() {
                        worker.dispose();
                    }

                    @Override
                    public boolean isDisposed() {
                        return worker.isDisposed();
                    }
                };
            }
        });
        // X5 itself may already have answered under Robolectric: those answers count too.
        java.lang.reflect.Field tries = MainApplication.class.getDeclaredField("initRetryCount");
        tries.setAccessible(true);
        int answeredBefore = tries.getInt(app);
        // Ten failed answers go past the limit. With none counted before, five retries are
        // scheduled; with two, 5 - 2 = 3; with five or more, none.
        for (int i = 0; i < 10; i++) {
            app.preInitCallback.onViewInitFinished(false);
        }
        // The first try and five retries: each failed answer before the sixth schedules one more.
        assertEquals(Math.max(0, 5 - answeredBefore), retries.get());
        // Once the limit is reached, a further failed answer schedules nothing.
        retries.set(0);
        app.preInitCallback.onViewInitFinished(false);
        assertEquals(0, retries.get());
    }
}
