/*
 * Drives LiveShowSDKWithUI.enterRoom end to end under Robolectric. Each entry starts a
 * LiveShowActivity through the host AppCompatActivity, and open rebuilds that activity from the
 * recorded intent. The run then taps views and awaits state on the anchor's and the viewer's
 * LiveShowRouterViewModel in turn. Helpers print each step, idle the main looper and save decor
 * views as screens. Static SDK settings (marquee, gifts, time-out, gift listener) are set before
 * the anchor enters and partly cleared at the end, and the StandinRoom is closed before
 * ShowConflictSteps runs.
 */
package com.baijiayun.liveshow.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.baijia.bjydialog.DialogAction;
import com.baijia.bjydialog.MaterialDialog;
import com.baijiayun.livecore.StandinRoom;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;
import com.baijiayun.liveshow.ui.view.CustomerGiftView;
import com.dranevia.Screens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * README example of the live-show SDK entry LiveShowSDKWithUI.enterRoom against the stand-in
 * live-class server (room with the live-sell PPT mode and goods): a refused entry shows the error
 * screen; the anchor enters by sign (loading, then the main screen with the PPT and the anchor's
 * own video tile once the show starts), a viewer enters by join code; the viewer sends a chat
 * message and likes, the anchor sees both; the anchor opens the shop (goods list); the viewer
 * leaves through the exit confirm. Each step is printed; each screen goes to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port")
public class LiveShowExample {

    /**
     * Prefixes each line with [live-show] so that the run's output can be told apart from other
     * logging.
     */
    static void step(String message) {
        System.out.println("[live-show] " + message);
    }

    static void idle() {
        // Runs every task queued on the paused main looper, so posted UI updates land before a
        // view is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String screen(Activity activity, String name) throws Exception {
        // Idles first so the saved screen shows the latest state; returns only the file's name,
        // for the step line.
        idle();
        return Screens.save(activity.getWindow().getDecorView(), name).getName();
    }

    static LiveShowRouterViewModel router(FragmentActivity activity) {
        // Scoped to the activity's ViewModelStore, so repeated calls return the same instance for
        // one activity, and the anchor and the viewer each have their own.
        return new ViewModelProvider(activity).get(LiveShowRouterViewModel.class);
    }

    /** The room server of a live room (the teacher side's web client sends on it). */
    static com.baijiayun.livecore.network.RoomServer roomServer(com.baijiayun.livecore.context.LiveRoom room) throws Exception {
        // liveRoomCore is a private field of LiveRoomImpl, so reflection reaches it; the lottery
        // step sends its raw request through the server returned here.
        java.lang.reflect.Field core = com.baijiayun.livecore.context.LiveRoomImpl.class.getDeclaredField("liveRoomCore");
        core.setAccessible(true);
        return ((com.baijiayun.livecore.context.LPSDKContext) core.get(room)).getRoomServer();
    }

    /** Opens the activity enterRoom started and waits for the loading to end (main screen or error). */
    static ActivityController<LiveShowActivity> open(AppCompatActivity host) {
        // Robolectric records the intent that enterRoom started rather than launching it; the
        // controller built from that intent takes the activity through create, start and resume.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<LiveShowActivity> controller = Robolectric.buildActivity(LiveShowActivity.class, intent).setup();
        LiveShowActivity activity = controller.get();
        // Entry ends either way: the loading container is gone, or, for a refused entry, the error
        // container is shown.
        StandinRoom.await("live-show entry", () -> activity.findViewById(R.id.loadingContainer).getVisibility() == View.GONE
                || activity.findViewById(R.id.errorContainer).getVisibility() == View.VISIBLE);
        idle();
        return controller;
    }

