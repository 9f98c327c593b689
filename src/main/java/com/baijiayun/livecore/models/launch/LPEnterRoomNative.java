package com.baijiayun.livecore.models.launch;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPIpAddress;

import json.JsonNode;

import jsonannotation.JsonField;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LPEnterRoomNative {

    public static class LPCourseResolution {
        public int width;
        public int height;
        @JsonField("frame_per_second")
        public int framePerSecond;
        public int bitrate;
    }

    /**
     * Per-partner room settings. Many switches are ints rather than booleans. Where a helper
     * exists, such as isEnableChatTranslation, it defines which values count as on, so compare
     * through the helper.
     */
    public static class LPPartnerConfig {

        @JsonField("display_accumulate_users")
        public int displayAccumulateUsers;

        @JsonField("sdk_log_url")
        public String reportSDKUrl;

        @JsonField("template_name")
        public LPConstants.TemplateType templateName;

        @JsonField("product_custom_rename")
        public String productCustomRename;

        @JsonField("is_video_main")
        public int isVideoMain;

        @JsonField("class_end_evaluation_switch")
        public int classEndEvalutionSwitch;

        @JsonField("live_class_switch_keep_group")
        public int liveClassSwitchKeepGroup;

        @JsonField("live_class_switch_keep_group_new")
        public int liveClassSwitchKeepGroupNew;

        @JsonField("live_chat_show_group_name")
        public int liveChatShowGroupName;

        @JsonField("enable_group_chat_public")
        public int enableGroupChatPublic;

        @JsonField("hide_bjy_support_message")
        public int hideBJYSupportMessage;

        @JsonField("enable_use_timer")
        public boolean enableUseTimer;

        @JsonField("small_course_resolution")
        public LPCourseResolution smallCourseResolution;

        @JsonField("live_student_default_audio_on")
        public int liveStudentDefaultAudioOn;

        @JsonField("enable_assistant_start_class")
        public int enableAssistantStartClass;

        @JsonField("not_star_student_interface_type")
        public String notStarStudentInterfaceType;

        @JsonField("enable_generate_course_exp")
        public int enableGenerateCourseExp;

        @JsonField("auto_show_study_report")
        public boolean autoShowStudyReport;

        @JsonField("enable_study_report")
        public boolean enableStudyReport;

        @JsonField("auto_grant_active_student_brush")
        public boolean autoGrantActiveStudentBrush;

        @JsonField("enable_student_operate_paint")
        public boolean enableStudentOperatePaint;

        @JsonField("enable_student_show_user_list")
        public boolean enableStudentShowUserList;

        @JsonField("enable_ppt_page_down")
        public boolean enableH5PPTPageDown;

        @JsonField("max_redpackage_count")
        public int maxRedPacketCount;

        @JsonField("enable_red_packet")
        public int enableRedPacket;

        @JsonField("live_red_package_sensitivity")
        public float liveRedPackageSensitivity = 1.0F;

        @JsonField("live_enable_show_ppt_with_assist_camera_on")
        public boolean enableShowPPTWithAssistCameraOn;

        @JsonField("switch_sigtran")
        public String switchSigtran;

        @JsonField("live_feature_tabs")
        public String liveFeatureTabs;

        @JsonField("live_student_feature_tabs")
        public String liveStudentFeatureTabs;

        @JsonField("live_ppt_webview_url_v3")
        public String livePPTWebviewUrl;

        @JsonField("generate_playback_after_class")
        public boolean generatePlaybackAfterClass;

        @JsonField("generate_playback_after_class_for_long_term")
        public boolean generatePlaybackAfterClassForLongTerm;

        @JsonField("live_enable_use_hand_writing_board")
        public boolean liveEnableUseHandWritingBoard;

        @JsonField("large_class_definition")
        public HashMap<String, Object> largeClassDefinition;

        @JsonField("large_class_live_background_url")
        public String largeClassLiveBackgroundUrl;

        @JsonField("live_definition")
        public LPCourseResolution largeCourseResolution;

        @JsonField("live_sync_ppt_video_switch")
        public int liveSyncPPTVideoSwitch;

        @JsonField("live_student_disable_page_change_default")
        public int liveStudentDisablePageChangeDefault;

        @JsonField("live_teacher_preferred_link_type")
        public LPConstants.LPLinkType liveTeacherPreferredLinkType;

        @JsonField("live_student_preferred_link_type")
        public LPConstants.LPLinkType liveStudentPreferredLinkType;

        @JsonField("live_link_type_consistency")
        public int liveLinkTypeConsistency;

        @JsonField("live_default_definition")
        public int liveDefaultDefinition;

        @JsonField("live_student_default_definition")
        public int liveStudentDefaultDefinition;

        @JsonField("live_default_cdn_resolution")
        public int liveDefaultCdnResolution;

        @JsonField("live_enable_switch_cdn_resolution")
        public boolean liveEnableSwitchCdnResolution;

        /**
         * Both resolution flags start true, so they stay enabled unless the config explicitly
         * turns them off.
         */
        @JsonField("support_1080p")
        public boolean support1080p = true;

        @JsonField("support_720p")
        public boolean support720p = true;

        /**
         * The size and position strings below are the inputs to the four float-array getters at
         * the end of this class.
         */
        @JsonField("liveapp_custom_webpage_size")
        public String liveCustomWebpageSize;
        @JsonField("liveapp_custom_webpage_position")
        public String liveCustomWebpagePosition;

        @JsonField("liveapp_custom_webpage_size_portrait")
        public String liveCustomWebpageSizePortrait;

        @JsonField("liveapp_custom_webpage_position_portrait")
        public String liveCustomWebpagePositionPortrait;

        @JsonField("special_customer")
        public String specialCustomer;
        /**
         * 提前进入教室时间
         */
        @JsonField("student_pre_enter_time")
        public int studentPreEnterTime;

        @JsonField("live_packet_loss_duration")
        public int packetLossDuration;

        @JsonField("live_packet_loss_rate_level")
        public LPPacketLossRate packetLossRate;

        @JsonField("live_enable_auto_close_old_presenter_media")
        public boolean enableAutoCloseOldPresenterMedia;
        @JsonField("live_enable_assistant_turn_presenter")
        public boolean enableAssistantTurnPresenter;

        @JsonField("enable_prevent_screen_capture")
        public int enablePreventScreenCapture;

        @JsonField("live_hide_student_camera")
        public int liveHideStudentCamera;

        @JsonField("live_hide_user_list")
        public int liveHideUserList;

        @JsonField("enable_live_sell_interation_gift")
        public boolean enableLiveSellInteractionGift;

        @JsonField("enable_live_sell_interation_like")
        public boolean enableLiveSellInteractionLike;

        @JsonField("enable_live_sell_recommend_product_popup")
        public boolean enableLiveSellrecommendProductPopup;

        @JsonField("enable_live_sell_share_button_hide")
        public boolean enableLiveSellShareButtonHide;

        @JsonField("enable_sell_live_student_speak")
        public boolean enableSellLiveStudentSpeak;

        @JsonField("enable_live_sell_user_public_button")
        public boolean enableLiveSellUserPublicButton;

        /**
         * 允许动态切换镜像模式
         */
        @JsonField("enable_switch_mirror_mode")
        public boolean enableSwitchMirrorMode;

        /**
         * Starts at -1 instead of the int default 0. Code reading it can then tell a value that
         * was never set from an explicit 0.
         */
        @JsonField("live_max_speakers")
        public int liveMaxSpeakers = -1;

        @JsonField("enable_beauty")
        public boolean enableBeauty;

        @JsonField("enable_1v1_teacher_off_stage")
        public boolean enable1v1TeacherOffStage;

        @JsonField("enable_forbid_raise_hand")
        public boolean enableForbidRaiseHand;

        @JsonField("disable_app_live_ppt_animation")
        public int PPTAnimationDisable;
        /**
         * 自动全屏某个视频开关
         */
        @JsonField("enable_auto_video_fullscreen")
        public boolean isEnableAutoVideoFullscreen;

        /**
         * 是否开启切换布局开关
         */
        @JsonField("enable_switch_room_layout")
        public boolean enableSwitchRoomLayout;

        @JsonField("enable_operate_all_mic")
        public boolean enableOperateAllMic;

        @JsonField("course_monitor_fluency")
        public int courseMonitorFluency;

        @JsonField("progress_bar_color")
        public String progressBarColor;

        @JsonField("progress_text_color")
        public String progressTextColor;

        @JsonField("course_monitor_upload_url")
        public String courseMonitorUploadUrl;

        @JsonField("enable_pre_open_document")
        public int enablePreOpenDoc;

        @JsonField("enable_teacher_switch_back_camera")
        public boolean enableTeacherSwitchBackCamera;

        @JsonField("video_stream_low_height")
        public int videoStreamLowHeight;

        @JsonField("video_stream_low_ratio")
        public int videoStreamLowRatio;

        @JsonField("enable_use_dual_stream")
        public boolean enableUseDualStream;

        @JsonField("self_study_teach_outside")
        public boolean selfStudyTeachOutside;

        @JsonField("self_study_teach_quickly")
        public int selfStudyTeachQuickly;

        @JsonField("live_blackboard_pages")
        public int liveBlackboardPages;

        @JsonField("live_1v1_blackboard_pages")
        public int live1v1BlackboardPages;

        @JsonField("use_secret_cloud_record")
        public boolean useSecretCloudRecord;

        @JsonField("use_secret_msg_send_forbid")
        public boolean useSecretMsgSendForbid;

        /**
         * 是否开启聊天翻译功能
         * 1：开启  0/null:关闭
         */
        @JsonField("enable_live_chat_translation")
        public int enableLiveChatTranslation;

        public boolean isEnableChatTranslation() {
            // Only the exact value 1 enables translation. 0, an unset field and any other number
            // such as 2 are treated as off.
            return enableLiveChatTranslation == 1;
        }

        /**
         * 1v1 是否固定聊天面板
         */
        @JsonField("enable_fix_chat_panel_1v1")
        public boolean enableFixChatPanel1v1;

        @JsonField("disable_drawing_doodle_in_handwriting_style")
        public boolean disableDrawingDoodleInHandwritingStyle;

        @JsonField("double_teacher_gallery_layout_list")
        public String doubleTeacherGalleryLayoutList;

        @JsonField("disable_live_speak_request")
        public int disableLiveSpeakRequest;

        @JsonField("enable_float_chat_panel")
        public boolean enableFloatChatPanel;

        @JsonField("custom_expression")
        public List<LPExpressionModel> expressions;

        @JsonField("audition_end_link")
        public String auditionEndLink;

        @JsonField("audition_end_tip")
        public String auditionEndTip;

        @JsonField("dual_teacher_video_stream_low_height")
        public int dualTeacherVideoStreamLowHeight;

        @JsonField("shuangshi_apk_use_hardware")
        public String dualTeacherApkUseHardware;

        @JsonField("enable_hide_other_student_video")
        public boolean enableHideOtherStudentVideo;

        @JsonField("enable_kick_out")
        public int enableKickOut;

        @JsonField("disable_live_app_triple_ui")
        public int disableLiveAppRripleUi;

        @JsonField("enable_display_local_windows")
        public boolean dualTeacherEnableDisplayLocalWindow;

        @JsonField("enable_hide_student_phone_number")
        public boolean enableHideStudentPhoneNumber;

        @JsonField("enable_manage_student_control_webpage")
        public boolean enableStudentOperateWebpage;

        @JsonField("disable_keep_alive")
        public boolean disableKeepAlive;

        /**
         * Held as a long rather than an int.
         */
        @JsonField("disable_play_tcp_with_ijk_lt_version")
        public long disablePlayTcpWithIjkLtVersion;

        @JsonField("can_whisper_teacher_in_forbid_all_mode")
        public int canWisperTeacherInForbidAllMode;

        @JsonField("live_can_whisper")
        public int isLiveCanWhisper;

        @JsonField("live_painter_show_trace_before_draw")
        public boolean livePainterShowTraceBeforeDraw;

        @JsonField("live_student_speaker_custom_volume")
        public int liveStudentSpeakerCustomVolume;

        @JsonField("live_teacher_speaker_custom_volume")
        public int liveTeacherSpeakerCustomVolume;

        @JsonField("live_hourse_lamp")
        public LPHorseLamp liveHorseLamp;

        @JsonField("customer_support_message")
        public String customerDefaultExceptionMessage;

        /**
         * 共享文档大小限制
         */
        @JsonField("live_document_max_size")
        public int documentMaxSize;

        @JsonField("enable_use_webpage")
        public boolean enableUseWebpage;

        @JsonField("toolbox_open_url_template_webpage")
        public String toolboxOpenUrlTemplateWebpage;

        @JsonField("toolbox_open_url_enable_open_by_iframe")
        public boolean enableOpenWebPageWithIframe;

        @JsonField("enable_use_snippet")
        public boolean enableUseSnippet;

        @JsonField("enable_erase_teacher_paint")
        public boolean enableEraseTeacherPaint;

        @JsonField("enable_use_at_user")
        public boolean enableUseAtUser;

        @JsonField("live_enable_attach_phone_camera")
        public int enableAttachPhoneCamera;

        @JsonField("enable_use_answer")
        public boolean enableUseAnswer;

        @JsonField("enable_use_race_answer")
        public boolean enableUseRaceAnswer; // 抢答器

        @JsonField("enable_use_homework")
        public int enableUseHomeWork;

        @JsonField("enable_sign_in")
        public boolean enableSignIn;

        @JsonField("enable_live_question_answer")
        public int enableLiveQuestionAnswer;

        /**
         * MCU方案下的视频规格
         */
        @JsonField("mcu_video_ratio")
        public String mcuVideoRatio;

        @JsonField("live_hide_record_status")
        public int liveHideRecordStatus;

        @JsonField("enable_upload_zip_h5_ppt")
        public int enableUploadZipH5PPT;

        @JsonField("enable_use_screen_share")
        public boolean enableUseScreenShare;

        /**
         * 屏幕共享清晰度设置
         */
        @JsonField("live_screen_share_definition")
        public int liveScreenShareDefinition;

        @JsonField("pure_webrtc_large_class")
        public int pureWebrtcLargeClass;

        /**
         * Starts at 2 instead of 0. webrtc2TcpDelay below is deprecated in favour of
         * webrtc2TcpDelayV2, so new code should read the V2 field.
         */
        @JsonField("udp2tcp_delay")
        public float udp2tcpDelay = 2f;

        @JsonField("webrtc2tcp_delay")
        @Deprecated
        public float webrtc2TcpDelay;

        /**
         * Replaces the deprecated webrtc2TcpDelay above and has no non-zero starting value.
         */
        @JsonField("webrtc2tcp_delay_v2")
        public float webrtc2TcpDelayV2;

        /**
         * Raise Hand Timeout time
         */
        @JsonField("live_raise_hand_timeout")
        private int raiseHandTimeout;

        @JsonField("enable_show_shape_append_cursor")
        public boolean enableShowShapeAppendCursor;

        @JsonField("enable_room_chat_report")
        public boolean enableRoomChatReport;

        /**
         * ms 配置信息
         */
        public LPServerMS ms;

        @JsonField("enable_multi_whiteboard")
        public String enableMultiWhiteboard;

        @JsonField("live_watermark")
        public LPWaterMark waterMark;

        @JsonField("enable_double_teacher_student_self_open_mic")
        public String enableDoubleTeacherStudentSelfOpenMic;

        @JsonField("enable_double_teacher_pull_not_star_student")
        public boolean enableDoubleTeacherPullNotStartStudent;

        /**
         * 后台主动指定的语言，老师端
         */
        @JsonField("default_translate_language")
        public String defaultTranslateLanguage;

        /**
         * 后台主动指定语言，学生端
         */
        @JsonField("default_translate_language_stu")
        public String defaultTranslateLanguageStu;

        @JsonField("double_teacher_classroom_background_img")
        public String doubleTeacherClassroomBackgroundImg;

        @JsonField("class_live_type")
        public int classLiveType;

        @JsonField("av")
        public LPAVConfig avConfig;

        @JsonField("loss_rate_boundary")
        public int lossRateBoundary;

        @JsonField("webrtc_codec")
        public String webRTCCodec;

        @JsonField("disable_live_grant_student_brush")
        public int liveDisableGrantStudentBrush;

        @JsonField("can_change_presenter")
        public int isEnableSwitchPresenter;

        @JsonField("invite_speak_type")
        public int inviteSpeakType;

        @JsonField("disable_live_room_bottom_menus")
        public String disableLiveRoomBottomMenus;

        /**
         * Keys and values are untyped, so readers must cast each entry themselves.
         */
        @JsonField("ms_config")
        public Map<Object, Object> msConfig;

        @JsonField("enable_image_show_as_doc")
        public boolean enableImageShowAsDoc;

        @JsonField("small_course_logo")
        public LPSmallCourseLogo smallCourseLogo;

        @JsonField("small_course_user_gallery_position")
        public String smallClassUserPosition;

        @JsonField("enable_upload_monitor_img")
        public boolean enableUploadMonitorImg;

        @JsonField("enable_webpage_synchronize")
        public boolean enableWebpageSynchronize;

        @JsonField("cloud_record_type")
        public int cloudRecordType;

        @JsonField("broadcast_trigger_speed")
        public int broadcastTriggerSpeed;

        @JsonField("live_custom_broadcast_signal")
        public LPCustomerBroadcast customerBroadcast;

        @JsonField("live_room_broadcast")
        public boolean liveRoomBroadcast;

        /**
         * An array rather than a List. It may be absent, so check for null before indexing.
         */
        @JsonField("award_config")
        public LPAwardConfig[] awardConfig;

        @JsonField("ali_log_url")
        public String aliLogUrl;

        @JsonField("ali_log_level")
        public int aliLogLevel;

        @JsonField("cdn_host_default")
        public String defaultPicHost;

        /**
         * Fallback hosts, used alongside defaultPicHost above.
         */
        @JsonField("cdn_host_fallbacks")
        public List<String> backupPicHosts;

        @JsonField("app_kefu_qq")
        public String AppCustomerServiceQQ;

        @JsonField("live_admin_label")
        public String assistantLabel;

        @JsonField("live_teacher_label")
        public String teacherLabel;

        @JsonField("live_tcp_foreign_proxy")
        public int liveTCPForeignProxy;

        @JsonField("live_udp_foreign_proxy")
        public int liveUDPForeignProxy;

        @JsonField("media_block_config")
        public List<Map<String, Object>> lpMediaBlockConfig;

        @JsonField("enable_assistant_roll_call")
        public boolean enableAssistantRollCall;

        @JsonField("enable_assistant_show_horse_lamp")
        public boolean enableAssistantShowHorseLamp;

        /**
         * True only when the comma-separated list holds "cloud_record" as an exact token. Tokens
         * are not trimmed, so "share, cloud_record" does not match because of the space. Null or
         * empty gives false.
         */
        public boolean disableRecordStatus() {
            if (TextUtils.isEmpty(disableLiveRoomBottomMenus)) {
                return false;
            }
            return Arrays.asList(disableLiveRoomBottomMenus.split(",")).contains("cloud_record");
        }

        // 2: HIGH, 3/4: 720p, 5: 1080p, 其余: LOW
        public LPConstants.LPResolutionType getDefaultDefinition(boolean isStudent) {
            // Students and all other roles read different fields, so the same server config can
            // give them different defaults.
            int definition = isStudent ? liveStudentDefaultDefinition : liveDefaultDefinition;
            // Only 2, 3, 4 and 5 are mapped. 0 (the unset int value), 1, negatives and anything
            // above 5 all give LOW. For example, 4 gives _720 and 6 gives LOW.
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
         * Reads the landscape position as two fractions from "x,y". Null or empty gives [0, 0].
         * The string is split on the ASCII comma first, and on the full-width comma U+FF0C only if
         * that gives fewer than two parts. "0.2,0.3" and "0.2，0.3" both give [0.2, 0.3]. Parts
         * after the second are ignored.
         */
        public float[] getLiveCustomWebpagePosition() {
            // A new array is built on every call, so a caller that changes the result does not
            // affect later calls.
            float[] values = new float[2];
            if (TextUtils.isEmpty(liveCustomWebpagePosition)) {
                values[1] = 0.0F;
                values[0] = 0.0F;
            } else {
                String[] parts = liveCustomWebpagePosition.split(",");
                // 兼容全角逗号分隔
                if (parts.length < 2) {
                    parts = liveCustomWebpagePosition.split("\uff0c");
                }
                // Fewer than two parts falls back to [0, 0]. String.split drops trailing empty
                // strings, so "0.5," has one part and lands here too.
                if (parts.length < 2) {
                    values[1] = 0.0F;
                    values[0] = 0.0F;
                } else {
                    // Float.parseFloat throws NumberFormatException on a part that is not a
                    // number, such as "a,b". Nothing here catches it, so it reaches the caller
                    // instead of falling back to the default.
                    values[0] = Float.parseFloat(parts[0]);
                    values[1] = Float.parseFloat(parts[1]);
                }
            }
            return values;
        }

        /**
         * Portrait counterpart of getLiveCustomWebpagePosition. It reads
         * liveCustomWebpagePositionPortrait with the same comma fallback and the same [0, 0]
         * default.
         */
        public float[] getLiveCustomWebpagePositionPortrait() {
            float[] values = new float[2];
            if (TextUtils.isEmpty(liveCustomWebpagePositionPortrait)) {
                values[0] = 0.0F;
                values[1] = 0.0F;
            } else {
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
         * Same parsing as the position getter, but a missing or malformed size defaults to [1, 1]
         * instead of [0, 0]. Keep this default distinct from the position default when changing
         * either.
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
                    values[0] = Float.parseFloat(parts[0]);
                    values[1] = Float.parseFloat(parts[1]);
                }
            }
            return values;
        }

        /**
         * Portrait counterpart of getLiveCustomWebpageSize. It reads liveCustomWebpageSizePortrait
         * and defaults to [1, 1].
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

        public int getRaiseHandTimeout() {
            return raiseHandTimeout;
        }

        public int getScreenShareDefinition() {
            // Only the exact value 5 returns 3. Every other value returns 2, including 0 when the
            // key is not set.
            if (liveScreenShareDefinition == 5) {
                return 3;
            }
            return 2;
        }

        public boolean shouldUseDualStream() {
            // Both conditions must hold. With the flag on but videoStreamLowHeight at 0 or below,
            // dual stream stays off.
            return enableUseDualStream && videoStreamLowHeight > 0;
        }
    }

    public static class LPPacketLossRate {
        public List<Integer> packetLossRateLevel;
    }

    /**
     * Display settings with starting values of font size 14, opacity 1, mode "roll", roll duration
     * 30 and blink duration 3. Each is replaced only when the JSON carries that key.
     */
    public static class LPHorseLamp {
        @JsonField("value")
        public String value;
        @JsonField("font_bold")
        public int fontBold;
        @JsonField("font_size")
        public int fontSize = 14;
        @JsonField("color")
        public String color = "#000000";
        @JsonField("opacity")
        public float opacity = 1;
        @JsonField("background_color")
        public String backgroundColor = "#090300";
        @JsonField("background_opacity")
        public float backgroundOpacity = 1;
        @JsonField("count")
        public int count;
        /**
         * Which duration applies depends on this mode: displayRollDuration for "roll" and
         * displayBlinkDuration for "blink".
         */
        @JsonField("display_mode")
        public String displayMode = "roll";  //roll： 跑马灯  blink：闪烁
        @JsonField("display_roll_duration")
        public int displayRollDuration = 30;
        @JsonField("display_blink_duration")
        public int displayBlinkDuration = 3;
    }

    public static class LPSmallCourseLogo {
        @JsonField("background")
        public String loadingBgUrl; // 背景图
        @JsonField("loading")
        public String loadingUrl;
        @JsonField("url")
        public String loadingCustomIconUrl;  // 移动端logo
        @JsonField("url2x")
        public String loadingCustomIconUrl2x;  // retina logo
    }

    public static class LPServerMS {
        public String ip;
        public int port;
        /**
         * The secure-socket address is held apart from ip and port. Each has its own key.
         */
        @JsonField(value = "wss_ip")
        public String wssIp;
        @JsonField(value = "wss_port")
        public int wssPort;
        public String url;
        public List<LPIpAddress> proxy;
    }

    public static class LPAVConfig {
        /**
         * The Java name indexChange is bound to the key "live_stream_index_unchanged". Read the
         * value by the key's meaning, not by the field name.
         */
        @JsonField(value = "live_stream_index_unchanged")
        public int indexChange;
        @JsonField(value = "buffer_tcp_default")
        public float bufferTcpDefault;
        @JsonField(value = "buffer_tcp_step")
        public float bufferTcpStep;
        @JsonField(value = "buffer_tcp_max")
        public float bufferTcpMax;
        @JsonField(value = "buffer_speaking")
        public float bufferSpeaking;
        @JsonField(value = "buffer_udp_default")
        public float bufferUdpDefault;
        @JsonField(value = "buffer_udp_step")
        public float bufferUdpStep;
        @JsonField(value = "buffer_udp_max")
        public float bufferUdpMax;
    }

    public static class LPCustomerBroadcast {
        @JsonField("max_length")
        public int maxLength;
        public String keys;
    }

    public static class LPWaterMark {
        public String url;
        public int pos;
    }

    /**
     * Reuses the same keys as the top level, "class_data" and "user_data", for the room that
     * encloses this one.
     */
    public static class LPParentRoomInfo {

        @JsonField("class_data")
        public LPRoomInfo parentRoomInfo;

        @JsonField("user_data")
        public LPEnterRoomParentUser enterRoomParentUser;
    }

    /**
     * Unlike LPEnterRoomUser, this class also carries the parent room's token and room_id. It has
     * no audition or organization fields.
     */
    public static class LPEnterRoomParentUser {
        @JsonField("token")
        public String token;
        @JsonField("user_number")
        public String number;
        @JsonField("user_name")
        public String name;
        @JsonField("user_role")
        public LPConstants.LPUserType type;
        @JsonField("user_avatar")
        public String avatar;
        @JsonField("room_id")
        public String roomId;
        @JsonField("group_id")
        public int groupId;
    }

    /**
     * User section of the response. isAudition is an int and isOrganizationUser is a boolean, so
     * compare each according to its type.
     */
    public static class LPEnterRoomUser {
        @JsonField("user_number")
        public String number;
        @JsonField("user_name")
        public String name;
        @JsonField("user_role")
        public LPConstants.LPUserType type;
        @JsonField("user_avatar")
        public String avatar;
        @JsonField("group_id")
        public int groupId;
        @JsonField("is_audition")
        public int isAudition;
        @JsonField("audition_duration")
        public int auditionDuration;
        @JsonField("is_org_user")
        public boolean isOrganizationUser;
        @JsonField("ext_info")
        public String extraInfo;
    }

    @JsonField("token")
    public String token;

    @JsonField("class_data")
    public LPRoomInfo roomInfo;

    @JsonField("parent_room_enter_info")
    public LPParentRoomInfo parentRoomInfo;

    @JsonField("user_data")
    public LPEnterRoomUser userData;

    /**
     * Kept as a raw JsonNode rather than bound to LPPartnerConfig in this class. Keys not declared
     * in LPPartnerConfig therefore remain reachable from this node.
     */
    @JsonField("partner_config")
    public JsonNode partnerConfig;

    @JsonField("feature_config")
    public LPFeatureConfig featureConfig;

    @JsonField("partner_id")
    public String partnerId;

    @JsonField("special_environment")
    public String specialEnvironment;
}
