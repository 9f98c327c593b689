/*
 * Holds the data Gson reads from the enter-room response. The top-level class binds keys such as
 * token, class_data, user_data, partner_config and feature_config to fields, and its static nested
 * classes describe the nested JSON objects. Each @SerializedName ties a field to a JSON key; a
 * field without one uses its own name as the key under Gson's default naming. Field initializers
 * act as defaults for keys the JSON leaves out. LPPartnerConfig also has helper methods that turn
 * raw ints and comma-separated strings into typed values, falling back to fixed defaults when a
 * value is empty or too short.
 */
package com.baijiayun.livecore.models.launch;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPIpAddress;

import com.google.gson.JsonObject;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The top-level fields come last, after the nested types they reference; only the nested classes
 * contain logic.
 */
public class LPEnterRoomNative {

    /**
     * Reused for two LPPartnerConfig keys, small_course_resolution and live_definition. All four
     * values are plain ints, so a key missing inside the object leaves 0.
     */
    public static class LPCourseResolution {
        public int width;
        public int height;
        /**
         * Only this field needs an annotation, because width, height and bitrate already match
         * their JSON keys by name.
         */
        @SerializedName("frame_per_second")
        public int framePerSecond;
        public int bitrate;
    }

    /**
     * Switches arrive as ints or as booleans, following the JSON types. An int switch has a fixed
     * meaning only where a helper below compares it, as isEnableChatTranslation does with 1. The
     * helpers read fields that Gson has already filled and change no state, so they can be called
     * in any order and any number of times.
     */
    public static class LPPartnerConfig {

        @SerializedName("display_accumulate_users")
        public int displayAccumulateUsers;

        @SerializedName("sdk_log_url")
        public String reportSDKUrl;

        /**
         * Gson matches the JSON string to a TemplateType constant; a value that matches no
         * constant leaves the field null, so readers must handle null.
         */
        @SerializedName("template_name")
        public LPConstants.TemplateType templateName;

        @SerializedName("product_custom_rename")
        public String productCustomRename;

        @SerializedName("is_video_main")
        public int isVideoMain;

        @SerializedName("class_end_evaluation_switch")
        public int classEndEvalutionSwitch;

        @SerializedName("live_class_switch_keep_group")
        public int liveClassSwitchKeepGroup;

        @SerializedName("live_class_switch_keep_group_new")
        public int liveClassSwitchKeepGroupNew;

        @SerializedName("live_chat_show_group_name")
        public int liveChatShowGroupName;

        @SerializedName("enable_group_chat_public")
        public int enableGroupChatPublic;

        @SerializedName("hide_bjy_support_message")
        public int hideBJYSupportMessage;

        @SerializedName("enable_use_timer")
        public boolean enableUseTimer;

        @SerializedName("small_course_resolution")
        public LPCourseResolution smallCourseResolution;

        @SerializedName("live_student_default_audio_on")
        public int liveStudentDefaultAudioOn;

        @SerializedName("enable_assistant_start_class")
        public int enableAssistantStartClass;

        @SerializedName("not_star_student_interface_type")
        public String notStarStudentInterfaceType;

        @SerializedName("enable_generate_course_exp")
        public int enableGenerateCourseExp;

        @SerializedName("auto_show_study_report")
        public boolean autoShowStudyReport;

        @SerializedName("enable_study_report")
        public boolean enableStudyReport;

        @SerializedName("auto_grant_active_student_brush")
        public boolean autoGrantActiveStudentBrush;

        @SerializedName("enable_student_operate_paint")
        public boolean enableStudentOperatePaint;

        @SerializedName("enable_student_show_user_list")
        public boolean enableStudentShowUserList;

        @SerializedName("enable_ppt_page_down")
        public boolean enableH5PPTPageDown;

        @SerializedName("max_redpackage_count")
        public int maxRedPacketCount;

        @SerializedName("enable_red_packet")
        public int enableRedPacket;

        /**
         * The initializer keeps 1.0 when the key is absent; without it a missing key would give 0.
         */
        @SerializedName("live_red_package_sensitivity")
        public float liveRedPackageSensitivity = 1.0F;

        @SerializedName("live_enable_show_ppt_with_assist_camera_on")
        public boolean enableShowPPTWithAssistCameraOn;

