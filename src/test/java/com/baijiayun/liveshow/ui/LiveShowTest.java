/*
 * Robolectric tests of the live-show screen entered through LiveShowSDKWithUI against a
 * StandinRoom. Each test opens a StandinRoom in try-with-resources and builds a plain
 * AppCompatActivity as host. It then enters the room by sign (anchor "t1" as Teacher) or by join
 * code (viewer "v1"), and open(host) takes the LiveShowActivity that entry started. Assertions
 * read the activities' views and each activity's router view model, and StandinRoom.await covers
 * server round trips. LiveShowSDKWithUI keeps listeners and settings statically, so several tests
 * reset what they set, and activities are destroyed viewer first, then anchor, before the room
 * closes.
 */
package com.baijiayun.liveshow.ui;

import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingCameraFragment;
import org.robolectric.shadows.ShadowToast;
import static com.baijiayun.liveshow.ui.LiveShowExample.idle;
import static com.baijiayun.liveshow.ui.LiveShowExample.open;
import static com.baijiayun.liveshow.ui.LiveShowExample.router;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baijia.bjydialog.DialogAction;
import com.baijia.bjydialog.MaterialDialog;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;
import com.baijiayun.liveshow.ui.ppt.LiveShowPPTFragment;
import com.baijiayun.liveshow.ui.toolbox.more.MoreToolDialogFragment;
import com.baijiayun.liveshow.ui.toolbox.redpacket.RedPacketRainFragment;
import com.baijiayun.liveshow.ui.view.CustomerGiftView;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The live-show screen entered through LiveShowSDKWithUI on the stand-in live-class server. */
@RunWith(RobolectricTestRunner.class)
public class LiveShowTest {

    @Test
    public void refusedEntryShowsTheErrorScreenAndBadInputStartsNothing() throws Exception {
        // try-with-resources closes the StandinRoom only after the activities inside the block
        // have been destroyed.
        try (StandinRoom stage = LiveShowExample.stage()) {
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            LPSignEnterRoomModel noSign = stage.sign("x1", "Nobody", LPConstants.LPUserType.Student);
            noSign.sign = "";
            LiveShowSDKWithUI.enterRoom(host, noSign);
            // With the sign cleared, enterRoom must start nothing, so the host has no next started
            // activity.
            assertEquals(null, shadowOf(host).getNextStartedActivity());

            LPSignEnterRoomModel unknown = stage.sign("x1", "Nobody", LPConstants.LPUserType.Student);
            // An unknown room id still starts the screen; the screen then shows the server's
            // refusal reason in its error container.
            unknown.roomId = 9999L;
            LiveShowSDKWithUI.enterRoom(host, unknown);
            ActivityController<LiveShowActivity> controller = open(host);
            LiveShowActivity activity = controller.get();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.errorContainer).getVisibility());
            assertEquals("room not found", ((TextView) activity.findViewById(R.id.fragment_error_reason)).getText().toString());
            // The error screen's back button must finish the activity.
            activity.findViewById(R.id.fragment_error_back).performClick();
            assertTrue(activity.isFinishing());
            // The controller is driven down to destroy inside the block, before the StandinRoom
            // closes.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void anchorAndViewer() throws Exception {
        try (StandinRoom stage = LiveShowExample.stage()) {
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            LiveShowSDKWithUI.enterRoom(host, stage.sign("t1", "Anchor", LPConstants.LPUserType.Teacher));
            ActivityController<LiveShowActivity> anchorController = open(host);
            LiveShowActivity anchor = anchorController.get();
            LiveRoom anchorRoom = router(anchor).getLiveRoom();
            // PPT mode: the PPT panel over the main video panel; the show's start publishes the anchor's tile.
            assertTrue(anchor.getSupportFragmentManager().findFragmentById(R.id.pptContainer) instanceof LiveShowPPTFragment);
            assertFalse(anchorRoom.getRecorder().isPublishing());
            // The start button is the anchor's until the show starts.
            assertEquals(View.VISIBLE, anchor.findViewById(R.id.btnStartClass).getVisibility());
            anchor.findViewById(R.id.btnStartClass).performClick();
            // Publishing begins only after the start click reaches the server, so it is awaited;
            // the following idle() lets the start button's hide reach the view.
            StandinRoom.await("anchor's tile publishing", () -> anchorRoom.getRecorder().isPublishing());
            idle();
            assertEquals(View.GONE, anchor.findViewById(R.id.btnStartClass).getVisibility());

            // The viewer enters with a join code; the next assertion shows that "code-v1" resolves
            // to user number "v1".
            LPJoinCodeEnterRoomModel code = new LPJoinCodeEnterRoomModel();
            code.joinCode = "code-v1";
            code.userName = "Viewer";
            LiveShowSDKWithUI.enterRoom(host, code);
            ActivityController<LiveShowActivity> viewerController = open(host);
            LiveShowActivity viewer = viewerController.get();
            LiveRoom viewerRoom = router(viewer).getLiveRoom();
            assertEquals("v1", viewerRoom.getCurrentUser().getNumber());
            assertEquals(View.GONE, viewer.findViewById(R.id.btnStartClass).getVisibility());
            // No unread messages: the chat's new-message reminder is hidden.
            assertEquals(View.GONE, viewer.findViewById(R.id.reminderContainer).getVisibility());

            // Chat: typed and sent from the viewer's message sender, received by the anchor.
            viewer.findViewById(R.id.llChatContainer).performClick();
            idle();
            // The message sender is a dialog tagged "send". Its send button stays disabled until
            // text is typed.
            DialogFragment send = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("send");
            assertFalse(send.requireView().findViewById(R.id.tvSend).isEnabled());
            ((EditText) send.requireView().findViewById(R.id.etMsgSend)).setText("Hello anchor");
            send.requireView().findViewById(R.id.tvSend).performClick();
            // The anchor's chat is polled until a message arrives; the last one must carry the
            // viewer's text.
            StandinRoom.await("chat at the anchor", () -> anchorRoom.getChatVM().getMessageCount() > 0);
            assertEquals("Hello anchor", anchorRoom.getChatVM().getMessage(anchorRoom.getChatVM().getMessageCount() - 1).getContent());

            // Likes reach the anchor's count; a viewer's speak request counts up at the anchor.
            viewer.findViewById(R.id.likeButton).performClick();
            // The like count arrives asynchronously and is compared with contentEquals, since
            // getText returns a CharSequence.
            StandinRoom.await("like total", () -> "1".contentEquals(((TextView) anchor.findViewById(R.id.tvLikeCount)).getText()));
            viewer.findViewById(R.id.studentSpeakButton).performClick();
            idle();
            ((DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("speak")).requireView()
                    .findViewById(R.id.speak_menu_video_button).performClick();
            // The speak menu's video button sends the request, and the anchor's router counts it
            // up to 1.
            StandinRoom.await("speak request counted", () -> Integer.valueOf(1).equals(router(anchor).getSpeakApplyCount().getValue()));

            // Exit: back asks; dismissing keeps the screen, confirming closes it.
            viewer.onBackPressed();
            idle();
            // Back shows a MaterialDialog. Dismissing it without a choice must leave the viewer
            // open, while the positive button below must finish it.
            MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
            confirm.dismiss();
            idle();
            assertFalse(viewer.isFinishing());
            viewer.onBackPressed();
            idle();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            idle();
            assertTrue(viewer.isFinishing());
            // The viewer is destroyed before the anchor, the same order every two-activity test
            // here uses.
            viewerController.pause().stop().destroy();
            anchorController.pause().stop().destroy();
        }
    }