    /** Sets up the stand-in room: the live-sell PPT mode and three goods. */
    static StandinRoom stage() throws Exception {
        StandinRoom stage = new StandinRoom(9200L, "Live show");
        // Each good has an id, a name, a price as a string (10, 20 and 30) and the room id; the
        // shop step later expects these three.
        stage.room.classSettings.addProperty("enable_live_sell", 2);
        for (int i = 1; i <= 3; i++) {
            JsonObject good = new JsonObject();
            good.addProperty("id", String.valueOf(i));
            good.addProperty("good_name", "Good " + i);
            good.addProperty("price", String.valueOf(10 * i));
            good.addProperty("room_id", stage.roomId);
            stage.room.goods.add(good);
        }
        // Registers the join code that the viewer uses later; it belongs to user v1, named Viewer,
        // in this room.
        stage.server.addJoinCode("code-v1", stage.roomId, "v1", "Viewer", 0);
        // Granted before any activity starts, since the anchor's tile publishes camera and
        // microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return stage;
    }

    /** The host app's gifts: ten, so that the panel has two pages. */
    static java.util.List<LPLiveGiftModel> gifts() {
        java.util.List<LPLiveGiftModel> gifts = new java.util.ArrayList<>();
        String[] names = {"Rose", "Heart", "Star", "Cake", "Crown", "Car", "Ship", "Rocket", "Castle", "Planet"};
        for (int i = 0; i < names.length; i++) {
            // Ids run from 1 to 10; the other constructor arguments are 0, 0 and false for every
            // gift.
            LPLiveGiftModel gift = new LPLiveGiftModel(i + 1, 0, 0, false);
            gift.setName(names[i]);
            gifts.add(gift);
        }
        return gifts;
    }