        @SerializedName("switch_sigtran")
        public String switchSigtran;

        @SerializedName("live_feature_tabs")
        public String liveFeatureTabs;

        @SerializedName("live_student_feature_tabs")
        public String liveStudentFeatureTabs;

        @SerializedName("live_ppt_webview_url_v3")
        public String livePPTWebviewUrl;

        @SerializedName("generate_playback_after_class")
        public boolean generatePlaybackAfterClass;

        @SerializedName("generate_playback_after_class_for_long_term")
        public boolean generatePlaybackAfterClassForLongTerm;

        @SerializedName("live_enable_use_hand_writing_board")
        public boolean liveEnableUseHandWritingBoard;

        /**
         * Values are untyped, so Gson fills them with its generic types (nested maps, lists,
         * strings, booleans and, by default, doubles for numbers); readers must cast.
         */
        @SerializedName("large_class_definition")
        public HashMap<String, Object> largeClassDefinition;

        @SerializedName("large_class_live_background_url")
        public String largeClassLiveBackgroundUrl;

        /**
         * The key live_definition binds to largeCourseResolution, a second LPCourseResolution
         * beside smallCourseResolution.
         */
        @SerializedName("live_definition")
        public LPCourseResolution largeCourseResolution;

        @SerializedName("live_sync_ppt_video_switch")
        public int liveSyncPPTVideoSwitch;

        @SerializedName("live_student_disable_page_change_default")
        public int liveStudentDisablePageChangeDefault;

        /**
         * Like templateName, an unknown link type string leaves this enum field null. The student
         * field below works the same way.
         */
        @SerializedName("live_teacher_preferred_link_type")
        public LPConstants.LPLinkType liveTeacherPreferredLinkType;

        @SerializedName("live_student_preferred_link_type")
        public LPConstants.LPLinkType liveStudentPreferredLinkType;

        @SerializedName("live_link_type_consistency")
        public int liveLinkTypeConsistency;

        /**
         * Read by getDefaultDefinition when isStudent is false; liveStudentDefaultDefinition just
         * below serves the student case.
         */
        @SerializedName("live_default_definition")
        public int liveDefaultDefinition;

        @SerializedName("live_student_default_definition")
        public int liveStudentDefaultDefinition;

        @SerializedName("live_default_cdn_resolution")
        public int liveDefaultCdnResolution;

        @SerializedName("live_enable_switch_cdn_resolution")
        public boolean liveEnableSwitchCdnResolution;

        /**
         * Both support flags start as true, so they become false only when the JSON sends false
         * explicitly.
         */
        @SerializedName("support_1080p")
        public boolean support1080p = true;

        @SerializedName("support_720p")
        public boolean support720p = true;

        /**
         * Holds a comma-separated pair parsed by getLiveCustomWebpageSize. The position string and
         * the two portrait strings below follow the same format through their own getters.
         */
        @SerializedName("liveapp_custom_webpage_size")
        public String liveCustomWebpageSize;
        @SerializedName("liveapp_custom_webpage_position")
        public String liveCustomWebpagePosition;

        @SerializedName("liveapp_custom_webpage_size_portrait")
        public String liveCustomWebpageSizePortrait;

        @SerializedName("liveapp_custom_webpage_position_portrait")
        public String liveCustomWebpagePositionPortrait;

        @SerializedName("special_customer")
        public String specialCustomer;
        /**
         * 提前进入教室时间
         */
        @SerializedName("student_pre_enter_time")
        public int studentPreEnterTime;

        @SerializedName("live_packet_loss_duration")
        public int packetLossDuration;

        /**
         * Nested object whose single list is read under the key packetLossRateLevel, because
         * LPPacketLossRate gives it no annotation.
         */
        @SerializedName("live_packet_loss_rate_level")
        public LPPacketLossRate packetLossRate;

        @SerializedName("live_enable_auto_close_old_presenter_media")
        public boolean enableAutoCloseOldPresenterMedia;
        @SerializedName("live_enable_assistant_turn_presenter")
        public boolean enableAssistantTurnPresenter;

        @SerializedName("enable_prevent_screen_capture")
        public int enablePreventScreenCapture;

        @SerializedName("live_hide_student_camera")
        public int liveHideStudentCamera;

        @SerializedName("live_hide_user_list")
        public int liveHideUserList;

