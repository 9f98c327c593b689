/*
 * Sets up one LiveServer room for a test, points LiveSDK's static custom-host settings at that
 * server, and starts entries through LiveSDK.enterRoom with a recording Launch listener. Tests
 * poll for results with await, which runs Robolectric's main looper between checks so that work
 * posted there gets done. Every launch's room is kept so that close can quit the sessions still
 * open, then stop the server and reset the settings.
 */
package com.baijiayun.livecore;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.LiveServer;

/**
 * Test helper: the stand-in live-class server on 127.0.0.1 with one room, the core's hosts pointed
 * at it (LiveSDK's custom environment), and users entering that room through LiveSDK.enterRoom as
 * an app does. Close it to quit the rooms, stop the server and restore the settings.
 */
public final class StandinRoom implements AutoCloseable {
    public final long roomId;
    public final LiveServer server;
    public final LiveServer.Room room;
    /**
     * Every room that enterRoom returned, kept so that close can quit it.
     */
    private final List<LiveRoom> entered = new CopyOnWriteArrayList<>();

    /** What a launch told its listener. */
    public static class Launch implements LPLaunchListener {
        public final List<String> steps = new CopyOnWriteArrayList<>();
        /**
         * room and error are volatile because the listener may run on a different thread from the
         * one polling in await.
         */
        public volatile LiveRoom room;
        public volatile LPError error;

        @Override
        public void onLaunchSteps(int step, int totalStep) {
            steps.add(step + "/" + totalStep);
        }

        @Override
        public void onLaunchError(LPError error) {
            this.error = error;
        }

        @Override
        public void onLaunchSuccess(LiveRoom liveRoom) {
            room = liveRoom;
        }

        /** Waits for the launch's end. */
        public Launch await(String what) {
            // Returns as soon as either success or failure is reported, so the caller must check
            // room and error.
            StandinRoom.await(what, () -> room != null || error != null);
            return this;
        }
    }

    public StandinRoom(long roomId, String title) throws IOException {
        this.roomId = roomId;
        server = new LiveServer();
        room = server.addRoom(roomId, title);
        // These static settings outlive the test, so close must restore them; the suffix is the
        // part of the server's host after its fixed three-part prefix.
        LiveSDK.customEnvironmentSecure = false;
        LiveSDK.customEnvironmentPrefix = "127";
        LiveSDK.customEnvironmentInfix = "0.0";
        LiveSDK.customEnvironmentSuffix = server.host().substring("127.0.0.".length());
    }

    public LPSignEnterRoomModel sign(String number, String name, LPConstants.LPUserType type) {
        LPSignEnterRoomModel model = new LPSignEnterRoomModel();
        model.roomId = roomId;
        model.userNumber = number;
        model.userName = name;
        model.userType = type;
        model.sign = "sign-" + number;
        return model;
    }

    /** Starts entering by sign; the room is quit on close. */
    public Launch launch(LPSignEnterRoomModel model) {
        Launch launch = new Launch();
        // The returned room is kept before the launch has ended, so close quits it whatever the
        // outcome.
        entered.add(LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), model, launch));
        return launch;
    }

    public Launch launch(String number, String name, LPConstants.LPUserType type) {
        return launch(sign(number, name, type));
    }

    /** Enters by sign and waits for the launch to succeed. */
    public LiveRoom enter(LPSignEnterRoomModel model) {
        Launch launch = launch(model).await("entry of " + model.userNumber);
        // A refusal becomes a test failure that names the user and the error.
        if (launch.error != null) {
            throw new AssertionError(model.userNumber + " could not enter: " + launch.error);
        }
        return launch.room;
    }

    public LiveRoom enter(String number, String name, LPConstants.LPUserType type) {
        return enter(sign(number, name, type));
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked first, so a condition that already holds returns without
        // running the looper.
        while (!condition.getAsBoolean()) {
            // Runs the tasks posted to the main looper; the 10 s limit is checked only after that,
            // and the 20 ms sleep lets the server threads progress.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Override
    public void close() throws IOException {
        for (LiveRoom room : entered) {
            // Rooms a test has already quit are skipped, and the rest are quit while the server is
            // still running, before it stops.
            if (!room.isQuit()) {
                room.quitRoom();
            }
        }
        server.stop();
        LiveSDK.customEnvironmentSecure = true;
        LiveSDK.customEnvironmentPrefix = null;
        LiveSDK.customEnvironmentInfix = null;
        LiveSDK.customEnvironmentSuffix = null;
    }
}
