/*
 * Builds a small popup menu of actions for one video tile and places it to the left of a tap point
 * held in a VideoMenuControlModel. The constructor decides which items are visible. It looks at
 * whether the tile shows the current user's own video, the current user's role, class state, room
 * layout and study-room mode, then binds labels and click handlers to all items. Each handler
 * sends a request through the live room or posts an event through iRouter, and most then close the
 * menu through hideMenu. The draw-auth handler also shares a paint-colour map and a cache map with
 * allocateColor to hand out drawing colours. The model is held weakly so repositionMenu can move
 * the menu later, until onDestroy drops it.
 */
package com.baijiayun.groupclassui.window.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.groupclassui.util.FECompatUtil;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;


public class VideoMenuMoreWindow extends InteractiveBaseWindow {
    private final String TAG = VideoMenuMoreWindow.class.getCanonicalName();
    /**
     * Width of the menu in dp. The constructor overwrites this default with its argument, and the
     * same value sizes the menu in repositionMenu.
     */
    public int menuWidthDp = 80;
    /**
     * Extra gap in dp between the menu's right edge and the tap point. It is subtracted from the
     * left margin in both the constructor and repositionMenu.
     */
    public int rightMarginDp = 0;
    /**
     * One generator is shared by every allocateColor call made from this menu.
     */
    private final Random random;
    /**
     * Holds the model for repositionMenu without keeping it alive. onDestroy clears this field and
     * sets it to null.
     */
    private WeakReference<VideoMenuControlModel> weakReference;