    @Test
    public void run() throws Exception {
        // try-with-resources closes the StandinRoom before ShowConflictSteps runs, and also when a
        // step fails.
        try (StandinRoom stage = stage()) {
            LiveShowMoreSteps.setUp(stage);
            step("stand-in live-class server on " + stage.server.host() + ", room " + stage.roomId + " (PPT mode, 3 goods)");
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

            // A refused entry: a room the server does not know.
            LPSignEnterRoomModel unknown = stage.sign("x1", "Nobody", LPConstants.LPUserType.Student);
            // 9999 differs from the room the StandinRoom was made with, so the entry is refused
            // and the error screen is expected.
            unknown.roomId = 9999L;
            LiveShowSDKWithUI.enterRoom(host, unknown);
            ActivityController<LiveShowActivity> refused = open(host);
            step("unknown room: error screen " + (refused.get().findViewById(R.id.errorContainer).getVisibility() == View.VISIBLE ? "shown" : "not shown")
                    + ", reason \"" + ((TextView) refused.get().findViewById(R.id.fragment_error_reason)).getText() + "\"; screen: "
                    + screen(refused.get(), "live-show-01-error"));
            refused.get().findViewById(R.id.fragment_error_back).performClick();
            step("error screen's back: activity " + (refused.get().isFinishing() ? "finished" : "open"));
            // Destroyed before the anchor enters, so only the anchor's and the viewer's activities
            // stay alive.
            refused.pause().stop().destroy();

            // The host app's settings: the marquee text, its gifts, their send time-out and its gift listener.
            LiveShowSDKWithUI.setLiveRoomMarqueeTape("Live show 9200 - Dranevia");
            LiveShowSDKWithUI.setGiftItems(gifts());
            // A 1000 ms send time-out; the gift step below sleeps 1100 ms to get past it.
            LiveShowSDKWithUI.setGiftSendTimeOut(1000);
            java.util.List<String> giftClicks = new java.util.ArrayList<>();
            // The listener receives an error for a refused send, so each click is recorded either
            // as sent or as refused with the error's message.
            LiveShowSDKWithUI.setOnGiftClickListener((view, room, error, gift, count) ->
                    giftClicks.add(gift.getName() + " x" + count + (error == null ? " sent" : " refused: " + error.getMessage())));

            // The anchor enters by sign.
            LiveShowSDKWithUI.enterRoom(host, stage.sign("t1", "Anchor", LPConstants.LPUserType.Teacher));
            ActivityController<LiveShowActivity> anchorController = open(host);
            LiveShowActivity anchor = anchorController.get();
            // Moves the paused main looper's clock forward three seconds, so delayed posts have
            // run before the screen is saved.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            step("anchor entered: main screen, PPT mode " + UtilsKt.isPPTMode(router(anchor)) + ", header presenter \""
                    + ((TextView) anchor.findViewById(R.id.tvPresenterName)).getText() + "\", marquee \""
                    + ((TextView) anchor.findViewById(R.id.marqueeTape)).getText() + "\" running over the video; screen: " + screen(anchor, "live-show-02-anchor-main"));
            anchor.findViewById(R.id.btnStartClass).performClick();
            // Waits on the room state rather than on a view, because the class start comes back
            // from the server after the click.
            StandinRoom.await("show start", () -> router(anchor).getLiveRoom().isClassStarted());
            idle();
            step("start tapped: the show started, start button " + (anchor.findViewById(R.id.btnStartClass).isShown() ? "still shown" : "gone"));
            // Starting the show makes the anchor's recorder publish; the step waits for that
            // before it saves the live screen.
            StandinRoom.await("anchor's tile publishing", () -> router(anchor).getLiveRoom().getRecorder().isPublishing());
            step("anchor started the show: own video tile " + (router(anchor).getLiveRoom().getRecorder().isPublishing() ? "publishing" : "not publishing")
                    + "; screen: " + screen(anchor, "live-show-03-anchor-live"));

            // A viewer enters by join code.
            LPJoinCodeEnterRoomModel code = new LPJoinCodeEnterRoomModel();
            code.joinCode = "code-v1";
            code.userName = "Viewer";
            LiveShowSDKWithUI.enterRoom(host, code);
            ActivityController<LiveShowActivity> viewerController = open(host);
            LiveShowActivity viewer = viewerController.get();
            // The teacher side posts an announcement: both headers show it, with the user count.
            router(anchor).getLiveRoom().changeRoomAnnouncement("Welcome! Goods 1-3 tonight", "");
            StandinRoom.await("announcement and presenter at the viewer", () -> viewer.findViewById(R.id.headerAnnouncementContainer).getVisibility() == View.VISIBLE
                    && ((TextView) viewer.findViewById(R.id.tvPresenterName)).length() > 0);
            step("viewer entered by join code: header presenter \"" + ((TextView) viewer.findViewById(R.id.tvPresenterName)).getText()
                    + "\", users " + ((TextView) viewer.findViewById(R.id.tvUserCount)).getText() + ", announcement \""
                    + ((TextView) viewer.findViewById(R.id.tvAnnouncementContent)).getText() + "\", start button "
                    + (viewer.findViewById(R.id.btnStartClass).isShown() ? "shown" : "not shown") + "; screen: " + screen(viewer, "live-show-04-viewer-main"));

            // Chat: the viewer taps the chat, types and sends; the anchor's chat list shows it.
            viewer.findViewById(R.id.llChatContainer).performClick();
            idle();
            // The chat click opens a DialogFragment tagged send; its view holds the edit text and
            // the send button.
            DialogFragment send = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("send");
            ((EditText) send.requireView().findViewById(R.id.etMsgSend)).setText("Hello anchor");
            step("message typed; screen: " + Screens.save(send.getDialog().getWindow().getDecorView(), "live-show-05-send").getName());
            send.requireView().findViewById(R.id.tvSend).performClick();
            // Counted from the anchor's chat view model; the message read just below is the last
            // one, which is the viewer's.
            StandinRoom.await("chat at the anchor", () -> router(anchor).getLiveRoom().getChatVM().getMessageCount() > 0);
            idle();
            step("anchor's chat: " + router(anchor).getLiveRoom().getChatVM().getMessage(router(anchor).getLiveRoom().getChatVM().getMessageCount() - 1).getContent()
                    + "; screen: " + screen(anchor, "live-show-06-anchor-chat"));

            // Likes: the viewer taps the heart; both see the new total.
            viewer.findViewById(R.id.likeButton).performClick();
            // contentEquals compares the view's CharSequence text with 1 without turning it into a
            // String.
            StandinRoom.await("like total", () -> "1".contentEquals(((TextView) anchor.findViewById(R.id.tvLikeCount)).getText()));
            step("viewer liked: anchor's like count " + ((TextView) anchor.findViewById(R.id.tvLikeCount)).getText()
                    + "; screen: " + screen(viewer, "live-show-07-viewer-like"));

            // Speak request: the viewer picks audio in the speak menu; the anchor's speak count goes up.
            viewer.findViewById(R.id.studentSpeakButton).performClick();
            idle();
            // The speak menu is a DialogFragment tagged speak; only its audio button is tapped, so
            // the viewer asks for audio only.
            DialogFragment speak = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("speak");
            step("viewer's speak menu; screen: " + Screens.save(speak.getDialog().getWindow().getDecorView(), "live-show-07b-speak-menu").getName());
            speak.requireView().findViewById(R.id.speak_menu_audio_button).performClick();
            StandinRoom.await("speak request at the anchor", () -> "1".contentEquals(((TextView) anchor.findViewById(R.id.tvSpeakCount)).getText()));
            step("viewer asked to speak (audio only " + router(viewer).getOnlyAudio() + "): anchor's speak count "
                    + ((TextView) anchor.findViewById(R.id.tvSpeakCount)).getText() + "; screen: " + screen(anchor, "live-show-07c-anchor-speak-count"));
            anchor.findViewById(R.id.teacherSpeakButton).performClick();
            idle();
            // The anchor's request list is the first child of fl_container inside the fragment
            // tagged applying, and its first row is the viewer.
            DialogFragment applying = (DialogFragment) anchor.getSupportFragmentManager().findFragmentByTag("applying");
            androidx.recyclerview.widget.RecyclerView applyList = (androidx.recyclerview.widget.RecyclerView)
                    ((android.view.ViewGroup) applying.requireView().findViewById(R.id.fl_container)).getChildAt(0);
            step("anchor's list of viewers asking to speak: " + ((TextView) applyList.getChildAt(0).findViewById(R.id.tv_item_apply_user_name)).getText()
                    + "; screen: " + Screens.save(applying.getDialog().getWindow().getDecorView(), "live-show-07d-anchor-applying").getName());
            // Agreeing is confirmed at the viewer, whose speakMessage text becomes non-empty; the
            // list's count is printed after that.
            applyList.getChildAt(0).findViewById(R.id.iv_item_apply_agree).performClick();
            StandinRoom.await("answer at the viewer", () -> ((TextView) viewer.findViewById(R.id.speakMessage)).length() > 0);
            idle();
            step("anchor agreed: list now " + applyList.getAdapter().getItemCount() + ", viewer sees \""
                    + ((TextView) viewer.findViewById(R.id.speakMessage)).getText() + "\"; screen: " + screen(viewer, "live-show-07e-viewer-answer"));
            applying.dismiss();
            idle();

            // Shop: the anchor opens the goods list.
            anchor.findViewById(R.id.shopButton).performClick();
            idle();
            // The goods list is awaited before the latest dialog is taken to be the shop.
            StandinRoom.await("goods", () -> !router(anchor).getLiveRoom().getLiveShowVM().getSellProductsAll().isEmpty());
            idle();
            Dialog shop = ShadowDialog.getLatestDialog();
            step("anchor's shop: " + router(anchor).getLiveRoom().getLiveShowVM().getSellProductsAll().size() + " goods; screen: "
                    + Screens.save(shop.getWindow().getDecorView(), "live-show-08-shop").getName());

            // Shelf and explained good: the anchor puts good 2 on the shelf and explains it; it pops up at the viewer.
            router(anchor).getLiveRoom().getLiveShowVM().requestChangeShelfState("2", true);
            StandinRoom.await("good 2 on the shelf", () -> router(anchor).getLiveRoom().getLiveShowVM().getSellProductsAll().stream()
                    .anyMatch(p -> "2".equals(p.getId()) && p.isOnShelf));
            router(anchor).getLiveRoom().getLiveShowVM().requestExplainProduct("2");
            StandinRoom.await("explained good at the viewer", () -> viewer.findViewById(R.id.shop_explain_product_container).getVisibility() == View.VISIBLE);
            step("anchor explains good 2: the viewer's explained-good card; screen: " + screen(viewer, "live-show-09-explained"));

            // Shop paging: the goods list is asked page by page (the view model's page size is 9999):
            // with 10002 goods the list fills from the first page, the rest comes with the next page.
            synchronized (stage.room) {
                for (int i = 4; i <= 10002; i++) {
                    JsonObject good = new JsonObject();
                    good.addProperty("id", String.valueOf(i));
                    good.addProperty("good_name", "Good " + i);
                    good.addProperty("price", "1");
                    stage.room.goods.add(good);
                }
            }
            // The refresh starts again from the first page, so the list is expected at exactly
            // 9999 before requestNextPage adds the rest.
            router(anchor).getLiveRoom().getLiveShowVM().refreshProductList();
            StandinRoom.await("first page", () -> router(anchor).getLiveRoom().getLiveShowVM().getSellProductsAll().size() == 9999);
            step("anchor's shop, first page: " + router(anchor).getLiveRoom().getLiveShowVM().getSellProductsAll().size() + " of 10002 goods");
            router(anchor).getLiveRoom().getLiveShowVM().requestNextPage();
            StandinRoom.await("next page", () -> router(anchor).getLiveRoom().getLiveShowVM().getSellProductsAll().size() == 10002);
            idle();
            step("next page: " + router(anchor).getLiveRoom().getLiveShowVM().getSellProductsAll().size() + " goods; screen: "
                    + Screens.save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "live-show-09b-shop-paged").getName());

