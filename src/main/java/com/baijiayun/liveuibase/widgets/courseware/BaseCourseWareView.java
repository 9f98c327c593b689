/*
 * Fragment for a courseware manager window with three tabs (class documents, cloud files and
 * homework) that share one list adapter, a search box and upload and download status rows.
 * onCreateView wires everything in a fixed order: presenter, subclass data, view lookups,
 * listener, then the adapter that needs both. Contract callbacks push data into the adapter, and
 * each callback then calls showContent, which picks loading, empty or list from the adapter's item
 * count. Tab switches go through updateTabView, which resets the search box. Search edits are
 * debounced by 500 ms before they reach the presenter, the cloud file view model or the adapter's
 * local document filter. Subclasses supply the LiveRoom, the presenter, the listener and their own
 * extra data.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiahulian.common.cropperv2.BJCommonImageCropHelper;
import com.baijiahulian.common.cropperv2.ThemeConfig;
import com.baijiahulian.common.cropperv2.model.PhotoInfo;
import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.network.request.DownLoadManager;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.base.BaseUIConstant.FileUploadState;
import com.baijiayun.liveuibase.base.BaseUIConstant.HomeworkDownloadState;
import com.baijiayun.liveuibase.base.BaseUIConstant.ListState;
import com.baijiayun.liveuibase.base.BaseUIConstant.UploadType;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.baijiayun.liveuibase.utils.FileUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.ToastUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;
import com.baijiayun.liveuibase.widgets.common.DirRecordTextView;
import com.baijiayun.liveuibase.widgets.courseware.models.TabState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.baijiayun.liveuibase.base.BaseUIConstant.ListState.Empty;
import static com.baijiayun.liveuibase.base.BaseUIConstant.ListState.NotEmpty;
import static com.baijiayun.liveuibase.base.BaseUIConstant.ListState.Requesting;
import static com.baijiayun.liveuibase.base.BaseUIConstant.UploadType.AnimCloudFile;
import static com.baijiayun.liveuibase.base.BaseUIConstant.UploadType.AnimDoc;
import static com.baijiayun.liveuibase.base.BaseUIConstant.UploadType.HomeWork;
import static com.baijiayun.liveuibase.base.BaseUIConstant.UploadType.StaticCloudFile;
import static com.baijiayun.liveuibase.base.BaseUIConstant.UploadType.StaticDoc;
import static com.baijiayun.liveuibase.widgets.courseware.models.TabState.CloudFile;
import static com.baijiayun.liveuibase.widgets.courseware.models.TabState.DocFile;
import static com.baijiayun.liveuibase.widgets.courseware.models.TabState.HomeworkFile;

/**
 * Abstract base for the courseware window; it also serves as the root view's touch listener so
 * that a tap outside the search box hides the soft keyboard.
 */
public abstract class BaseCourseWareView extends Fragment implements BaseCourseWareContract.BaseCourseWareView, View.OnTouchListener {

    /**
     * Passed to requestPermissions in checkPermission and matched in onRequestPermissionsResult to
     * resume image selection.
     */
    public static final int REQUEST_CODE_PERMISSION_WRITE = 1;

    public View contentView;
    public Context context;
    public RecyclerView rlCourseware;
    public CheckBox cbEnableStudentUpload;
    public SmartRefreshLayout smartRefreshLayout;
    public EditText etSearcher;

    public DirRecordTextView tvDirRecordMore;

    /**
     * Tab header views; initTabView gives each a normal/selected background and updateTabSelected
     * keeps exactly one of them selected.
     */
    public View tabDocTab, tabHomeWork, tabCloudTab;
    /**
     * 当前底部列表选择的状态
     */
    public TabState tabState = TabState.DocFile;

    /**
     * Single adapter holding the data of all three tabs; its item count for the current tab
     * decides between the Empty and NotEmpty list states.
     */
    public BaseCourseWareFileAdapter courseWareAdapter;
    /**
     * Built by the subclass in onCreateView before the adapter is created, because the adapter
     * constructor receives it.
     */
    public ICourseWareViewListener courseWareViewListener;

    /**
     * Created lazily on the first showUploadDialog call and reused afterwards.
     */
    public BaseCourseWareUploadDialog uploadDialog;

    /**
     * Last answer from updateHomeworkSupport; while it is true, entering the homework tab asks the
     * presenter again for homework support.
     */
    public boolean allIsSupportHomework = true;

    /**
     * Cloud folder path from root to current folder, replaced by updateCloudDirRecord; when
     * non-empty on the cloud tab, the breadcrumb is shown in place of the upload buttons.
     */
    public List<LPCloudFileModel> dirRecordList = new ArrayList<>();

    /**
     * Drives the homework support reminder: WaitingForRst is set when a support request is sent,
     * and HasShowRst is set once the reminder has been handled.
     */
    public enum HomeworkRemindStatus {
        DoNotRemind,
        WaitingForRst,
        HasShowRst
    }

    /**
     * Starts at HasShowRst so that the first switch to the homework tab, with support assumed
     * true, sends a support request.
     */
    public HomeworkRemindStatus homeworkRemindStatus = HomeworkRemindStatus.HasShowRst;

    /**
     * True while the search box holds text; it selects the empty-list message and whether
     * load-more passes a keyword.
     */
    public boolean isOnSearching = false;

