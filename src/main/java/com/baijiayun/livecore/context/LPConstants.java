/*
 * Pairs names with the integer or string codes that server messages and settings carry, and keeps
 * a few process-wide values. Every code-bearing enum with a from(int) scans values() in
 * declaration order and compares the stored code, so the first declared constant is both a real
 * value and the fallback. The public static fields are plain mutable statics, so any assignment is
 * seen by every room in the process until it is changed again. Award drawables sit in one static
 * map that saveAwardTypeDrawable fills and clearAwardDrawableCache empties.
 */
package com.baijiayun.livecore.context;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared constants of the live-class core: host table, process-wide switches and the enums whose
 * numeric codes travel in the server messages. Each from(int) returns the first constant for an
 * unknown code. Written from the callers across the tree (its twin for recorded classes is
 * PBConstants).
 */
public class LPConstants {

    /** Web hosts by deploy type (test, beta, product); filled by LiveRoomContextImpl.initHostUrls(). */
    public static String[] HOSTS_WEB = new String[3];

    /**
     * Public and not final, so it can be reassigned at run time, and readers get whatever value
     * was assigned last.
     */
    public static String BASE_ANIM_PPT_URL = "https://live-cdn.sdk-vendor.example/js-sdk/webview-v3/whiteboard/webview.html";

    /**
     * A compile-time constant, so Java inlines it into the classes that read it, and a change here
     * takes effect there only after they are recompiled too.
     */
    public static final int STATIC_PPT_SIZE = 1024;

    /**
     * Defaults to false. Because it is static, setting it affects every room in the process until
     * it is set back.
     */
    public static boolean SHOW_STATIC_PPT_ORIGIN_SIZE = false;

    /**
     * Process-wide switch, off by default, read wherever shapes are drawn.
     */
    public static boolean ENABLE_SHOW_SHAPE_APPEND_CURSOR = false;

    /**
     * Process-wide switch, off by default, with the same lifetime as the other static flags.
     */
    public static boolean DISABLE_DRAWING_DOODLE_IN_HANDWRITING_STYLE = false;

    /**
     * Keys are the award type's name, an underscore and the caller's key. For example, Picture
     * with "gold" becomes "Picture_gold", so the same key under Logo is a separate entry.
     */
    private static final Map<String, Drawable> awardDrawables = new HashMap<>();

    /**
     * Returns null when nothing was saved under that pair. A null type throws on type.name(),
     * while a null key just becomes the text "null" in the composite key.
     */
    public static Drawable getAwardTypeDrawable(String key, AwardTypeDrawable type) {
        return awardDrawables.get(type.name() + "_" + key);
    }

    public static void saveAwardTypeDrawable(String key, Drawable drawable, AwardTypeDrawable type) {
        // A second save for the same type and key replaces the earlier drawable. Entries keep
        // their Drawable until clearAwardDrawableCache runs.
        awardDrawables.put(type.name() + "_" + key, drawable);
    }

    public static void clearAwardDrawableCache() {
        // Drops the entries of both award types at once, so later lookups return null until they
        // are saved again.
        awardDrawables.clear();
    }

    public enum LPLinkType {
        TCP(0),
        UDP(1);

        private final int type;