        @SerializedName("enable_live_sell_interation_gift")
        public boolean enableLiveSellInteractionGift;

        @SerializedName("enable_live_sell_interation_like")
        public boolean enableLiveSellInteractionLike;

        @SerializedName("enable_live_sell_recommend_product_popup")
        public boolean enableLiveSellrecommendProductPopup;

        @SerializedName("enable_live_sell_share_button_hide")
        public boolean enableLiveSellShareButtonHide;

        @SerializedName("enable_sell_live_student_speak")
        public boolean enableSellLiveStudentSpeak;

        @SerializedName("enable_live_sell_user_public_button")
        public boolean enableLiveSellUserPublicButton;

        /**
         * 允许动态切换镜像模式
         */
        @SerializedName("enable_switch_mirror_mode")
        public boolean enableSwitchMirrorMode;

        /**
         * The -1 default lets readers tell an absent key from an explicit 0.
         */
        @SerializedName("live_max_speakers")
        public int liveMaxSpeakers = -1;

        @SerializedName("enable_beauty")
        public boolean enableBeauty;

        @SerializedName("enable_1v1_teacher_off_stage")
        public boolean enable1v1TeacherOffStage;

        @SerializedName("enable_forbid_raise_hand")
        public boolean enableForbidRaiseHand;

        @SerializedName("disable_app_live_ppt_animation")
        public int PPTAnimationDisable;
        /**
         * 自动全屏某个视频开关
         */
        @SerializedName("enable_auto_video_fullscreen")
        public boolean isEnableAutoVideoFullscreen;

        /**
         * 是否开启切换布局开关
         */
        @SerializedName("enable_switch_room_layout")
        public boolean enableSwitchRoomLayout;

        @SerializedName("enable_operate_all_mic")
        public boolean enableOperateAllMic;

        @SerializedName("course_monitor_fluency")
        public int courseMonitorFluency;

        @SerializedName("progress_bar_color")
        public String progressBarColor;

        @SerializedName("progress_text_color")
        public String progressTextColor;

        @SerializedName("course_monitor_upload_url")
        public String courseMonitorUploadUrl;

        @SerializedName("enable_pre_open_document")
        public int enablePreOpenDoc;

        @SerializedName("enable_teacher_switch_back_camera")
        public boolean enableTeacherSwitchBackCamera;

        @SerializedName("video_stream_low_height")
        public int videoStreamLowHeight;

        @SerializedName("video_stream_low_ratio")
        public int videoStreamLowRatio;

        @SerializedName("enable_use_dual_stream")
        public boolean enableUseDualStream;

        @SerializedName("self_study_teach_outside")
        public boolean selfStudyTeachOutside;

        @SerializedName("self_study_teach_quickly")
        public int selfStudyTeachQuickly;

        @SerializedName("live_blackboard_pages")
        public int liveBlackboardPages;

        @SerializedName("live_1v1_blackboard_pages")
        public int live1v1BlackboardPages;

        @SerializedName("use_secret_cloud_record")
        public boolean useSecretCloudRecord;

        @SerializedName("use_secret_msg_send_forbid")
        public boolean useSecretMsgSendForbid;

        /**
         * 是否开启聊天翻译功能
         * 1：开启  0/null:关闭
         */
        @SerializedName("enable_live_chat_translation")
        public int enableLiveChatTranslation;

        /**
         * Only the value 1 counts as enabled. An absent key leaves 0, and any other number, such
         * as 2, also returns false.
         */
        public boolean isEnableChatTranslation() {
            return enableLiveChatTranslation == 1;
        }

        /**
         * 1v1 是否固定聊天面板
         */
        @SerializedName("enable_fix_chat_panel_1v1")
        public boolean enableFixChatPanel1v1;

        @SerializedName("disable_drawing_doodle_in_handwriting_style")
        public boolean disableDrawingDoodleInHandwritingStyle;

        @SerializedName("double_teacher_gallery_layout_list")
        public String doubleTeacherGalleryLayoutList;

        @SerializedName("disable_live_speak_request")
        public int disableLiveSpeakRequest;

        @SerializedName("enable_float_chat_panel")
        public boolean enableFloatChatPanel;