    @Test
    public void shopShelfAndExplainedItem() throws Exception {
        try (StandinRoom stage = LiveShowExample.stage()) {
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            LiveShowSDKWithUI.enterRoom(host, stage.sign("t1", "Anchor", LPConstants.LPUserType.Teacher));
            ActivityController<LiveShowActivity> anchorController = open(host);
            LiveRoom anchorRoom = router(anchorController.get()).getLiveRoom();
            LPJoinCodeEnterRoomModel code = new LPJoinCodeEnterRoomModel();
            code.joinCode = "code-v1";
            code.userName = "Viewer";
            LiveShowSDKWithUI.enterRoom(host, code);
            ActivityController<LiveShowActivity> viewerController = open(host);
            LiveShowActivity viewer = viewerController.get();

            // The anchor's shop lists the goods; a good put on the shelf and explained pops up at the viewer.
            anchorController.get().findViewById(R.id.shopButton).performClick();
            // Opening the anchor's shop loads its goods, three in this room.
            StandinRoom.await("goods", () -> anchorRoom.getLiveShowVM().getSellProductsAll().size() == 3);
            View explained = viewer.findViewById(R.id.shop_explain_product_container);
            // The explained-good banner stays hidden until a good is explained.
            assertEquals(View.GONE, explained.getVisibility());
            // The shelf change goes straight through the view model; the explain request is sent
            // only once good 2 shows as on the shelf.
            anchorRoom.getLiveShowVM().requestChangeShelfState("2", true);
            StandinRoom.await("good 2 on the shelf", () -> anchorRoom.getLiveShowVM().getSellProductsAll().stream()
                    .anyMatch(p -> "2".equals(p.getId()) && p.isOnShelf));
            anchorRoom.getLiveShowVM().requestExplainProduct("2");
            // The explain request reaches the viewer through the room, so its banner's visibility
            // is polled.
            StandinRoom.await("explained good at the viewer", () -> explained.getVisibility() == View.VISIBLE);
            viewerController.pause().stop().destroy();
            anchorController.pause().stop().destroy();
        }
    }

