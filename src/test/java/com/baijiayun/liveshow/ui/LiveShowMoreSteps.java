/*
 * Drives the live-show screens through taps for the More toolbox, the whiteboard brush popups, the
 * anchor's menu on a speaking viewer's tile and the viewer's CDN switch, reporting each outcome
 * with step() and saving screenshots through Screens. setUp must run before the activities enter
 * the room. It stores the StandinRoom in a static field that cdn reads later, adds the red packet
 * partner settings and installs a share listener whose choices collect in shared. run calls the
 * scenarios in a fixed order on one anchor and one viewer, and most scenarios close their own
 * dialog so the next one starts clean. The small helpers (more, dialog, tappable, popup, page,
 * touch, remoteTile) are also called directly from LiveShowTest.
 */
package com.baijiayun.liveshow.ui;

import static com.baijiayun.liveshow.ui.LiveShowExample.idle;
import static com.baijiayun.liveshow.ui.LiveShowExample.router;
import static com.baijiayun.liveshow.ui.LiveShowExample.screen;
import static com.baijiayun.liveshow.ui.LiveShowExample.step;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.blive.bean.MixSteamAddressBean;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.wrapper.impl.LPRTCPlayerBase;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;
import com.baijiayun.liveshow.ui.mainvideopanel.VideoContainer;
import com.baijiayun.liveuibase.listeners.share.LPShareListener;
import com.dranevia.Screens;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * LiveShowExample's steps for the "More" toolbox (settings, share, red packet rain), the PPT
 * brush popups, the anchor's menu on a speaking viewer's video and the viewer's CDN switch: each
 * from taps on the screen.
 */
final class LiveShowMoreSteps {

    /**
     * Set by setUp and read only by cdn, which builds the mix stream's id and CDN addresses from
     * its roomId and server host; it stays null until setUp runs.
     */
    private static StandinRoom stage;

    /** What the host app's share listener was told (its choices, by name). */
    static final List<String> shared = new ArrayList<>();

    private LiveShowMoreSteps() {
    }

    /** The room's partner settings for the red packet rain; the host app's share listener. */
    static void setUp(StandinRoom stage) {
        // Stored first because cdn reads it long after this call, once both activities exist.
        LiveShowMoreSteps.stage = stage;
        // These partner settings must be in place before the room is entered, because the More
        // toolbox lists the red packet item from them; the toolbox test in LiveShowTest sets
        // enable_red_packet the same way before entry.
        stage.room.partnerSettings.addProperty("enable_red_packet", 1);
        stage.room.partnerSettings.addProperty("max_redpackage_count", 100);
        // Registered statically on LiveShowSDKWithUI, so the listener outlives this call and every
        // later test in the process sees it.
        LiveShowSDKWithUI.setOnShareClickListener(new LPShareListener() {
            @Override
            public List<String> getShareList() {
                // The share panel shows these five places; the share test expects an item count of
                // 5, and position 2 maps to "QQ".
                return Arrays.asList("WeChat", "Moments", "QQ", "Weibo", "Link");
            }

            @Override
            public void onShareClicked(Context context, int position) {
                // shared is static and never cleared here, so choices pile up across calls unless
                // a caller clears it first, as the share test does.
                shared.add(getShareList().get(position));
            }
        });
    }

    /**
     * The viewer's settings and share dialogs come first, then the anchor's red packet, drawing
     * and video steps; cdn runs last and leaves its dialog as the pick left it.
     */
    static void run(LiveShowActivity anchor, LiveShowActivity viewer) throws Exception {
        settings(viewer);
        share(viewer);
        redPacket(anchor, viewer);
        pptTools(anchor);
        studentVideoMenu(anchor, viewer);
        cdn(anchor, viewer);
    }