        /**
         * Stays null, not empty, when the key is absent, so readers must check for null before
         * iterating.
         */
        @SerializedName("custom_expression")
        public List<LPExpressionModel> expressions;

        @SerializedName("audition_end_link")
        public String auditionEndLink;

        @SerializedName("audition_end_tip")
        public String auditionEndTip;

        @SerializedName("dual_teacher_video_stream_low_height")
        public int dualTeacherVideoStreamLowHeight;

        @SerializedName("shuangshi_apk_use_hardware")
        public String dualTeacherApkUseHardware;

        @SerializedName("enable_hide_other_student_video")
        public boolean enableHideOtherStudentVideo;

        @SerializedName("enable_kick_out")
        public int enableKickOut;

        @SerializedName("disable_live_app_triple_ui")
        public int disableLiveAppRripleUi;

        @SerializedName("enable_display_local_windows")
        public boolean dualTeacherEnableDisplayLocalWindow;

        @SerializedName("enable_hide_student_phone_number")
        public boolean enableHideStudentPhoneNumber;

        @SerializedName("enable_manage_student_control_webpage")
        public boolean enableStudentOperateWebpage;

        @SerializedName("disable_keep_alive")
        public boolean disableKeepAlive;

        @SerializedName("disable_play_tcp_with_ijk_lt_version")
        public long disablePlayTcpWithIjkLtVersion;

        @SerializedName("can_whisper_teacher_in_forbid_all_mode")
        public int canWisperTeacherInForbidAllMode;

        @SerializedName("live_can_whisper")
        public int isLiveCanWhisper;

        @SerializedName("live_painter_show_trace_before_draw")
        public boolean livePainterShowTraceBeforeDraw;

        @SerializedName("live_student_speaker_custom_volume")
        public int liveStudentSpeakerCustomVolume;

        @SerializedName("live_teacher_speaker_custom_volume")
        public int liveTeacherSpeakerCustomVolume;

        /**
         * Nested object whose own defaults (size 14, roll mode and so on) apply only once the
         * object is present; an absent key leaves this field null.
         */
        @SerializedName("live_hourse_lamp")
        public LPHorseLamp liveHorseLamp;

        @SerializedName("customer_support_message")
        public String customerDefaultExceptionMessage;

        /**
         * 共享文档大小限制
         */
        @SerializedName("live_document_max_size")
        public int documentMaxSize;

        @SerializedName("enable_use_webpage")
        public boolean enableUseWebpage;

        @SerializedName("toolbox_open_url_template_webpage")
        public String toolboxOpenUrlTemplateWebpage;

        @SerializedName("toolbox_open_url_enable_open_by_iframe")
        public boolean enableOpenWebPageWithIframe;

        @SerializedName("enable_use_snippet")
        public boolean enableUseSnippet;

        @SerializedName("enable_erase_teacher_paint")
        public boolean enableEraseTeacherPaint;

        @SerializedName("enable_use_at_user")
        public boolean enableUseAtUser;

        @SerializedName("live_enable_attach_phone_camera")
        public int enableAttachPhoneCamera;

        @SerializedName("enable_use_answer")
        public boolean enableUseAnswer;

        @SerializedName("enable_use_race_answer")
        public boolean enableUseRaceAnswer; // 抢答器

        @SerializedName("enable_use_homework")
        public int enableUseHomeWork;

        @SerializedName("enable_sign_in")
        public boolean enableSignIn;

        @SerializedName("enable_live_question_answer")
        public int enableLiveQuestionAnswer;

        /**
         * MCU方案下的视频规格
         */
        @SerializedName("mcu_video_ratio")
        public String mcuVideoRatio;

        @SerializedName("live_hide_record_status")
        public int liveHideRecordStatus;

        @SerializedName("enable_upload_zip_h5_ppt")
        public int enableUploadZipH5PPT;

        @SerializedName("enable_use_screen_share")
        public boolean enableUseScreenShare;

        /**
         * 屏幕共享清晰度设置
         */
        @SerializedName("live_screen_share_definition")
        public int liveScreenShareDefinition;

        @SerializedName("pure_webrtc_large_class")
        public int pureWebrtcLargeClass;

        /**
         * Defaults to 2 when the key is absent, while webrtc2TcpDelayV2 below has no initializer
         * and stays 0.
         */
        @SerializedName("udp2tcp_delay")
        public float udp2tcpDelay = 2f;