    /**
     * Sizes and places the menu, then chooses which items are visible. The rules run in order, and
     * later ones can override earlier ones: the mirror toggles are hidden last when the partner
     * config disables them, and seat-down is hidden whenever a tutor study status is set.
     */
    public VideoMenuMoreWindow(Context context,int menuWidthDp, VideoMenuControlModel videoMenuControlModel) {
        super(context);
        random = new Random();
        this.menuWidthDp = menuWidthDp;
        weakReference = new WeakReference<>(videoMenuControlModel);

        // The menu's right edge is placed at the tap x minus rightMarginDp. For example, with
        // getCurrX() of 500 px, a menu width that converts to 160 px and a right margin of 0,
        // leftMargin is 500 - 160 - 0 = 340. The top edge sits at the tap y.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, menuWidthDp), ViewGroup.LayoutParams.WRAP_CONTENT);
        ((FrameLayout.LayoutParams) params).leftMargin = videoMenuControlModel.getCurrX() - DisplayUtils.dip2px(context, menuWidthDp) - DisplayUtils.dip2px(context, rightMarginDp);
        ((FrameLayout.LayoutParams) params).topMargin = videoMenuControlModel.getCurrY();
        view.setLayoutParams(params);
        VideoWindow videoWindow = videoMenuControlModel.getVideoWindow();
        String currentVideoId = videoWindow.getUserId();
        // The background is a rounded rectangle in the theme's brand container colour, built in
        // code rather than taken from the layout.
        $.id(R.id.window_video_menu_more_bg_container)
                .view()
                .setBackground(new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color)).cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build());
        // Own-video branch: the tile's user id matches the current user, so these items act on
        // this device's camera, mic and settings.
        if (currentVideoId.equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
            // The phone-camera QR item is offered only when the speak queue allows attaching a
            // phone camera.
            if (iRouter.getLiveRoom().getSpeakQueueVM().enableAttachPhoneCamera()) {
                $.id(R.id.window_video_menu_more_scanner_camera)
                        .visible();
            }
            // The camera, mic, seat-down and settings items appear only after class has started
            // and only while isReplacedUser() is false.
            if (iRouter.getLiveRoom().isClassStarted()&&!iRouter.getLiveRoom().getSpeakQueueVM().isReplacedUser()) {
                $.id(R.id.window_video_menu_more_switch_camera)
                        .visible();
                $.id(R.id.window_video_menu_more_close_camera)
                        .visible();
                // On one's own tile, seat-down is offered only in gallery layouts, and close-mic
                // only in Discuss mode.
                if (iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout()) {
                    $.id(R.id.window_video_menu_more_seat_down)
                            .visible();
                } else {
                    $.id(R.id.window_video_menu_more_seat_down)
                            .gone();
                }
                if (iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.Discuss) {
                    $.id(R.id.window_video_menu_more_close_mic)
                            .visible();
                } else {
                    $.id(R.id.window_video_menu_more_close_mic)
                            .gone();
                }

                $.id(R.id.window_video_menu_more)
                        .visible();
            }

            // Users who are neither teacher nor assistant lose the mirror toggles on their own
            // tile.
            if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
                $.id(R.id.window_video_menu_more_toggle_horizontal_mirror_mode)
                        .gone();

                $.id(R.id.window_video_menu_more_toggle_vertical_mirror_mode)
                        .gone();
            }


        } else {
            // && binds tighter than ||, so this reads as (board layout and other students' video
            // disabled) or SelfStudy mode. Either case hides the audio-only item, and so does any
            // media source other than the main camera.
            boolean hideOnlyAudio = iRouter.getLiveRoom().getCurrentRoomLayout() == LPConstants.RoomLayoutMode.BOARD &&
                    iRouter.getLiveRoom().getDisableOtherStudentVideoData().isDisable() ||
                    iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.SelfStudy;
            boolean isMainCamera = videoWindow.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera;
            $.id(R.id.window_video_menu_more_only_audio)
                    .visibility(hideOnlyAudio || !isMainCamera ? View.GONE : View.VISIBLE);
            // Assist-camera and screen-share appear only in one-on-one classes, when a non-student
            // views a student's tile and that student's end type is neither Android nor iOS.
            if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE &&
                    videoWindow.getUserModel().getType() == LPConstants.LPUserType.Student &&
                    iRouter.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Student
                    && videoWindow.getUserModel().getEndType() != LPConstants.LPEndType.Android
                    && videoWindow.getUserModel().getEndType() != LPConstants.LPEndType.iOS) {
                $.id(R.id.window_video_menu_more_assist_camera)
                        .visible();
                $.id(R.id.window_video_menu_more_screen_share)
                        .visible();
            }
            // Role branch: what the current user may do to another user's tile depends on both
            // their own role and the tile owner's role.
            switch (iRouter.getLiveRoom().getCurrentUser().getType()) {
                // An assistant viewing a student gets moderation items only after class starts.
                // Gallery layouts drop the draw and PPT authorisation items, and SelfStudy also
                // drops close-mic. Viewing another assistant shows close-camera and seat-down, and
                // viewing a teacher hides the mirror toggles.
                case Assistant:
                    if (videoWindow.getUserModel().getType() == LPConstants.LPUserType.Student) {
                        if(iRouter.getLiveRoom().isClassStarted()) {
                            if(!iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout()) {
                                $.id(R.id.window_video_menu_more_draw_auth)
                                        .visible();
                                $.id(R.id.window_video_menu_more_ppt_auth)
                                        .visible();
                                $.id(R.id.window_video_menu_more_close_camera)
                                        .visible();
                                $.id(R.id.window_video_menu_more_close_mic)
                                        .visible();
                                $.id(R.id.window_video_menu_more_seat_down)
                                        .visible();
                                $.id(R.id.window_video_menu_more_kickout)
                                        .visible();
                            }else{
                                $.id(R.id.window_video_menu_more_draw_auth)
                                        .gone();
                                $.id(R.id.window_video_menu_more_ppt_auth)
                                        .gone();
                                if (iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.SelfStudy) {
                                    $.id(R.id.window_video_menu_more_close_mic)
                                            .gone();
                                } else {
                                    $.id(R.id.window_video_menu_more_close_mic)
                                            .visible();
                                }
                                $.id(R.id.window_video_menu_more_close_camera)
                                        .visible();
                                $.id(R.id.window_video_menu_more_seat_down)
                                        .visible();
                                $.id(R.id.window_video_menu_more_kickout)
                                        .visible();
                            }
                        }
                            break;
                    }else if(videoWindow.getUserModel().getType()==LPConstants.LPUserType.Assistant){
                        $.id(R.id.window_video_menu_more_close_camera)
                                .visible();
                        $.id(R.id.window_video_menu_more_seat_down)
                                .visible();
                        break;
                    }else if(videoWindow.getUserModel().getType()==LPConstants.LPUserType.Teacher){
                        $.id(R.id.window_video_menu_more_toggle_horizontal_mirror_mode)
                                .gone();

                        $.id(R.id.window_video_menu_more_toggle_vertical_mirror_mode)
                                .gone();
                    }
                    break;

                // A teacher gets the authorisation, seat-down and kick-out items on any
                // non-assistant tile once class starts. Assistant tiles can still get the move,
                // close-camera and close-mic items below.
                case Teacher:
                    if (videoWindow.getUserModel().getType() != LPConstants.LPUserType.Assistant) {
                        if(iRouter.getLiveRoom().isClassStarted()) {
                            $.id(R.id.window_video_menu_more_draw_auth)
                                    .visible();
                            $.id(R.id.window_video_menu_more_ppt_auth)
                                    .visible();
                            $.id(R.id.window_video_menu_more_seat_down)
                                    .visible();
                            $.id(R.id.window_video_menu_more_kickout)
                                    .visible();
                        }
                    }
                    // Moving a tile to or from the blackboard is offered in board layout, or
                    // whenever the study-room mode is not a gallery layout.
                    if (iRouter.getLiveRoom().getCurrentRoomLayout() == LPConstants.RoomLayoutMode.BOARD || !iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout()) {
                        $.id(R.id.window_video_menu_more_move)
                                .visible();
                    }
                    if(iRouter.getLiveRoom().isClassStarted()) {
                        $.id(R.id.window_video_menu_more_close_camera)
                                .visible();
                        $.id(R.id.window_video_menu_more_close_mic)
                                .visible();
                    }
                    break;
                // Any other role, such as a student viewing someone else's tile, never gets the
                // mirror toggles.
                default:
                    $.id(R.id.window_video_menu_more_toggle_horizontal_mirror_mode)
                            .gone();
                    $.id(R.id.window_video_menu_more_toggle_vertical_mirror_mode)
                            .gone();
            }

        }
        // This runs after both branches, so the partner switch wins over any role rule that showed
        // the mirror toggles.
        if (!iRouter.getLiveRoom().getPartnerConfig().enableSwitchMirrorMode) {
            $.id(R.id.window_video_menu_more_toggle_horizontal_mirror_mode)
                    .gone();

            $.id(R.id.window_video_menu_more_toggle_vertical_mirror_mode)
                    .gone();
        }
        // A non-empty tutor study status hides seat-down, whatever the branches above decided.
        if(!TextUtils.isEmpty((String) iRouter.getSubjectValueByKey(EventKey.StudyStatusTutor,String.class,""))){
            $.id(R.id.window_video_menu_more_seat_down)
                    .gone();
        }
        // Labels and handlers are bound to every item, visible or not. Each label reflects the
        // window's state at construction, so the menu must be built again to show a changed state.
        // The lambdas capture the model, window and user id from this call.
        $.id(R.id.window_video_menu_more_scanner_camera)
                .text(getString(iRouter.getLiveRoom().getSpeakQueueVM().isReplacedUser() ? R.string.base_live_scanner_camera_end : R.string.base_live_scanner_camera_start))
                .clicked(view -> showQrCode(videoMenuControlModel, view))
                .id(R.id.window_video_menu_more_switch_camera)
                .clicked(view -> switchCamera2(videoMenuControlModel, view))
                .id(R.id.window_video_menu_more_close_camera)
                .text(videoWindow.isVideoOn() ? R.string.bjysc_video_menu_more_close_camera : R.string.bjysc_video_menu_more_open_camera)
                .clicked(view -> toggleCamera(currentVideoId, videoWindow, videoMenuControlModel, view))
                .id(R.id.window_video_menu_more_close_mic)
                .text(videoWindow.isAudioOn() ? R.string.bjysc_video_menu_more_close_mic : R.string.bjysc_video_menu_more_open_mic)
                .clicked(view -> toggleMic(currentVideoId, videoWindow, videoMenuControlModel, view))
                .id(R.id.window_video_menu_more_ppt_auth)
                .text(videoWindow.isPPTAuthOn() ? R.string.bjysc_video_menu_more_ppt_auth_back : R.string.bjysc_video_menu_more_ppt_auth)
                .clicked(view -> togglePptAuth(videoWindow, videoMenuControlModel, view))
                .id(R.id.window_video_menu_more_screen_share)
                .text(videoWindow.isScreenShareOn() ? R.string.bjysc_video_menu_more_srceen_share_back : R.string.bjysc_video_menu_more_srceen_share)
                .clicked(view -> toggleScreenShare(videoWindow, videoMenuControlModel, view))
                .id(R.id.window_video_menu_more_assist_camera)
                .text(videoWindow.isAssistCameraOn() ? R.string.bjysc_video_menu_more_assist_camera_back : R.string.bjysc_video_menu_more_assist_camera)
                .clicked(view -> toggleAssistCamera(videoWindow, videoMenuControlModel, view))
                .id(R.id.window_video_menu_more_only_audio)
                .text(videoWindow.isRemoteVideoClose() ? R.string.bjysc_video_menu_more_open_video : R.string.bjysc_video_menu_more_only_audio)
                .clicked(view -> toggleRemoteVideo(videoWindow,videoMenuControlModel,view))
                .id(R.id.window_video_menu_more_draw_auth)
                .text(videoWindow.isDrawAuthOn() ? R.string.bjysc_video_menu_more_auth_draw_back : R.string.bjysc_video_menu_more_draw_auth)
                .clicked(view -> toggleDrawAuth(videoMenuControlModel, videoWindow, context, view))
                .id(R.id.window_video_menu_more_move)
                .text(videoWindow.isJoinBlackboard() ? R.string.bjysc_video_menu_more_move_to_seat : R.string.bjysc_video_menu_more_move_to_blackboard)
                .clicked(view -> toggleMoveToBlackboard(videoWindow, videoMenuControlModel, view))
                .id(R.id.window_video_menu_more_seat_down)
                .clicked(view -> removeActiveUser(videoWindow, videoMenuControlModel, view))
                .id(R.id.window_video_menu_more_kickout)
                .clicked(view -> kickOut(videoWindow, view))
                .id(R.id.window_video_menu_more)
                .clicked(view -> openSettings(videoMenuControlModel, view))
                .id(R.id.window_video_menu_more_toggle_horizontal_mirror_mode)
                .clicked(view -> toggleHorizontalMirror(videoWindow, videoMenuControlModel, view))
                .id(R.id.window_video_menu_more_toggle_vertical_mirror_mode)
                .clicked(view -> toggleVerticalMirror(videoWindow, videoMenuControlModel, view));
    }

    /**
     * Asks the document VM to set the opposite of the tile's current PPT authorisation for the
     * user with that number. The menu closes whether or not the request returned an error.
     */
    private void togglePptAuth(VideoWindow videoWindow, VideoMenuControlModel videoMenuControlModel, View it) {
        // No error flips the local PPT flag at once. An error leaves the flag unchanged here.
        com.baijiayun.livecore.context.LPError authid = iRouter.getLiveRoom().getDocListVM().requestStudentPPTAuthChange(!videoWindow.isPPTAuthOn(), videoWindow.getUserModel().getNumber());
        if(authid==null){
            videoWindow.setPPTAuthOn(!videoWindow.isPPTAuthOn());
        }
        hideMenu(videoMenuControlModel);
    }
    /**
     * Requests the opposite screen-share state for the tile's user. No local flag is changed here,
     * and the menu then closes.
     */
    private void toggleScreenShare(VideoWindow videoWindow, VideoMenuControlModel videoMenuControlModel, View it) {
        iRouter.getLiveRoom().getDocListVM().requestStudentScreenShareChange(!videoWindow.isScreenShareOn(), videoWindow.getUserModel());
        hideMenu(videoMenuControlModel);
    }

    /**
     * Requests the opposite assist-camera state for the tile's user and closes the menu.
     */
    private void toggleAssistCamera(VideoWindow videoWindow, VideoMenuControlModel videoMenuControlModel, View it) {
        iRouter.getLiveRoom().getDocListVM().requestStudentExtCameraChange(!videoWindow.isAssistCameraOn(), videoWindow.getUserModel());

        hideMenu(videoMenuControlModel);
        // When the window still reports the assist camera on, its ExtCamera window is closed. This
        // is done by posting a media id built from the user id and the ExtCamera source value,
        // converted by getIOSMediaIdFromMediaId.
        if(videoWindow.isAssistCameraOn()) {
            iRouter.getSubjectByKey(EventKey.CloseVideoWindow).onNext(FECompatUtil.getIOSMediaIdFromMediaId(FECompatUtil.getMediaId(videoWindow.getUserId(), LPConstants.MediaSourceType.ExtCamera.getValue())));
        }

    }

    /**
     * Flips whether this device receives the tile's remote video. A destroyed window is left
     * alone.
     */
    private void toggleRemoteVideo(VideoWindow videoWindow, VideoMenuControlModel videoMenuControlModel, View it) {
        if(videoWindow.isDestroyed()){
            return;
        }
        // The new status is chosen from the current closed flag, and muteRemoteVideo reads that
        // flag again after setRemoteVideoStatus, so these two calls must stay in this order.
        videoWindow.setRemoteVideoStatus(videoWindow.isRemoteVideoClose() ? 2 : 3);
        videoWindow.muteRemoteVideo(videoWindow.isRemoteVideoClose());
        hideMenu(videoMenuControlModel);
    }

    /**
     * Requests the opposite drawing authorisation for the tile's user and keeps the shared
     * paint-colour maps in step. The menu closes first, so it closes even when the request returns
     * an id and the method stops early.
     */
    private void toggleDrawAuth(VideoMenuControlModel videoMenuControlModel, VideoWindow videoWindow, Context context, View it) {
        hideMenu(videoMenuControlModel);
        String requestId = iRouter.getLiveRoom().getSpeakQueueVM().requestStudentDrawingAuthChange(!videoWindow.isDrawAuthOn(), videoWindow.getUserModel().getNumber());
        // A non-null id ends the method without touching the colours or the local flag. Only a
        // null id lets the colour bookkeeping and the flag flip run.
        if(requestId!=null){
            return;
        }
        // authPaintColor maps colour to user number. cacheMap has the same layout and holds
        // colours taken back from users whose authorisation was revoked.
        Map<String, String> authPaintColor = iRouter.getLiveRoom().getAuthPaintColor();
        Map<String, String> cacheMap = iRouter.getMapValueByKey(EventKey.CachePaintColorMap, String.class, String.class);

        // Missing maps are replaced by empty ones so the loops below need no null checks. A fresh
        // cacheMap is stored through iRouter only if something is put into it.
        if (authPaintColor == null) {
            authPaintColor = new HashMap<>();
        }
        if(cacheMap==null){
            cacheMap = new HashMap<>();
        }
        // Revoking: every colour assigned to this user number is copied into the cache.
        // allocateColor then avoids handing that colour to someone else while other colours
        // remain.
        if (videoWindow.isDrawAuthOn()) {
            for (String number : authPaintColor.keySet()) {
                if(authPaintColor.get(number).equals(videoWindow.getUserModel().getNumber())){
                    cacheMap.put(number,videoWindow.getUserModel().getNumber());
                    iRouter.setObjectByKey(EventKey.CachePaintColorMap,cacheMap);
                }
            }
        } else {
            // Granting: the candidate colours come from the toolbar paint-colour resource array.
            String[] colors = context.getResources().getStringArray(R.array.toolbar_paint_color);


            // A user who already holds a colour keeps it; otherwise one is allocated. If
            // allocateColor returns null the user gets no colour, but the map is still sent.
            if(!authPaintColor.containsValue(videoWindow.getUserModel().getNumber())){
                // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before
                // allocateColor removes entries from it.
                List<String> allocationPool = new ArrayList<>(Arrays.asList(colors));
                String color = allocateColor(allocationPool,cacheMap);
                if (color != null) {
                    authPaintColor.put(color,videoWindow.getUserModel().getNumber());
                }
            }
            iRouter.getLiveRoom().requestAuthPaintColor(authPaintColor);
        }
        // The local flag flips only after the request id came back null.
        videoWindow.setDrawAuthOn(!videoWindow.isDrawAuthOn());
    }

    /**
     * Only teachers and assistants can move tiles. A tile already on the blackboard is taken off
     * by posting its media id to CloseVideoWindow; otherwise the whole window is posted to
     * VideoWindowToBlackboard. The menu closes in both cases, but stays open for other roles.
     */
    private void toggleMoveToBlackboard(VideoWindow videoWindow, VideoMenuControlModel videoMenuControlModel, View it) {
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            return;
        }
        if (videoWindow.isJoinBlackboard()) {
            iRouter.getSubjectByKey(EventKey.CloseVideoWindow).onNext(videoWindow.getMediaId());
        } else {
            iRouter.getSubjectByKey(EventKey.VideoWindowToBlackboard).onNext(videoWindow);
        }
        hideMenu(videoMenuControlModel);
    }


    /**
     * Picks a random colour. It excludes colours currently assigned and colours in the cache. For
     * example, with 6 colours, 2 assigned and 1 cached, 3 remain to choose from. When none remain,
     * a random cached colour is reused and dropped from the cache, and the cache is stored again.
     * Random.nextInt needs a positive bound, so the pool must be non-empty when nothing is
     * assigned. When the pool runs out and the cache is empty too, null is returned.
     */
    private String allocateColor(List<String> allocationPool, Map<String, String> cacheMap) {
        Map<String, String> authPaintColor = iRouter.getLiveRoom().getAuthPaintColor();
        if (authPaintColor == null) {
            authPaintColor = new HashMap<>();
        }
        String color;
        // With no colours assigned, the cache is not consulted at all, so a random colour is taken
        // from the full pool.
        if (authPaintColor.size() == 0) {
            color = allocationPool.get(random.nextInt(allocationPool.size()));
        } else {
            // The keys of authPaintColor are colours, so removing them strips assigned colours
            // from the pool. Cached colours are removed next.
            for (String number : authPaintColor.keySet()) {
                allocationPool.remove(number);
            }
            for (String number : cacheMap.keySet()) {
                allocationPool.remove(number);
            }
            if (allocationPool.size() == 0) {
                if (cacheMap.isEmpty()) {
                    return null;
                }
                List<String> cacheColors = new ArrayList<>(cacheMap.keySet());
                color = cacheColors.get(random.nextInt(cacheColors.size()));
                cacheMap.remove(color);
                iRouter.setObjectByKey(EventKey.CachePaintColorMap,cacheMap);
            } else {
                color = allocationPool.get(random.nextInt(allocationPool.size()));
            }
        }
        return color;

    }

    /**
     * Posts true to ShowQrCode when no user is attached as a camera yet, and false otherwise, then
     * closes the menu.
     */
    private void showQrCode(VideoMenuControlModel videoMenuControlModel, View it) {
        iRouter.getSubjectByKey(EventKey.ShowQrCode).onNext(!iRouter.getLiveRoom().getSpeakQueueVM().hasAsCameraUser());
        hideMenu(videoMenuControlModel);
    }

    /**
     * Switches the camera used by this device's recorder, then closes the menu.
     */
    private void switchCamera2(VideoMenuControlModel videoMenuControlModel, View it) {
        iRouter.getLiveRoom().getRecorder().switchCamera();
        hideMenu(videoMenuControlModel);
    }

    /**
     * Shared close step: clears the menu flag on the tile's window, then posts a blank model to
     * ShowVideoMenu. Callers pass the model captured at construction.
     */
    private void hideMenu(VideoMenuControlModel videoMenuControlModel) {
        videoMenuControlModel.getVideoWindow().setMenuState(false);
        iRouter.getSubjectByKey(EventKey.ShowVideoMenu).onNext(new VideoMenuControlModel());
    }

    /**
     * Asks the online-user VM to remove the tile's user from the active users, then closes the
     * menu.
     */
    private void removeActiveUser(VideoWindow videoWindow, VideoMenuControlModel videoMenuControlModel, View it) {
        iRouter.getLiveRoom().getOnlineUserVM().requestRemoveActiveUser(videoWindow.getUserModel());
        hideMenu(videoMenuControlModel);

    }

    /**
     * Only posts the user to KickOutConfirm. Unlike the other handlers, it does not call hideMenu.
     */
    private void kickOut(VideoWindow videoWindow, View it) {
        iRouter.getSubjectByKey(EventKey.KickOutConfirm).onNext(videoWindow.getUserModel());
    }

    private void openSettings(VideoMenuControlModel videoMenuControlModel, View it) {
        iRouter.getSubjectByKey(EventKey.SettingWindow).onNext(true);
        hideMenu(videoMenuControlModel);
    }

    /**
     * Reads both mirror sets, which are keyed by user number. It requests the current vertical
     * setting with the horizontal one flipped, so this toggle never changes the other axis.
     */
    private void toggleHorizontalMirror(VideoWindow videoWindow, VideoMenuControlModel videoMenuControlModel, View it) {
        boolean isHorizontalMirror = iRouter.getLiveRoom().getSpeakQueueVM().getHorizontalMirrorModeSet().contains(videoWindow.getUserModel().getNumber());
        boolean isVerticalMirror = iRouter.getLiveRoom().getSpeakQueueVM().getVerticalMirrorModeSet().contains(videoWindow.getUserModel().getNumber());
        iRouter.getLiveRoom().requestMirrorMode(videoWindow.getUserModel().getNumber(), videoWindow.getUserId(), !isHorizontalMirror, isVerticalMirror);
        hideMenu(videoMenuControlModel);
    }

    /**
     * Same as the horizontal toggle with the axes swapped: the horizontal setting is kept and the
     * vertical one is flipped.
     */
    private void toggleVerticalMirror(VideoWindow videoWindow, VideoMenuControlModel videoMenuControlModel, View it) {
        boolean isHorizontalMirror = iRouter.getLiveRoom().getSpeakQueueVM().getHorizontalMirrorModeSet().contains(videoWindow.getUserModel().getNumber());
        boolean isVerticalMirror = iRouter.getLiveRoom().getSpeakQueueVM().getVerticalMirrorModeSet().contains(videoWindow.getUserModel().getNumber());
        iRouter.getLiveRoom().requestMirrorMode(videoWindow.getUserModel().getNumber(), videoWindow.getUserId(), isHorizontalMirror, !isVerticalMirror);
        hideMenu(videoMenuControlModel);
    }

    /**
     * On one's own tile, the opposite video state is posted on AttachVideo. For another user,
     * controlRemoteSpeak gets the flipped video flag with the current audio flag, so the mic is
     * left as it is.
     */
    private void toggleCamera(String currentVideoId, VideoWindow videoWindow, VideoMenuControlModel videoMenuControlModel, View it) {
        if (currentVideoId.equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
            iRouter.getPublishSubjectByKey(EventCode.AttachVideo).onNext(!videoWindow.isVideoOn());
        } else {
            iRouter.getLiveRoom().getSpeakQueueVM().controlRemoteSpeak(currentVideoId, !videoWindow.isVideoOn(), videoWindow.isAudioOn());
        }
        hideMenu(videoMenuControlModel);
    }

    /**
     * Works like toggleCamera with the roles swapped: audio is flipped and the current video flag
     * is passed unchanged.
     */
    private void toggleMic(String currentVideoId, VideoWindow videoWindow, VideoMenuControlModel videoMenuControlModel, View it) {
        if (currentVideoId.equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
            iRouter.getPublishSubjectByKey(EventCode.AttachAudio).onNext(!videoWindow.isAudioOn());
        } else {
            iRouter.getLiveRoom().getSpeakQueueVM().controlRemoteSpeak(currentVideoId, videoWindow.isVideoOn(), !videoWindow.isAudioOn());
        }
        hideMenu(videoMenuControlModel);
    }


    /**
     * Turns on the shadow, then inflates the layout without a parent, so its root layout params
     * come from the constructor and repositionMenu.
     */
    @Override
    public View onCreateView(Context context) {
        setNeedShowShadow(true);
        return LayoutInflater.from(context)
                .inflate(R.layout.window_video_menu_more, null);
    }

    /**
     * Releases the model reference after the base teardown. repositionMenu must not run after
     * this, because it dereferences this field.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        weakReference.clear();
        weakReference = null;
    }

    /**
     * Rebuilds the layout params from the window's current menu position, using the same
     * right-edge rule as the constructor. It needs the model still reachable through the weak
     * reference.
     */
    public void repositionMenu() {
        VideoWindow videoWindow = weakReference.get().getVideoWindow();

        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dip2px(getView().getContext(), menuWidthDp), ViewGroup.LayoutParams.WRAP_CONTENT);
        ((FrameLayout.LayoutParams) params).leftMargin = videoWindow.getMenuPosition()[0] - DisplayUtils.dip2px(getView().getContext(), menuWidthDp) - DisplayUtils.dip2px(getView().getContext(), rightMarginDp);
        ((FrameLayout.LayoutParams) params).topMargin = videoWindow.getMenuPosition()[1];
        view.setLayoutParams(params);
    }
}
