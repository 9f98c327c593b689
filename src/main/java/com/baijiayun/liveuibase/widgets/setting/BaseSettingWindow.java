/*
 * Builds a tabbed setting panel from one window layout: onCreateView adds six page layouts to a
 * single container and gives each page its own QueryPlus, and the constructor then fills the pages
 * and sets up the tabs. The constructor's order matters: the presenter comes first because page
 * setup reads it, initChildData subscribes it so getLiveRoom has a room, and initTabs runs last. A
 * tab's index in TABS is the index of its page in the container, and showPage relies on that.
 */
package com.baijiayun.liveuibase.widgets.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.base.QueryPlus;
import com.baijiayun.liveuibase.widgets.SettingSwitch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * The setting window of a room screen as one view: a title with a close button, the page tabs
 * (camera, microphone, beauty, courseware, room control, other) and the page of the chosen tab.
 * Each page is its own layout with its own query ($camera, $mic, $beauty, $ppt, $roomControl,
 * $other). Once built, the window takes its presenter ({@link #initPresenter()}), lets the subclass
 * set its data ({@link #initChildData()}, which subscribes the presenter to the room), then fills
 * every page; the tabs follow the room (the same rules as the setting navigation page).
 */
public abstract class BaseSettingWindow extends BaseWindow {

    /**
     * One query per page layout, each set in onCreateView in the same order as TABS.
     */
    protected QueryPlus $camera;
    protected QueryPlus $mic;
    protected QueryPlus $beauty;
    protected QueryPlus $ppt;
    protected QueryPlus $roomControl;
    protected QueryPlus $other;
    protected BaseSettingPresenter presenter;

    /**
     * Tab ids in page order: index i here selects the container's child i, so this array and the
     * addPage calls must stay in the same order.
     */
    private static final int[] TABS = {R.id.bjy_base_setting_type_camera, R.id.bjy_base_setting_type_mic,
            R.id.bjy_base_setting_type_beauty, R.id.bjy_base_setting_type_ppt,
            R.id.bjy_base_setting_type_room_control, R.id.bjy_base_setting_type_other};

    public BaseSettingWindow(Context context) {
        super(context);
        // These calls run inside the base constructor, before any subclass field initializer or
        // constructor body, so the overrides can't rely on subclass fields set there.
        presenter = initPresenter();
        // Must subscribe the presenter, because getLiveRoom and all the page setup below read the
        // presenter's room.
        initChildData();
        initCameraContainer();
        initMicContainer();
        initBeautyContainer();
        initPPTContainer();
        initRoomControlContainer();
        initOtherContainer();
        // Runs last, so each page's visibility is final before empty pages hide their tabs.
        initTabs();
    }

    @Override
    public View onCreateView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.bjy_base_window_setting, null);
        ViewGroup container = view.findViewById(R.id.bjy_base_setting_container);
        // All six pages exist at once; showPage only toggles their visibility.
        $camera = QueryPlus.with(addPage(container, R.layout.bjy_base_layout_setting_camera));
        $mic = QueryPlus.with(addPage(container, R.layout.bjy_base_layout_setting_mic));
        $beauty = QueryPlus.with(addPage(container, R.layout.bjy_base_layout_setting_beauty));
        $ppt = QueryPlus.with(addPage(container, R.layout.bjy_base_layout_setting_ppt));
        $roomControl = QueryPlus.with(addPage(container, R.layout.bjy_base_layout_setting_room_control));
        $other = QueryPlus.with(addPage(container, R.layout.bjy_base_layout_setting_other));
        // The courseware page's quality switch: the original size (position 0) or smooth.
        ((SettingSwitch) $ppt.id(R.id.bjy_base_setting_ppt_quality_switch).view()).setSubOptionList(Arrays.asList(
                context.getString(R.string.bjy_base_setting_ppt_quality_original), context.getString(R.string.bjy_base_setting_ppt_quality_smooth)));
        view.findViewById(R.id.bjy_base_setting_close).setOnClickListener(v -> onCloseWindow());
        return view;
    }

    /**
     * Inflating with the container but without attaching gives the page the container's layout
     * parameters; addView then appends it as the next child.
     */
    private View addPage(ViewGroup container, int layoutId) {
        View page = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
        container.addView(page);
        return page;
    }

    public abstract BaseSettingPresenter initPresenter();

    /** Sets what the pages read (the room) before they are filled. */
    public abstract void initChildData();

    public abstract void initCameraContainer();

    public abstract void initMicContainer();

    public abstract void initPPTContainer();

    public abstract void initRoomControlContainer();

    /** The close button. */
    public abstract void onCloseWindow();

    /** The beauty filter on (position 0) or off. */
    public void initBeautyContainer() {
        // The switch starts from the recorder's beauty state; position 0 means on, so any other
        // position turns the filter off.
        $beauty.id(R.id.bjy_base_setting_beauty_switch).check(presenter.isBeautyFilterOn());
        $beauty.id(R.id.bjy_base_setting_beauty_switch).setOnCheckedChangeListener((view, position) -> presenter.changeBeautyFilter(position == 0));
    }

    /** Music mode (on newer RTC engines) and the writing board (when the room offers one). */
    public void initOtherContainer() {
        // The music-mode rows show only on RTC type 3 and above, and the writing-board rows only
        // when the partner config enables the hand-writing board.
        boolean musicMode = enableMusicMode();
        $other.id(R.id.bjy_base_setting_music_mode_text).visibility(musicMode ? View.VISIBLE : View.GONE);
        $other.id(R.id.bjy_base_setting_music_mode_switch).visibility(musicMode ? View.VISIBLE : View.GONE);
        $other.id(R.id.bjy_base_setting_music_mode_switch).check(presenter.isMusicModeOn());
        $other.id(R.id.bjy_base_setting_music_mode_switch).setOnCheckedChangeListener((view, position) -> presenter.changeMusicModeOn(position == 0));
        int board = getLiveRoom().getPartnerConfig().liveEnableUseHandWritingBoard ? View.VISIBLE : View.GONE;
        $other.id(R.id.bjy_base_setting_writing_board_text).visibility(board);
        $other.id(R.id.bjy_base_setting_writing_board_button).visibility(board)
                .clicked(v -> presenter.showBleDialog());
    }

    /** Shows the tabs the room offers, and of them those whose page shows something; opens the first. */
    private void initTabs() {
        LiveRoom room = getLiveRoom();
        boolean newSmallGroup = room.getRoomInfo() != null && room.getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup;
        $.id(R.id.bjy_base_setting_type_beauty).visibility(enableMusicMode() ? View.VISIBLE : View.GONE);
        // Hides the other tab only when neither of its features is offered.
        if (!room.getPartnerConfig().liveEnableUseHandWritingBoard && !enableMusicMode()) {
            $.id(R.id.bjy_base_setting_type_other).visibility(View.GONE);
        }
        if (newSmallGroup) {
            $.id(R.id.bjy_base_setting_type_mic).visibility(View.GONE);
            // In a new small group the mic tab is always hidden, and room control stays only for
            // teachers or assistants, or when students may hide other students' video.
            if (!room.isTeacherOrAssistant() && !room.getPartnerConfig().enableHideOtherStudentVideo) {
                $.id(R.id.bjy_base_setting_type_room_control).visibility(View.GONE);
            }
        }
        ViewGroup pages = view.findViewById(R.id.bjy_base_setting_container);
        int first = -1;
        for (int i = 0; i < TABS.length; i++) {
            final int page = i;
            // Tabs hidden above stay hidden; this step only hides more, namely tabs whose page has
            // no visible child.
            if (!hasVisibleChild((ViewGroup) pages.getChildAt(i))) {
                $.id(TABS[i]).visibility(View.GONE);
            }
            if (first < 0 && $.id(TABS[i]).view().getVisibility() == View.VISIBLE) {
                first = i;
            }
            $.id(TABS[i]).clicked(v -> showPage(page));
        }
        // With no visible tab, first stays -1 and the camera page (index 0) opens. If the camera
        // page shows nothing but the mic tab is visible, first is 1 and the mic page opens.
        showPage(Math.max(first, 0));
    }

    /**
     * Checks direct children only, so a page whose rows are all GONE counts as empty.
     */
    private static boolean hasVisibleChild(ViewGroup page) {
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /** Shows the page of tab {@code index} (0 camera … 5 other) and marks its tab. */
    public void showPage(int index) {
        ViewGroup pages = view.findViewById(R.id.bjy_base_setting_container);
        // Every page except the chosen one is set GONE, and only its tab is selected. An index
        // outside the page range leaves every page hidden and no tab selected.
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
            $.id(TABS[i]).setSelected(i == index);
        }
    }

    /** The room the presenter was subscribed to. */
    protected LiveRoom getLiveRoom() {
        return presenter.getLiveRoom();
    }

    /** Beauty and music mode are settings of the newer RTC engines. */
    protected boolean enableMusicMode() {
        LiveRoom room = getLiveRoom();
        // For example, webRTCType 3 returns true and 2 returns false; without room info the result
        // is false.
        return room.getRoomInfo() != null && room.getRoomInfo().webRTCType >= 3;
    }

    /**
     * The definitions this user may publish, up to the maximum: low, 360p, high, 720p (a maximum
     * of 1080p offers up to 720p).
     */
    public List<LPConstants.LPResolutionType> getResolutionList(LPConstants.LPResolutionType max) {
        List<LPConstants.LPResolutionType> all = Arrays.asList(LPConstants.LPResolutionType.LOW,
                LPConstants.LPResolutionType._360, LPConstants.LPResolutionType.HIGH, LPConstants.LPResolutionType._720);
        // max must not be null, since a switch on a null enum throws NullPointerException;
        // getMaxVideoDefinition never returns null. For example, HIGH gives LOW, _360 and HIGH,
        // while LOW or any unlisted type gives LOW alone.
        switch (max) {
            case _360:
                // Returns a copy, so callers can change the list without touching the fixed-size
                // list above.
                return new ArrayList<>(all.subList(0, 2));
            case HIGH:
                return new ArrayList<>(all.subList(0, 3));
            case _720:
            case _1080:
                return new ArrayList<>(all);
            default:
                return new ArrayList<>(all.subList(0, 1));
        }
    }

    /** The labels of {@link #getResolutionList}, in its order. */
    public List<String> getShowResolutionList(LPConstants.LPResolutionType max) {
        List<String> labels = new ArrayList<>();
        for (LPConstants.LPResolutionType type : getResolutionList(max)) {
            // LOW and any other type fall to the low label; with max _360 the result is the low
            // label followed by the 360p label.
            switch (type) {
                case _360:
                    labels.add(context.getString(R.string.base_live_definition_360p));
                    break;
                case HIGH:
                    labels.add(context.getString(R.string.base_live_definition_high));
                    break;
                case _720:
                    labels.add(context.getString(R.string.base_live_definition_720p));
                    break;
                default:
                    labels.add(context.getString(R.string.base_live_definition_low));
                    break;
            }
        }
        return labels;
    }

    /**
     * Marks the mirror buttons of the room-control page: "open" when this user's number is in the
     * set of that axis (the whole room is mirrored with it), else "close". The model is the change
     * that asked for it, or null for the first showing.
     */
    public void onMirrorModeChange(LPMirrorModeModel model, Set<String> horizontalSet, Set<String> verticalSet) {
        // Both sets are searched for the current user's number, so neither may be null.
        String number = getLiveRoom().getCurrentUser().getNumber();
        boolean horizontal = horizontalSet.contains(number);
        boolean vertical = verticalSet.contains(number);
        // Each axis's open and close buttons get opposite selection, so exactly one button of each
        // pair is marked.
        $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_open).setSelected(horizontal);
        $roomControl.id(R.id.bjy_base_setting_all_horizontal_mirror_close).setSelected(!horizontal);
        $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_open).setSelected(vertical);
        $roomControl.id(R.id.bjy_base_setting_all_vertical_mirror_close).setSelected(!vertical);
    }

    @Override
    public void onDestroy() {
        // After this, getLiveRoom returns null; the room is released before the base cleanup runs.
        presenter.unSubscribe();
        super.onDestroy();
    }
}