    public BaseCourseWareContract.BaseCourseWarePresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Presenter and listener are created before initCoursewareContainer because the adapter
        // built there takes both; moving them later would hand the adapter nulls.
        this.context = getContext();
        contentView = LayoutInflater.from(context).inflate(R.layout.uibase_courseware_manage_layout, container, false);
        presenter = initPresenter();
        initChildData();
        initViewId();
        courseWareViewListener = initCourseWareViewListener();
        // The root consumes every touch (onTouch returns true) and clears the search focus on
        // ACTION_DOWN.
        contentView.setOnTouchListener(this);
        contentView.findViewById(R.id.base_courseware_container).setBackground(ThemeDataUtil.getCommonWindowBg(context));
        contentView.findViewById(R.id.window_course_ware_close).setOnClickListener(view -> onCloseClick(view));
        initTabView(tabDocTab, TabState.DocFile);
        initTabView(tabCloudTab, TabState.CloudFile);
        initCoursewareContainer();

        // The homework tab is kept only when the partner config flag enableUseHomeWork equals 1;
        // otherwise its header is removed with GONE.
        if (isEnableHomework()) {
            initTabView(tabHomeWork, TabState.HomeworkFile);
        } else {
            tabHomeWork.setVisibility(View.GONE);
        }
        // Starts checked; for students this also makes the upload and image upload buttons
        // visible.
        updateAllowUpdateHomework(true);
        contentView.findViewById(R.id.window_course_ware_enable_student_upload_tv).setOnClickListener(this::onEnableStudentUploadClick);
        cbEnableStudentUpload.setOnClickListener(this::onAllowUploadCheckChanged);
        // Matches the default tabState of DocFile so the doc header is drawn selected from the
        // start.
        tabDocTab.setSelected(true);
        etSearcher.setOnEditorActionListener(this::onSearchEditorAction);
        contentView.findViewById(R.id.window_course_ware_search_clear).setOnClickListener(this::onSearchClearClick);
        contentView.findViewById(R.id.window_course_ware_upload).setOnClickListener(this::onUploadClick);
        contentView.findViewById(R.id.window_course_ware_upload_image).setOnClickListener(this::onUploadImageClick);
        contentView.findViewById(R.id.window_course_ware_refresh).setOnClickListener(this::onRefreshClick);
        contentView.findViewById(R.id.window_course_ware_record_dir_root).setOnClickListener(this::onDirRootClick);
        // Runs last because it may call updateTabView, which needs the adapter, search box and tab
        // views already set up.
        showAsUserType();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases all work held by the shared DownLoadManager instance for this context before
        // the presenter and adapter are torn down.
        DownLoadManager.getInstance(context).releaseAll();
        presenter.destroy();
        courseWareAdapter.destroy();
        stopLoadingAnim();
        // Cleared so that the adapter-independent handlers in this class, which null-check it,
        // stop forwarding events after destruction.
        courseWareViewListener = null;
    }

    /**
     * Returns to the cloud root by requesting the full cloud list and showing the spinner.
     * Clearing the text fires the text watcher; if the box held text, its cloud branch also
     * requests a search with an empty keyword.
     */
    private void onDirRootClick(View view) {
        getLiveRoom().getCloudFileVM().requestCloudFileAll();
        showContent(BaseUIConstant.ListState.Requesting);
        clearEditFocus(etSearcher);
        etSearcher.setText("");
    }

    private void onRefreshClick(View view) {
        onRefreshDocList();
    }

    private void onEnableStudentUploadClick(View view) {
        // A tap on the label is forwarded to the checkbox so that its own click listener reports
        // the new checked state.
        cbEnableStudentUpload.performClick();
    }

    private void onAllowUploadCheckChanged(View view) {
        courseWareViewListener.onUpdateAllowUploadHomework(cbEnableStudentUpload.isChecked());
    }

    /**
     * The editor action only hides the keyboard and consumes the action; searching itself is
     * driven by the text watcher.
     */
    private boolean onSearchEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        clearEditFocus(etSearcher);
        return true;
    }

    private void onSearchClearClick(View view) {
        clearEditFocus(etSearcher);
        etSearcher.setText("");
    }

    private void onUploadClick(View view) {
        // Assistants without the documentUpload admin right are blocked with a toast; teachers and
        // other users go on.
        if (getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant && !getLiveRoom().getAdminAuth().documentUpload) {
            showToast(getString(R.string.base_ui_forbid_upload_ppt));
            return;
        }
        // The homework tab uploads directly as the HomeWork type, while the doc and cloud tabs
        // first ask for animated or static via the dialog.
        if (tabState == TabState.HomeworkFile) {
            if (courseWareViewListener != null) {
                courseWareViewListener.onUploadFile(HomeWork);
            }
        } else {
            showUploadDialog();
        }
    }

    private void onUploadImageClick(View view) {
        // Image upload goes through the storage permission check; selectImage runs at once if the
        // permission is granted, otherwise after the permission result arrives.
        checkPermission();
    }

    /**
     * Kept as fields so that the same instances can be removed with removeCallbacks, which is how
     * the 500 ms debounce cancels a pending search.
     */
    public Runnable homeworkSearchRunnable = () -> {
        searchHomework();
    };
    public Runnable cloudSearchRunnable = () -> {
        searchCloudFile();
    };
    public Runnable docSearchRunnable = () -> {
        searchDoc();
    };

    public void initViewId() {
        initTabsAndDirTextView();
        cbEnableStudentUpload = contentView.findViewById(R.id.window_course_ware_enable_student_upload_check_box);
        rlCourseware = (RecyclerView) contentView.findViewById(R.id.window_course_ware_file_list_rl);
        smartRefreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.window_course_ware_file_refresh_layout);
        etSearcher = (EditText) contentView.findViewById(R.id.window_course_ware_searcher);
        // Every edit cancels all pending searches and then schedules one for the current tab.
        // Typing "ab" quickly posts a search after "a", removes it on "b" and posts a new one, so
        // only one search runs, 500 ms after the last key.
        etSearcher.addTextChangedListener(new TextWatcher() {

            private boolean hasChange;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Records whether characters were really removed or inserted; setText("") on an
                // already empty box gives 0 + 0, so hasChange stays false and the cloud tab sends
                // no request.
                this.hasChange = i1 + i2 > 0;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                isOnSearching = !TextUtils.isEmpty(editable);
                // The adapter is told the search mode before the list state is chosen, since its
                // item count can depend on it.
                courseWareAdapter.setOnSearching(isOnSearching);
                etSearcher.removeCallbacks(homeworkSearchRunnable);
                etSearcher.removeCallbacks(cloudSearchRunnable);
                etSearcher.removeCallbacks(docSearchRunnable);
                if (isOnSearching) {
                    // While searching, the spinner is shown during the debounce; clearing the box
                    // restores the state from the adapter's current items.
                    showContent(Requesting);
                } else {
                    showContent(getNowAdapterState());
                }
                if (tabState == TabState.HomeworkFile) {
                    // The previous homework search result is replaced with null before a new
                    // search, so older results are not shown for the new keyword.
                    courseWareAdapter.updateHomeworkSearchRst(null);
                    if (isOnSearching) {
                        etSearcher.postDelayed(homeworkSearchRunnable, 500);
                    }
                } else if (tabState == TabState.CloudFile) {
                    // The cloud tab reacts only to real changes. An emptied box requests at once
                    // with an empty keyword instead of waiting 500 ms.
                    if (hasChange) { // 只有内容发生改变的时候再请求

                        if (isOnSearching) {
                            etSearcher.postDelayed(cloudSearchRunnable, 500);
                        } else {
                            getLiveRoom().getCloudFileVM().requestSearchFile(etSearcher.getText().toString(), true);
                        }
                    }
                } else {
                    // Document search has no request; searchDoc filters in the adapter after the
                    // delay.
                    if (isOnSearching) {
                        etSearcher.postDelayed(docSearchRunnable, 500);
                    }
                }
                // The clear button is visible only while the box has text.
                setVisibility(R.id.window_course_ware_search_clear, isOnSearching);
            }
        });
    }

    private void searchHomework() {
        // Reads the box when the runnable fires, so the search uses the text after the last
        // keystroke, not the text at scheduling time.
        presenter.requestSearchHomework(etSearcher.getText().toString());
    }

    private void searchCloudFile() {
        if (getLiveRoom() != null) {
            getLiveRoom().getCloudFileVM().requestSearchFile(etSearcher.getText().toString(), true);
        }
    }

    private void searchDoc() {
        // Local filtering produces no callback, so the list state is refreshed here right after
        // the keyword is applied.
        courseWareAdapter.updateDocSearchKeyword(etSearcher.getText().toString());
        showContent(getNowAdapterState());
    }

    public void initTabsAndDirTextView() {
        tabHomeWork = contentView.findViewById(R.id.window_course_ware_homework_tab);
        tabDocTab = contentView.findViewById(R.id.window_course_ware_class_files_tab);
        tabCloudTab = contentView.findViewById(R.id.window_course_ware_cloud_files_tab);

        tvDirRecordMore = contentView.findViewById(R.id.window_course_ware_record_dir_more);
        // A tap on a breadcrumb entry passes its index to changeDirPosition.
        tvDirRecordMore.setOnItemClickListener(this::changeDirPosition);
    }

    private boolean isEnableHomework() {
        if (getLiveRoom() == null) {
            return false;
        }
        // Only the value 1 enables homework; any other value, like a missing room, disables it.
        return getLiveRoom().getPartnerConfig().enableUseHomeWork == 1;
    }

    /**
     * 判断老师是否是本机构的
     */
    private boolean isOrganizationUser() {
        if (getLiveRoom() == null) {
            return false;
        }
        return getLiveRoom().isOrganizationUser();
    }

    private void onCloseClick(View view) {
        if (courseWareViewListener != null) {
            courseWareViewListener.onClose();
        }
    }

    private void startLoadingAnim() {
        // An animation already attached means the spinner is running, so a second Requesting state
        // does not restart it; stopLoadingAnim clears it so the next start builds a new one.
        if (contentView.findViewById(R.id.window_course_ware_loading).getAnimation() != null) {
            return;
        }
        // One full turn about the view's centre every 2000 ms, repeated forever; the linear
        // interpolator keeps the speed constant.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        animation.setDuration(2000);//设置动画持续时间
        animation.setRepeatCount(Animation.INFINITE);//设置动画重复次数
        animation.setFillAfter(true);//动画执行完后是否停留在执行完的状态
        contentView.findViewById(R.id.window_course_ware_loading).setAnimation(animation);
        animation.start();
    }

    private void stopLoadingAnim() {
        contentView.findViewById(R.id.window_course_ware_loading).clearAnimation();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initCoursewareContainer() {

        rlCourseware.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // A touch starting on the list hides the keyboard; returning false leaves
                // scrolling and item clicks to the list.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    clearEditFocus(etSearcher);
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        rlCourseware.setLayoutManager(new LinearLayoutManager(context));
        // Created once per view; the role flag is read here, so it reflects the room's state at
        // creation time.
        courseWareAdapter = new BaseCourseWareFileAdapter(courseWareViewListener, isTeacherOrAssistant(), context);
        courseWareAdapter.setPresenter(presenter);
        rlCourseware.setAdapter(courseWareAdapter);
        // Pull-down refresh is disabled; only load-more at the bottom is used, and refreshing goes
        // through the refresh button.
        smartRefreshLayout.setEnableRefresh(false);

        ClassicsFooter classicsFooter = contentView.findViewById(R.id.window_course_ware_file_refresh_footer);
        classicsFooter.setAccentColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_assistant_text_color));
        smartRefreshLayout.setOnLoadMoreListener(this::onLoadMore);
        smartRefreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View content) {
                return true;
            }

            @Override
            public boolean canLoadMore(View content) {
                // Load-more is allowed only when the content is taller than the view and scrolled
                // to its end. With range 1200, extent 600 and offset 600, 1200 <= 1200 allows it;
                // at offset 500 it does not; a range below the view height never allows it.
                if (rlCourseware == null) {
                    return false;
                }
                int viewHeight = rlCourseware.getHeight();
                int recyclerHeight = rlCourseware.computeVerticalScrollRange();

                final int currentOffset = rlCourseware.computeVerticalScrollOffset();
                final int currentExtend = rlCourseware.computeVerticalScrollExtent();

                if (rlCourseware.getHeight() > recyclerHeight) {
                    return false;
                }
                return recyclerHeight <= currentOffset + currentExtend;
            }
        });
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Documents are not paged, so the footer is closed at once.
        if (tabState == DocFile) {
            smartRefreshLayout.finishLoadMore();
            return;
        }
        // While searching, the keyword is passed along so that the next page continues the search
        // instead of the full list.
        String keyword = "";
        if (isOnSearching) {
            keyword = etSearcher.getText().toString();
        }
        if (tabState == HomeworkFile) {
            // Homework pages come through the listener, cloud pages through the cloud file view
            // model.
            courseWareViewListener.requestLoadNextPage(keyword);
        } else {
            getLiveRoom().getCloudFileVM().loadNextPage(keyword);
        }
        // Closes the footer after 2 s in case no data arrives; the update callbacks call
        // finishLoadMore() earlier when data does come.
        smartRefreshLayout.finishLoadMore(2000);
    }

    @Override
    public boolean onTouch(View view, @NotNull MotionEvent motionEvent) {
        // Any press outside the search box itself drops its focus and hides the keyboard.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && view.getId() != R.id.window_course_ware_searcher) {
            clearEditFocus(etSearcher);
        }
        return true;
    }

    private void onTabClick(TabState tabState, View view) {
        // Always goes through updateTabView, so clicking the already selected tab still clears the
        // search and refreshes the visibilities.
        updateTabView(tabState);
    }

    public void clearEditFocus(View view) {
        view.clearFocus();
        if (view instanceof EditText) {
            // Hides the soft keyboard for the view's window; HIDE_NOT_ALWAYS leaves it up if it
            // was shown explicitly by the user.
            InputMethodManager imm = (InputMethodManager) contentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initTabView(View view, TabState state) {
        // Selected look: product-colour fill; normal look: a 0.5 dp stroke outline. Both use 2 dp
        // for two of the four corner radii and 0 for the others.
        Drawable select = new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .cornerRadii(DisplayUtils.dip2px(context, 2), DisplayUtils.dip2px(context, 2), 0, 0).build();
        Drawable defaultDrawable = new DrawableBuilder()
                .strokeWidth(DisplayUtils.dip2px(context, .5f))
                .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke))
                .cornerRadii(DisplayUtils.dip2px(context, 2), DisplayUtils.dip2px(context, 2), 0, 0).build();
        // The click handler captures the tab state for this header.
        view.setOnClickListener(v -> onTabClick(state, v));
        view.setBackground(new StateListDrawableBuilder().normal(defaultDrawable).selected(select).build());
    }

    public abstract LiveRoom getLiveRoom();

    public abstract ICourseWareViewListener initCourseWareViewListener();

    @Override
    public boolean addUploadModel(LPUploadingDocumentModel model) {
        // The uploading row is added and shown first even if the file is too large; it is then
        // marked UploadFailed with progress -1 and a hint naming the maximum size, and false tells
        // the caller the size check failed.
        courseWareAdapter.addUploadModel(model);
        showContent(getNowAdapterState());
        if (!checkUploadFileSize(model.getFilePath())) {
            String hintText = String.format(context.getResources().getString(R.string.base_tip_upload_file_over_size), getDocumentMaxSize());
            courseWareAdapter.updateUploadState(model, FileUploadState.UploadFailed, new LPDocTranslateProgressModel(-1, hintText));
            return false;
        }
        return true;
    }

    @Override
    public void updateAllowUpdateHomework(boolean allowUpload) {
        // Teachers and assistants only see the checkbox follow the flag; for others the flag also
        // shows or hides both upload buttons.
        cbEnableStudentUpload.setChecked(allowUpload);
        if (!isTeacherOrAssistant()) {
            int visibility = allowUpload ? View.VISIBLE : View.GONE;
            contentView.findViewById(R.id.window_course_ware_upload).setVisibility(visibility);
            contentView.findViewById(R.id.window_course_ware_upload_image).setVisibility(visibility);
        }
    }

    @Override
    public void updateAllHomework(@NonNull LPResHomeworkAllModel model) {
        courseWareAdapter.updateAllHomework(model);
        showContent(getNowAdapterState());
        // Closes a running load-more footer as soon as a homework page arrives.
        smartRefreshLayout.finishLoadMore();
    }

    @Override
    public void updateHomeworkSupport(boolean allIsSupportHomework) {
        this.allIsSupportHomework = allIsSupportHomework;
        // The reminder fires only for a pending request whose answer is unsupported, after which
        // the status becomes HasShowRst; a supported answer leaves it at WaitingForRst.
        if (homeworkRemindStatus == HomeworkRemindStatus.WaitingForRst && !allIsSupportHomework) {
            courseWareViewListener.onRemindHomeworkSupport();
            homeworkRemindStatus = HomeworkRemindStatus.HasShowRst;
        }
    }

    @Override
    public void updateMediaCoursewareList(List<LPMediaCoursewareModel> list) {
        courseWareAdapter.updateMediaCoursewareList(list);
        showContent(getNowAdapterState());
    }

    @Override
    public void onDownloadSuccess(String filePath) {
        // Download callbacks post to the view so that the adapter is updated on the UI thread.
        contentView.post(() -> showDownloadSuccess(filePath));
    }

    @Override
    public void onDownloadProgress(String filePath, float progress) {
        contentView.post(() -> showDownloadProgress(filePath, progress));
    }

    @Override
    public void onDownloadFailed(String filePath, String hint) {
        contentView.post(() -> handleDownloadFailure(hint, filePath));
    }

    /**
     * Maximum upload size from the partner config; 0 without a room, which makes every file of 1
     * MB or more fail the size check.
     */
    private int getDocumentMaxSize() {
        if (getLiveRoom() == null) {
            return 0;
        }
        return getLiveRoom().getPartnerConfig().documentMaxSize;
    }

    /**
     * 检测上传文件的大小
     *
     * @param filepath
     */
    private boolean checkUploadFileSize(String filepath) {
        File file = new File(filepath);
        // Size is compared in whole MB after integer division, so fractions are dropped: with a
        // limit of 10, a 10.9 MB file (about 11429478 bytes) gives 10 and passes. A missing file
        // always fails.
        return file.exists() && file.length() / 1024 / 1024 <= getDocumentMaxSize();
    }

    public boolean isTeacherOrAssistant() {
        if (getLiveRoom() == null) {
            return false;
        }
        return getLiveRoom().isTeacherOrAssistant();
    }

    public boolean checkPermission() {
        // The Fragment's requestPermissions delivers its result to this fragment's
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission((Activity) contentView.getContext(), WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_WRITE);
            return false;
        }
        selectImage();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION_WRITE) {
            // An empty grant array, as when the request is interrupted, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showToast(getString(R.string.base_request_permission_success));
                selectImage();
            } else {
                showToast(getString(R.string.base_request_permission_fail));
            }
        }

    }


    /******************************** show data *****************************/

    /**
     * 检查显示内容的哪个部分
     *
     * @param nowState
     */
    private void showContent(ListState nowState) {
        // Each state shows exactly one of the empty container, the loading spinner and the list.
        // The empty message is one of four strings chosen by searching or not and homework tab or
        // not.
        switch (nowState) {
            case NotEmpty:
                setVisibility(R.id.window_course_ware_empty_file_container, false);
                setVisibility(R.id.window_course_ware_loading, false);
                setVisibility(R.id.window_course_ware_file_refresh_layout, true);
                stopLoadingAnim();
                break;
            case Empty:
                setVisibility(R.id.window_course_ware_empty_file_container, true);
                setVisibility(R.id.window_course_ware_loading, false);
                String des;
                if (isOnSearching) { //有搜索字段
                    if (tabState == HomeworkFile) {
                        des = context.getString(R.string.base_course_manage_no_search_homework_file);
                    } else {
                        des = context.getString(R.string.base_course_manage_no_search_file);
                    }
                } else { // 无搜索字段
                    if (tabState == HomeworkFile) {
                        des = context.getString(R.string.base_course_manage_no_homework_file);
                    } else {
                        des = context.getString(R.string.base_course_manage_no_file);
                    }
                }
                ((TextView) contentView.findViewById(R.id.window_course_ware_empty_file_des)).setText(des);
                setVisibility(R.id.window_course_ware_file_refresh_layout, false);
                stopLoadingAnim();
                break;
            case Requesting:
                setVisibility(R.id.window_course_ware_empty_file_container, false);
                setVisibility(R.id.window_course_ware_loading, true);
                setVisibility(R.id.window_course_ware_file_refresh_layout, false);
                startLoadingAnim();
                break;
            default:

        }
    }

    private void changeDirPosition(int index) {
        // Index 0 is the root and the last index is the current folder. With three entries (root,
        // A, B), indices 0 and 1 go back, while 2 or an out-of-range index does nothing.
        if (index < 0 || index >= dirRecordList.size() - 1) {
            return; // 没有变化，不用重新请求了
        }
        getLiveRoom().getCloudFileVM().requestBackDirRecord(index);
    }

    /**
     * 云文件更新了目录记录
     *
     * @param dirRecordList
     */
    @Override
    public void updateCloudDirRecord(List<LPCloudFileModel> dirRecordList) {
        // The record view is updated before the empty check so that an empty path still hides the
        // breadcrumb and brings back the upload buttons.
        this.dirRecordList = dirRecordList;
        updateFinderRecordView();
        if (dirRecordList.size() == 0) {
            return;
        }
        List<String> namesList = new ArrayList<>();
        // Names are collected from the root down until a level with a search key. That key
        // replaces its name and ends the loop: (root, A with key "x", B) yields root, x.
        for (LPCloudFileModel model : dirRecordList) {
            // 每一层显示要显示搜索过 key
            if (!TextUtils.isEmpty(model.getSearchKey())) {
                namesList.add(model.getSearchKey());
                break;
            }
            namesList.add(model.getName());
        }

        tvDirRecordMore.updateItems(namesList);
    }

    public void updateFinderRecordView() {
        // Upload buttons and the breadcrumb are mutually exclusive; the breadcrumb appears only on
        // the cloud tab with a non-empty path.
        boolean hideFileRecordAndShowUpload = true;
        if (tabState == CloudFile && dirRecordList.size() != 0) {
            hideFileRecordAndShowUpload = false;
        }
        setVisibility(R.id.window_course_ware_upload, hideFileRecordAndShowUpload);
        setVisibility(R.id.window_course_ware_upload_image, hideFileRecordAndShowUpload);
        setVisibility(R.id.window_course_ware_record_dir_root, !hideFileRecordAndShowUpload);
        setVisibility(R.id.window_course_ware_record_dir_more, !hideFileRecordAndShowUpload);
    }

    @Override
    public void updateHomeworkSearchRst(LPResHomeworkAllModel rst) {
        courseWareAdapter.updateHomeworkSearchRst(rst);
        showContent(getNowAdapterState());
        smartRefreshLayout.finishLoadMore();
    }

    public void onUpload(@NotNull Map<UploadType, String> map) {
        // A key that is not an UploadType, or a path ending in ".bds", ends the whole loop, so any
        // remaining entries are not sent.
        for (Object key : map.keySet()) {
            if (!(key instanceof UploadType)) {
                return;
            }
            UploadType type = (UploadType) key;
            String path = map.get(type);

            if (path.endsWith(".bds")) {
                showToast(context.getString(R.string.base_tip_file_type_is_not_support));
                return;
            }

            switch (type) {
                // Homework and static cloud files need a static-valid path and pass whether it is
                // an image; the two animated types need an animation-valid path and otherwise ask
                // for ppt or pptx.
                case HomeWork: {
                    if (FileUtil.checkStaticFilePathValid(path)) {
                        presenter.sendHomeWork(path, BaseUIUtils.isImageFile(path));
                    } else {
                        showToast(context.getString(R.string.base_tip_file_type_is_not_support));
                    }
                    break;
                }
                case StaticCloudFile: {
                    if (FileUtil.checkStaticFilePathValid(path)) {
                        presenter.sendPPTCloudFile(path, false, BaseUIUtils.isImageFile(path));
                    } else {
                        showToast(context.getString(R.string.base_tip_file_type_is_not_support));
                    }
                    break;
                }
                case AnimCloudFile: {
                    if (FileUtil.checkAnimFilePathValid(path)) {
                        presenter.sendPPTCloudFile(path, true, false);
                    } else {
                        showToast(context.getString(R.string.base_tip_please_upload_ppt_or_pptx));
                    }
                    break;
                }
                // Static class documents are split: images go through sendImageShape, other files
                // through sendPPTDocument as non-animated.
                case StaticDoc: {
                    if (FileUtil.checkStaticFilePathValid(path)) {
                        if (BaseUIUtils.isImageFile(path)) {
                            presenter.sendImageShape(path, false);
                        } else {
                            presenter.sendPPTDocument(path, false);
                        }
                    } else {
                        showToast(context.getString(R.string.base_tip_file_type_is_not_support));
                    }
                    break;
                }
                case AnimDoc: {
                    if (FileUtil.checkAnimFilePathValid(path)) {
                        presenter.sendPPTDocument(path, true);
                    } else {
                        showToast(context.getString(R.string.base_tip_please_upload_ppt_or_pptx));
                    }
                    break;
                }
                // Chat images moved to the board need a static-valid path and are sent through
                // sendChatImageShape.
                case TransferFromChatImg: {
                    if (FileUtil.checkStaticFilePathValid(path)) {
                        presenter.sendChatImageShape(path);
                    } else {
                        showToast(context.getString(R.string.base_tip_file_type_is_not_support));
                    }
                    break;
                }
            }
        }
    }

    public void selectImage() {
        ThemeConfig.Builder builder = new ThemeConfig.Builder();
        builder.setMainElementsColor(ContextCompat.getColor(context, R.color.base_product_color_50_press));
        // Opens the multi-image picker with at most 20 images, themed with the product colour.
        BJCommonImageCropHelper.openImageMulti(context, 20, builder.build(),
                new BJCommonImageCropHelper.OnHandlerResultCallback() {
                    @Override
                    public void onHandlerSuccess(List<PhotoInfo> list) {
                        // tabState is read when the picker returns, and each chosen image is sent
                        // the way that tab expects: image shape for documents, static image cloud
                        // file for cloud, image homework for homework.
                        switch (tabState) {
                            case DocFile: {
                                for (PhotoInfo info : list) {
                                    presenter.sendImageShape(info.getPhotoPath(), false);
                                }
                                break;
                            }
                            case CloudFile: {
                                for (PhotoInfo info : list) {
                                    presenter.sendPPTCloudFile(info.getPhotoPath(), false, true);
                                }
                                break;
                            }
                            case HomeworkFile: {
                                for (PhotoInfo info : list) {
                                    presenter.sendHomeWork(info.getPhotoPath(), true);
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }

                    @Override
                    public void onHandlerFailure(String s) {
                        showToast(s);
                    }
                });
    }

    public void setVisibility(int id, boolean show) {
        // Ids missing from the inflated layout are ignored instead of failing.
        View view = contentView.findViewById(id);
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showToast(String hint) {
        new ToastUtil(context).setText(hint).create().show();
    }

    public void showUploadDialog() {
        if (uploadDialog == null) {
            // The dialog callbacks read tabState when the user chooses, so one dialog serves both
            // the doc and cloud tabs.
            uploadDialog = new BaseCourseWareUploadDialog(context, new BaseCourseWareUploadDialog.IOnChooseUploadTypeListener() {
                @Override
                public void onChooseAnim() {
                    if (courseWareViewListener != null) {
                        courseWareViewListener.onUploadFile(tabState == CloudFile ? AnimCloudFile : AnimDoc);
                    }
                }

                @Override
                public void onChooseStatic() {
                    if (courseWareViewListener != null) {
                        courseWareViewListener.onUploadFile(tabState == CloudFile ? StaticCloudFile : StaticDoc);
                    }
                }
            });
        }
        // Guards against showing an already visible dialog a second time.
        if (!this.uploadDialog.isShowing()) {
            this.uploadDialog.show();
        }
    }

    @Override
    public void removeUploadDocument(String filePath) {
        // The upload and translation callbacks below also post to the view so that the adapter is
        // changed on the UI thread.
        contentView.post(() -> removeUploadItem(filePath));
    }

    @Override
    public void startTranslate(LPUploadingDocumentModel model) {
        contentView.post(() -> showTranslateStart(model));
    }

    @Override
    public void translateFailure(LPUploadingDocumentModel model, LPDocTranslateProgressModel progress) {
        contentView.post(() -> showTranslateFailure(model, progress));
    }

    @Override
    public void uploadFailure(LPUploadingDocumentModel model, String error) {
        contentView.post(() -> showUploadFailure(error, model));
    }

    /**
     * Upload and translation progress values are not shown by this class.
     */
    @Override
    public void uploadProgress(String filePath, int progress) {

    }

    @Override
    public void translateProgress(String filePath, int progress) {

    }

    public abstract BaseCourseWareContract.BaseCourseWarePresenter initPresenter();

    @Override
    public void updateAllDocList(@NotNull List<LPDocListViewModel.DocModel> list) {
        courseWareAdapter.updateAllDocList(list);
        showContent(getNowAdapterState());
    }

    @Override
    public void updateAllCloudFile(List<LPCloudFileModel> list) {
        courseWareAdapter.updateAllCloudFile(list);
        showContent(getNowAdapterState());
        smartRefreshLayout.finishLoadMore();
    }

    /**
     * 上传失败
     *
     * @param hint
     * @param model
     */
    private void showUploadFailure(String hint, LPUploadingDocumentModel model) {
        // A progress of -1 with the error text marks the row as failed, the same form
        // addUploadModel uses for oversize files.
        LPDocTranslateProgressModel progress = new LPDocTranslateProgressModel(-1, hint);
        courseWareAdapter.updateUploadState(model, FileUploadState.UploadFailed, progress);
    }

    private void showTranslateFailure(LPUploadingDocumentModel model, LPDocTranslateProgressModel progress) {
        courseWareAdapter.updateUploadState(model, FileUploadState.TranslateFailed, progress);
    }

    /**
     * 转码中
     *
     * @param model
     */
    private void showTranslateStart(LPUploadingDocumentModel model) {
        courseWareAdapter.updateUploadState(model, FileUploadState.Translating, null);
    }

    private void removeUploadItem(String filePath) {
        courseWareAdapter.removeUpload(filePath);
    }

    /**
     * handle download failure
     *
     * @param hint
     * @param filePath
     */
    private void handleDownloadFailure(String hint, String filePath) {
        // A hint containing "cancel" in any case counts as a user cancel and removes the download;
        // another hint is shown and marks the row DownloadFailed at 0; a null hint only shows a
        // generic toast and leaves the row as it was.
        if (hint != null && hint.toLowerCase().contains("cancel")) {
            showToast(context.getResources().getString(R.string.base_course_manage_cancel_download));
            courseWareAdapter.cancelDownload(filePath);
        } else if (hint != null) {
            showToast(hint);
            courseWareAdapter.updateDownloadState(filePath, HomeworkDownloadState.DownloadFailed, 0.0f);
        } else {
            showToast(context.getResources().getString(R.string.base_course_manage_download_failed));
        }
    }

    /**
     * show download progress
     *
     * @param filePath
     * @param progress
     */
    private void showDownloadProgress(String filePath, float progress) {
        courseWareAdapter.updateDownloadState(filePath, HomeworkDownloadState.Downloading, progress);
    }

    /**
     * show download success
     *
     * @param filePath
     */
    private void showDownloadSuccess(String filePath) {
        // A finished download is recorded with progress 1.0.
        courseWareAdapter.updateDownloadState(filePath, HomeworkDownloadState.HasDownload, 1.0f);
    }

    /**
     * 初始化子组件独有的数据
     */
    public abstract void initChildData();

    /**
     * 当刷新文件列表的时候会进行显示文件列表的调用
     */
    public void onRefreshDocList() {
        // Shows the spinner, then asks for the current tab's data; the results come back through
        // the update callbacks, which call showContent again.
        if (getLiveRoom() == null) {
            return;
        }
        showContent(Requesting);
        switch (tabState) {
            case DocFile: {
                getLiveRoom().getDocListVM().requestDocAllReq();
                break;
            }
            case CloudFile: {
                getLiveRoom().getCloudFileVM().onRefresh();
                break;
            }
            case HomeworkFile: {
                if (getLiveRoom().isTeacherOrAssistant()) {
                    // For teachers and assistants, the doc list refresh callback restores the list
                    // state on both success and failure, so the spinner never stays up after a
                    // reply.
                    getLiveRoom().getDocListVM().requestRefreshDocList(this, new BJNetCallback() {
                        @Override
                        public void onResponse(BJResponse bjResponse) {
                            contentView.post(() -> showAfterResponse());
                        }

                        @Override
                        public void onFailure(HttpException e) {
                            contentView.post(() -> showAfterFailure());
                        }

                        private void showAfterResponse() {
                            showContent(getNowAdapterState());
                        }

                        private void showAfterFailure() {
                            showContent(getNowAdapterState());
                        }
                    });
                } else { // 学生刷新直接请求作业列表
                    // Students request the homework list directly with an empty keyword.
                    getLiveRoom().getDocListVM().requestHomeworkAllList("");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Empty exactly when the adapter reports zero items for its current tab and search state.
     */
    private BaseUIConstant.ListState getNowAdapterState() {
        if (courseWareAdapter.getItemCount() == 0) {
            return Empty;
        }
        return NotEmpty;
    }

    private void showAsUserType() {
        // Students are forced onto the homework tab, and the tab bar, search box and allow-upload
        // controls are hidden afterwards, since updateTabView would otherwise show the checkbox
        // again.
        if (!isTeacherOrAssistant()) {
            updateTabView(HomeworkFile);
            setVisibility(R.id.window_course_ware_tab_container, false);
            TextView windowTitle = contentView.findViewById(R.id.base_course_ware_title);
            windowTitle.setText(R.string.base_course_manage_homework_tab);
            cbEnableStudentUpload.setVisibility(View.GONE);
            setVisibility(R.id.window_course_ware_enable_student_upload_tv, false);
            setVisibility(R.id.window_course_ware_search_container, false);
        } else {
            // Teachers and assistants outside the organization lose the cloud tab.
            if (!isOrganizationUser()) {
                tabCloudTab.setVisibility(View.GONE);
            }
        }
    }

    public void updateTabView(TabState state) {
        // Only a real tab change triggers the homework support check and the cloud refresh; the
        // rest runs on every call.
        if (this.tabState != state) {
            if (state == HomeworkFile && isTeacherOrAssistant()) {
                // First entry with support assumed: request and wait. After an unsupported answer
                // has been shown, allIsSupportHomework is false and the status is HasShowRst, so
                // later entries remind directly without asking again.
                if (allIsSupportHomework && homeworkRemindStatus != HomeworkRemindStatus.DoNotRemind) {
                    // 切换到作业标签，先请求作业支持情况
                    homeworkRemindStatus = HomeworkRemindStatus.WaitingForRst;
                    presenter.requestHomeworkSupport();
                } else if (homeworkRemindStatus == HomeworkRemindStatus.HasShowRst) {
                    courseWareViewListener.onRemindHomeworkSupport();
                }
            }
            if (state == TabState.CloudFile) {
                // The cloud list is reloaded every time the cloud tab is entered.
                getLiveRoom().getCloudFileVM().onRefresh();
                showContent(Requesting);
            }
        }
        // tabState is set before the search box is cleared, so the text watcher fired by setText
        // cancels pending searches and acts under the new tab.
        this.tabState = state;
        courseWareAdapter.updateTabState(state);
        updateTabSelected();
        this.etSearcher.setText("");
        this.etSearcher.setHint(state == HomeworkFile
                ? R.string.base_course_manage_homework_search_hint
                : R.string.base_course_manage_search_hint);
        updateUploadText();
        clearEditFocus(etSearcher);
        updateHomeworkHintVisibility();
        updateFinderRecordView();
        // The final list state comes from the adapter after it has switched to the new tab.
        showContent(getNowAdapterState());
    }

    public void updateHomeworkHintVisibility() {
        // The homework hint and the allow-upload controls are shown only on the homework tab.
        setVisibility(R.id.window_course_ware_tab_hint, this.tabState == TabState.HomeworkFile);
        setVisibility(R.id.window_course_ware_tab_hint_icon, this.tabState == TabState.HomeworkFile);
        setVisibility(R.id.window_course_ware_enable_student_upload_check_box, this.tabState == TabState.HomeworkFile);
        setVisibility(R.id.window_course_ware_enable_student_upload_tv, this.tabState == TabState.HomeworkFile);
    }


    public void updateTabSelected() {
        this.tabDocTab.setSelected(this.tabState == DocFile);
        this.tabCloudTab.setSelected(this.tabState == CloudFile);
        this.tabHomeWork.setSelected(this.tabState == HomeworkFile);
    }

    public void updateUploadText() {
        TextView tvUpload = ((TextView) contentView.findViewById(R.id.window_course_ware_upload_name));
        // The upload label says homework file on the homework tab and file on the others.
        tvUpload.setText(this.tabState == HomeworkFile ? R.string.base_course_manage_upload_homework_file : R.string.base_course_manage_upload_file);
    }
}