        @SerializedName("webrtc2tcp_delay")
        @Deprecated
        public float webrtc2TcpDelay;

        @SerializedName("webrtc2tcp_delay_v2")
        public float webrtc2TcpDelayV2;

        /**
         * Raise Hand Timeout time
         */
        @SerializedName("live_raise_hand_timeout")
        private int raiseHandTimeout;

        @SerializedName("enable_show_shape_append_cursor")
        public boolean enableShowShapeAppendCursor;

        @SerializedName("enable_room_chat_report")
        public boolean enableRoomChatReport;

        /**
         * ms 配置信息
         */
        public LPServerMS ms;

        @SerializedName("enable_multi_whiteboard")
        public String enableMultiWhiteboard;

        @SerializedName("live_watermark")
        public LPWaterMark waterMark;

        @SerializedName("enable_double_teacher_student_self_open_mic")
        public String enableDoubleTeacherStudentSelfOpenMic;

        @SerializedName("enable_double_teacher_pull_not_star_student")
        public boolean enableDoubleTeacherPullNotStartStudent;

        /**
         * 后台主动指定的语言，老师端
         */
        @SerializedName("default_translate_language")
        public String defaultTranslateLanguage;

        /**
         * 后台主动指定语言，学生端
         */
        @SerializedName("default_translate_language_stu")
        public String defaultTranslateLanguageStu;

        @SerializedName("double_teacher_classroom_background_img")
        public String doubleTeacherClassroomBackgroundImg;

        @SerializedName("class_live_type")
        public int classLiveType;

        /**
         * Nested LPAVConfig with the buffer settings; null when the response has no av key.
         */
        @SerializedName("av")
        public LPAVConfig avConfig;

        @SerializedName("loss_rate_boundary")
        public int lossRateBoundary;

        @SerializedName("webrtc_codec")
        public String webRTCCodec;

        @SerializedName("disable_live_grant_student_brush")
        public int liveDisableGrantStudentBrush;

        @SerializedName("can_change_presenter")
        public int isEnableSwitchPresenter;

        @SerializedName("invite_speak_type")
        public int inviteSpeakType;

        @SerializedName("disable_live_room_bottom_menus")
        public String disableLiveRoomBottomMenus;

        /**
         * Typed Map<Object, Object>, so entries come back as Gson's generic values and need
         * casting when read.
         */
        @SerializedName("ms_config")
        public Map<Object, Object> msConfig;

        @SerializedName("enable_image_show_as_doc")
        public boolean enableImageShowAsDoc;

        @SerializedName("small_course_logo")
        public LPSmallCourseLogo smallCourseLogo;

        @SerializedName("small_course_user_gallery_position")
        public String smallClassUserPosition;

        @SerializedName("enable_upload_monitor_img")
        public boolean enableUploadMonitorImg;

        @SerializedName("enable_webpage_synchronize")
        public boolean enableWebpageSynchronize;

        @SerializedName("cloud_record_type")
        public int cloudRecordType;

        @SerializedName("broadcast_trigger_speed")
        public int broadcastTriggerSpeed;

        @SerializedName("live_custom_broadcast_signal")
        public LPCustomerBroadcast customerBroadcast;

        @SerializedName("live_room_broadcast")
        public boolean liveRoomBroadcast;

        /**
         * A JSON array of award objects; null rather than empty when the key is absent.
         */
        @SerializedName("award_config")
        public LPAwardConfig[] awardConfig;

        @SerializedName("ali_log_url")
        public String aliLogUrl;

        @SerializedName("ali_log_level")
        public int aliLogLevel;

        @SerializedName("cdn_host_default")
        public String defaultPicHost;

        /**
         * Fallback host list beside defaultPicHost. This class does not choose between them.
         */
        @SerializedName("cdn_host_fallbacks")
        public List<String> backupPicHosts;

        @SerializedName("app_kefu_qq")
        public String AppCustomerServiceQQ;

        @SerializedName("live_admin_label")
        public String assistantLabel;

        @SerializedName("live_teacher_label")
        public String teacherLabel;

        @SerializedName("live_tcp_foreign_proxy")
        public int liveTCPForeignProxy;

        @SerializedName("live_udp_foreign_proxy")
        public int liveUDPForeignProxy;