    /** Enters the anchor by sign and the viewer by join code: [anchor, viewer] controllers. */
    @SuppressWarnings("unchecked")
    private static ActivityController<LiveShowActivity>[] anchorAndViewer(StandinRoom stage) throws Exception {
        // One host starts both activities. open(host) follows each enterRoom at once so that each
        // controller belongs to the entry before it.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LiveShowSDKWithUI.enterRoom(host, stage.sign("t1", "Anchor", LPConstants.LPUserType.Teacher));
        ActivityController<LiveShowActivity> anchor = open(host);
        LPJoinCodeEnterRoomModel code = new LPJoinCodeEnterRoomModel();
        code.joinCode = "code-v1";
        code.userName = "Viewer";
        LiveShowSDKWithUI.enterRoom(host, code);
        // Generic arrays can't be created directly, so a raw array is returned under the
        // suppressed unchecked warning; index 0 is the anchor and 1 is the viewer.
        return new ActivityController[]{anchor, open(host)};
    }

    @Test
    public void giftsFromAViewerReachTheAnchorsQueueInOrder() throws Exception {
        try (StandinRoom stage = LiveShowExample.stage()) {
            ActivityController<LiveShowActivity>[] rooms = anchorAndViewer(stage);
            List<Integer> anchorShown = new ArrayList<>();
            List<Integer> viewerShown = new ArrayList<>();
            // observeForever keeps each observer attached without a lifecycle owner, collecting
            // gift ids in the order they are handed on.
            router(rooms[0].get()).getActionLiveGiftSend().observeForever(g -> anchorShown.add(g.giftId));
            router(rooms[1].get()).getActionLiveGiftSend().observeForever(g -> viewerShown.add(g.giftId));
            // Gifts 3, 2 and 1 are sent with counts equal to their ids, so the anchor's total is 3
            // + 2 + 1 = 6.
            for (int id = 3; id >= 1; id--) {
                LPLiveGiftModel gift = new LPLiveGiftModel(id, 0, 0, false);
                gift.count = id;
                router(rooms[1].get()).getLiveRoom().getLiveShowVM().requestSendGift(gift);
            }
            // The sender sees its own gifts at once; the anchor's queue hands them on one a tick, in order.
            StandinRoom.await("anchor's gift queue", () -> anchorShown.size() == 3);
            assertEquals(Arrays.asList(3, 2, 1), anchorShown);
            assertEquals(Arrays.asList(3, 2, 1), viewerShown);
            assertEquals(Integer.valueOf(6), router(rooms[0].get()).getGiftCount().getValue());
            // The gift view shows the last gift handed on, id 1 with count 1, so the text is the
            // sender's name followed by x1.
            assertEquals("Viewer x1", ((CustomerGiftView) rooms[0].get().findViewById(R.id.giftView)).getGiftText().toString());
            rooms[1].pause().stop().destroy();
            rooms[0].pause().stop().destroy();
        }
    }

    @Test
    public void commandLotteryIsDrawnAmongViewersWhoTookPart() throws Exception {
        try (StandinRoom stage = LiveShowExample.stage()) {
            ActivityController<LiveShowActivity>[] rooms = anchorAndViewer(stage);
            LiveShowActivity viewer = rooms[1].get();
            // The anchor side starts a command lottery through its room server, with command
            // "lucky" and a duration of 1.
            JsonObject lottery = new JsonObject();
            lottery.addProperty("message_type", "command_lottery_start_trigger");
            lottery.addProperty("command", "lucky");
            lottery.addProperty("duration", 1);
            LiveShowExample.roomServer(router(rooms[0].get()).getLiveRoom()).sendRequest(lottery);
            StandinRoom.await("lottery start", () -> router(viewer).getActionCommandLotteryStart().getValue() != null);
            assertEquals("lucky", router(viewer).getActionCommandLotteryStart().getValue().command);
            // The viewer takes part as "v1". The draw result must then list "v1" first, and the
            // animation fragment is awaited until added.
            router(viewer).getLiveRoom().getToolBoxVM().requestCommandLottery("v1");
            StandinRoom.await("lottery animation", () -> viewer.getLotteryAnimFragment() != null && viewer.getLotteryAnimFragment().isAdded());
            assertEquals("v1", router(viewer).getAction2Lottery().getValue().hitList.get(0).number);
            // Only viewers are shown the lottery.
            assertEquals(null, router(rooms[0].get()).getAction2Lottery().getValue());
            assertEquals(null, router(rooms[0].get()).getActionCommandLotteryStart().getValue());
            rooms[1].pause().stop().destroy();
            rooms[0].pause().stop().destroy();
        }
    }

