/*
 * Checks the other native modules and the view managers that CustomPackage creates, calling them
 * by name through JsBridge as the JS side would. Module tests read the answer JsBridge returns,
 * with promise results rendered as "resolved …" or "rejected […]" strings. View tests build a view
 * with createView, set props or send commands through the manager, and read the events recorded in
 * the context's JS call list.
 */
package com.dranevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.nj.baijiayun.refresh.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.umeng.message.PushAgent;
import com.zhpan.bannerview.BannerViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bridge.CustomPackage;

/** The native modules and view managers as CustomPackage makes them, called as the JS side does. */
@RunWith(RobolectricTestRunner.class)
public class AppModulesTest {
    private ReactApplicationContext context;
    private Activity activity;

    @Before
    public void setUp() {
        // No current activity is set here. Tests that need one set it themselves, and
        // payWithoutActivityRejectsNoActivity depends on its absence.
        context = new ReactApplicationContext(MainApplication.getApplication());
        for (NativeModule module : new CustomPackage().createNativeModules(context)) {
            context.addNativeModule(module);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Parses a JSON array literal into the argument list that JsBridge.call takes.
     */
    static JsonArray args(String json) {
        return JsonParser.parseString(json).getAsJsonArray();
    }

    @SuppressWarnings("unchecked")
    private <T extends ViewGroup> ViewGroupManager<T> manager(String name) {
        // Looks up a manager by its getName value in a fresh list from CustomPackage; an unknown
        // name fails the test with that name as the message.
        for (ViewManager<?> manager : new CustomPackage().createViewManagers(context)) {
            if (manager.getName().equals(name)) {
                return (ViewGroupManager<T>) manager;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void appInfoGivesThePushRegistrationId() throws Exception {
        // Registering first gives the push agent a registration id, which getDeviceId should
        // return unchanged.
        PushAgent.getInstance(activity).register();
        assertEquals(PushAgent.getInstance(activity).getRegistrationId(), JsBridge.call(context, "AppInfoModule", "getDeviceId", args("[]")));
    }

    @Test
    public void payResolvesWithThePaymentAnswerAsStrings() throws Exception {
        context.setCurrentActivity(activity);
        // The order string and a boolean flag go to pay. The answer's fields all come back as
        // strings: resultStatus 6001, an empty result and the memo.
        Object answer = JsBridge.call(context, "AliPayModule", "pay", args("[\"order=1&sign=x\", false]"));
        assertEquals("resolved {resultStatus=6001, result=, memo=用户中途取消}", answer);
    }

    @Test
    public void payWithoutActivityRejectsNoActivity() throws Exception {
        // Without a current activity, the promise is rejected with code NoActivity.
        Object answer = JsBridge.call(context, "AliPayModule", "pay", args("[\"order=1&sign=x\", true]"));
        assertEquals("rejected [NoActivity, Cannot get current activity.]", answer);
    }

    @Test
    public void bannerShowsTheDataPagesAndSendsPageClicks() {
        ViewGroupManager<BannerViewPager<?>> manager = manager("RCTBannerManager");
        BannerViewPager<?> banner = manager.createView(new ThemedReactContext(context, activity));
        banner.setId(7);
        // The data prop is itself a JSON string holding the item array, so its inner quotes are
        // escaped once for JSON and once for Java.
        manager.updateProperties(banner, (ReadableMap) JsBridge.convert(JsonParser.parseString(
                "{\"data\":\"[{\\\"img\\\":\\\"http://127.0.0.1:9/a.png\\\"},{\\\"img\\\":\\\"http://127.0.0.1:9/b.png\\\"}]\"}"), ReadableMap.class));
        activity.setContentView(banner, new ViewGroup.LayoutParams(300, 150));
        // Lets the banner build its pages from the data before the size and looping are checked.
        JsBridge.idle();
        assertEquals(2, banner.getData().size());
        assertTrue(banner.isLooping());

        // Clicking page 1 sends topClickPosition to view id 7 with position 1, as the first
        // recorded JS call.
        banner.getPageView(1).performClick();
        ReactContext.JsCall event = context.getJsCalls().get(0);
        assertEquals("RCTEventEmitter.receiveEvent[7, topClickPosition, {position=1}]", event.toString());
    }

    @Test
    public void refreshSendsOnRefreshAndFinishLoadingEndsIt() {
        ViewGroupManager<SmartRefreshLayout> manager = manager("RCTRefreshManager");
        SmartRefreshLayout layout = manager.createView(new ThemedReactContext(context, activity));
        layout.setId(9);
        manager.addView(layout, new TextView(activity), 0);
        // autoRefresh returns true when a refresh starts, and the layout reports onRefresh for
        // view id 9.
        assertTrue(layout.autoRefresh());
        assertEquals("RCTEventEmitter.receiveEvent[9, onRefresh, {}]", context.getJsCalls().get(0).toString());

        // FINISH_LOADING with false ends the refresh and turns load-more off. After a second of
        // looper time the state is None and autoLoadMore can no longer start.
        manager.receiveCommand(layout, "FINISH_LOADING", (ReadableArray) JsBridge.convert(JsonParser.parseString("[false]"), ReadableArray.class));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(RefreshState.None, layout.getState());
        assertFalse(layout.isEnableLoadMore());
        assertFalse(layout.autoLoadMore());
    }
}