    /** Taps "More", then its item of this title. */
    static void more(LiveShowActivity activity, String title) {
        // idle() after the tap lets the dialog fragment commit before it is looked up by its tag
        // "more".
        activity.findViewById(R.id.moreButton).performClick();
        idle();
        DialogFragment more = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("more");
        RecyclerView list = more.requireView().findViewById(R.id.more_item_container);
        // Only the rows attached to the RecyclerView are scanned. Titles are compared with
        // contentEquals, so any CharSequence from getText matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView itemTitle = list.getChildAt(i).findViewById(R.id.item_tools_more_title_tv);
            if (title.contentEquals(itemTitle.getText())) {
                // The row is clicked, not its title view; idle() lets the item's dialog or window
                // open before the caller looks for it.
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        // Reached only when no attached row carries the title; the message names the missing item.
        throw new AssertionError("no \"" + title + "\" in More");
    }

    /**
     * Returns null when no fragment with that tag is added. Callers rely on this both as a wait
     * condition (the rain arriving) and to check that a dialog has closed.
     */
    static DialogFragment dialog(LiveShowActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Idles first so the dialog is laid out before its window's decor view is saved; only the
     * saved item's name is returned, for the step text.
     */
    static String dialogScreen(DialogFragment dialog, String name) throws Exception {
        idle();
        return Screens.save(dialog.getDialog().getWindow().getDecorView(), name).getName();
    }

    static void settings(LiveShowActivity viewer) throws Exception {
        more(viewer, "设置");
        DialogFragment setting = dialog(viewer, "setting");
        // The page placed in fl_container is the one the settings dialog opens on; LiveShowTest
        // asserts it is a SettingCameraFragment.
        step("viewer's More → settings: " + setting.getClass().getSimpleName() + " with "
                + setting.getChildFragmentManager().findFragmentById(R.id.fl_container).getClass().getSimpleName()
                + "; screen: " + dialogScreen(setting, "live-show-11-settings"));
        // Closing with the dialog's own close icon means the next More tap starts with no dialog
        // open.
        setting.requireView().findViewById(R.id.close_iv).performClick();
        idle();
    }

    static void share(LiveShowActivity viewer) throws Exception {
        more(viewer, "分享");
        DialogFragment share = dialog(viewer, "share");
        RecyclerView list = share.requireView().findViewById(R.id.recyclerView);
        step("viewer's More → share: " + list.getAdapter().getItemCount() + " places of the host; screen: "
                + dialogScreen(share, "live-show-12-share"));
        // The first row is taken as the first share place; after idle() the listener has added its
        // name to shared.
        list.getChildAt(0).performClick();
        idle();
        // The row itself is cast to TextView, so each share row must be a TextView.
        step("viewer chose \"" + ((TextView) list.getChildAt(0)).getText() + "\": the host's share listener got " + shared);
    }

    static void redPacket(LiveShowActivity anchor, LiveShowActivity viewer) throws Exception {
        // The anchor opens the publish window here; the 4 packets and 40 points typed below are
        // the values step() reports.
        more(anchor, "红包雨");
        step("anchor's More → red packet rain: publish window; screen: " + screen(anchor, "live-show-13-red-packet-publish"));
        ((EditText) anchor.findViewById(com.baijiayun.liveuibase.R.id.base_red_packet_num_input)).setText("4");
        ((EditText) anchor.findViewById(com.baijiayun.liveuibase.R.id.base_red_packet_score_input)).setText("40");
        anchor.findViewById(com.baijiayun.liveuibase.R.id.base_red_packet_bt_start).performClick();
        // The viewer's dialog tagged redPacket exists only after the room passes the rain on, so
        // it is polled. The idle() inside the condition runs pending UI work before each check.
        StandinRoom.await("the rain at the viewer", () -> {
            idle();
            return dialog(viewer, "redPacket") != null;
        });
        DialogFragment rain = dialog(viewer, "redPacket");
        // The publish window's state is read from its number field: findViewById returns null once
        // that view is gone.
        step("anchor started a rain of 4 packets, 40 points (publish window "
                + (anchor.findViewById(com.baijiayun.liveuibase.R.id.base_red_packet_num_input) == null ? "closed" : "open")
                + "): the viewer's packets; screen: " + dialogScreen(rain, "live-show-14-red-packet-rain"));
        ViewGroup packets = rain.requireView().findViewById(R.id.redPacketContainer);
        // The first packet in the container is tapped. The result text is then polled until it
        // starts with the caught prefix, because the answer to the grab arrives later.
        packets.getChildAt(0).performClick();
        TextView result = rain.requireView().findViewById(R.id.tvRedPacketResult);
        StandinRoom.await("the packet caught", () -> {
            idle();
            return result.getText().toString().startsWith("抢到");
        });
        step("viewer tapped a packet: \"" + result.getText() + "\"; screen: " + dialogScreen(rain, "live-show-15-red-packet-caught"));
        // Dismissed by hand so pptTools starts without the rain dialog on top.
        rain.dismiss();
        idle();
    }

    /** The views of a popup that answer a tap, in the popup's order. */
    static List<View> tappable(View view) {
        // The walk is pre-order and depth first: a clickable view comes before its clickable
        // descendants, and children follow in index order. The indexes callers pass to get() count
        // in that order.
        List<View> found = new ArrayList<>();
        if (view.hasOnClickListeners()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(tappable(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** Taps a brush tool to choose it, then again for its popup. */
    static PopupWindow popup(LiveShowActivity anchor, int toolId) {
        // Both clicks happen before idle(). The popup is then read back as Robolectric's latest
        // popup window for the application, so it must be the last one shown.
        anchor.findViewById(toolId).performClick();
        anchor.findViewById(toolId).performClick();
        idle();
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The whiteboard page the PPT view shows. */
    static WhiteboardView page(PPTView pptView) {
        // The PPT view's first child is taken to be the pager. The first WhiteboardView among its
        // children is returned, or null before any page is added; callers poll on that.
        ViewGroup pager = (ViewGroup) pptView.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof WhiteboardView) {
                return (WhiteboardView) pager.getChildAt(i);
            }
        }
        return null;
    }

    static void touch(View view, int action, long time, float x, float y) {
        // downTime and eventTime both take time, and metaState is 0. Callers control timing
        // through the times they pass, which is how taps and double taps are spaced.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    static void pptTools(LiveShowActivity anchor) throws Exception {
        // The PPT view comes from the router's LiveData. The page is awaited until it has a
        // nonzero width, so that touches land inside a laid-out view.
        PPTView pptView = router(anchor).getPptViewData().getValue();
        StandinRoom.await("the anchor's whiteboard", () -> {
            idle();
            return page(pptView) != null && page(pptView).getWidth() > 0;
        });
        WhiteboardView page = page(pptView);

        // Pen: its popup's third width and first colour; a stroke drawn with them.
        PopupWindow pen = popup(anchor, R.id.ciPen);
        step("anchor tapped the chosen pen: width popup; screen: " + Screens.save(pen.getContentView(), "live-show-16-pen-popup").getName());
        // The indexes count tappable views depth first, so 2 and 4 depend on the popup's layout
        // order; any change to that layout shifts them.
        tappable(pen.getContentView()).get(2).performClick();
        tappable(pen.getContentView()).get(4).performClick();
        pen.dismiss();
        // A down, a move and an up 10 ms apart, from 4,4 to 20,20, draw one stroke; the last shape
        // on the page is then read as that stroke.
        long t = SystemClock.uptimeMillis();
        touch(page, MotionEvent.ACTION_DOWN, t, 4, 4);
        touch(page, MotionEvent.ACTION_MOVE, t + 10, 12, 12);
        touch(page, MotionEvent.ACTION_UP, t + 20, 20, 20);
        Shape stroke = page.getShapes().get(page.getShapes().size() - 1);
        // The router's chosen width and colour are reported next to the stroke's paint, so any
        // mismatch between the picker and the drawing shows in the step text.
        step("picked width " + router(anchor).getDrawWidthChange().getValue().getSelectWidth() + ", colour "
                + Integer.toHexString(router(anchor).getDrawColorChange().getValue().getSelectColor()) + "; the stroke drawn: width "
                + stroke.getPaint().getStrokeWidth() + ", colour " + Integer.toHexString(stroke.getPaint().getColor()));

        // Shape: its popup's oval.
        PopupWindow graph = popup(anchor, R.id.ciGraph);
        step("anchor tapped the chosen shape tool: shape popup; screen: " + Screens.save(graph.getContentView(), "live-show-17-shape-popup").getName());
        tappable(graph.getContentView()).get(4).performClick();
        graph.dismiss();
        step("picked shape " + router(anchor).getDrawGraphChange().getValue().getShapeType());

        // Text: the text tool's box, its popup's text size; a text placed, then double-tapped to edit.
        PopupWindow word = popup(anchor, R.id.ciWord);
        // The text size entry opens a row of sizes. Child 10 of that row is picked, and the
        // router's text size LiveData then carries the chosen value.
        word.getContentView().findViewById(com.baijiayun.liveuibase.R.id.base_toolbar_text_setting_text_size).performClick();
        ViewGroup sizes = word.getContentView().findViewById(com.baijiayun.liveuibase.R.id.base_toolbar_text_setting_size_selector_sizes);
        sizes.getChildAt(10).performClick();
        step("anchor tapped the chosen text tool: text popup, size " + router(anchor).getDrawTextSizeChange().getValue()
                + " picked; screen: " + Screens.save(word.getContentView(), "live-show-18-text-popup").getName());
        word.dismiss();
        // A tap (down then up at 10,10) with the text tool opens the edit box in
        // text_edit_container, whose first child is the EditText.
        t = SystemClock.uptimeMillis();
        touch(page, MotionEvent.ACTION_DOWN, t, 10, 10);
        touch(page, MotionEvent.ACTION_UP, t + 10, 10, 10);
        ViewGroup textBox = anchor.findViewById(R.id.text_edit_container);
        EditText text = (EditText) textBox.getChildAt(0);
        text.setText("Hello");
        // The IME done action commits the typed text as a shape on the page, so the last shape is
        // read as the placed text.
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Shape placed = page.getShapes().get(page.getShapes().size() - 1);
        step("typed \"Hello\" in the text box: text on the page, size " + placed.getPaint().getTextSize());
        // The select tool is clicked twice, like the brush tools in popup(), but no popup is read
        // afterwards.
        anchor.findViewById(R.id.ciSelect).performClick();
        anchor.findViewById(R.id.ciSelect).performClick();
        t = SystemClock.uptimeMillis();
        // Two taps at the text's spot, each 40 ms long and 100 ms apart, make the double tap that
        // brings the text back into the edit box.
        touch(page, MotionEvent.ACTION_DOWN, t, 10, 10);
        touch(page, MotionEvent.ACTION_UP, t + 40, 10, 10);
        touch(page, MotionEvent.ACTION_DOWN, t + 100, 10, 10);
        touch(page, MotionEvent.ACTION_UP, t + 140, 10, 10);
        idle();
        // The box's first child is read again because the double tap refills the box.
        step("double-tapped the text (" + (placed instanceof TextShape) + "): the text box holds \""
                + ((EditText) textBox.getChildAt(0)).getText() + "\"; screen (text box): "
                + Screens.save(textBox, "live-show-19-text-edit").getName());
    }

    static void studentVideoMenu(LiveShowActivity anchor, LiveShowActivity viewer) throws Exception {
        // The anchor agreed to the viewer's request in the list of viewers asking to speak.
        ViewGroup tiles = anchor.findViewById(R.id.videoContainer);
        // Polls until remoteTile finds the viewer's non-local tile among the anchor's tiles.
        StandinRoom.await("the viewer's tile at the anchor", () -> {
            idle();
            return remoteTile(tiles) != null;
        });
        step("the viewer speaks (status " + router(viewer).getSpeakStatus().getValue() + "), tiles at the anchor "
                + tiles.getChildCount() + "; screen (video panel): " + Screens.save(tiles, "live-show-20-viewer-speaking").getName());
        // Tapping the remote tile opens the menu fragment tagged video; LiveShowTest checks that
        // the anchor's other tiles open none.
        remoteTile(tiles).performClick();
        idle();
        DialogFragment menu = dialog(anchor, "video");
        step("anchor tapped the viewer's tile: menu for \"" + ((TextView) menu.requireView().findViewById(R.id.student_video_menu_user_name_tv)).getText()
                + "\"; screen: " + dialogScreen(menu, "live-show-21-viewer-menu"));
        // The menu's close button ends the viewer's speaking. The tile's removal comes back
        // through the room, so it is awaited.
        menu.requireView().findViewById(R.id.student_video_menu_close_button).performClick();
        StandinRoom.await("the viewer's tile gone", () -> {
            idle();
            return remoteTile(tiles) == null;
        });
        step("anchor closed the viewer's speaking: tiles at the anchor " + tiles.getChildCount() + "; screen: "
                + Screens.save(tiles, "live-show-22-viewer-closed").getName());
    }

    /** The viewer v1's tile among the anchor's tiles (null if none). */
    static VideoContainer remoteTile(ViewGroup tiles) {
        // A tile matches only if it is a VideoContainer, is not the local video, and its media
        // user's number is "v1". The first match is returned.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (tiles.getChildAt(i) instanceof VideoContainer && !((VideoContainer) tiles.getChildAt(i)).isLocalVideo()
                    && "v1".equals(((VideoContainer) tiles.getChildAt(i)).getMediaModel().getUser().getNumber())) {
                return (VideoContainer) tiles.getChildAt(i);
            }
        }
        return null;
    }

    static void cdn(LiveShowActivity anchor, LiveShowActivity viewer) throws Exception {
        // The teacher side turns the mixed stream on (a room message); the RTC server reports the
        // mixed stream on two CDNs.
        JsonObject mix = new JsonObject();
        // A room message of type mix_mode_change_trigger with mix_mode 1 goes out through the
        // anchor's room server connection and turns mix mode on at the viewer.
        mix.addProperty("message_type", "mix_mode_change_trigger");
        mix.addProperty("mix_mode", 1);
        LiveShowExample.roomServer(router(anchor).getLiveRoom()).sendRequest(mix);
        LiveRoom room = router(viewer).getLiveRoom();
        // The mix stream is reported to the player only once the viewer's speak queue shows mix
        // mode on. Its two addresses, cdn1 and cdn2 on the stage's host, are what the CDN dialog
        // then lists.
        StandinRoom.await("mixed stream at the viewer", () -> {
            idle();
            return room.getSpeakQueueVM().isMixModeOn();
        });
        ((LPRTCPlayerBase) room.getPlayer()).onMixStreamAdded("mix-" + stage.roomId, new MixSteamAddressBean("mix-" + stage.roomId,
                Arrays.asList("rtmp://" + stage.server.host() + "/cdn1/mix", "rtmp://" + stage.server.host() + "/cdn2/mix")));
        // The item title is taken from the string resource, so it matches whatever language the
        // app's resources resolve to.
        more(viewer, viewer.getString(R.string.bjy_live_switch_cdn));
        DialogFragment cdn = dialog(viewer, "cdn");
        // The choices are the children of the first child of fl_container; index 1 is the second
        // CDN.
        ViewGroup choices = (ViewGroup) ((ViewGroup) cdn.requireView().findViewById(R.id.fl_container)).getChildAt(0);
        step("mixed stream on 2 CDNs: viewer's More → switch CDN, " + choices.getChildCount() + " CDNs; screen: "
                + dialogScreen(cdn, "live-show-23-cdn"));
        // Picking index 1 makes getCDNIndexOfMixStream return 1; LiveShowTest asserts that
        // together with the switch-success toast.
        choices.getChildAt(1).performClick();
        idle();
        step("viewer picked \"" + ((TextView) choices.getChildAt(1)).getText() + "\": CDN index now " + room.getPlayer().getCDNIndexOfMixStream()
                + ", toast \"" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\"");
    }
}