    @Test
    public void shopGoodsComePageByPage() throws Exception {
        try (StandinRoom stage = LiveShowExample.stage()) {
            // Goods 4 to 10001 are added to the room's three, giving 3 + 9998 = 10001. The first
            // page brings 9999 of them, and requestNextPage the remaining two.
            for (int i = 4; i <= 10001; i++) {
                JsonObject good = new JsonObject();
                good.addProperty("id", String.valueOf(i));
                good.addProperty("good_name", "Good " + i);
                stage.room.goods.add(good);
            }
            ActivityController<LiveShowActivity>[] rooms = anchorAndViewer(stage);
            LiveRoom anchorRoom = router(rooms[0].get()).getLiveRoom();
            StandinRoom.await("first page", () -> anchorRoom.getLiveShowVM().getSellProductsAll().size() == 9999);
            // Goods keep the server's order: id "1" comes first, and after the second page index
            // 10000 holds "10001".
            assertEquals("1", anchorRoom.getLiveShowVM().getSellProductsAll().get(0).getId());
            anchorRoom.getLiveShowVM().requestNextPage();
            StandinRoom.await("second page", () -> anchorRoom.getLiveShowVM().getSellProductsAll().size() == 10001);
            assertEquals("10001", anchorRoom.getLiveShowVM().getSellProductsAll().get(10000).getId());
            rooms[1].pause().stop().destroy();
            rooms[0].pause().stop().destroy();
        }
    }

    @Test
    public void speakCountGoesUpOnAnApplyAndDownOnADenyButNeverBelowZero() throws Exception {
        try (StandinRoom stage = LiveShowExample.stage()) {
            // Set before entry so the room takes a single speaker.
            stage.room.partnerSettings.addProperty("live_max_speakers", 1);
            ActivityController<LiveShowActivity>[] rooms = anchorAndViewer(stage);
            LiveShowActivity anchor = rooms[0].get();
            LiveRoom viewerRoom = router(rooms[1].get()).getLiveRoom();
            viewerRoom.getSpeakQueueVM().requestSpeakApply(null);
            // The first request is counted at the anchor as 1.
            StandinRoom.await("apply counted", () -> Integer.valueOf(1).equals(router(anchor).getSpeakApplyCount().getValue()));
            // The anchor goes live: the one speaker the room takes, so further hands are denied.
            anchor.findViewById(R.id.btnStartClass).performClick();
            // After the start, the anchor fills the single seat, which the viewer sees as a
            // non-empty speak queue.
            StandinRoom.await("anchor on the seats", () -> !viewerRoom.getSpeakQueueVM().getSpeakQueueList().isEmpty());
            List<Object> denies = new ArrayList<>();
            // The deny observable is subscribed only after the first apply, so only the two later
            // denies are collected.
            router(anchor).getLiveRoom().getSpeakQueueVM().getObservableOfSpeakApplyDeny().subscribe(denies::add);
            viewerRoom.getSpeakQueueVM().requestSpeakApply(null);
            StandinRoom.await("first deny", () -> denies.size() == 1);
            idle();
            // The first deny takes the count from 1 to 0. The second deny must leave it at 0
            // rather than go negative.
            assertEquals(Integer.valueOf(0), router(anchor).getSpeakApplyCount().getValue());
            viewerRoom.getSpeakQueueVM().requestSpeakApply(null);
            StandinRoom.await("second deny", () -> denies.size() == 2);
            idle();
            assertEquals(Integer.valueOf(0), router(anchor).getSpeakApplyCount().getValue());
            rooms[1].pause().stop().destroy();
            rooms[0].pause().stop().destroy();
        }
    }