            // The anchor shows the shop to the viewers (its switch): the viewer's shop button appears;
            // tapping above the list closes the anchor's shop.
            step("viewer's shop button before: " + (viewer.findViewById(R.id.shopButton).isShown() ? "shown" : "hidden"));
            // The latest dialog is still the anchor's shop: its switch shows the shop to viewers,
            // and tapping its close background then shuts it.
            ShadowDialog.getLatestDialog().findViewById(R.id.show_shop_sw).performClick();
            StandinRoom.await("shop button at the viewer", () -> viewer.findViewById(R.id.shopButton).isShown());
            ShadowDialog.getLatestDialog().findViewById(R.id.live_show_product_close_bg).performClick();
            idle();
            step("anchor switched the shop on: viewer's shop button shown; anchor closed the shop: shop "
                    + (anchor.getSupportFragmentManager().findFragmentById(R.id.shopContainer) == null ? "closed" : "open")
                    + "; screen: " + screen(viewer, "live-show-09ba-viewer-shop-button"));

            // Gifts: the viewer opens the gift panel, chooses and sends; a second send within the
            // host's time-out is refused; after it another gift goes; the anchor's banner shows them in order.
            java.util.List<Integer> shown = new java.util.ArrayList<>();
            // Records the id of each gift the anchor's router announces and skips null values; the
            // observer needs no lifecycle owner and is never removed in this run.
            router(anchor).getActionLiveGiftSend().observeForever(g -> { if (g != null) shown.add(g.giftId); });
            viewer.findViewById(R.id.giftButton).performClick();
            idle();
            androidx.recyclerview.widget.RecyclerView giftList = viewer.findViewById(R.id.giftContainer).findViewById(R.id.recyclerView);
            // Tapping the first gift row chooses it, and tvChooseGift then shows the choice.
            giftList.getChildAt(0).performClick();
            idle();
            step("viewer's gift panel (" + giftList.getAdapter().getItemCount() + " gifts), \"" + ((TextView) viewer.findViewById(R.id.tvChooseGift)).getText()
                    + "\" chosen; screen: " + screen(viewer, "live-show-09c-gift-panel"));
            // The first send goes out. The panel is opened again, and the second send falls inside
            // the 1000 ms time-out, so the host's listener records it as refused.
            viewer.findViewById(R.id.tvSendGift).performClick();
            viewer.findViewById(R.id.giftButton).performClick();
            viewer.findViewById(R.id.tvSendGift).performClick();
            // 1100 ms is longer than the 1000 ms time-out, so the send of the second gift row is
            // accepted, and the anchor's queue ends with two gifts.
            Thread.sleep(1100);
            giftList.getChildAt(1).performClick();
            viewer.findViewById(R.id.tvSendGift).performClick();
            StandinRoom.await("gift queue at the anchor", () -> shown.size() == 2);
            idle();
            step("host's gift listener: " + giftClicks + "; anchor's gift queue showed " + shown + ", banner \""
                    + ((CustomerGiftView) anchor.findViewById(R.id.giftView)).getGiftText() + "\", header gifts "
                    + ((TextView) anchor.findViewById(R.id.tvGiftCount)).getText() + "; screen: " + screen(anchor, "live-show-09d-anchor-gifts"));