        /**
         * Each list entry is an untyped map, so numbers inside arrive as Gson's default doubles.
         */
        @SerializedName("media_block_config")
        public List<Map<String, Object>> lpMediaBlockConfig;

        @SerializedName("enable_assistant_roll_call")
        public boolean enableAssistantRollCall;

        @SerializedName("enable_assistant_show_horse_lamp")
        public boolean enableAssistantShowHorseLamp;

        /**
         * Treats disableLiveRoomBottomMenus as a comma-separated list and reports whether it
         * contains the exact entry cloud_record. Null or empty returns false. Entries are compared
         * as they are, so "a,cloud_record" matches but "a, cloud_record" does not, because of the
         * leading space.
         */
        public boolean disableRecordStatus() {
            if (TextUtils.isEmpty(disableLiveRoomBottomMenus)) {
                return false;
            }
            return Arrays.asList(disableLiveRoomBottomMenus.split(",")).contains("cloud_record");
        }

        // 2: HIGH, 3/4: 720p, 5: 1080p, 其余: LOW
        public LPConstants.LPResolutionType getDefaultDefinition(boolean isStudent) {
            // Chooses the student or the general field first, then maps it. For example, a student
            // with liveStudentDefaultDefinition 4 gets _720. An absent key leaves 0, which falls
            // to LOW, as do 1, negative values and anything above 5.
            int definition = isStudent ? liveStudentDefaultDefinition : liveDefaultDefinition;
            switch (definition) {
                case 2:
                    return LPConstants.LPResolutionType.HIGH;
                case 3:
                case 4:
                    return LPConstants.LPResolutionType._720;
                case 5:
                    return LPConstants.LPResolutionType._1080;
                default:
                    return LPConstants.LPResolutionType.LOW;
            }
        }

        /**
         * Returns a new two-element array on each call; callers may change it without affecting
         * this object.
         */
        public float[] getLiveCustomWebpagePosition() {
            float[] values = new float[2];
            // Null or empty gives the default position [0, 0].
            if (TextUtils.isEmpty(liveCustomWebpagePosition)) {
                values[1] = 0.0F;
                values[0] = 0.0F;
            } else {
                String[] parts = liveCustomWebpagePosition.split(",");
                // 兼容全角逗号分隔
                if (parts.length < 2) {
                    // Tried only when the ASCII split yields fewer than two parts, so a string
                    // that contains both separators is split on ASCII commas.
                    parts = liveCustomWebpagePosition.split("\uff0c");
                }
                // Reached when no separator is found, or when there is only a trailing one: "0.3,"
                // splits to ["0.3"] because String.split drops trailing empty strings, so the
                // result falls back to [0, 0].
                if (parts.length < 2) {
                    values[1] = 0.0F;
                    values[0] = 0.0F;
                } else {
                    // Parts after the second are ignored, so "0.1,0.2,0.3" gives [0.1, 0.2]. A
                    // part that is not a number makes Float.parseFloat throw
                    // NumberFormatException, which this method does not catch.
                    values[0] = Float.parseFloat(parts[0]);
                    values[1] = Float.parseFloat(parts[1]);
                }
            }
            return values;
        }

        /**
         * Same parsing as getLiveCustomWebpagePosition, applied to the portrait string; the
         * default is also [0, 0].
         */
        public float[] getLiveCustomWebpagePositionPortrait() {
            float[] values = new float[2];
            if (TextUtils.isEmpty(liveCustomWebpagePositionPortrait)) {
                values[0] = 0.0F;
                values[1] = 0.0F;
            } else {
                // For example, "0.2，0.4" has no ASCII comma, so this split yields one part and the
                // full-width retry below gives [0.2, 0.4].
                String[] parts = liveCustomWebpagePositionPortrait.split(",");
                // 兼容全角逗号分隔
                if (parts.length < 2) {
                    parts = liveCustomWebpagePositionPortrait.split("\uff0c");
                }
                if (parts.length < 2) {
                    values[0] = 0.0F;
                    values[1] = 0.0F;
                } else {
                    values[0] = Float.parseFloat(parts[0]);
                    values[1] = Float.parseFloat(parts[1]);
                }
            }
            return values;
        }

