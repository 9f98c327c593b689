/*
 * Runs the app from SplashActivity to MainActivity twice under Robolectric, once before consent
 * and once after, printing each step and saving screens. startServer publishes the privacy notice
 * on an ApiServer and points BaseUrlPrefs at it before any activity starts. On the first run only,
 * playJs reads a JSON list of steps and plays them in order. A step can serve a file, navigate a
 * route, publish server data, call a native module through JsBridge, or build and drive a view
 * manager's view. After each step the run prints new JS events, unrouted ARouter paths, the latest
 * toast and any newly shown dialog, using counters kept in fields between steps.
 */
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
import org.robolectric.shadows.ShadowDialog;

import static android.content.Context.NOTIFICATION_SERVICE;

import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.baijiayun.videoplayer.VideoPlayerExample;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lzf.easyfloat.EasyFloat;

import app.player.FloatingVideoPlayer;
import app.ui.DownloadHelper;
import launch.FirstEnterHelper;
import model.DownloadEntity;
import prefs.BaseUrlPrefs;
import standin.ApiServer;
import standin.FileServer;
import standin.VideoServer;

/**
 * The start command (README): the app under Robolectric, with the stand-in API server playing the
 * app's server. Prints each step and writes a PNG of each screen to target/screens/.
 * -Dreminder=FILE gives the notice text the server sends (default start/app_reminder.html).
 * Once MainActivity runs, it plays the JS side: the calls listed in -Djs=FILE (default
 * start/js-calls.json) go to the native modules and view managers by name (see JsBridge), with a
 * file server stand-in (for "serveFile" steps) and the video server stand-in with the catalogue of
 * -Dvideos=FILE (as VideoPlayerExample) running; ${fileServer}, ${videoServer} and ${token:ID} in
 * the input are filled with this run's URLs and tokens. A permission the code asks for is granted
 * as the user would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Created per test in startServer; publish steps add endpoints to it while the run goes on.
     */
    private ApiServer server;
    /**
     * The file and video servers exist only after playJs has run, which is why stopServer checks
     * files for null.
     */
    private FileServer files;
    private VideoServer videos;
    /**
     * The folder FileServer serves. serveFile steps write into it, and the downloads effect
     * compares downloaded files with the copies here.
     */
    private java.io.File served;
    /**
     * The number of JS calls already printed. Each step prints only the calls after this index,
     * then moves it to the end of the list.
     */
    private int events;
    /**
     * The last permission request already answered, so the same request is never granted twice
     * while it stays recorded.
     */
    private org.robolectric.shadows.ShadowActivity.PermissionsRequest answered;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer();
        // -Dreminder picks the notice file. Gson encodes the text so quotes and newlines in the
        // HTML stay valid inside the published JSON body.
        String reminder = new String(Files.readAllBytes(Paths.get(System.getProperty("reminder", "start/app_reminder.html"))),
                StandardCharsets.UTF_8);
        server.publish("api/app/public/contract", "{\"app_reminder\":" + new com.google.gson.Gson().toJson(reminder) + "}");
        // Set before SplashActivity starts, so the app's requests go to this server.
        BaseUrlPrefs.setBaseUrl(server.baseUrl());
        step("application created: " + MainApplication.getApplication().getClass().getName()
                + ", API server stand-in at " + server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        if (files != null) {
            files.stop();
            videos.stop();
        }
    }

    static void step(String message) {
        System.out.println("[start] " + message);
    }

    /**
     * Runs up to 200 rounds of 25 ms looper time and 25 ms real sleep, about five seconds, and
     * returns without error on timeout. The final idle runs any tasks already due when the
     * condition became true.
     */
    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances in 25 ms steps until ms is reached, rounding up: 50 gives two steps, 30 also gives
     * two, and 100 gives four.
     */
    static void idleFor(int ms) throws InterruptedException {
        for (int i = 0; i < ms; i += 25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }

    @Test
    public void start() throws Exception {
        // setup runs create through resume; on a first run the splash opens the privacy dialog
        // during this.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        step("splash shown; privacy notice " + (dialog != null && dialog.isShowing() ? "shown" : "not shown"));
        // A one-element array lets the lambda hand the found TextView back out.
        TextView[] content = new TextView[1];
        // Waits until the notice text has come from the server and been put into the dialog's
        // content view.
        idleUntil(() -> (content[0] = findContent(dialog)) != null && content[0].getText().length() > 0);
        step("notice text from the server: " + (content[0] == null ? "(none)" : content[0].getText()));
        step("screen: " + Screens.save(dialog.getWindow().getDecorView(), "01-privacy-dialog"));

        // Confirming stores consent and lets the splash go on to start MainActivity.
        dialog.findViewById(R.id.btn_confirm).performClick();
        step("confirm clicked; consent stored: " + FirstEnterHelper.getInstance().isConfirmed());
        // Only the first run plays the JS steps; its screen names get no prefix.
        openMain(splash, "", true);

        step("second run, consent stored");
        // Clears the first run's dialogs, so getLatestDialog below sees only one that this splash
        // opened.
        ShadowDialog.reset();
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        step("splash shown; privacy notice " + (ShadowDialog.getLatestDialog() == null ? "not shown" : "shown"));
        // With consent already stored, the splash should skip the notice. The second- prefix keeps
        // these screens from overwriting the first run's.
        openMain(splash, "second-", false);
    }

    private void openMain(ActivityController<SplashActivity> splash, String prefix, boolean playJs) throws Exception {
        // The intent the splash started is used as-is to build MainActivity, so MainActivity
        // receives the same extras.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        step("next activity: " + (next == null ? "(none)" : next.getComponent().getClassName()));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // MainActivity's start should finish the splash; the wait ends when it does, or at the
        // idleUntil limit.
        idleUntil(() -> splash.get().isFinishing());
        step("MainActivity running; splash " + (splash.get().isFinishing() ? "finished" : "still open"));
        step("screen: " + Screens.save(main.get().getWindow().getDecorView(), prefix + "02-main-activity"));
        // The newest dialog at this point is taken to be MainActivity's own splash dialog.
        Dialog splashDialog = ShadowDialog.getLatestDialog();
        step("screen: " + Screens.save(splashDialog.getWindow().getDecorView(), prefix + "03-main-splash-dialog"));
        MainApplication app = (MainApplication) MainApplication.getApplication();
        // preInitCallback is non-null once MainApplication has begun that initialisation.
        step("X5 initialisation started: " + (app.preInitCallback != null));
        if (playJs) {
            playJs(main.get());
        }
        // Both activities are torn down, so the second run starts from fresh activity instances.
        splash.destroy();
        main.pause().stop().destroy();
        step("app closed");
    }

    /** One of a player view's commands, as the JS side sends it; prints the player's state and the events sent to JS. */
    private void playCommand(ReactContext context, MainActivity main, ViewGroupManager<ViewGroup> manager,
                             com.nj.baijiayun.sdk_player.widget.NjVideoView view, JsonObject c, int n) throws Exception {
        // The command's arguments are converted to a ReadableArray, as the JS bridge would deliver
        // them.
        String command = c.get("command").getAsString();
        JsonArray args = c.getAsJsonArray("commandArgs");
        manager.receiveCommand(view, command, (ReadableArray) JsBridge.convert(args, ReadableArray.class));
        // Setup commands, except those ending in Screen, start playback, so the wait holds until
        // the player reports playing. Other commands move on straight away.
        if (command.startsWith("setup") && !command.endsWith("Screen")) {
            VideoPlayerExample.idleUntil(() -> view.getPlayer().isPlaying());
        }
        // Plays for the command's wait in ms, 1000 by default, before the state is read.
        VideoPlayerExample.play(c.has("wait") ? c.get("wait").getAsInt() : 1000);
        step("  command " + command + args + " -> " + VideoPlayerExample.state(view.getPlayer()));
        // printEvents returns the new count, so the next print starts after these events.
        events = VideoPlayerExample.printEvents(context.getJsCalls(), events);
        if (c.has("screen")) {
            // For example, step 4 with command X saves a screen named js-04-view-X.
            step("  screen: " + Screens.save(main.getWindow().getDecorView(), String.format("js-%02d-view-%s", n, command)));
        }
    }

    private static TextView findContent(Dialog dialog) {
        // Returns null when no dialog was shown, so the wait in start keeps polling instead of
        // throwing.
        return dialog == null ? null : dialog.findViewById(R.id.tv_content);
    }

    /** Plays the JS side's calls from the input file; prints each answer, event, toast and screen. */
    private void playJs(MainActivity main) throws Exception {
        // Registers the app's routes plus LostRoutes, which records every path ARouter cannot
        // route so the loop can print it.
        com.dranevia.ui.Routes.register();
        LostRoutes.register();
        ReactContext context = main.getReactInstanceManager().getCurrentReactContext();
        // A fixed folder under target is used, and createDirectories keeps anything already in it.
        served = Files.createDirectories(Paths.get("target/start-served")).toFile();
        files = new FileServer(served);
        JsonObject catalogue = VideoPlayerExample.catalogue();
        videos = VideoPlayerExample.serveCatalogue(catalogue);
        // Placeholders are filled before parsing. ${fileServer} becomes the file server URL
        // without its trailing slash, so the input writes ${fileServer}/name. ${videoServer}
        // becomes the video server's origin.
        String input = new String(Files.readAllBytes(Paths.get(System.getProperty("js", "start/js-calls.json"))), StandardCharsets.UTF_8)
                .replace("${fileServer}", files.url("").replaceFirst("/$", "")).replace("${videoServer}", videos.origin());
        // Each ${token:ID} is replaced with a token the video server issues for that numeric id;
        // for example, ${token:42} gets one for id 42.
        java.util.regex.Matcher token = java.util.regex.Pattern.compile("\\$\\{token:(\\d+)}").matcher(input);
        StringBuffer filled = new StringBuffer();
        while (token.find()) {
            token.appendReplacement(filled, videos.issueToken(Long.parseLong(token.group(1))));
        }
        JsonArray steps = JsonParser.parseString(token.appendTail(filled).toString()).getAsJsonArray();
        // Records the dialog present before the steps, so only dialogs a step opens get a
        // screenshot.
        Object lastDialog = ShadowDialog.getLatestDialog();
        // Starts after the calls made during MainActivity's start, so those are not printed as
        // step events.
        events = context.getJsCalls().size();
        // Index into LostRoutes.LOST of the next unrouted path to print.
        int lost = 0;
        // The 1-based step number, used in screen names and as the seed for served file content.
        int n = 0;
        for (JsonElement element : steps) {
            JsonObject s = element.getAsJsonObject();
            n++;
            if (s.has("serveFile")) {
                byte[] bytes = new byte[s.get("bytes").getAsInt()];
                // Seeded with the step number, so a given step writes the same bytes on every run.
                new java.util.Random(n).nextBytes(bytes);
                Files.write(new java.io.File(served, s.get("serveFile").getAsString()).toPath(), bytes);
                step("file server: made " + s.get("serveFile").getAsString() + " (" + bytes.length + " bytes) at " + files.url(s.get("serveFile").getAsString()));
            } else if (s.has("navigate")) {
                // Every extra is passed as a string, whatever its JSON type.
                com.alibaba.android.arouter.facade.Postcard postcard = ARouter.getInstance().build(s.get("navigate").getAsString());
                for (java.util.Map.Entry<String, JsonElement> extra : s.getAsJsonObject("extras").entrySet()) {
                    postcard.withString(extra.getKey(), extra.getValue().getAsString());
                }
                step("navigate to " + s.get("navigate").getAsString() + " " + s.get("extras"));
                postcard.navigation(main.getApplication());
                // Hands over to VideoPlayerExample.showUrlPlayer, with a screen-name prefix for
                // this step.
                VideoPlayerExample.showUrlPlayer(String.format("js-%02d-url-", n));
            } else if (s.has("publish")) {
                server.publish(s.get("publish").getAsString(), s.get("data").toString());
                step("server: " + s.get("publish").getAsString() + " = " + s.get("data"));
            } else if (s.has("call")) {
                // The call name is Module.method, for example AppActionModule.saveInfo; args
                // default to an empty array.
                String[] name = s.get("call").getAsString().split("\\.");
                JsonArray args = s.has("args") ? s.getAsJsonArray("args") : new JsonArray();
                Object result = JsBridge.call(context, name[0], name[1], args);
                // A call may have asked for a permission. Answering it before the wait lets the
                // code waiting on the result carry on during that wait.
                answerPermissionRequest(main);
                // Waits 50 ms by default; a step's wait value gives slower calls more time.
                idleFor(s.has("wait") ? s.get("wait").getAsInt() : 50);
                step("js " + s.get("call").getAsString() + args + " -> " + result);
                // The map is rebuilt per call, and its suppliers read state only now, after the
                // wait, so they show what the call changed.
                java.util.function.Supplier<Object> effect = effects(main).get(name[1]);
                if (effect != null) {
                    step("  " + effect.get());
                }
                if (s.has("screen")) {
                    step("  screen: " + Screens.save(main.getWindow().getDecorView(), String.format("js-%02d-main", n)));
                }
            } else if (s.has("view")) {
                playView(context, main, s, n);
            }
            // Prints the JS calls recorded since the count taken after the previous step, then
            // moves the count to the end.
            for (ReactContext.JsCall call : JsBridge.eventsSince(context, events)) {
                step("  event to JS: " + call);
            }
            events = context.getJsCalls().size();
            // Prints each unrouted path once, advancing lost past it.
            for (; lost < LostRoutes.LOST.size(); lost++) {
                step("  ARouter: no route for " + LostRoutes.LOST.get(lost));
            }
            if (ShadowToast.getLatestToast() != null) {
                step("  toast: " + ShadowToast.getTextOfLatestToast());
                // Reset so the next step prints only a toast it caused.
                ShadowToast.reset();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a dialog that differs from the previous step's and is still showing gets a
            // screenshot.
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                step("  screen: " + Screens.save(dialog.getWindow().getDecorView(), String.format("js-%02d-dialog", n)));
            }
            lastDialog = dialog;
        }
    }

    /** What a void JS call changed, by method name. */
    private java.util.Map<String, java.util.function.Supplier<Object>> effects(MainActivity main) {
        // Several method names share one supplier because they change the same state: session, eye
        // protection, badge or downloads.
        java.util.Map<String, java.util.function.Supplier<Object>> effects = new java.util.HashMap<>();
        java.util.function.Supplier<Object> session = () -> "signed-in user: " + new com.google.gson.Gson().toJson(
                support.UserSessionManager.getInstance().getUserInfo());
        java.util.function.Supplier<Object> eye = () -> "eye protection stored: " + prefs.EyeProtectConfig.isEyeProtect()
                + ", mask on MainActivity: " + app.ui.StatusBarMasker.getInstance().getViewMap().containsKey(main);
        java.util.function.Supplier<Object> badge = () -> "badge: " + helper.BadgeHelper.getInstance().getNumber()
                + (helper.BadgeHelper.getInstance().isEnabled() ? " (shown)" : " (disabled)") + ", notifications: "
                + shadowOf((android.app.NotificationManager) main.getSystemService(NOTIFICATION_SERVICE)).size();
        effects.put("saveInfo", session);
        effects.put("logout", session);
        effects.put("setBadgerNumber", badge);
        effects.put("setBadgerEnable", badge);
        effects.put("saveSwitchSchoolInfo", () -> "site URL stored: " + prefs.EyeProtectConfig.getSiteUrl());
        effects.put("configDownloadRequestToken", () -> "download token: " + network.DownloadConfig.getInstance().getRequestToken());
        effects.put("configApprecordedResponseEvent", () -> "response id: " + support.RecordedResponseConfig.getInstance().getResponseId());
        effects.put("updateDownloadUid", () -> "download uid: " + download.TaskBuilder.getUid());
        effects.put("nativeLinkToReactNativePage", () -> {
            try {
                // splashDialog is read by reflection. A failure is returned as the printed value
                // rather than stopping the run.
                java.lang.reflect.Field splash = MainActivity.class.getDeclaredField("splashDialog");
                splash.setAccessible(true);
                return "MainActivity's splash dialog showing: " + ((Dialog) splash.get(main)).isShowing();
            } catch (ReflectiveOperationException e) {
                return e;
            }
        });
        effects.put("initProtectEye", eye);
        effects.put("switchEyeProtect", eye);
        // Expects a dialog to exist; the latest one is taken to be the loading dialog that
        // hideLoadingDialog dismissed.
        effects.put("hideLoadingDialog", () -> "loading dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
        java.util.function.Supplier<Object> downloads = () -> {
            StringBuilder text = new StringBuilder("downloads stored:");
            // Try-with-resources closes the Realm instance opened for this read.
            try (io.realm.Realm realm = io.realm.Realm.getDefaultInstance()) {
                for (DownloadEntity e : realm.where(DownloadEntity.class).findAll()) {
                    // Each stored download's file is compared byte for byte with the served file
                    // of the same name, when both are files.
                    java.io.File file = new java.io.File(e.getFilePath());
                    java.io.File source = new java.io.File(served, file.getName());
                    text.append("\n    ").append(e.getKey()).append(": status ").append(e.getStatus()).append(", progress ").append(e.getProgress())
                            .append(", video id ").append(e.getVideoId()).append(", extra ").append(e.getExtraInfo()).append("; on disk ").append(file)
                            .append(file.isFile() ? " (" + file.length() + " bytes" + (source.isFile() ? ", same as served: "
                                    + java.util.Arrays.equals(readAll(file), readAll(source)) : "") + ")" : " (not there)");
                }
            }
            return text;
        };
        // Reads TaskBuilder's config directly. It is expected to be set once initBjySdk has run
        // and the step's wait has passed.
        effects.put("initBjySdk", () -> "downloader: user " + download.TaskBuilder.getConfig().getUserId() + ", domain "
                + download.TaskBuilder.getConfig().getDomain() + ", folder " + download.TaskBuilder.getConfig().getDownloadPath());
        effects.put("downloadFileInfo", downloads);
        effects.put("isValidateCompleteItemWithFileUrl", downloads);
        effects.put("downloadVideoInfo", downloads);
        // Reports whether closing removed the floating window and released the player.
        effects.put("closeFloatVideoPlayerView", () -> "floating window " + (EasyFloat.getAppFloatView("player") == null ? "gone" : "still shown")
                + ", player " + (FloatingVideoPlayer.isPlayerNull() ? "released" : "kept"));
        effects.put("goToAppScore", () -> "started: " + shadowOf(main.getApplication()).getNextStartedActivity().getDataString());
        return effects;
    }

    /**
     * Returns null on a read error instead of throwing, since it runs inside a Supplier that
     * cannot throw checked exceptions.
     */
    private static byte[] readAll(java.io.File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** The system's permission dialog, if the code opened one: the user allows it. */
    private void answerPermissionRequest(MainActivity main) {
        // The shadow keeps returning the last request until a new one is made, hence the check
        // against answered.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        if (asked == null || asked == answered) {
            return;
        }
        answered = asked;
        // Takes the next started-for-result intent off the activity shadow's queue.
        shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        // An all-zero results array reports every permission as granted, since PERMISSION_GRANTED
        // is 0.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        step("  permission asked " + java.util.Arrays.toString(asked.requestedPermissions) + ": the user allows it");
    }

    @SuppressWarnings("unchecked")
    private void playView(ReactContext context, MainActivity main, JsonObject s, int n) throws Exception {
        ViewGroupManager<ViewGroup> manager = null;
        // Searches MainActivity's registered managers by name; if two share a name, the last one
        // wins.
        for (ViewManager<?> m : main.getReactInstanceManager().getViewManagers()) {
            if (m.getName().equals(s.get("view").getAsString())) {
                manager = (ViewGroupManager<ViewGroup>) m;
            }
        }
        if (manager == null) {
            step("view " + s.get("view").getAsString() + ": not registered");
            return;
        }
        ViewGroup view = manager.createView(new ThemedReactContext((ReactApplicationContext) context, main));
        // The id is 100 plus the step number, for example 103 for step 3, so each view's event
        // target is distinct.
        view.setId(100 + n);
        // Player errors are printed as they happen rather than only showing up in a later state
        // line.
        if (view instanceof com.nj.baijiayun.sdk_player.widget.NjVideoView) {
            ((com.nj.baijiayun.sdk_player.widget.NjVideoView) view).getPlayer().addOnPlayerErrorListener(e -> step("  player error " + e.getCode() + ": " + e.getMessage()));
        }
        // The step's props go through updateProperties, as the bridge sets them on a new view.
        manager.updateProperties(view, (ReadableMap) JsBridge.convert(s.get("props"), ReadableMap.class));
        // A children string becomes a TextView child at index 0, giving container views something
        // to hold.
        if (s.has("children")) {
            android.widget.TextView child = new android.widget.TextView(main);
            child.setText(s.get("children").getAsString());
            manager.addView(view, child, 0);
        }
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                s.has("height") ? s.get("height").getAsInt() : 300));
        // The view was attached under the activity's content view at the step's height, 300 px by
        // default; this gives it time to lay out.
        idleFor(100);
        // Prints the event names the manager exports, which are the names its events reach JS
        // under.
        step("view " + manager.getName() + " #" + view.getId() + " made with " + s.get("props") + "; events: "
                + manager.getExportedCustomBubblingEventTypeConstants() + manager.getExportedCustomDirectEventTypeConstants());
        // click expects a BannerViewPager and taps the page with that index.
        if (s.has("click")) {
            ((com.zhpan.bannerview.BannerViewPager<?>) view).getPageView(s.get("click").getAsInt()).performClick();
            step("  page " + s.get("click") + " clicked");
        }
        // pull expects a SmartRefreshLayout: loadMore starts a load-more, and any other value
        // starts a refresh.
        if (s.has("pull")) {
            com.nj.baijiayun.refresh.SmartRefreshLayout layout = (com.nj.baijiayun.refresh.SmartRefreshLayout) view;
            boolean started = "loadMore".equals(s.get("pull").getAsString()) ? layout.autoLoadMore() : layout.autoRefresh();
            idleFor(100);
            step("  pulled to " + s.get("pull").getAsString() + ": " + started + ", state " + layout.getState());
            step("  screen: " + Screens.save(main.getWindow().getDecorView(), String.format("js-%02d-view-pulled", n)));
        }
        if (s.has("command")) {
            // Sends a single command with its commandArgs. The commands list below goes through
            // playCommand, which needs an NjVideoView.
            manager.receiveCommand(view, s.get("command").getAsString(), (ReadableArray) JsBridge.convert(s.get("commandArgs"), ReadableArray.class));
            idleFor(100);
            step("  command " + s.get("command").getAsString() + s.get("commandArgs") + " done");
        }
        for (JsonElement c : s.has("commands") ? s.getAsJsonArray("commands") : new JsonArray()) {
            playCommand(context, main, manager, (com.nj.baijiayun.sdk_player.widget.NjVideoView) view, c.getAsJsonObject(), n);
        }
        step("  screen: " + Screens.save(main.getWindow().getDecorView(), String.format("js-%02d-view", n)));
        ((ViewGroup) main.findViewById(android.R.id.content)).removeView(view);
        // drop hands the detached view to onDropViewInstance with drawing over other apps allowed.
        // The checks below then expect a floating window whose player is playing.
        if (s.has("drop")) {
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            step("  view dropped (the user allows drawing over other apps)");
            manager.onDropViewInstance(view);
            VideoPlayerExample.idleUntil(() -> FloatingVideoPlayer.getPlayer() != null && FloatingVideoPlayer.getPlayer().isPlaying());
            VideoPlayerExample.play(2000);
            android.view.View floating = EasyFloat.getAppFloatView("player");
            step("  floating window " + (floating != null ? "open" : "missing") + (FloatingVideoPlayer.isPlayerNull() ? ""
                    : ", " + VideoPlayerExample.state(FloatingVideoPlayer.getPlayer())));
            if (floating != null) {
                step("  screen: " + Screens.save(floating, String.format("js-%02d-view-float", n)));
            }
        }
    }
}
