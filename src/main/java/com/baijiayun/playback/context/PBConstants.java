/*
 * Shared constants for the playback code: string keys and defaults, plus enums that map wire
 * integers or strings to named values. Most int-backed enums expose their number through getType.
 * Several also offer a static from(int) that turns a number back into a constant, falling back to
 * a fixed default for values outside the known set. Enum constants that carry SerializedName are
 * read and written by Gson through those strings, so JSON "1" for a user type yields Teacher.
 */
package com.baijiayun.playback.context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PBConstants {

  /**
   * Not final, so it can be reassigned at runtime; unlike the relative DEFAULT_REPORT_SDK_URL
   * below, it is a full address.
   */
  public static String BASE_ANIM_PPT_URL = "https://live-cdn.sdk-vendor.example/js-sdk/webview-v3/whiteboard/webview.html";
    /**
     * 本地log文件，日志级别key
     */
    public static final String ALIYUN_LOG_LEVEL_KEY = "ali_log_level";

    public static final String ALIYUN_LOG_URL_KEY = "ali_log_url";

    /**
     * Kept as the string "0", not an int, so comparisons against it need string equality.
     */
    public static final String TYPE_WHITEBOARD_DOC_ID = "0";
    /**
     * A path with no host, so it must be joined to a base address before use.
     */
    public static final String DEFAULT_REPORT_SDK_URL = "/sdkreport";

    public enum LPLinkType {
        TCP(0), //TCP连接
        UDP(1); //UDP连接

        private int type;

        private LPLinkType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Unknown numbers fall back to TCP; for example, from(7) returns TCP, so callers cannot
         * tell a bad value from 0.
         */
        public static LPLinkType from(int type) {
            switch (type) {
                case 0:
                    return TCP;
                case 1:
                    return UDP;
                default:
                    return TCP;
            }
        }
    }

    public enum LPRoomType {
        Single(1), //大班课
        Multi(2), //小班课
        SmallGroup(3), //小组讨论
        NewSmallGroup(4), //小组讨论
        DoubleTeachers(5), //双师课
        ;

        private int type;

        private LPRoomType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Unlike most from methods here, the fallback is not the first constant: from(0) and
         * from(9) both give Multi.
         */
        public static LPRoomType from(int type) {
            switch (type) {
                case 1:
                    return Single;
                case 2:
                    return Multi;
                case 3:
                    return SmallGroup;
                case 4:
                    return NewSmallGroup;
                case 5:
                    return DoubleTeachers;
                default:
                    return Multi;
            }
        }
    }

    /**
     * Has no from(int), so mapping a stored number back to a constant needs a scan of values().
     */
    public enum LPDeployType {
        Test(0), //测试环境
        Beta(1), //内测环境
        Product(2); //正式环境

        private int type;

        private LPDeployType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Numbered 0 to 8 in declaration order, matching ordinal(); there is no from(int) for the
     * reverse mapping.
     */
    public enum LPNotificationType {
        UPLOAD_IMAGE(0), //上传图片大小限制
        REQUEST_SPEAK(1), // 申请发言
        TEACHER_INOROUR(2), //老师进入房间
        CLASS_INOROUR(3),//上课下课
        FORBID_ALL(4), //禁言全部开启/关闭
        TEACHER_NO_EXIST(5), //老师离开房间
        TEACHER_NO_EXIST_SPEAK(6),//老师已离开房间，无法发言
        TEACHER_OPENORCLOSE_VIDEO(7),//老师开关了摄像头
        TEACHER_OPENORCLOSE_AUDIO(8),//老师开关了麦克风
        ;

        private int type;

        private LPNotificationType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Two states numbered 0 and 1, matching their ordinals, with no reverse lookup.
     */
    public enum LPNotificationStatusType {
        Start(0), //开始
        Finish(1), //结束
        ;

        private int type;

        private LPNotificationStatusType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPPPTShowWay {
        SHOW_FULL_SCREEN(0), //适屏;
        SHOW_COVERED(1), //适宽;

        ;
        private int type;

        private LPPPTShowWay(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Any number but 1 yields SHOW_FULL_SCREEN, so from(-1) and from(0) agree.
         */
        public static LPPPTShowWay from(int type) {
            switch (type) {
                case 0:
                    return SHOW_FULL_SCREEN;
                case 1:
                    return SHOW_COVERED;
                default:
                    return SHOW_FULL_SCREEN;
            }
        }
    }


    /**
     * Each constant's SerializedName is its type number as a string, so Gson reads JSON "2" as
     * Assistant and writes Assistant back as "2".
     */
    public enum LPUserType {
        @Expose(deserialize = true, serialize = true)
        @SerializedName("0")
        Student(0), //学生
        @Expose(deserialize = true, serialize = true)
        @SerializedName("1")
        Teacher(1), //老师
        @Expose(deserialize = true, serialize = true)
        @SerializedName("2")
        Assistant(2), //助教
        @Expose(deserialize = true, serialize = true)
        @SerializedName("3")
        Visitor(3), //游客
        ;

        private int type;

        private LPUserType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Unknown numbers map to Student; for example, from(4) returns Student.
         */
        public static LPUserType from(int type) {
            switch (type) {
                case 0:
                    return Student;
                case 1:
                    return Teacher;
                case 2:
                    return Assistant;
                case 3:
                    return Visitor;
                default:
                    return Student;
            }
        }
    }

    /**
     * Gson reads and writes these as "0" for Online and "1" for Invisible.
     */
    public enum LPUserState {
        @SerializedName("0")
        Online(0),
        @SerializedName("1")
        Invisible(1),
        ;

        private int type;

        private LPUserState(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Any other number gives Online.
         */
        public static LPUserState from(int type) {
            switch (type) {
                case 0:
                    return Online;
                case 1:
                    return Invisible;
                default:
                    return Online;
            }
        }
    }

    public enum LPEndType {
        @SerializedName("0")
        PC_HTML(0),
        @SerializedName("1")
        PC_Client(1),
        @SerializedName("2")
        PC_H5(2),
        @SerializedName("3")
        iOS(3),
        @SerializedName("4")
        Android(4),
        @SerializedName("5")
        PC_MAC_Client(5),
        ;

        private int type;

        private LPEndType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Covers six platform codes, 0 to 5, and falls back to PC_HTML, so from(6) gives the same
         * result as from(0).
         */
        public static LPEndType from(int type) {
            switch (type) {
                case 0:
                    return PC_HTML;
                case 1:
                    return PC_Client;
                case 2:
                    return PC_H5;
                case 3:
                    return iOS;
                case 4:
                    return Android;
                case 5:
                    return PC_MAC_Client;
                default:
                    return PC_HTML;
            }
        }
    }

    public enum LPSpeakState {
        @SerializedName("0")
        Free(0), //自由
        @SerializedName("1")
        Limit(1), //禁麦
        ;

        private int type;

        private LPSpeakState(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * The fallback here is Limit rather than the zero-valued Free, so an unknown number such
         * as from(2) returns Limit.
         */
        public static LPSpeakState from(int type) {
            switch (type) {
                case 0:
                    return Free;
                case 1:
                    return Limit;
                default:
                    return Limit;
            }
        }
    }


    public enum LPGiftType {
        Cola(1), //Lv1
        Coffee(2), //Lv2
        OrangeJuice(3), //Lv3
        IceTea(4), //Lv4
        BarleyTea(5), //Lv5
        ;

        private int type;

        private LPGiftType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Gift numbers start at 1, so 0 or any number above 5 falls back to Cola, the same as 1.
         */
        public static LPGiftType from(int type) {

            switch (type) {
                case 1:
                    return Cola;
                case 2:
                    return Coffee;
                case 3:
                    return OrangeJuice;
                case 4:
                    return IceTea;
                case 5:
                    return BarleyTea;
                default:
                    return Cola;
            }
        }

    }

    //视频分辨率
    public enum LPResolutionType {
        LOW(0),
        HIGH(1),
        ;
        private int type;

        private LPResolutionType(int type) {
            this.type = type;
        }

        /**
         * Maps 1 to HIGH and every other number, negatives included, to LOW.
         */
        public static LPResolutionType from(int resolutionType) {
            switch (resolutionType) {
                case 0:
                    return LOW;
                case 1:
                    return HIGH;
                default:
                    return LOW;
            }
        }
    }

    //多媒体流类型
    public enum LPMediaType {
        /**
         * Video is 0 and Audio is 1; no from(int) is offered.
         */
        Video(0),
        Audio(1),
        ;

        private int type;

        private LPMediaType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }


    //形状的绘画类型
    public enum ShapeType {
        /**
         * Carries no numbers, and ordinal() follows declaration order, so inserting a constant
         * shifts the ordinals of every constant after it.
         */
        Doodle, //涂鸦
        Rect, //矩形
        Point, //激光点
        Arrow, //箭头
        Text, //文字
        Oval, //椭圆
        Eraser, //擦除
    }

    public enum MessageType {
        /**
         * Like ShapeType, it has only names and ordinals; with no SerializedName, Gson writes
         * these by name, such as "Emoji".
         */
        Text, //文字
        Image, //文字图片
        Emoji, //表情
        EmojiWithName, //表情
        Reward, //打赏
    }




    /**
     * 默认表情类型
     */
    public static int EMOTICON_CLICK_TEXT = 0;

    /**
     * 表情大图类型
     */
    public static int EMOTICON_CLICK_BIGIMAGE = 1;


    /**
     * 课程模板类型
     */
    public enum TemplateType {
        /**
         * Gson maps these constants to and from JSON by their template strings, so "doubleCamera"
         * reads as DOUBLE_CAMERA; templateName holds the same string for getTemplateName.
         */
        @SerializedName("liveWall")
        LIVE_WALL("liveWall"), // 视频墙

        @SerializedName("doubleCamera")
        DOUBLE_CAMERA("doubleCamera"), // 双视频

        @SerializedName("video")
        VIDEO("video"), // 视频课;
        ;

        @SerializedName(value = "template", alternate = "template_name")
        private String templateName;

        TemplateType(String templateName) {
            this.templateName = templateName;
        }

        public String getTemplateName() {
            return templateName;
        }
    }


    /**
     * 视频清晰度定义
     */
    public enum VideoDefinition {
        /**
         * The leading underscores are there because Java identifiers cannot start with a digit;
         * the stored strings keep the plain form, such as "1080p", and there is no lookup from a
         * string back to a constant.
         */
        _1080P("1080p"),
        _720P("720p"),
        Super("super"),
        High("high"),
        Std("std"),
        Low("low");

        private String type;

        VideoDefinition(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

}