        /**
         * Same parsing as the position getters, except that the default for empty or short input
         * is [1, 1] instead of [0, 0].
         */
        public float[] getLiveCustomWebpageSize() {
            float[] values = new float[2];
            if (TextUtils.isEmpty(liveCustomWebpageSize)) {
                values[1] = 1.0F;
                values[0] = 1.0F;
            } else {
                String[] parts = liveCustomWebpageSize.split(",");
                // 兼容全角逗号分隔
                if (parts.length < 2) {
                    parts = liveCustomWebpageSize.split("\uff0c");
                }
                if (parts.length < 2) {
                    values[1] = 1.0F;
                    values[0] = 1.0F;
                } else {
                    // "0.5,0.8" gives [0.5, 0.8]. Non-numeric parts throw here just as in the
                    // position getters.
                    values[0] = Float.parseFloat(parts[0]);
                    values[1] = Float.parseFloat(parts[1]);
                }
            }
            return values;
        }

        /**
         * Portrait counterpart of getLiveCustomWebpageSize, with the same [1, 1] default.
         */
        public float[] getLiveCustomWebpageSizePortrait() {
            float[] values = new float[2];
            if (TextUtils.isEmpty(liveCustomWebpageSizePortrait)) {
                values[0] = 1.0F;
                values[1] = 1.0F;
            } else {
                String[] parts = liveCustomWebpageSizePortrait.split(",");
                // 兼容全角逗号分隔
                if (parts.length < 2) {
                    parts = liveCustomWebpageSizePortrait.split("\uff0c");
                }
                if (parts.length < 2) {
                    values[0] = 1.0F;
                    values[1] = 1.0F;
                } else {
                    values[0] = Float.parseFloat(parts[0]);
                    values[1] = Float.parseFloat(parts[1]);
                }
            }
            return values;
        }

        /**
         * The only accessor for the private live_raise_hand_timeout field, which Gson fills by
         * reflection; it returns 0 when the key is absent.
         */
        public int getRaiseHandTimeout() {
            return raiseHandTimeout;
        }

        /**
         * Maps only 5 to 3; every other value, including the default 0, returns 2.
         */
        public int getScreenShareDefinition() {
            if (liveScreenShareDefinition == 5) {
                return 3;
            }
            return 2;
        }

        /**
         * Both conditions must hold: with the flag on but videoStreamLowHeight at 0 or negative,
         * this returns false.
         */
        public boolean shouldUseDualStream() {
            return enableUseDualStream && videoStreamLowHeight > 0;
        }
    }

    /**
     * Has no annotation, so the JSON key must be packetLossRateLevel exactly.
     */
    public static class LPPacketLossRate {
        public List<Integer> packetLossRateLevel;
    }

    /**
     * Initializers supply the style when a key is missing: size 14, text color #000000, background
     * #090300, both opacities 1, roll mode lasting 30 and blink lasting 3. count and fontBold
     * default to 0.
     */
    public static class LPHorseLamp {
        @SerializedName("value")
        public String value;
        @SerializedName("font_bold")
        public int fontBold;
        @SerializedName("font_size")
        public int fontSize = 14;
        @SerializedName("color")
        public String color = "#000000";
        @SerializedName("opacity")
        public float opacity = 1;
        @SerializedName("background_color")
        public String backgroundColor = "#090300";
        @SerializedName("background_opacity")
        public float backgroundOpacity = 1;
        @SerializedName("count")
        public int count;
        @SerializedName("display_mode")
        public String displayMode = "roll";  //roll： 跑马灯  blink：闪烁
        /**
         * Each mode has its own duration field; displayMode decides which one applies, and both
         * keep their defaults when absent.
         */
        @SerializedName("display_roll_duration")
        public int displayRollDuration = 30;
        @SerializedName("display_blink_duration")
        public int displayBlinkDuration = 3;
    }

    /**
     * Field names differ from the JSON keys (background, loading, url, url2x), so the annotations
     * must stay in place when fields are renamed.
     */
    public static class LPSmallCourseLogo {
        @SerializedName("background")
        public String loadingBgUrl; // 背景图
        @SerializedName("loading")
        public String loadingUrl;
        @SerializedName("url")
        public String loadingCustomIconUrl;  // 移动端logo
        @SerializedName("url2x")
        public String loadingCustomIconUrl2x;  // retina logo
    }

