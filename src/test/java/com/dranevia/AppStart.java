package com.dranevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.Paths;

import launch.FirstEnterHelper;
import prefs.BaseUrlPrefs;
import standin.ApiServer;

/**
 * The start command (README): the app under Robolectric, with the stand-in API server playing the
 * app's server. Prints each step and writes a PNG of each screen to target/screens/.
 * -Dreminder=FILE gives the notice text the server sends (default start/app_reminder.html).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer();
        String reminder = new String(Files.readAllBytes(Paths.get(System.getProperty("reminder", "start/app_reminder.html"))),
                StandardCharsets.UTF_8);
        server.publish("api/app/public/contract", "{\"app_reminder\":" + new com.google.gson.Gson().toJson(reminder) + "}");
        BaseUrlPrefs.setBaseUrl(server.baseUrl());
        step("application created: " + MainApplication.getApplication().getClass().getName()
                + ", API server stand-in at " + server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void step(String message) {
        System.out.println("[start] " + message);
    }

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        step("splash shown; privacy notice " + (dialog != null && dialog.isShowing() ? "shown" : "not shown"));
        TextView[] content = new TextView[1];
        idleUntil(() -> (content[0] = findContent(dialog)) != null && content[0].getText().length() > 0);
        step("notice text from the server: " + (content[0] == null ? "(none)" : content[0].getText()));
        step("screen: " + Screens.save(dialog.getWindow().getDecorView(), "01-privacy-dialog"));

        dialog.findViewById(R.id.btn_confirm).performClick();
        step("confirm clicked; consent stored: " + FirstEnterHelper.getInstance().isConfirmed());
        openMain(splash, "");

        step("second run, consent stored");
        ShadowDialog.reset();
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        step("splash shown; privacy notice " + (ShadowDialog.getLatestDialog() == null ? "not shown" : "shown"));
        openMain(splash, "second-");
    }

    private void openMain(ActivityController<SplashActivity> splash, String prefix) throws Exception {
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        step("next activity: " + (next == null ? "(none)" : next.getComponent().getClassName()));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idleUntil(() -> splash.get().isFinishing());
        step("MainActivity running; splash " + (splash.get().isFinishing() ? "finished" : "still open"));
        step("screen: " + Screens.save(main.get().getWindow().getDecorView(), prefix + "02-main-activity"));
        Dialog splashDialog = ShadowDialog.getLatestDialog();
        step("screen: " + Screens.save(splashDialog.getWindow().getDecorView(), prefix + "03-main-splash-dialog"));
        MainApplication app = (MainApplication) MainApplication.getApplication();
        step("X5 initialisation started: " + (app.preInitCallback != null));
        splash.destroy();
        main.pause().stop().destroy();
        step("app closed");
    }

    private static TextView findContent(Dialog dialog) {
        return dialog == null ? null : dialog.findViewById(R.id.tv_content);
    }
}
