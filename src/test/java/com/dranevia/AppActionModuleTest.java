/*
 * Drives AppActionModule through the same name-based dispatch the JS side uses. Each test builds a
 * ReactApplicationContext holding every native module from CustomPackage, attaches a fresh
 * Robolectric activity as the current one, and sends calls through JsBridge with the arguments
 * packed into a JSON array. Answers come back either as plain values or as "resolved …" and
 * "rejected […]" strings. Side effects are checked on the app's singletons and on notification,
 * dialog and toast shadows. Asynchronous work is awaited with idleUntil, which advances the main
 * looper and real time together. Tests that start an ApiServer keep it in a field so tearDown can
 * stop it.
 */
package com.dranevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import app.dialog.LoadingDialog;
import app.ui.StatusBarMasker;
import bridge.CustomPackage;
import download.TaskBuilder;
import network.DownloadConfig;
import prefs.BaseUrlPrefs;
import prefs.EyeProtectConfig;
import standin.ApiServer;
import support.RecordedResponseConfig;
import support.UserSessionManager;

/** AppActionModule as CustomPackage makes it, called by name as the JS side does. */
@RunWith(RobolectricTestRunner.class)
public class AppActionModuleTest {
    /**
     * Rebuilt before each test by newContext; the one-context form of call() always targets this
     * one.
     */
    private ReactApplicationContext context;
    private Activity activity;
    /**
     * Set only by checkUpdateWith; it stays null in the other tests, which is why tearDown checks
     * it.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        context = newContext();
        // setup() takes the activity through create, start and resume, so modules that show
        // dialogs or masks have a live current activity to use.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.setCurrentActivity(activity);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Registers every native module CustomPackage creates, so JsBridge can find AppActionModule by
     * name. eyeProtectionSurvivesRestart calls it a second time to get a context like the one a
     * fresh start would build.
     */
    private static ReactApplicationContext newContext() {
        ReactApplicationContext context = new ReactApplicationContext(MainApplication.getApplication());
        for (NativeModule module : new CustomPackage().createNativeModules(context)) {
            context.addNativeModule(module);
        }
        return context;
    }

    private Object call(String method, Object... args) throws Exception {
        return call(context, method, args);
    }