    /** The titles the "more" toolbox lists, in order. */
    private static List<String> moreItems(LiveShowActivity activity) {
        // Titles come from binding a fresh view holder for every adapter position. Items off
        // screen are therefore included, unlike LiveShowMoreSteps.more, which scans only attached
        // rows.
        activity.findViewById(R.id.moreButton).performClick();
        idle();
        DialogFragment more = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("more");
        RecyclerView list = more.requireView().findViewById(R.id.more_item_container);
        MoreToolDialogFragment.ToolsMoreAdapter adapter = (MoreToolDialogFragment.ToolsMoreAdapter) list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each holder is created with view type 0 and bound to position i, which sets its
            // title text.
            MoreToolDialogFragment.ToolsMoreItemViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            titles.add(holder.getItemTitleTv().getText().toString());
        }
        // Dismissed so the same activity can open More again.
        more.dismiss();
        idle();
        return titles;
    }

    @Test
    public void moreToolboxOffersTheRedPacketRainToTheAnchorOnlyWhenThePartnerEnablesIt() throws Exception {
        try (StandinRoom stage = LiveShowExample.stage()) {
            // Set before entry. The anchor's list must then start with the red packet item, while
            // the viewer's has only settings and share.
            stage.room.partnerSettings.addProperty("enable_red_packet", 1);
            ActivityController<LiveShowActivity>[] rooms = anchorAndViewer(stage);
            assertEquals(Arrays.asList("红包雨", "设置", "分享"), moreItems(rooms[0].get()));
            assertEquals(Arrays.asList("设置", "分享"), moreItems(rooms[1].get()));
            rooms[1].pause().stop().destroy();
            rooms[0].pause().stop().destroy();
        }
    }

    @Test
    public void headerShowsThePresenterTheUserCountAndTheAnnouncement() throws Exception {
        try (StandinRoom stage = LiveShowExample.stage()) {
            ActivityController<LiveShowActivity>[] rooms = anchorAndViewer(stage);
            LiveShowActivity viewer = rooms[1].get();
            // The anchor changes the announcement through its LiveRoom, and the viewer's header
            // shows it once the room passes it on.
            router(rooms[0].get()).getLiveRoom().changeRoomAnnouncement("Tonight: goods 1-3", "");
            StandinRoom.await("announcement", () -> "Tonight: goods 1-3".contentEquals(((TextView) viewer.findViewById(R.id.tvAnnouncementContent)).getText()));
            // The anchor was in before the viewer came: known from the user list.
            StandinRoom.await("presenter", () -> "Anchor".contentEquals(((TextView) viewer.findViewById(R.id.tvPresenterName)).getText()));
            // A user count of 2 covers the anchor and the viewer.
            assertEquals("2", ((TextView) viewer.findViewById(R.id.tvUserCount)).getText().toString());
            // The gift count is the anchor's.
            assertEquals(View.GONE, viewer.findViewById(R.id.headerGiftContainer).getVisibility());
            assertEquals(View.VISIBLE, rooms[0].get().findViewById(R.id.headerGiftContainer).getVisibility());
            rooms[1].pause().stop().destroy();
            rooms[0].pause().stop().destroy();
        }
    }

    @Test
    public void giftPanelSendsTheChosenGiftAndRefusesASendWithinTheHostsTimeOut() throws Exception {
        try (StandinRoom stage = LiveShowExample.stage()) {
            // Gift items, send time-out and click listener are set statically before entry. The
            // listener records the error for each send, null when the send is accepted.
            LiveShowSDKWithUI.setGiftItems(LiveShowExample.gifts());
            LiveShowSDKWithUI.setGiftSendTimeOut(60_000);
            List<LPError> answers = new ArrayList<>();
            LiveShowSDKWithUI.setOnGiftClickListener((view, room, error, gift, count) -> answers.add(error));
            ActivityController<LiveShowActivity>[] rooms = anchorAndViewer(stage);
            LiveShowActivity viewer = rooms[1].get();
            List<Integer> anchorShown = new ArrayList<>();
            router(rooms[0].get()).getActionLiveGiftSend().observeForever(g -> anchorShown.add(g.giftId));
            viewer.findViewById(R.id.giftButton).performClick();
            idle();
            RecyclerView gifts = viewer.findViewById(R.id.giftContainer).findViewById(R.id.recyclerView);
            // The third gift in the panel is chosen, which arrives at the anchor as id 3.
            gifts.getChildAt(2).performClick();
            // Two sends back to back: the first goes out, and the second falls within the 60 000
            // ms time-out, so the listener gets an error for it.
            viewer.findViewById(R.id.tvSendGift).performClick();
            viewer.findViewById(R.id.tvSendGift).performClick();
            StandinRoom.await("gift at the anchor", () -> anchorShown.size() == 1);
            assertEquals(Integer.valueOf(3), anchorShown.get(0));
            assertEquals(null, answers.get(0));
            assertTrue(answers.get(1) != null);
            // A real one-second sleep followed by idle() confirms that no delayed second gift
            // reaches the anchor.
            Thread.sleep(1000);
            idle();
            assertEquals(1, anchorShown.size());
            // The listener is static, so it is cleared here to keep it out of other tests.
            LiveShowSDKWithUI.setOnGiftClickListener(null);
            rooms[1].pause().stop().destroy();
            rooms[0].pause().stop().destroy();
        }
    }

    @Test
    public void anchorRefusesASpeakRequestFromTheApplyingListAndTheViewerIsTold() throws Exception {
        try (StandinRoom stage = LiveShowExample.stage()) {
            ActivityController<LiveShowActivity>[] rooms = anchorAndViewer(stage);
            LiveShowActivity anchor = rooms[0].get();
            LiveShowActivity viewer = rooms[1].get();
            router(viewer).getLiveRoom().getSpeakQueueVM().requestSpeakApply(null);
            // The speak count badge at the anchor becomes visible once the request arrives.
            StandinRoom.await("request at the anchor", () -> anchor.findViewById(R.id.tvSpeakCount).getVisibility() == View.VISIBLE);
            anchor.findViewById(R.id.teacherSpeakButton).performClick();
            idle();
            DialogFragment applying = (DialogFragment) anchor.getSupportFragmentManager().findFragmentByTag("applying");
            // The applying list is the first child of the dialog's fl_container, and row 0 holds
            // the viewer's request.
            RecyclerView list = (RecyclerView) ((ViewGroup) applying.requireView().findViewById(R.id.fl_container)).getChildAt(0);
            list.getChildAt(0).findViewById(R.id.iv_item_apply_refuse).performClick();
            // The viewer's speak message is compared with the refusal string resource.
            StandinRoom.await("answer at the viewer", () -> viewer.getString(R.string.bjy_show_speak_apply_refuse)
                    .contentEquals(((TextView) viewer.findViewById(R.id.speakMessage)).getText()));
            idle();
            // After the refusal the list is empty and the badge goes INVISIBLE, not GONE.
            assertEquals(0, list.getAdapter().getItemCount());
            assertEquals(View.INVISIBLE, anchor.findViewById(R.id.tvSpeakCount).getVisibility());
            rooms[1].pause().stop().destroy();
            rooms[0].pause().stop().destroy();
        }
    }

    @Test
    public void viewersShopButtonFollowsTheShopSwitchAndClosingTheShopEmptiesItsContainer() throws Exception {
        try (StandinRoom stage = LiveShowExample.stage()) {
            ActivityController<LiveShowActivity>[] rooms = anchorAndViewer(stage);
            LiveShowActivity anchor = rooms[0].get();
            LiveShowActivity viewer = rooms[1].get();
            // The viewer's shop button stays hidden until the anchor turns the shop on.
            assertEquals(View.GONE, viewer.findViewById(R.id.shopButton).getVisibility());
            anchor.findViewById(R.id.shopButton).performClick();
            idle();
            // The shop opens as a dialog, and its switch turns the shop on for viewers.
            ShadowDialog.getLatestDialog().findViewById(R.id.show_shop_sw).performClick();
            StandinRoom.await("shop button at the viewer", () -> viewer.findViewById(R.id.shopButton).getVisibility() == View.VISIBLE);
            // Tapping the shop's close background must leave nothing in shopContainer.
            ShadowDialog.getLatestDialog().findViewById(R.id.live_show_product_close_bg).performClick();
            idle();
            assertEquals(null, anchor.getSupportFragmentManager().findFragmentById(R.id.shopContainer));
            rooms[1].pause().stop().destroy();
            rooms[0].pause().stop().destroy();
        }
    }

    @Test
    public void hostsMarqueeTextRunsAcrossTheVideo() throws Exception {
        try (StandinRoom stage = LiveShowExample.stage()) {
            // Set before entry; it is cleared with null at the end because the setting is static.
            LiveShowSDKWithUI.setLiveRoomMarqueeTape("Viewer v1");
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            LiveShowSDKWithUI.enterRoom(host, stage.sign("t1", "Anchor", LPConstants.LPUserType.Teacher));
            ActivityController<LiveShowActivity> controller = open(host);
            TextView marquee = controller.get().findViewById(R.id.marqueeTape);
            float start = marquee.getTranslationX();
            // Advances the main looper's clock by one second. The tape moves left, so its
            // translationX falls below the starting value.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("Viewer v1", marquee.getText().toString());
            assertTrue(marquee.getTranslationX() < start);
            LiveShowSDKWithUI.setLiveRoomMarqueeTape(null);
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void anchorsRedPacketRainIsCaughtByTheViewer() throws Exception {
        try (StandinRoom stage = LiveShowExample.stage()) {
            // setUp adds the red packet settings and the share listener before entry.
            LiveShowMoreSteps.setUp(stage);
            ActivityController<LiveShowActivity>[] rooms = anchorAndViewer(stage);
            LiveShowActivity anchor = rooms[0].get();
            anchor.findViewById(R.id.btnStartClass).performClick();
            // The show is started, and its class-started value is awaited as TRUE before the rain
            // is published.
            StandinRoom.await("show start", () -> Boolean.TRUE.equals(router(anchor).isClassStarted().getValue()));
            LiveShowMoreSteps.more(anchor, "红包雨");
            ((EditText) anchor.findViewById(com.baijiayun.liveuibase.R.id.base_red_packet_num_input)).setText("2");
            ((EditText) anchor.findViewById(com.baijiayun.liveuibase.R.id.base_red_packet_score_input)).setText("10");
            anchor.findViewById(com.baijiayun.liveuibase.R.id.base_red_packet_bt_start).performClick();
            StandinRoom.await("the rain at the viewer", () -> {
                idle();
                return LiveShowMoreSteps.dialog(rooms[1].get(), "redPacket") != null;
            });
            // The publish window is gone; the anchor gets no packets to catch.
            assertEquals(null, anchor.findViewById(com.baijiayun.liveuibase.R.id.base_red_packet_num_input));
            assertEquals(null, LiveShowMoreSteps.dialog(anchor, "redPacket"));
            View rain = LiveShowMoreSteps.dialog(rooms[1].get(), "redPacket").requireView();
            ((ViewGroup) rain.findViewById(R.id.redPacketContainer)).getChildAt(0).performClick();
            TextView result = rain.findViewById(R.id.tvRedPacketResult);
            StandinRoom.await("the packet caught", () -> {
                idle();
                // With 10 points over 2 packets, the caught text must start with 5; the value
                // comes back from the room, so it is polled.
                return result.getText().toString().startsWith("抢到 5 ");
            });
            rooms[1].pause().stop().destroy();
            rooms[0].pause().stop().destroy();
        }
    }

    @Test
    public void sharePanelListsTheHostsPlacesAndHandsTheChoiceToTheHost() throws Exception {
        try (StandinRoom stage = LiveShowExample.stage()) {
            LiveShowMoreSteps.setUp(stage);
            // shared is static and accumulates across tests, so it is cleared before the choice is
            // made.
            LiveShowMoreSteps.shared.clear();
            ActivityController<LiveShowActivity>[] rooms = anchorAndViewer(stage);
            LiveShowMoreSteps.more(rooms[1].get(), "分享");
            RecyclerView list = LiveShowMoreSteps.dialog(rooms[1].get(), "share").requireView().findViewById(R.id.recyclerView);
            assertEquals(5, list.getAdapter().getItemCount());
            // Row 2 maps to position 2 of the listener's list, "QQ", and the panel must close
            // after the choice.
            list.getChildAt(2).performClick();
            idle();
            assertEquals(Arrays.asList("QQ"), LiveShowMoreSteps.shared);
            assertEquals(null, LiveShowMoreSteps.dialog(rooms[1].get(), "share"));
            rooms[1].pause().stop().destroy();
            rooms[0].pause().stop().destroy();
        }
    }

    @Test
    public void penPopupPicksDrawTheStrokeAndADoubleTappedTextComesBackToTheTextBox() throws Exception {
        try (StandinRoom stage = LiveShowExample.stage()) {
            ActivityController<LiveShowActivity>[] rooms = anchorAndViewer(stage);
            LiveShowActivity anchor = rooms[0].get();
            PPTView pptView = router(anchor).getPptViewData().getValue();
            StandinRoom.await("the whiteboard", () -> {
                idle();
                return LiveShowMoreSteps.page(pptView) != null && LiveShowMoreSteps.page(pptView).getWidth() > 0;
            });
            WhiteboardView page = LiveShowMoreSteps.page(pptView);
            PopupWindow pen = LiveShowMoreSteps.popup(anchor, R.id.ciPen);
            // Indexes 3 and 5 among the pen popup's tappable views must give a stroke of width 8
            // in the router's chosen colour.
            LiveShowMoreSteps.tappable(pen.getContentView()).get(3).performClick();
            LiveShowMoreSteps.tappable(pen.getContentView()).get(5).performClick();
            pen.dismiss();
            // A down and an up only, with event times 0 and 10; the last shape on the page is the
            // stroke.
            LiveShowMoreSteps.touch(page, MotionEvent.ACTION_DOWN, 0, 4, 4);
            LiveShowMoreSteps.touch(page, MotionEvent.ACTION_UP, 10, 20, 20);
            Paint stroke = page.getShapes().get(page.getShapes().size() - 1).getPaint();
            assertEquals(8f, stroke.getStrokeWidth(), 0f);
            assertEquals(router(anchor).getDrawColorChange().getValue().getSelectColor(), stroke.getColor());

            // The text tool's box places a text; double-tapped outside drawing, it comes back to the box.
            anchor.findViewById(R.id.ciWord).performClick();
            // One click selects the text tool without reading its popup, and the tap at 10,10
            // opens the edit box.
            LiveShowMoreSteps.touch(page, MotionEvent.ACTION_DOWN, 20, 10, 10);
            LiveShowMoreSteps.touch(page, MotionEvent.ACTION_UP, 30, 10, 10);
            ViewGroup textBox = anchor.findViewById(R.id.text_edit_container);
            ((EditText) textBox.getChildAt(0)).setText("Hi");
            ((EditText) textBox.getChildAt(0)).onEditorAction(EditorInfo.IME_ACTION_DONE);
            // Done on the IME removes the EditText from the box, leaving it with no children.
            assertEquals(0, textBox.getChildCount());
            anchor.findViewById(R.id.ciSelect).performClick();
            anchor.findViewById(R.id.ciSelect).performClick();
            // Two taps at t = 100 and 200, each 20 ms long, form a double tap at the text's spot;
            // that puts an EditText holding "Hi" back in the box.
            for (int t = 100; t <= 200; t += 100) {
                LiveShowMoreSteps.touch(page, MotionEvent.ACTION_DOWN, t, 10, 10);
                LiveShowMoreSteps.touch(page, MotionEvent.ACTION_UP, t + 20, 10, 10);
            }
            assertEquals("Hi", ((EditText) textBox.getChildAt(0)).getText().toString());
            rooms[1].pause().stop().destroy();
            rooms[0].pause().stop().destroy();
        }
    }

    @Test
    public void anchorsMenuOnASpeakingViewersTileEndsTheSpeakingAndOwnTilesOpenNone() throws Exception {
        try (StandinRoom stage = LiveShowExample.stage()) {
            ActivityController<LiveShowActivity>[] rooms = anchorAndViewer(stage);
            LiveShowActivity anchor = rooms[0].get();
            LiveRoom viewerRoom = router(rooms[1].get()).getLiveRoom();
            // The show starts and the viewer applies; once the request is counted, the anchor
            // agrees by the viewer's user id.
            anchor.findViewById(R.id.btnStartClass).performClick();
            viewerRoom.getSpeakQueueVM().requestSpeakApply(null);
            StandinRoom.await("apply counted", () -> Integer.valueOf(1).equals(router(anchor).getSpeakApplyCount().getValue()));
            router(anchor).getLiveRoom().getSpeakQueueVM().agreeSpeakApply(viewerRoom.getCurrentUser().getUserId());
            ViewGroup tiles = anchor.findViewById(R.id.videoContainer);
            StandinRoom.await("the viewer's tile", () -> {
                idle();
                return LiveShowMoreSteps.remoteTile(tiles) != null;
            });
            // Every tile other than the viewer's is tapped, and none of them may open the menu
            // tagged "video".
            for (int i = 0; i < tiles.getChildCount(); i++) {
                if (tiles.getChildAt(i) != LiveShowMoreSteps.remoteTile(tiles)) {
                    tiles.getChildAt(i).performClick();
                }
            }
            idle();
            assertEquals(null, LiveShowMoreSteps.dialog(anchor, "video"));
            LiveShowMoreSteps.remoteTile(tiles).performClick();
            idle();
            // The menu's close button ends the viewer's speaking, and the viewer's tile then
            // leaves the anchor's container.
            LiveShowMoreSteps.dialog(anchor, "video").requireView().findViewById(R.id.student_video_menu_close_button).performClick();
            StandinRoom.await("the viewer's tile gone", () -> {
                idle();
                return LiveShowMoreSteps.remoteTile(tiles) == null;
            });
            rooms[1].pause().stop().destroy();
            rooms[0].pause().stop().destroy();
        }
    }

    @Test
    public void viewerOpensTheSettingsAndSwitchesTheMixedStreamsCdn() throws Exception {
        try (StandinRoom stage = LiveShowExample.stage()) {
            // setUp also stores the stage that cdn uses to build the mix stream's addresses.
            LiveShowMoreSteps.setUp(stage);
            ActivityController<LiveShowActivity>[] rooms = anchorAndViewer(stage);
            LiveShowActivity viewer = rooms[1].get();
            LiveShowMoreSteps.more(viewer, "设置");
            assertTrue(LiveShowMoreSteps.dialog(viewer, "setting").getChildFragmentManager()
                    .findFragmentById(R.id.fl_container) instanceof SettingCameraFragment);
            // cdn leaves the viewer on the second CDN, which the next two assertions check.
            LiveShowMoreSteps.cdn(rooms[0].get(), viewer);
            assertEquals(1, router(viewer).getLiveRoom().getPlayer().getCDNIndexOfMixStream());
            assertEquals(viewer.getString(R.string.bjy_live_cdn_switch_success), ShadowToast.getTextOfLatestToast());
            rooms[1].pause().stop().destroy();
            rooms[0].pause().stop().destroy();
        }
    }

    @Test
    public void aRedPacketRainOpenWhenTheScreenIsRecreatedClosesInsteadOfCrashing() {
        // No room is entered here: a plain activity hosts the rain fragment, built with a new
        // router view model and a red packet model.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        new RedPacketRainFragment(new LiveShowRouterViewModel(), new LPRedPacketModel("1", 10))
                .show(controller.get().getSupportFragmentManager(), "redPacket");
        idle();
        // Recreating the activity makes the fragment manager restore its fragments. Afterwards no
        // fragment tagged "redPacket" may remain, and no exception is thrown.
        controller.recreate();
        idle();
        assertEquals(null, controller.get().getSupportFragmentManager().findFragmentByTag("redPacket"));
        controller.pause().stop().destroy();
    }
}
