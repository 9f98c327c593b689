/*
 * Hosts ChatPadFragment in a LiveRoomBaseActivity. open stores the room in a static map under the
 * user's number and starts the activity with only that number. onCreate looks the room up, wires
 * the router's LiveData to the input-panel behaviour, and then adds the fragment and sends it to
 * main. send picks the way the text goes out when it is called, from the router's private-chat
 * user, the pending @ user and the quoted message, in that order.
 */
package com.baijiayun.liveuibase.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPMessageAtUserModel;
import com.baijiayun.livecore.models.LPMessageReferenceModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import kotlin.Pair;

/**
 * The room screen a user's chat panel (ChatPadFragment) sits in, for the example and the tests: it
 * holds the room's RouterViewModel, hands the room's command lottery to it as a room screen does
 * (students only), and plays the message input panel, which lives outside liveuibase: it counts
 * its openings, opens ChooseAtUserDialog when a private chat's user is to be picked, takes the
 * pick (private chat, or the user to @ in the next message) and sends what the user types
 * (to the private chat's user, with the @, or quoting the message the router holds).
 */
public class ChatHost extends LiveRoomBaseActivity {
    /**
     * An Intent can carry only the number, so the LiveRoom object reaches onCreate through this
     * map. There is one entry per user number, and opening the same number again overwrites it.
     */
    private static final Map<String, LiveRoom> ROOMS = new ConcurrentHashMap<>();

    public RouterViewModel router;
    public ChatPadFragment chat;
    /** How often the input panel was asked to open. */
    public int sendPanelOpened;
    /** The user to @ in the next message, picked from the sender menu. */
    public IUserModel atUser;
    /**
     * Holds the two lottery subscriptions so onDestroy can dispose of them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /** Opens the chat screen of this user's room. */
    public static ActivityController<ChatHost> open(LiveRoom room) {
        String number = room.getCurrentUser().getNumber();
        // The room must be stored before buildActivity, because setup runs onCreate synchronously
        // and onCreate reads the map.
        ROOMS.put(number, room);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatHost.class).putExtra("user", number);
        return Robolectric.buildActivity(ChatHost.class, intent).setup();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the fragment's views inflate with it.
        setTheme(R.style.BJYBaseLiveTheme);
        super.onCreate(savedInstanceState);
        // ViewModelProvider(this) scopes the router to this activity; getRouterListener returns
        // this same instance.
        router = new ViewModelProvider(this).get(RouterViewModel.class);
        router.setLiveRoom(ROOMS.get(getIntent().getStringExtra("user")));
        FrameLayout root = new FrameLayout(this);
        root.setId(View.generateViewId());
        setContentView(root);
        router.getAction2Chat().setValue(true);
        // Every emission counts as an opening, including repeats while the panel is already open.
        router.getActionShowSendMessageFragment().observe(this, trigger -> {
            sendPanelOpened++;
            // Only a pick of the private-chat user opens the dialog; an ordinary opening just
            // counts.
            if (router.getChoosePrivateChatUser()) {
                new ChooseAtUserDialog().show(getSupportFragmentManager(), "choose-user");
            }
        });
        router.getChooseAtUser().observe(this, user -> {
            // A null pick is ignored, so clearing the value never resets the pending @ user.
            if (user == null) {
                return;
            }
            if (router.getChoosePrivateChatUser()) {
                // The flag is cleared before the user is published, so the next pick from the
                // dialog becomes the @ user instead of another private chat.
                router.setChoosePrivateChatUser(false);
                router.getPrivateChatUser().setValue(user);
            } else {
                atUser = user;
            }
        });
        LiveRoom room = router.getLiveRoom();
        // Lottery events are forwarded only for students; teacher and assistant hosts never see
        // them here.
        if (room.getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            // Both streams are moved to the main thread because LiveData.setValue may only be
            // called there.
            disposables.add(room.getToolBoxVM().getObservableOfCommandLotteryStart()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(router.getActionCommandLotteryStart()::setValue));
            disposables.add(room.getToolBoxVM().getObservableOfLottery()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(router.getAction2Lottery()::setValue));
        }
        chat = ChatPadFragment.Companion.newInstance();
        // commitNow makes the fragment's view exist by the time open returns, since tests call
        // chat.requireView straight away.
        getSupportFragmentManager().beginTransaction().add(root.getId(), chat).commitNow();
        // Navigation to main is set last, after the fragment is attached.
        router.getActionNavigateToMain().setValue(true);
    }

    @Override
    public RouterViewModel getRouterListener() {
        return router;
    }

    /** What the input panel sends when the user types text and taps send. */
    public void send(String text) {
        ChatVM chatVM = router.getLiveRoom().getChatVM();
        IUserModel to = router.getPrivateChatUser().getValue();
        Pair<LPMessageReferenceModel, CharSequence> reference = router.getReferenceModel().getValue();
        // The priority is private chat, then @, then quote, then plain text. For example, if an @
        // user is pending while a private chat is open, the private message goes out and the @
        // user waits for a later message.
        if (to != null) {
            chatVM.sendMessageToUser(to, text);
        } else if (atUser != null) {
            // A tab separates the mention from the text, and the @ list holds one entry built from
            // that user's id, number and name.
            chatVM.sendMessage("@" + atUser.getName() + "\t" + text,
                    Collections.singleton(new LPMessageAtUserModel(atUser.getUserId(), atUser.getNumber(), atUser.getName())));
            // The @ user is cleared so it applies to one message only.
            atUser = null;
        } else if (reference != null && reference.getFirst() != null) {
            chatVM.sendMessage(text, reference.getFirst());
            // The quote is used up by this send.
            router.getReferenceModel().setValue(null);
        } else {
            chatVM.sendMessage(text);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposal comes before super.onDestroy, so no lottery event reaches the router once the
        // screen is being destroyed.
        disposables.dispose();
        super.onDestroy();
    }
}
