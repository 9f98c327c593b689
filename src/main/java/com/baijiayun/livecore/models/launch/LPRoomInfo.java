/*
 * Describes a live room as read from JSON, with each field bound to its key through Gson's
 * SerializedName, and lets the object pass between Android components as a Parcelable. Only a
 * subset of fields crosses a Parcel: room id, title, start and end times, room type, cover, the
 * three codes, audio codec, WebRTC type, both background URLs and enableGroupUsersPublic. Every
 * other field comes back from createFromParcel at its declared default, so a parcelled copy should
 * not be relied on for them.
 */
package com.baijiayun.livecore.models.launch;

import android.os.Parcel;
import android.os.Parcelable;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPDataModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPRoomInfo extends LPDataModel implements Parcelable {

    @SerializedName("room_id")
    public long roomId;
    @SerializedName("switch_room_role")
    public int switchRoomRole;
    @SerializedName("title")
    public String title;
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("end_time")
    public long endTime;
    /**
     * Separate from startTime: both are longs taken as-is from start_time and start_time_ts, and
     * only startTime is written to a Parcel.
     */
    @SerializedName("start_time_ts")
    public long startTimets;
    /**
     * Parsed by Gson into the LPRoomType enum from the type key, while liveRoomType below holds
     * the raw int from room_type; the two are filled independently.
     */
    @SerializedName("type")
    public LPConstants.LPRoomType roomType;
    @SerializedName("room_type")
    public int liveRoomType;
    @SerializedName("cover")
    public String cover;
    @SerializedName("admin_code")
    public String adminCode;
    @SerializedName("teacher_code")
    public String teacherCode;
    @SerializedName("user_code")
    public String userCode;
    @SerializedName("max_users")
    public int maxActiveUsers;   //授课模式最大人数
    @SerializedName("max_backup_users")
    public int maxBackupUsers;   //自由模式最大人数
    @SerializedName("is_long_term")
    public boolean isLongTerm;   //是否是长期课
    @SerializedName("is_mock_live")
    public boolean isMockLive;
    @SerializedName("live_audio_codec")
    public int audioCodec;
    @SerializedName("webrtc_type")
    public int webRTCType;   //bit1byte-UDP,bit2byte-TCP
    @SerializedName("background_url")
    public String roomBackgroundUrl;
    @SerializedName("is_default_whiteboard")
    public boolean isDefaultWhiteboard;  //是否使用默认白板背景
    @SerializedName("assistant_permission_detail")
    public LPAdminAuthModel assistantPermissionDetail;  //助教默认权限
    @SerializedName("whiteboard_url")
    public String whiteboardUrl;  //PC端默认背景图片url - 有地址才显示否则显示默认底图
    @SerializedName("teacher_display_sign_in_trigger_by_assistant")
    public int teacherDisplaySignInTriggerByAssistant;


    @SerializedName("sub_type")
    public int classSubType;   //小班课类型 0商业课程，1商务促活课程
    @SerializedName("is_new_small_course")
    public int isNewSmallCourse; //是否拆分小班课程，0否，1是

    @SerializedName("template_type")
    public LPConstants.SmallClassTemplateType templateType;

    //从展示实时成绩排行到小班课过程中切直播房间或课程发起人下播
    @SerializedName("from_self_study_teach_outside")
    public boolean fromSelfStudyTeachOutside;

    /**
     * The initializer yields 1 when the JSON lacks record_signal, because Gson builds the object
     * through the public no-arg constructor; it is also 1 after unparcelling, since this field is
     * not parcelled.
     */
    @SerializedName("record_signal")
    public int recordSignal = 1;     //是否用信令触发录制 0不用，1用

    @SerializedName("rtc_ext_config")
    public String rtcExtConfig;   //rtc额外配置

    @SerializedName("disable_switch_class")
    public boolean disableSwitchClass;  //是否禁止切课

    @SerializedName("has_student_raise")
    public boolean hasStudentRaise;  //是否有举手

    /*是否有主讲老师助教*/
    @SerializedName("have_coach_assistant")
    public boolean haveCoachAssistant;

    @SerializedName("enable_self_study_discuss")
    public int enableSelfStudyDiscuss; //设置自学辅导是否允许学生发送消息
    @SerializedName("enable_self_study_tutor")
    public int enableSelfStudyTutor;  //是否开启自学辅导信令下发
    /*是否需要触发下课评价*/
    @SerializedName("has_class_end_evaluation")
    public int hasClassEndEvaluation;

    /*是否需要回播录制标记*/
    @SerializedName("is_push_live")
    public boolean isPushLive;

    @SerializedName("auto_playback_record")
    public int autoStartCloudRecord;
    @SerializedName("auto_on_stage")
    public int autoOnStage;  //默认自动上台

    @SerializedName("template_name")
    public String pcTemplateName;  //pc 模板类型

    @SerializedName("custom_color")
    public CustomColor customColor;

    /**
     * Stays null when the key is absent, so any lookup in it needs a null check first.
     */
    @SerializedName("forbidden_end_types")
    public List<Integer> forbiddenEndTypes;   //禁止下课类型（助教端使用）

    @SerializedName("class_end_operation")
    public boolean classEndOperation;     //是否有下课回访/下课后填写信息

    @SerializedName("link_capability")
    public int linkCapability;    //是否支持连麦 （0 不确定 1 支持 2 不支持）

    @SerializedName("speak_camera_turnon")
    public int speakCameraTurnOn;   // 是否开摄像头

    @SerializedName("is_group_live")
    public int isGroupLive;       //是否是分组课（大小班关联班级互动班-是老师-学生是组长）
    @SerializedName("media_type")
    public LPConstants.LPMediaType mediaType;         //媒体类型 0-音频 1-视频
    @SerializedName("student_private_chat_role")
    public int studentPrivateChatRole;  //学生与老师连麦后，学生间私聊的身份
    @SerializedName("enable_group_users_public")
    public int enableGroupUsersPublic;    // 私信时显示成员是否需要设置成父直播间和子直播间的同号用户都显示(0 不管控  1 管控同号用户显示)

    @SerializedName("enable_use_bonus_points")
    public boolean enableUseBonusPoints;   // 是否启用奖学金

    @SerializedName("enable_live_sell")
    public int enableLiveSell;   // 是否开启直播带货入口\管理后台权限

    @SerializedName("enable_pull_audio_only")
    public int enablePullAudioOnly;

    @SerializedName("new_group_live")
    public int newGroupLive;    //小班课只针对新分组有 1 普通小班课 2 新分组小班课 3 讨论组

    /**
     * True only for value 2; values 1 and 3, and the default 0 when the key is missing, all give
     * false.
     */
    public boolean isNewGroupClass(){
        return newGroupLive==2;
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one by one; a new
     * field must go at the same position in both, or every later read shifts onto the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.roomId);
        dest.writeString(this.title);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        // A null roomType is written as -1, otherwise its ordinal, e.g. the third enum constant
        // goes out as 2; reordering the enum constants changes which type a written ordinal maps
        // back to.
        dest.writeInt(this.roomType == null ? -1 : this.roomType.ordinal());
        dest.writeString(this.cover);
        dest.writeString(this.adminCode);
        dest.writeString(this.teacherCode);
        dest.writeString(this.userCode);
        dest.writeInt(this.audioCodec);
        dest.writeInt(this.webRTCType);
        dest.writeString(this.roomBackgroundUrl);
        dest.writeString(this.whiteboardUrl);
        dest.writeInt(this.enableGroupUsersPublic);
    }

    /**
     * No-arg constructor Gson uses to build the object, so field initializers such as recordSignal
     * apply.
     */
    public LPRoomInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote; fields it does not read keep their defaults,
     * e.g. isCloudLive false and recordSignal 1.
     */
    public LPRoomInfo(Parcel in) {
        this.roomId = in.readLong();
        this.title = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        int tmpRoomType = in.readInt();
        // -1 restores null; any other value indexes values(), so 2 yields the third constant.
        this.roomType = tmpRoomType == -1 ? null : LPConstants.LPRoomType.values()[tmpRoomType];
        this.cover = in.readString();
        this.adminCode = in.readString();
        this.teacherCode = in.readString();
        this.userCode = in.readString();
        this.audioCodec = in.readInt();
        this.webRTCType = in.readInt();
        this.roomBackgroundUrl = in.readString();
        this.whiteboardUrl = in.readString();
        this.enableGroupUsersPublic = in.readInt();
    }

    /**
     * Factory Android requires for a Parcelable: createFromParcel delegates to the Parcel
     * constructor and newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<LPRoomInfo> CREATOR = new Parcelable.Creator<LPRoomInfo>() {
        @Override
        public LPRoomInfo createFromParcel(Parcel source) {
            return new LPRoomInfo(source);
        }

        @Override
        public LPRoomInfo[] newArray(int size) {
            return new LPRoomInfo[size];
        }
    };

    // Added for the chat panels.
    /** A cloud live class (a recorded class played as live): the chat report needs no reminder there. */
    @SerializedName("is_cloud_live")
    public boolean isCloudLive;
}