    private static Object call(ReactContext context, String method, Object... args) throws Exception {
        // Gson turns the Java arguments into the JSON array JsBridge takes. For example,
        // call("toPage", "news/detail", map) becomes ["news/detail", {"id":1}], and a null
        // argument becomes a JSON null.
        return JsBridge.call(context, "AppActionModule", method, new com.google.gson.Gson().toJsonTree(Arrays.asList(args)).getAsJsonArray());
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds of 10 ms looper time plus 10 ms real sleep, about two seconds.
        // It returns quietly when time runs out, so the assertion after it is what fails. The real
        // sleep gives background threads time to finish while the looper runs the callbacks they
        // post.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void downloadFileInfoFetchesTheFileAndTheChecksFollowIt() throws Exception {
        // Writes 200 000 zero bytes into a temp folder that FileServer serves, so the download has
        // a real body to fetch.
        java.io.File served = java.nio.file.Files.createTempDirectory("served").toFile();
        java.nio.file.Files.write(new java.io.File(served, "notes.pdf").toPath(), new byte[200_000]);
        standin.FileServer files = new standin.FileServer(served);
        try {
            String url = files.url("notes.pdf");
            // Grants storage permission up front, so the download code finds it already given
            // rather than asking for it.
            shadowOf(MainApplication.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            call("initBjySdk", java.util.Collections.singletonMap("domain", "d"));
            // initBjySdk finishes its set-up asynchronously, so downloadFileInfo is sent only once
            // TaskBuilder has a config.
            idleUntil(() -> download.TaskBuilder.getConfig() != null);
            // Before any download, the URL is not a completed item, which the module answers as
            // the string "0".
            assertEquals("0", call("isValidateCompleteItemWithFileUrl", url));

            // The request is a JSON string carrying the URL together with the metadata stored with
            // the item.
            call("downloadFileInfo", "{\"fileUrl\":\"" + url + "\",\"className\":\"n\",\"courseId\":\"1\",\"fileName\":\"c\",\"fileType\":\"f\"}");
            // BooleanSupplier cannot throw checked exceptions, so a failing bridge call is
            // rethrown as AssertionError instead of being swallowed by the wait.
            idleUntil(() -> {
                try {
                    return "1".equals(call("isValidateCompleteItemWithFileUrl", url));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            assertEquals("1", call("isValidateCompleteItemWithFileUrl", url));
            // Once the item is complete, it no longer counts as downloading.
            assertEquals("0", call("isValidateDownloaingItemWithFileUrl", url));
        } finally {
            files.stop();
        }
    }

    @Test
    public void appAndDeviceInfo() throws Exception {
        // These are the app's own build values; version code 1 is the value the update tests
        // compare the server's version_code against.
        assertEquals("示例学习平台", call("getAppName"));
        assertEquals(1, call("getVersionCode"));
        assertEquals("1.0.0", call("getVersionName"));
        assertEquals("https://campus.example/", call("getAppNetworkHost"));
        assertEquals("0", call("isSaasSchool"));
        // Checks only that the string names the live_core entry, so other entries in it can change
        // without breaking the test.
        assertTrue(call("getBjyPlaySDKVersion").toString().contains("live_core=3.16.0"));
    }

    @Test
    public void badgeNumberIsShownUntilDisabled() throws Exception {
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The badge is posted as a notification whose number field carries the count; disabling it
        // removes that notification, leaving none.
        call("setBadgerNumber", 3);
        assertEquals(3, shadowOf(notifications).getAllNotifications().get(0).number);
        call("setBadgerEnable", false);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void sessionAndDownloadSettingsAreKeptUntilLogout() throws Exception {
        call("saveInfo", "{\"id\":5,\"nickname\":\"Ann\"}");
        call("configDownloadRequestToken", "tok");
        // The second, non-numeric id must not replace the first one: the assertion below still
        // expects 12.
        call("configApprecordedResponseEvent", "12");
        call("configApprecordedResponseEvent", "twelve");
        call("updateDownloadUid", "5");
        assertEquals(5, UserSessionManager.getInstance().getUserInfo().getId());
        assertEquals("tok", DownloadConfig.getInstance().getRequestToken());
        assertEquals(12, RecordedResponseConfig.getInstance().getResponseId());
        assertEquals("5", TaskBuilder.getUid());
        // logout clears the session; the download settings set above are not checked after it.
        call("logout");
        assertFalse(UserSessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void saveInfoWhileSignedInUpdatesTheUser() throws Exception {
        call("saveInfo", "{\"id\":5,\"nickname\":\"Ann\"}");
        // A second saveInfo for the same id replaces the stored nickname rather than keeping the
        // first one.
        call("saveInfo", "{\"id\":5,\"nickname\":\"Ann Lee\"}");
        assertEquals("Ann Lee", UserSessionManager.getInstance().getUserInfo().getNickname());
    }

    @Test
    public void schoolUrlIsMadeHttpsWithTrailingSlash() throws Exception {
        call("saveSwitchSchoolInfo", "{\"pc\":\"school.example\"}");
        assertEquals("https://school.example/", EyeProtectConfig.getSiteUrl());
        call("saveSwitchSchoolInfo", "{\"pc\":\"http://old.example\"}");
        assertEquals("http://old.example/", EyeProtectConfig.getSiteUrl());
        call("saveSwitchSchoolInfo", "{\"pc\":\"\"}");
        assertEquals("http://old.example/", EyeProtectConfig.getSiteUrl());
    }

    @Test
    public void signInIsAnsweredButSignsNobodyIn() throws Exception {
        // Both OAuth calls answer their promise: sign-in is rejected with code 2008 and the
        // message shown, and deleteOauth resolves with an empty map.
        assertEquals("rejected [OauthError, 2008 WEIXIN client not installed]", call("authorLogin", 1));
        assertEquals("resolved {}", call("deleteOauth", 2));
    }

    private void checkUpdateWith(String versionJson) throws Exception {
        // Uses a fresh server per check, kept in the field so tearDown stops it even when an
        // assertion fails.
        server = new ApiServer();
        BaseUrlPrefs.setBaseUrl(server.baseUrl());
        // A null body publishes nothing, so the version request fails and the module shows its
        // error toast instead of a dialog.
        if (versionJson != null) {
            server.publish("api/app/version/latest/2", versionJson);
        }
        // Clears dialogs left by earlier code, so the wait below ends only on a dialog this check
        // opened.
        ShadowDialog.reset();
        call("checkAppUpdate");
        idleUntil(() -> ShadowDialog.getLatestDialog() != null || ShadowToast.getLatestToast() != null);
    }

    private static String dialogTitle() {
        // Expects a showing dialog; it is used only after checkUpdateWith has returned with one.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void updateCheckWithoutNewerVersionSaysSo() throws Exception {
        // version_code 1 equals the app's own version code, so the dialog reports the current
        // version.
        checkUpdateWith("{\"version\":\"1.0.0\",\"version_code\":1}");
        assertEquals("当前版本", dialogTitle());
    }

    @Test
    public void updateCheckPromptsForNewerVersion() throws Exception {
        // version_code 5 is above the app's 1, so the title carries the newer version string,
        // 1.2.0.
        checkUpdateWith("{\"version\":\"1.2.0\",\"version_code\":5,\"content\":\"new\"}");
        assertEquals("发现新版本 1.2.0", dialogTitle());
    }

    @Test
    public void updateCheckErrorToasts() throws Exception {
        checkUpdateWith(null);
        // On failure there is no dialog at all, only the toast text.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("检查更新失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readyJsHidesMainActivitySplash() throws Exception {
        // MainActivity shows its splash dialog during setup. The call goes to that activity's own
        // React context, not the test's context.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        call(main.getReactInstanceManager().getCurrentReactContext(), "nativeLinkToReactNativePage");
        assertFalse(splash.isShowing());
    }

    @Test
    public void toPageBuildsTheThreePostcardsAndIgnoresOtherPaths() throws Exception {
        // After register, every path ARouter cannot route is recorded with its extras in
        // LostRoutes.LOST, which is how the test reads the postcards.
        LostRoutes.register();
        call("toPage", "library/detail", java.util.Collections.singletonMap("id", 7));
        call("toPage", "download/my_downloaded", null);
        // Gson reads the JSON into a Map, so the call carries a nested object as JS would send it.
        call("toPage", "preview/detail", new com.google.gson.Gson().fromJson(
                "{\"uri\":\"u\",\"title\":\"t\",\"className\":\"c\",\"warkType\":2,\"id\":\"8\",\"fileType\":\"f\"}", java.util.Map.class));
        // An unknown path builds no postcard, so only three entries are expected.
        call("toPage", "news/detail", java.util.Collections.singletonMap("id", 1));
        // The module renames the keys. id becomes libraryId. For the preview, uri, title,
        // className, warkType, id and fileType become fileUrl, fileName, parentName, fileType,
        // parentId and downloadClassification.
        assertEquals(Arrays.asList("/path/library {libraryId=7}", "/download/my_download {}",
                "/path/file_preview {downloadClassification=f, fileName=t, fileType=2, fileUrl=u, parentId=8, parentName=c}"), LostRoutes.LOST);
    }

    @Test
    public void loadingDialogShowsOnTopActivityUntilHidden() throws Exception {
        // The dialog goes on the current activity set in setUp. Hiding it dismisses the same
        // instance, so the reference taken here is the one checked.
        call("showLoadingDialog");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
        assertEquals("加载中", ((TextView) dialog.findViewById(R.id.loading_msg)).getText().toString());
        call("hideLoadingDialog");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void eyeProtectionMasksTheActivity() throws Exception {
        call("initProtectEye", "#3300AA00", false);
        call("switchEyeProtect", true);
        // The mask is tracked per activity in StatusBarMasker's view map, so the checks look for
        // the test's activity as a key.
        assertTrue(StatusBarMasker.getInstance().getViewMap().containsKey(activity));
        assertEquals("true", call("getEyeProtect"));
        call("switchEyeProtect", false);
        assertFalse(StatusBarMasker.getInstance().getViewMap().containsKey(activity));
    }

    @Test
    public void eyeProtectionSurvivesRestart() throws Exception {
        call("switchEyeProtect", true);
        // Clears the StatusBarMasker singleton by reflection, so the next getInstance starts with
        // an empty view map, as after a process restart; only the stored setting carries over.
        Field instance = StatusBarMasker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ReactApplicationContext restarted = newContext();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        restarted.setCurrentActivity(next);
        // With a fresh context and activity, the stored flag still reads "true" and the new
        // activity is masked again.
        assertEquals("true", call(restarted, "getEyeProtect"));
        assertTrue(StatusBarMasker.getInstance().getViewMap().containsKey(next));
    }

    @Test
    public void storeLinkAndCacheClearing() throws Exception {
        call("goToAppScore");
        // goToAppScore starts an activity whose data is a market: URI for the app's package.
        assertEquals("market://details?id=com.dranevia",
                shadowOf(MainApplication.getApplication()).getNextStartedActivity().getDataString());
        // Puts a file in the activity's cache dir for clearCache to delete. The module reports
        // completion through a toast, which the wait watches for.
        File cached = new File(activity.getCacheDir(), "page.bin");
        assertTrue(cached.createNewFile());
        call("clearCache");
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertFalse(cached.exists());
        assertEquals("已清除缓存", ShadowToast.getTextOfLatestToast());
    }
}