            // Lottery: the teacher side starts a command lottery; the viewer takes part; the draw's result animates at the viewer.
            JsonObject lottery = new JsonObject();
            // A raw command-lottery start with command lucky and duration 1, sent on the anchor's
            // room server as the teacher's web client would send it.
            lottery.addProperty("message_type", "command_lottery_start_trigger");
            lottery.addProperty("command", "lucky");
            lottery.addProperty("duration", 1);
            roomServer(router(anchor).getLiveRoom()).sendRequest(lottery);
            StandinRoom.await("lottery start at the viewer", () -> router(viewer).getActionCommandLotteryStart().getValue() != null);
            step("lottery \"" + router(viewer).getActionCommandLotteryStart().getValue().command + "\" started at the viewer");
            // The viewer takes part with its own user number; the result and its animation
            // fragment are then awaited at the viewer.
            router(viewer).getLiveRoom().getToolBoxVM().requestCommandLottery(router(viewer).getLiveRoom().getCurrentUser().getNumber());
            StandinRoom.await("lottery result at the viewer", () -> router(viewer).getAction2Lottery().getValue() != null);
            StandinRoom.await("lottery animation", () -> viewer.getLotteryAnimFragment() != null && viewer.getLotteryAnimFragment().isAdded());
            step("lottery drawn: winner " + router(viewer).getAction2Lottery().getValue().hitList.get(0).number + "; screen: " + screen(viewer, "live-show-09e-lottery"));

            // Further steps run here on the same two live activities, before the viewer exits.
            LiveShowMoreSteps.run(anchor, viewer);

            // Exit: back asks first; confirm closes the viewer's screen.
            viewer.onBackPressed();
            idle();
            MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
            step("viewer's back: exit confirm; screen: " + Screens.save(confirm.getWindow().getDecorView(), "live-show-10-exit-confirm").getName());
            confirm.getActionButton(DialogAction.POSITIVE).performClick();
            idle();
            step("confirmed: viewer's screen " + (viewer.isFinishing() ? "closed" : "open"));
            // Both activities are destroyed before the static SDK settings are cleared.
            viewerController.pause().stop().destroy();
            anchorController.pause().stop().destroy();
            // Clears the static marquee and gift listener so later tests in the same JVM do not
            // get them; the gift items and the time-out stay as set.
            LiveShowSDKWithUI.setLiveRoomMarqueeTape(null);
            LiveShowSDKWithUI.setOnGiftClickListener(null);
        }
        // Runs after the try block has closed the StandinRoom.
        ShowConflictSteps.run();
    }
}