    /**
     * Bound to LPPartnerConfig.ms, which has no annotation and is read from the key ms. Plain and
     * wss endpoints are separate fields, and proxy is a list of LPIpAddress.
     */
    public static class LPServerMS {
        public String ip;
        public int port;
        @SerializedName(value = "wss_ip")
        public String wssIp;
        @SerializedName(value = "wss_port")
        public int wssPort;
        public String url;
        public List<LPIpAddress> proxy;
    }

    /**
     * Every field comes from an explicit key, and all values default to 0 when absent.
     */
    public static class LPAVConfig {
        @SerializedName(value = "live_stream_index_unchanged")
        public int indexChange;
        @SerializedName(value = "buffer_tcp_default")
        public float bufferTcpDefault;
        @SerializedName(value = "buffer_tcp_step")
        public float bufferTcpStep;
        @SerializedName(value = "buffer_tcp_max")
        public float bufferTcpMax;
        @SerializedName(value = "buffer_speaking")
        public float bufferSpeaking;
        @SerializedName(value = "buffer_udp_default")
        public float bufferUdpDefault;
        @SerializedName(value = "buffer_udp_step")
        public float bufferUdpStep;
        @SerializedName(value = "buffer_udp_max")
        public float bufferUdpMax;
    }

    /**
     * keys is kept as one raw string; this class does not split it.
     */
    public static class LPCustomerBroadcast {
        @SerializedName("max_length")
        public int maxLength;
        public String keys;
    }

    /**
     * Both fields are bound by name, url and pos, with no annotation.
     */
    public static class LPWaterMark {
        public String url;
        public int pos;
    }

    /**
     * Reuses the keys class_data and user_data inside parent_room_enter_info, so the same JSON
     * names map to different types depending on nesting.
     */
    public static class LPParentRoomInfo {

        @SerializedName("class_data")
        public LPRoomInfo parentRoomInfo;

        @SerializedName("user_data")
        public LPEnterRoomParentUser enterRoomParentUser;
    }

    /**
     * Unlike LPEnterRoomUser, this carries its own token and room_id and has no audition or
     * ext_info fields.
     */
    public static class LPEnterRoomParentUser {
        @SerializedName("token")
        public String token;
        @SerializedName("user_number")
        public String number;
        @SerializedName("user_name")
        public String name;
        @SerializedName("user_role")
        public LPConstants.LPUserType type;
        @SerializedName("user_avatar")
        public String avatar;
        @SerializedName("room_id")
        public String roomId;
        @SerializedName("group_id")
        public int groupId;
    }

    /**
     * Describes the entering user. isAudition is an int and auditionDuration an int that defaults
     * to 0 when absent.
     */
    public static class LPEnterRoomUser {
        @SerializedName("user_number")
        public String number;
        @SerializedName("user_name")
        public String name;
        @SerializedName("user_role")
        public LPConstants.LPUserType type;
        @SerializedName("user_avatar")
        public String avatar;
        @SerializedName("group_id")
        public int groupId;
        @SerializedName("is_audition")
        public int isAudition;
        @SerializedName("audition_duration")
        public int auditionDuration;
        @SerializedName("is_org_user")
        public boolean isOrganizationUser;
        @SerializedName("ext_info")
        public String extraInfo;
    }

    /**
     * Token for the current entry, separate from the parent user's token in LPEnterRoomParentUser.
     */
    @SerializedName("token")
    public String token;

    /**
     * The same LPRoomInfo type serves this room and, through parentRoomInfo, the parent room.
     */
    @SerializedName("class_data")
    public LPRoomInfo roomInfo;

    @SerializedName("parent_room_enter_info")
    public LPParentRoomInfo parentRoomInfo;

    @SerializedName("user_data")
    public LPEnterRoomUser userData;

    /**
     * Kept as a raw JsonObject, not bound to LPPartnerConfig here; turning it into typed settings
     * is left to the code that reads this field.
     */
    @SerializedName("partner_config")
    public JsonObject partnerConfig;

    /**
     * Nested feature settings; null when the response has no feature_config key.
     */
    @SerializedName("feature_config")
    public LPFeatureConfig featureConfig;

    @SerializedName("partner_id")
    public String partnerId;

    @SerializedName("special_environment")
    public String specialEnvironment;
}
