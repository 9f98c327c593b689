/*
 * Keeps one shared video player and shows it in an app-wide floating window. show2 builds the
 * window, tagged "player". Its layout callback attaches the shared player to the view and swaps
 * the view's components for a single controller. It also maps two event codes to a full release or
 * to opening the full-screen activity. The show and hide callbacks flip a view tag, so the player
 * is rebound and resumed only on the first show or after a hide. Dismissing the window only stops
 * playback, while release also frees the player, clears the static and closes the window.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import listener.OnPlayerCloseListener;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.anim.AppFloatDefaultAnimator;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.nj.baijiayun.sdk_player.R;
import com.nj.baijiayun.sdk_player.ui.FullScreenVideoPlayActivity;
import com.nj.baijiayun.sdk_player.widget.NjVideoView;

import com.baijiayun.videoplayer.ui.component.ControllerComponent;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

public class FloatingVideoPlayer {

    /**
     * The single reference that every static method here reads and writes. getOrCreatePlayer fills
     * it lazily, setPlayer overwrites it and release sets it back to null.
     */
    private static IBJYVideoPlayer player;

    public interface ResultCallback {
        void onResult(boolean result);
    }

    /**
     * Definition preference list, highest first, handed to the builder in createPlayer. It is
     * public and mutable, so the builder gets whatever the list holds when the player is first
     * created.
     */
    public static List<VideoDefinition> definitions = new ArrayList<>();
    static {
        definitions.add(VideoDefinition._1080P);
        definitions.add(VideoDefinition._720P);
        definitions.add(VideoDefinition.SHD);
        definitions.add(VideoDefinition.HD);
        definitions.add(VideoDefinition.SD);
        definitions.add(VideoDefinition.Audio);
    }

    // 显示悬浮窗
    public static void show2(final Activity activity, final ResultCallback resultCallback, final OnPlayerCloseListener listener, Class... classes) {
        // The "player" tag must match the tag that dismissFloat passes when it closes the window.
        EasyFloat.with(activity)
                .setTag("player")
                .setSidePattern(SidePattern.RESULT_SIDE)
                .setFilter(classes)
                .setFilter(FullScreenVideoPlayActivity.class)
                .setShowPattern(ShowPattern.ALL_TIME)
                .setAppFloatAnimator(new AppFloatDefaultAnimator())

                .setLayout(R.layout.player_floating_view, view -> {
                    // Runs when the floating layout is inflated, and gives the view the shared
                    // player, creating it if needed.
                    NjVideoView playerView = view.findViewById(R.id.plv_video);
                    playerView.initPlayer(getOrCreatePlayer(view.getContext()));
                    try {
                    // Hides each existing component, then replaces them all with one controller.
                    // Any exception is only logged, so the window still appears with whatever
                    // components were left in place.
                    for (int i = 0; i < playerView.getComponentContainer().getChildCount(); i++) {
                        View childAt = playerView.getComponentContainer().getChildAt(i);
                        childAt.setVisibility(View.INVISIBLE);
                    }
                    ControllerComponent controllerComponent = new ControllerComponent(playerView.getContext());
                    playerView.getComponentContainer().removeAllViews();
                    playerView.getComponentContainer().addComponent("controller_component", controllerComponent);
                    }catch (Exception e){
                        Logger.e((e.getMessage()));
                    }

                    // Code -80007 releases the player, which also closes the window, and then
                    // reports true to the listener. Code -80006 opens the full-screen activity,
                    // and the new-task flag lets startActivity work when the view's context is not
                    // an Activity.
                    playerView.setComponentEventListener((eventCode, bundle) -> {
                        if (eventCode==-80007) {
                            release();
                            if (listener!=null) {
                                listener.onClose(true);
                            }

                        }else if (eventCode==-80006) {
                            Intent intent = new Intent(view.getContext(), FullScreenVideoPlayActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            view.getContext().startActivity(intent);
                        }
    });
                        // Applies a previously stored video size, but only when the helper reports
                        // one for this view.
                        if (VideoSizeHelper.hasVideoSize(playerView.getBjyPlayerView()))
                            playerView.updateVideoSize(VideoSizeHelper.getVideoSize());
                }
                )
.setLocation(0, dpToPx(activity, 200))

                .registerCallbacks(new OnFloatCallbacks() {
                    @Override
                    public void createdResult(boolean isCreated, String msg, View view) {
                        // Reports success only when the overlay permission check passes and the
                        // window was also created.
                        isCreated = PermissionUtils.checkPermission(activity) && isCreated;
                        if (resultCallback != null) {
                            resultCallback.onResult(isCreated);
                        }
                    }

                    @Override
                    public void show(View view) {
                        // The tag under the plv_video id records the show state: null before the
                        // first show, true after show and false after hide.
                        Object llDate = view.getTag(R.id.plv_video);
                        NjVideoView playerView = view.findViewById(R.id.plv_video);
                        // Returns early when the view holds no player, and leaves the tag
                        // unchanged.
                        if (playerView.getPlayer()==null) return;
                        playerView.getComponentContainer().setVisibility(View.VISIBLE);
                        try {
                        // On the first show or after a hide, rebinds the shared player to this
                        // view's surface and resumes it if it is paused. A repeated show while the
                        // window is already visible skips this step.
                        if(llDate==null||!(boolean)llDate){
                        getOrCreatePlayer(view.getContext()).bindPlayerView(playerView.getBjyPlayerView());
                        if (!playerView.getPlayer().isPlaying()) {
                            playerView.play();
                            }
                        }

                            // Updates the size when the helper has one, or on any show that just
                            // rebound the player.
                            if (VideoSizeHelper.hasVideoSize(playerView.getBjyPlayerView())
                                    ||(llDate==null||!(boolean)llDate))
                            playerView.updateVideoSize(VideoSizeHelper.getVideoSize());

                        } catch (Exception e) {
                            Logger.log("player"+e.getMessage());
                        }
                         // Marks the window as showing, so a later show without a hide in between
                         // does not rebind the player.
                         view.setTag(R.id.plv_video,true);
                    }

                    @Override
                    public void hide(View view) {
                        view.setTag(R.id.plv_video,false);
                    }

                    @Override
                    public void dismiss() {
                        // Dismissal pauses and stops playback but keeps the player object, unlike
                        // release.
                        FloatingVideoPlayer.stopPlayer();
                    }


                    @Override
                    public void touchEvent(View view, MotionEvent motionEvent) {
                    }

                    @Override
                    public void drag(View view, MotionEvent motionEvent) {
                    }

                    @Override
                    public void dragEnd(View view) {
                    }
                })
                .show();
    }
    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example, 200
     * dp at density 2.75 gives 550.5, which becomes 550.
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }

    public static IBJYVideoPlayer getPlayer() {
        return player;
    }

    /**
     * Any exception is printed and swallowed, so release still completes when no window exists.
     */
    private static void dismissFloat() {
        try {
            EasyFloat.dismissAppFloat("player");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the player with looping and background audio off, resume-from-breakpoint on, and the
     * definitions list as its preference order.
     */
    private static IBJYVideoPlayer createPlayer(Context context) {
       return new VideoPlayerFactory.Builder()
                .setSupportLooping(false)
                .setSupportBackgroundAudio(false)
                .setSupportBreakPointPlay(true)
                .setContext(context)
                .setPreferredDefinitions(definitions)
                .build();
    }
    /**
     * Only the first call creates a player, and later calls return that same instance whatever
     * context they pass in.
     */
    public static IBJYVideoPlayer getOrCreatePlayer(Context context) {
       if (player==null){
           player = createPlayer(context);
       }
        return player;
    }
    public static boolean isPlayerNull(){
        return player==null?true:false;
    }

    /**
     * Pauses before releasing. Clearing the field makes the next getOrCreatePlayer build a new
     * player, and the method ends by closing the floating window.
     */
    public static void release() {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
            player.release();
        }
        player = null;
        dismissFloat();
    }

    // 暂停播放并停止播放
    public static void stopPlayer() {
        // Acts only while the player is playing, so a paused or null player is left untouched.
        if (player!=null&&player.isPlaying()) {
            player.pause();
            player.stop();
        }
    }

    /**
     * Installs a player that getOrCreatePlayer, release and stopPlayer then use.
     */
    public static void setPlayer(IBJYVideoPlayer player) {
        FloatingVideoPlayer.player = player;
    }
}