        LPLinkType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(1) gives UDP. An unlisted code such as 7 gives TCP, the first constant.
         */
        public static LPLinkType from(int type) {
            for (LPLinkType x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum LPRoomType {
        Single(1),
        Multi(2),
        SmallGroup(3),
        NewSmallGroup(4),
        DoubleTeachers(5),
        OneOnOne(6);

        private final int type;

        LPRoomType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Codes start at 1, so from(0) finds no match and returns Single, the same result as
         * from(1).
         */
        public static LPRoomType from(int type) {
            for (LPRoomType x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum LPUserType {
        Student(0),
        Teacher(1),
        Assistant(2),
        Visitor(3);

        private final int type;

        LPUserType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(2) gives Assistant, while from(9) falls back to Student.
         */
        public static LPUserType from(int type) {
            for (LPUserType x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum LPUserState {
        Online(0),
        Invisible(1);

        private final int type;

        LPUserState(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(1) gives Invisible, and any other unmatched code reads as Online.
         */
        public static LPUserState from(int type) {
            for (LPUserState x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum LPEndType {
        PC_HTML(0),
        PC_Client(1),
        PC_H5(2),
        iOS(3),
        Android(4),
        PC_MAC_Client(5);

        private final int type;

        LPEndType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(4) gives Android. An unknown end such as -1 reads as PC_HTML.
         */
        public static LPEndType from(int type) {
            for (LPEndType x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum LPSpeakState {
        Free(0),
        Limit(1);

        private final int type;

        LPSpeakState(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(1) gives Limit. Anything else but 0 falls back to Free, the same as 0.
         */
        public static LPSpeakState from(int type) {
            for (LPSpeakState x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum LPGiftType {
        Cola(1),
        Coffee(2),
        OrangeJuice(3),
        IceTea(4),
        BarleyTea(5);

        private final int type;

        LPGiftType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * There is no code 0, so from(0) returns Cola, the same as from(1).
         */
        public static LPGiftType from(int type) {
            for (LPGiftType x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum LPMediaType {
        Video(0),
        Audio(1);

        private final int type;

        LPMediaType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(1) gives Audio, and any unmatched code gives Video.
         */
        public static LPMediaType from(int type) {
            for (LPMediaType x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum LPPPTShowWay {
        SHOW_FULL_SCREEN(0),
        SHOW_COVERED(1);

        private final int type;

        LPPPTShowWay(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(1) gives SHOW_COVERED. Other codes fall back to SHOW_FULL_SCREEN.
         */
        public static LPPPTShowWay from(int type) {
            for (LPPPTShowWay x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    /**
     * The codes do not follow picture size: _360 has code 4, after _1080's 3. Comparing getType
     * values therefore does not rank resolutions; getResolutionHeight does.
     */
    public enum LPResolutionType {
        LOW(0),
        HIGH(1),
        _720(2),
        _1080(3),
        _360(4);

        private final int type;

        LPResolutionType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(2) gives _720. An unknown code such as 9 gives LOW, whose height is 240.
         */
        public static LPResolutionType from(int type) {
            for (LPResolutionType x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }

        /** The video height (px) of this resolution: 240, 480, 720, 1080 or 360. */
        public int getResolutionHeight() {
            // LOW has no case of its own and takes the default branch. So does any constant added
            // without a case, which would also report 240.
            switch (this) {
                case HIGH:
                    return 480;
                case _720:
                    return 720;
                case _1080:
                    return 1080;
                case _360:
                    return 360;
                default:
                    return 240;
            }
        }
    }

    public enum LPCDNResolution {
        LOW(0),
        HIGH(1),
        SUPER(2);

        private final int type;

        LPCDNResolution(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(2) gives SUPER, and any unmatched code gives LOW.
         */
        public static LPCDNResolution from(int type) {
            for (LPCDNResolution x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum LPForbidChatType {
        TYPE_ALL(0),
        TYPE_GROUP(1);

        private final int type;

        LPForbidChatType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(1) gives TYPE_GROUP. Unknown codes read as TYPE_ALL, the wider ban.
         */
        public static LPForbidChatType from(int type) {
            for (LPForbidChatType x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum LPCloudVideoStatus {
        NOT_PLAY(0),
        PLAYING(1),
        PAUSE(2);

        private final int type;

        LPCloudVideoStatus(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(2) gives PAUSE. Unknown codes read as NOT_PLAY.
         */
        public static LPCloudVideoStatus from(int type) {
            for (LPCloudVideoStatus x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum LPPKStatus {
        PK_NONE(0),
        PK_START(1),
        PK_END(2);

        private final int type;

        LPPKStatus(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(1) gives PK_START. Unknown codes read as PK_NONE.
         */
        public static LPPKStatus from(int type) {
            for (LPPKStatus x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum RoomLayoutMode {
        BOARD(0),
        GALLERY(1);

        private final int type;

        RoomLayoutMode(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /** The value broadcast as "room_layout". */
        public int getLayoutMode() {
            // Returns the same code as getType: BOARD sends 0 and GALLERY sends 1.
            return type;
        }

        /**
         * from(1) gives GALLERY. Any other code falls back to BOARD.
         */
        public static RoomLayoutMode from(int type) {
            for (RoomLayoutMode x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum StudyRoomMode {
        None(0),
        SelfStudy(1),
        Discuss(2),
        Tutor(3);

        private final int type;

        StudyRoomMode(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(3) gives Tutor. An unknown code such as 7 gives None.
         */
        public static StudyRoomMode from(int type) {
            for (StudyRoomMode x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }

        /** Self-study and discussion show everyone's video as a gallery; tutoring is a class on the board. */
        public boolean isGalleryLayout() {
            // None and Tutor both give false, so an unknown mode, which from turns into None, also
            // gets the board layout.
            return this == SelfStudy || this == Discuss;
        }
    }

    public enum SmallClassTemplateType {
        DEFAULT(0),
        ONEONONE(1);

        private final int type;

        SmallClassTemplateType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(1) gives ONEONONE. Any other code gives DEFAULT.
         */
        public static SmallClassTemplateType from(int type) {
            for (SmallClassTemplateType x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum ZXYBConnectStatus {
        // The pen SDK's status codes: 1 is connected (LPZXYBViewModel records the board then).
        CONNECT_STATUS_UNIT(0),
        CONNECT_STATUS_SUCCESS(1),
        CONNECT_STATUS_CONNECTING(2),
        CONNECT_STATUS_SLEEP(3),
        CONNECT_STATUS_UNKOWN(-1);

        private final int type;

        ZXYBConnectStatus(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(-1) matches CONNECT_STATUS_UNKOWN. A code with no match, such as 4, falls back to
         * the first constant, CONNECT_STATUS_UNIT.
         */
        public static ZXYBConnectStatus from(int type) {
            for (ZXYBConnectStatus x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum ZXYBConnectType {
        TYPE_BLE(0),
        TYPE_USB(1),
        TYPE_SERIALPORT(2);

        private final int type;

        ZXYBConnectType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(2) gives TYPE_SERIALPORT. Unknown codes read as TYPE_BLE.
         */
        public static ZXYBConnectType from(int type) {
            for (ZXYBConnectType x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum LPQuizType {
        SINGLE(0),
        MULTIPLE(1),
        JUDGE(2),
        BLANK(3),
        QA(4);

        private final int type;

        LPQuizType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(4) gives QA. Unknown codes read as SINGLE.
         */
        public static LPQuizType from(int type) {
            for (LPQuizType x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum LPExamQuizType {
        QUIZ(0),
        EXAM(1);

        private final int type;

        LPExamQuizType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(1) gives EXAM. Any other code gives QUIZ.
         */
        public static LPExamQuizType from(int type) {
            for (LPExamQuizType x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum BonusPointType {
        ROOM(0),
        GROUP(1);

        private final int type;

        BonusPointType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(1) gives GROUP. Any other code gives ROOM.
         */
        public static BonusPointType from(int type) {
            for (BonusPointType x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum H5PlayMode {
        NORMAL(0),
        SYNC(1);

        private final int type;

        H5PlayMode(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(1) gives SYNC. Any other code gives NORMAL.
         */
        public static H5PlayMode from(int type) {
            for (H5PlayMode x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum LPScreenShareState {
        STOP(0),
        START(1),
        ERROR(2);

        private final int type;

        LPScreenShareState(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(2) gives ERROR. Unknown codes read as STOP.
         */
        public static LPScreenShareState from(int type) {
            for (LPScreenShareState x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum LPPlayerAction {
        ADD(0),
        REMOVE(1),
        FULL(2),
        MAX(3),
        NORMAL(4),
        REPOSITION(5),
        STICK(6);

        private final int type;

        LPPlayerAction(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(6) gives STICK. An unknown code such as 7 reads as ADD.
         */
        public static LPPlayerAction from(int type) {
            for (LPPlayerAction x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum MediaNetworkQuality {
        EXCELLENT(0),
        GOOD(1),
        BAD(2),
        TERRIBLE(3);

        private final int type;

        MediaNetworkQuality(int type) {
            this.type = type;
        }

        /** The quality's rank: the larger, the worse (group-class status bar). */
        public int getQuality() {
            // Returns the same number as getType. For example, BAD gives 2, which ranks worse than
            // GOOD's 1.
            return type;
        }

        public int getType() {
            return type;
        }

        /**
         * Unknown codes such as 4 fall back to EXCELLENT, so an unrecognised value reads as the
         * best quality.
         */
        public static MediaNetworkQuality from(int type) {
            for (MediaNetworkQuality x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum VolumeLevel {
        NONE(0),
        LOW(1),
        MIDDLE(2),
        HIGH(3);

        private final int type;

        VolumeLevel(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(3) gives HIGH. Unknown codes read as NONE.
         */
        public static VolumeLevel from(int type) {
            for (VolumeLevel x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum LPAspectRatio {
        Fit(0),
        Fill(1);

        private final int type;

        LPAspectRatio(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(1) gives Fill. Any other code gives Fit.
         */
        public static LPAspectRatio from(int type) {
            for (LPAspectRatio x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum ComponentType {
        Answerer(0),
        Responder(1),
        Timer(2);

        private final int type;

        ComponentType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /** The tool's name in "component_destroy" broadcasts. */
        public String getComponentType() {
            // Answerer has no case and takes the default branch, together with any constant added
            // without a case.
            switch (this) {
                case Responder:
                    return "tool_answer_racer";
                case Timer:
                    return "tool_timer";
                default:
                    return "tool_answer";
            }
        }

        /**
         * from(2) gives Timer. Unknown codes read as Answerer, whose tool name is "tool_answer".
         */
        public static ComponentType from(int type) {
            for (ComponentType x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum MediaSourceType {
        MainCamera(0),
        ExtCamera(1),
        MainScreenShare(2),
        ExtScreenShare(3),
        Media(4),
        ExtMedia(5);

        private final int type;

        MediaSourceType(int type) {
            this.type = type;
        }

        /**
         * Returns the same number as getType. These codes differ from MediaSource further down:
         * Media is 4 here but 3 there, so the two enums' numbers must not be mixed.
         */
        public int getValue() {
            return type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(5) gives ExtMedia. Unknown codes read as MainCamera.
         */
        public static MediaSourceType from(int type) {
            for (MediaSourceType x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum LPFileType {
        Doc(0),
        Anim(1),
        H5(2),
        Image(3),
        Video(4),
        Audio(5),
        Directory(6),
        Other(7);

        private final int type;

        LPFileType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(6) gives Directory. Unknown codes read as Doc, not Other.
         */
        public static LPFileType from(int type) {
            for (LPFileType x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    public enum CloudRecordStatus {
        Stopped(0),
        Recording(1),
        Paused(2);

        private final int type;

        CloudRecordStatus(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public static CloudRecordStatus from(int type) {
            for (CloudRecordStatus x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }

        /** The status of a cloud-record value from the server (null: stopped; group-class menus). */
        public static CloudRecordStatus getCloudRecordStatus(com.baijiayun.livecore.models.LPCloudRecordModel.LPRecordValueModel model) {
            // A null model returns Stopped without reading anything. Otherwise the status goes
            // through from, so an unlisted status such as 5 also gives Stopped.
            return model == null ? Stopped : from(model.status);
        }
    }

    public enum PPTEditMode {
        Normal(0),
        ShapeMode(1),
        EraserMode(2),
        SelectMode(3),
        PPTTouchMode(4);

        private final int type;

        PPTEditMode(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(4) gives PPTTouchMode. Unknown codes read as Normal.
         */
        public static PPTEditMode from(int type) {
            for (PPTEditMode x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    /**
     * The codes 0, 1 and 2 run in the same order as the test, beta and product slots of HOSTS_WEB.
     */
    public enum LPDeployType {
        Test(0),
        Beta(1),
        Product(2);

        private final int type;

        LPDeployType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * from(2) gives Product. An unknown code such as 3 falls back to Test.
         */
        public static LPDeployType from(int type) {
            for (LPDeployType x : values()) {
                if (x.type == type) {
                    return x;
                }
            }
            return values()[0];
        }
    }

    /** Whiteboard shapes; value is the code written in shape messages. */
    public enum ShapeType {
        /**
         * Each value equals the constant's ordinal, from 0 to 14, but the code reads the stored
         * value. Inserting a constant mid-list would shift ordinals and keep the values. There is
         * no from, so finding a shape by its code means scanning values().
         */
        Doodle(0), MarkerDoodle(1), Rect(2), RectSolid(3), Oval(4), OvalSolid(5), Triangle(6), TriangleSolid(7), StraightLine(8), Arrow(9), DoubleArrow(10), Text(11), Mouse(12), Point(13), Eraser(14);

        private final int value;

        ShapeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum MessageType {
        /**
         * Carries no code, only the constant names and their declaration order.
         */
        Text, Image, Emoji, EmojiWithName, Reward
    }

    public enum AwardTypeDrawable {
        /**
         * name() is the prefix of the award drawable cache key, so renaming a constant changes
         * which saved entries a lookup finds.
         */
        Picture, Logo
    }

    public enum TemplateType {
        /**
         * Each constant holds the template name as text. There is no lookup from that text back to
         * a constant.
         */
        LIVE_WALL("liveWall"), DOUBLE_CAMERA("doubleCamera"), VIDEO("video");

        private final String templateName;

        TemplateType(String templateName) {
            this.templateName = templateName;
        }

        public String getTemplateName() {
            return templateName;
        }
    }

    /** Stream definitions; type is the label the server sends. */
    public enum VideoDefinition {
        /**
         * No from exists, so matching a server label such as "std" to SD means comparing getType
         * against each constant.
         */
        _1080P("1080p"), _720P("720p"), SHD("superHD"), HD("high"), SD("std"), Audio("audio");

        private final String type;

        VideoDefinition(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public enum MediaSource {
        /**
         * Codes 0 to 3 run in declaration order. Unlike MediaSourceType, there is no ext screen
         * share or ext media entry.
         */
        MainCamera(0), ExtCamera(1), ScreenShare(2), Media(3);

        private final int sourceType;

        MediaSource(int sourceType) {
            this.sourceType = sourceType;
        }

        public int getSourceType() {
            return sourceType;
        }
    }

    /** Media state as the server writes it ("0", "1", ...). Unknown values read as Normal. */
    public enum MediaState {
        Normal("0"), Backstage("1"), Unavailable("2"), PermissionDeny("3");

        private final String state;

        MediaState(String state) {
            this.state = state;
        }

        public String getState() {
            return state;
        }

        public static MediaState from(String state) {
            for (MediaState x : values()) {
                // equals is called on the constant's own string, so a null argument does not throw
                // and falls through to Normal. For example, "2" gives Unavailable and "9" gives
                // Normal.
                if (x.state.equals(state)) {
                    return x;
                }
            }
            return Normal;
        }
    }

    public enum LPDualTeacherInteractionEffect {
        /**
         * Each effect keeps its name as text, with no reverse lookup.
         */
        Like("like"), Flower("flower"), Applause("applause");

        private final String effectName;

        LPDualTeacherInteractionEffect(String effectName) {
            this.effectName = effectName;
        }

        public String getEffectName() {
            return effectName;
        }
    }

    /** Where the room's sound is played (the legacy player's audio mode): the call or the media stream. */
    public enum LPAudioOutput {
        /**
         * VoiceCall is 0 and Media is 1, read through getVoiceType.
         */
        VoiceCall(0), Media(1);

        private final int voiceType;

        LPAudioOutput(int voiceType) {
            this.voiceType = voiceType;
        }

        public int getVoiceType() {
            return voiceType;
        }
    }
}
