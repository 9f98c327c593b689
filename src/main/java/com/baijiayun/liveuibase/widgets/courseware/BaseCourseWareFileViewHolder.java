/*
 * Binds one row of a courseware file list, which can show one of four kinds of item: a course
 * document, a homework file, a cloud file or directory, or a document still uploading. Each
 * initDocModel overload shows its own container, hides the other three, and fills the shared name,
 * icon and time views. Clicks are routed to an IOnDocItemClickListener, and the handlers cast it
 * to a narrower sub-interface when they need upload, cloud or homework actions. Homework download
 * state is worked out from files under a fixed directory, and checkHomeworkFile, download,
 * openFile and showDownLoadFailed all read and update the shared homeworkDownloadState field.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.Disposable;

import com.baijiahulian.common.permission.AppPermissions;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPUploadDocumentUserModel;
import com.baijiayun.livecore.models.courseware.LPCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.ToastCompat;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.baijiayun.liveuibase.utils.FileUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.baijiayun.liveuibase.widgets.common.StateTextView;
import com.baijiayun.liveuibase.widgets.courseware.models.DownloadHomeworkModel;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel;
import com.baijiayun.liveuibase.widgets.popupwindow.ErrorDesPopupWindow;

import java.io.File;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * The holder is reused across bindings, so every initDocModel overload sets the visibility of all
 * four containers itself, and resetView clears the sticky mark, background, relate icon, download
 * icon and animation flag that a binding may have left behind.
 */
public class BaseCourseWareFileViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout cloudContainer;
    /**
     * Holds the current storage-permission request, which download and open-file clicks share;
     * each new request disposes the previous one first, so only the latest click's result is
     * handled.
     */
    public Disposable disposableOfPermission;
    public boolean isCloudDirectory;
    /**
     * Upload state from the last setFileState call; the delete handler reads it to choose between
     * cancelling a transfer and deleting the file.
     */
    private BaseUIConstant.FileUploadState mNowState;
    private DownloadHomeworkModel downloadHomeworkModel;
    private ErrorDesPopupWindow errorDesPopupWindow;
    private ImageView ivCloudDelete;
    private ImageView ivCloudMore;
    private ImageView ivCloudPlay;
    private ImageView ivDocDelete;
    private ImageView ivDocMore;
    private ImageView ivDocPlay;
    private ImageView ivDocPreview;
    private ImageView ivDocRelate;
    private ImageView ivFileIcon;
    private ImageView ivHomeworkDelete;
    private ImageView ivHomeworkDownload;
    private ProgressCircleView ivHomeworkDownloadProgress;
    private ImageView ivHomeworkMore;
    private ImageView ivHomeworkOpenFile;
    private ImageView ivHomeworkPlay;
    private ImageView ivHomeworkPreview;
    private ImageView ivUploadByNormal;
    private ImageView ivUploadDelete;
    private ImageView ivUploadReUpload;
    private RelativeLayout homeworkContainer;
    private RelativeLayout docContainer;
    private TextView tvCloudSize;
    private TextView tvCloudTime;
    private TextView tvDocSize;
    private TextView tvDocUserName;
    private TextView tvFileCommonUploadTime;
    private TextView tvFileName;
    private TextView tvHomeworkSize;
    private TextView tvHomeworkUploadTime;
    private TextView tvHomeworkUserName;
    private TextView tvUploadCancel;
    private TextView tvUploadFailDir;
    private StateTextView tvUploadFileState;
    private RelativeLayout uploadContainer;
    /**
     * Whether the bound file is animated. Set through setIsAnim, and read later by setFileType to
     * choose between the animated and static PowerPoint icon and by the upload views to offer the
     * normal-upload button.
     */
    private boolean isAnim;
    private Context mContext;
    private IOnDocItemClickListener onItemClickListener;
    private LPHomeworkModel mHomeworkModel;
    private View vSticky;
    private boolean mIsTeacherOrAssistant;
    private boolean mIsNewSmallGroup;
    /**
     * Error details of the uploading item, taken from UploadDocModel; the re-upload, delete and
     * error-description handlers all need it to be non-null before they act.
     */
    private LPDocTranslateProgressModel errorModel;
    private View mView;
    /**
     * The shared views are looked up first, and the four init*View methods then look up and wire
     * each container's own views, so a binding can switch containers without looking anything up
     * again.
     */
    public BaseCourseWareFileViewHolder(View view, boolean isTeacherOrAssistant, boolean isSmallGroup) {
        super(view);
        mContext = view.getContext();
        mView = view;
        mIsTeacherOrAssistant = isTeacherOrAssistant;
        mIsNewSmallGroup = isSmallGroup;
        vSticky = findView(R.id.base_course_file_item_sticky_icon);
        ivFileIcon = findView(R.id.base_course_file_item_icon);
        tvFileName = findView(R.id.base_course_file_item_name);
        tvFileCommonUploadTime = findView(R.id.base_course_common_upload_time);
        // Orientation is read once here, so every later portrait or landscape layout choice in
        // this holder uses the orientation it was created in.
        isPort = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        initDocView();
        initUploadingView();
        initHomeworkView();
        initCloudView();
    }

    /**
     * Log tag used when the local homework file cannot be created.
     */
    private static final String tag = BaseCourseWareFileViewHolder.class.getSimpleName();

    /**
     * Called with the result of the storage-permission request: a grant starts the download, and a
     * refusal only shows a toast.
     */
    private void onDownloadPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            download();
        } else {
            ToastCompat.showToast(mContext, mContext.getString(R.string.live_no_write_permission), Toast
                    .LENGTH_SHORT);
        }
    }

    /**
     * Outside an Activity no permission can be requested, so download runs directly; otherwise it
     * runs only after the grant callback.
     */
    private void onDownloadClick(View v) {
        if (mContext instanceof Activity) {
            LPRxUtils.dispose(disposableOfPermission);
            disposableOfPermission = AppPermissions.newPermissions((Activity) mContext)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(aBoolean -> onDownloadPermissionResult(aBoolean));
        } else {
            download();
        }
    }

    /**
     * Generic lookup inside the row's root view, so callers can assign the result to any View
     * subtype without an explicit cast.
     */
    private <T extends View> T findView(@IdRes int resId) {
        return mView.findViewById(resId);
    }

    private void onHomeworkMoreClick(View v) {
        showHomeworkMorePopupWindow();
    }
    private void onHomeworkPreviewClick(View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onPreview();
        }
    }
    /**
     * Re-upload needs both an upload-capable listener and an error model, because the file id to
     * retry comes from that model.
     */
    private void onReUploadClick(View v) {
        if (onItemClickListener instanceof IOnUploadItemClickListener) {
            if (errorModel != null) {
                ((IOnUploadItemClickListener) onItemClickListener).onReUpload(errorModel.fid);
            }
        }
    }
    private void onCancelUploadClick(View v) {
        ((IOnUploadItemClickListener) onItemClickListener).onCancelUpload();
    }
    /**
     * While the file is translating, delete cancels the transfer instead. In any other state it
     * deletes by the error model's file id, and it does nothing if there is no error model.
     */
    private void onUploadDeleteClick(View v) {
        if (onItemClickListener != null) {
            if (mNowState == BaseUIConstant.FileUploadState.Translating) {
                ((IOnUploadItemClickListener) onItemClickListener).onCancelTransfer();
            } else if (errorModel != null) {
                onItemClickListener.onDelete(errorModel.fid);
            }
        }
    }

    /**
     * Creates the error popup on the first click and reuses it afterwards, refreshing its message
     * every time; it is anchored below the fail label.
     */
    private void onUploadFailDirClick(View v) {
        if (errorModel == null) {
            return;
        }
        if (errorDesPopupWindow == null)
            errorDesPopupWindow = new ErrorDesPopupWindow(mContext);
        errorDesPopupWindow.updateErrorMsg(checkErrorType(errorModel.errorType));
        errorDesPopupWindow.show(tvUploadFailDir);
    }

    /**
     * Set as a side effect of checkErrorType; initDocModel for uploads reads it right after
     * calling checkErrorType to show or hide the retry buttons.
     */
    private boolean canReUpload = false;

    /**
     * Maps an upload error code to a display message and sets canReUpload. Code -1 returns the
     * message carried by errorModel, so errorModel must be set before this is called. Codes 10001
     * to 10012 each return a fixed message, and any other code falls through to the unknown-error
     * text. Example: 10002 leaves canReUpload true and returns its conversion-failure text, while
     * 10011 sets it false.
     */
    private String checkErrorType(int errorType) {
        // 10011 (encrypted file), 10012 (hidden pages) and -1 cannot be fixed by uploading again
        if (errorType == 10012 || errorType == 10011 || errorType == -1) {
            canReUpload = false;
        } else {
            canReUpload = true;
        }
        // Only -1 uses the error model's own message; the switch below does not handle it.
        if (errorType == -1) {
            return errorModel.errMsg;
        } else {
            switch (errorType) {
                case 10001:
                    return "下载文件失败";
                case 10002:
                    return "office转PDF失败";
                case 10003:
                    return "pdf转png失败";
                case 10004:
                    return "上传静态文件失败";
                case 10005:
                    return "动画转html失败";
                case 10006:
                    return "打包动画文件失败";
                case 10007:
                    return "压缩动画文件失败";
                case 10008:
                    return "上传动画压缩文件失败";
                case 10009:
                    return "上传动画html失败";
                case 10010:
                    return "转码失败";
                case 10011:
                    return "文件被加密，请上传非加密文件";
                case 10012:
                    return "请删除隐藏页或另存为pptx格式文件";
                default:
                    break;
            }
        }

        return "未知错误";
    }


    /**
     * Records whether the cloud file is public, and hides the delete entry in the cloud popup. It
     * is updated only for non-directory files bound in portrait, which is the only layout that
     * opens that popup.
     */
    private boolean isPublicFile = false;

    private void onUploadByNormalClick(View v) {
        if (onItemClickListener instanceof IOnUploadItemClickListener) {
            ((IOnUploadItemClickListener) onItemClickListener).onUploadByNormal();
        }
    }


    /**
     * Starts or cancels a homework download depending on the state that checkHomeworkFile works
     * out. A failed state is checked first, because checkHomeworkFile overwrites
     * homeworkDownloadState, and the failure icon must be reset before that. A finished download
     * does nothing here. A running one is cancelled through the homework listener. Otherwise an
     * empty extensionless file is created and handed to the listener.
     */
    private void download() {
        if (homeworkDownloadState == BaseUIConstant.HomeworkDownloadState.DownloadFailed) {
            resetDownLoadProgress();
        }
        File file = checkHomeworkFile(mHomeworkModel);
        // checkHomeworkFile returns null when there is no model, when the directory cannot be
        // created, or when the model has no extension, so no download starts.
        if (file == null) {
            return;
        }
        if (homeworkDownloadState != BaseUIConstant.HomeworkDownloadState.HasDownload) {
            if (homeworkDownloadState != BaseUIConstant.HomeworkDownloadState.Downloading) {
                try {
                    // The empty extensionless file is the marker that checkHomeworkFile later
                    // reads as Downloading. Progress is set to 0.01 rather than 0 because
                    // updateDownloadProgress shows the progress view only for values above zero.
                    if (file.createNewFile() && onItemClickListener instanceof IOnHomeworkItemClickListener) {
                        updateDownloadProgress(0.01f);
                        ((IOnHomeworkItemClickListener) onItemClickListener).onDownload(file);
                    } else {
                        LPLogger.d(tag, "文件创建失败");
                    }

                } catch (IOException exception) {
                    LPLogger.d(tag, "文件创建失败 : " + exception.getMessage());
                    exception.printStackTrace();
                }
            } else {
                ((IOnHomeworkItemClickListener) onItemClickListener).onCancelDownload(file);
            }
        }
    }

    private void onCloudMoreClick(View v) {
        showCloudMorePopupWindow();
    }

    /**
     * The popup menu handlers below close the menu and then click the matching row icon, so menu
     * actions and direct icon taps run the same handler and the same listener checks.
     */
    private void onCloudPlayMenuClick(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        ivCloudPlay.performClick();
    }

    private void onHomeworkDownloadMenuClick(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        ivHomeworkDownloadProgress.performClick();
    }

    private void onCloudDeleteMenuClick(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        ivCloudDelete.performClick();
    }

    private void onDocPlayMenuClick(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        ivDocPlay.performClick();
    }

    private void onDocDeleteMenuClick(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        ivDocDelete.performClick();
    }

    private void onHomeworkPlayMenuClick(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        ivHomeworkPlay.performClick();
    }

    private void onHomeworkDeleteMenuClick(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        ivHomeworkDelete.performClick();
    }

    /**
     * The download icon forwards to the progress view, so both start the permission-checked
     * download path in onDownloadClick.
     */
    private void onHomeworkDownloadClick(View v) {
        ivHomeworkDownloadProgress.performClick();
    }

    private void onCloudDeleteClick(View v) {
        onItemClickListener.onDelete("");
    }

    /**
     * Only directories react to a tap on the row, and only when the listener can open cloud
     * directories; tapping a plain file does nothing here.
     */
    private void onCloudItemClick(View v) {
        //进入目录
        if (isCloudDirectory) {
            if (onItemClickListener instanceof IOnCloudItemClickListener) {
                ((IOnCloudItemClickListener) onItemClickListener).onClickDirectory();
            }
        }
    }

    private void onCloudPlayClick(View v) {
        onItemClickListener.onPlay();
    }

    private boolean isPort;

    /**
     * Wires the cloud row's views. The tap listener is set on the whole row view, but
     * onCloudItemClick acts only when the bound item is a directory.
     */
    public void initCloudView() {
        cloudContainer = (RelativeLayout) findView(R.id.base_course_file_item_cloud_container);
        ivCloudPlay = (ImageView) findView(R.id.base_course_file_item_cloud_play);
        ivCloudDelete = (ImageView) findView(R.id.base_course_file_item_cloud_delete);
        tvCloudSize = (TextView) findView(R.id.base_course_file_item_cloud_size);
        tvCloudTime = (TextView) findView(R.id.base_course_file_item_cloud_upload_time);
        ivCloudMore = (ImageView) findView(R.id.base_course_file_item_cloud_more);

        ivCloudPlay.setOnClickListener(this::onCloudPlayClick);
        ivCloudDelete.setOnClickListener(this::onCloudDeleteClick);
        ivCloudMore.setOnClickListener(this::onCloudMoreClick);
        mView.setOnClickListener(this::onCloudItemClick);
    }

    /**
     * Binds a course document. A bindSource of 0 marks a document uploaded from this side: it
     * hides the relate icon and enables delete, and any other value shows the icon and disables
     * delete. Record-enabled DOC items take the early path that disables play and shows no size.
     */
    public void initDocModel(LPCoursewareModel docModel) {
        docContainer.setVisibility(View.VISIBLE);
        uploadContainer.setVisibility(View.GONE);
        homeworkContainer.setVisibility(View.GONE);
        cloudContainer.setVisibility(View.GONE);
        //作为判断文档的来源
        initUploadSrc(docModel.bindSource == 0);
        ivDocDelete.setEnabled(docModel.bindSource == 0);
        if(mIsNewSmallGroup && mIsTeacherOrAssistant) {
            // Preview is offered only in the small-group teacher layout, and only for names that
            // FileUtil accepts for preview or as images; in that layout other files keep the slot
            // as INVISIBLE so the row layout does not shift.
            ivDocPreview.setVisibility(FileUtil.checkPreviewFileValid(docModel.name) || FileUtil.isImageFile(docModel.name) ? View.VISIBLE : View.INVISIBLE);
        }
        if (docModel.coursewareType == LPCoursewareModel.LPCoursewareType.DOC) {
            LPDocListViewModel.DocModel model = (LPDocListViewModel.DocModel) docModel;
            // A DOC item counts as animated when it has a non-empty pptUrl. This must run before
            // setFileType so that a .ppt or .pptx file gets the animated icon.
            setIsAnim(!TextUtils.isEmpty(model.pptUrl));
            // A record-enabled doc cannot be played and has no size. It sets its own user name
            // and upload time before returning.
            if (model.isEnableRecord) {
                setNameAndType(docModel.name);
                setFileUserName(tvDocUserName, docModel.userModel);
                setTextView(tvFileCommonUploadTime, BaseUIUtils.formatDateAndTimeByLong(docModel.lastModified));
                ivDocPlay.setEnabled(false);
                ivDocPlay.setAlpha(0.3f);
                ivDocPreview.setVisibility(View.INVISIBLE);
                // -1 is the undefinedFileSize sentinel, so the size shows as "-".
                setFileSize(tvDocSize, -1);
                return;
            }
        } else {
            setIsAnim(false);
        }
        setFileName(docModel.name);
        String ext = docModel.ext;
        // The extension comes from the last dot in the display name, with the model's ext field
        // used only when the name has no dot. For example, "slides.pptx" gives ".pptx".
        int dotIndex = docModel.name.lastIndexOf(".");
        setFileType(dotIndex != -1 ? docModel.name.substring(dotIndex) : ext);
        // Play is re-enabled and made fully opaque here because a recycled row may have been
        // disabled by the record-enabled branch.
        ivDocPlay.setEnabled(true);
        ivDocPlay.setAlpha(1f);

        setFileUserName(tvDocUserName, docModel.userModel);
        setFileSize(tvDocSize, docModel.size);

        setTextView(tvFileCommonUploadTime, BaseUIUtils.formatDateAndTimeByLong(docModel.lastModified));
    }

    /**
     * Binds a homework file and keeps the model for the download, open and delete handlers.
     * setFileType runs before setIsAnim here, so an animated homework ends with the animated icon
     * whatever its extension.
     */
    public void initDocModel(LPHomeworkModel homeworkModel) {
        docContainer.setVisibility(View.GONE);
        uploadContainer.setVisibility(View.GONE);
        homeworkContainer.setVisibility(View.VISIBLE);
        cloudContainer.setVisibility(View.GONE);

        setFileName(homeworkModel.getName());
        setFileType(homeworkModel.getFext());

        setIsAnim(homeworkModel.isAnim());
        setFileSize(tvHomeworkSize, homeworkModel.getSize());

        setTextView(tvHomeworkUserName, homeworkModel.getUserModel().getUserName());
        setTextView(tvHomeworkUploadTime, BaseUIUtils.formatDateAndTimeByLong(homeworkModel.getLastModifiedTime()));
        setTextView(tvFileCommonUploadTime, BaseUIUtils.formatDateAndTimeByLong(homeworkModel.getLastModifiedTime()));

        // Play is hidden in portrait, or when the homework cannot be previewed, and shown
        // otherwise; students lose it entirely further down.
        ivHomeworkPlay.setVisibility(com.baijiayun.liveuibase.utils.DisplayUtils.isPortrait(mContext) || !homeworkModel.isCanPreview() ? View.INVISIBLE : View.VISIBLE);
        // A file counts as a teacher file when it was bound from the other source (bindSource 1)
        // or uploaded by a teacher or assistant. Such rows get the sticky mark and a tinted
        // background, which resetView clears.
        boolean isTeacherFile = homeworkModel.getBindSource() == 1 || homeworkModel.getUserModel().getUserType() == LPConstants.LPUserType.Teacher || homeworkModel.getUserModel().getUserType() == LPConstants.LPUserType.Assistant;
        if (isTeacherFile) {
            vSticky.setVisibility(View.VISIBLE);
            mView.setBackground(new ColorDrawable(ContextCompat.getColor(mContext, R.color.base_divider_line_other)));
        }
        ivHomeworkDelete.setEnabled(homeworkModel.getBindSource() == 0);
        mHomeworkModel = homeworkModel;
        // Students cannot delete or play homework, so both icons are removed from the layout,
        // overriding the visibility set above.
        if (!mIsTeacherOrAssistant) {
            ivHomeworkDelete.setVisibility(View.GONE);
            ivHomeworkPlay.setVisibility(View.GONE);
        }

        if(mIsNewSmallGroup && mIsTeacherOrAssistant) {
            // Preview needs all three conditions: a previewable or image name, a teacher,
            // assistant or bindSource-1 origin, and isCanPreview.
            boolean visible = (FileUtil.checkPreviewFileValid(homeworkModel.getName()) || FileUtil.isImageFile(homeworkModel.getName())) && (homeworkModel.getUserModel().userType == LPConstants.LPUserType.Teacher || homeworkModel.getBindSource() == 1 || homeworkModel.getUserModel().userType == LPConstants.LPUserType.Assistant) && homeworkModel.isCanPreview();
            ivHomeworkPreview.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Binds a cloud file or directory. Directories show the directory icon and "-" as their size.
     * Portrait rows use the more button, and landscape rows show play and delete inline.
     */
    public void initDocModel(LPCloudFileModel cloudFileModel) {
        docContainer.setVisibility(View.GONE);
        uploadContainer.setVisibility(View.GONE);
        homeworkContainer.setVisibility(View.GONE);
        cloudContainer.setVisibility(View.VISIBLE);
        setFileName(cloudFileModel.getName());
        isCloudDirectory = cloudFileModel.isDirectory();
        if (cloudFileModel.isDirectory()) {
            setIcon(R.drawable.base_course_ware_type_directory);
            setTextView(tvCloudSize, "-");
            // Both branches set visibility explicitly, because the same holder may have shown a
            // file with the opposite settings before.
            if (isPort) {
                ivCloudMore.setVisibility(View.GONE);
            } else {
                ivCloudPlay.setVisibility(View.INVISIBLE);
                ivCloudDelete.setVisibility(View.INVISIBLE);
            }
        } else {
            String ext = cloudFileModel.getFExt();
            int dotIndex = cloudFileModel.getName().lastIndexOf(".");
            setFileType(dotIndex != -1 ? cloudFileModel.getName().substring(dotIndex) : ext);
            setIsAnim(cloudFileModel.getFileType() == LPConstants.LPFileType.Anim);
            // If reading the size throws, the size stays 0 and shows as "0.00K" instead of
            // breaking the bind.
            long size = 0;
            try {
                size = cloudFileModel.getSize();
            } catch (Exception exe) {
                exe.printStackTrace();
            }
            setFileSize(tvCloudSize, size);

            if (isPort) {
                ivCloudMore.setVisibility(View.VISIBLE);
                isPublicFile = cloudFileModel.isPublicFile();
            } else {
                ivCloudPlay.setVisibility(View.VISIBLE);
                // Public files keep the delete slot INVISIBLE in landscape, so play stays in the
                // same place.
                ivCloudDelete.setVisibility(cloudFileModel.isPublicFile() ? View.INVISIBLE : View.VISIBLE);
            }
        }
        setTextView(tvCloudTime, BaseUIUtils.formatDateAndTimeByLong(cloudFileModel.getCreateTime()));
        setTextView(tvFileCommonUploadTime, BaseUIUtils.formatDateAndTimeByLong(cloudFileModel.getCreateTime()));
    }

    /**
     * Binds an item that is uploading or has failed. setIsAnim runs first because setFileState and
     * the icon choice both read isAnim. The name is the last segment of the local path:
     * "/sdcard/docs/b.pptx" gives "b" and ".pptx". Any exception while reading the path shows a
     * fixed placeholder name with the error icon.
     */
    public void initDocModel(UploadDocModel docModel) {
        docContainer.setVisibility(View.GONE);
        uploadContainer.setVisibility(View.VISIBLE);
        homeworkContainer.setVisibility(View.GONE);
        cloudContainer.setVisibility(View.GONE);
        setIsAnim(docModel.isAnim());
        try {
            String[] temp = docModel.getPath().split("/");
            setNameAndType(temp[temp.length - 1]);
        } catch (Exception exception) {
            setFileName("未知文件");
            setFileType("");
        }
        setFileState(docModel.getNowState());
        errorModel = docModel.getErrorModel();
        // checkErrorType is called here only for its canReUpload side effect. The retry and
        // normal-upload buttons then switch to GONE, overriding the INVISIBLE that setFileState
        // chose, when the error code cannot be fixed by uploading again.
        if (errorModel != null) {
            checkErrorType(errorModel.errorType);
            ivUploadReUpload.setVisibility(canReUpload ? View.VISIBLE : View.GONE);
            ivUploadByNormal.setVisibility((canReUpload && isAnim) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sentinel size meaning "unknown"; setFileSize prints "-" for it.
     */
    private final int undefinedFileSize = -1;

    /**
     * Formats bytes as kilobytes, or as megabytes from 1024 K up, with two decimals rounded
     * half-up. Example: 1536 gives 1.5 K, shown as "1.50K", and 3145728 gives 3072 K, which is at
     * least 1024 and so shows as "3.00M". A size of 0 shows "0.00K".
     */
    private void setFileSize(TextView textView, long fileSize) {
        if (fileSize == undefinedFileSize) {
            setTextView(textView, "-");
        } else {
            float value = fileSize / 1024f;
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            if (value < 1024) {
                setTextView(textView, df.format(value) + "K");
            } else {
                setTextView(textView, df.format(value / 1024f) + "M");
            }
        }
    }

    /**
     * Splits at the last dot: "report.final.pdf" gives the name "report.final" and the type
     * ".pdf". A name without a dot followed by text is shown whole with no type.
     */
    private void setNameAndType(String name) {
        String[] temp = name.split("\\.");
        if (temp.length > 1) {
            // The name is cut before the last dot, using the length of the last piece. For
            // "report.final.pdf" (16 characters) the last piece is "pdf", so substring(0, 16 - 3 -
            // 1) keeps the first 12 characters.
            setFileName(name.substring(0, name.length() - temp[temp.length - 1].length() - 1));
            setFileType("." + temp[temp.length - 1]);
        } else {
            setFileName(name);
            setFileType("");
        }
    }

    private void setFileName(String name) {
        setTextView(tvFileName, name);
    }

    private void setFileUserName(TextView textView, LPUploadDocumentUserModel documentUserModel) {
        if (documentUserModel == null) {
            setTextView(textView, "");
        } else {
            setTextView(textView, documentUserModel.userName);
        }
    }

    /**
     * Chooses the type icon from an extension that includes its dot; the comparison is
     * lower-cased, so ".PDF" matches ".pdf". An empty value, or one with no dot, gets the error
     * icon, and so does any unlisted extension.
     */
    private void setFileType(String ext) {
        if (TextUtils.isEmpty(ext) || !ext.contains(".")) {
            setIcon(R.drawable.base_course_ware_type_error);
        } else {
            switch (ext.toLowerCase()) {
                case ".jpg":
                case ".bmp":
                case ".png":
                case ".jpeg":
                case ".webp":
                    setIcon(R.drawable.base_course_ware_type_img);
                    break;
                case ".ppt":
                case ".pptx":
                    // The PowerPoint icon depends on isAnim, so setIsAnim must have run for the
                    // current item before this call.
                    if (isAnim) {
                        setIcon(R.drawable.base_course_ware_type_ppt_anim);
                    } else {
                        setIcon(R.drawable.base_course_ware_type_ppt_static);
                    }
                    break;
                case ".pdf":
                    setIcon(R.drawable.base_course_ware_type_pdf);
                    break;
                case ".doc":
                case ".docx":
                    setIcon(R.drawable.base_course_ware_type_doc);
                    break;
                case ".m4a":
                case ".mp3":
                case ".wav":
                case ".flac":
                case ".wma":
                case ".aac":
                case ".oga":
                case ".opus":
                    setIcon(R.drawable.base_course_ware_type_audio);
                    break;
                case ".mp4":
                case ".m4v":
                case ".mpeg":
                case ".avi":
                case ".mpg":
                case ".mov":
                case ".mj2":
                case ".webm":
                case ".flv":
                case ".ogg":
                case ".ogv":
                case ".rm":
                case ".3g2":
                case ".3gp":
                case ".rmvb":
                case ".wmv":
                case ".qt":
                case ".h264":
                    setIcon(R.drawable.base_course_ware_type_video);
                    break;
                case ".bds":
                    setIcon(R.drawable.base_course_ware_type_bds);
                    break;
                case ".bjon":
                case ".zip":
                    setIcon(R.drawable.base_course_ware_type_zip);
                    break;
                case ".html":
                    setIcon(R.drawable.base_course_ware_type_h5);
                    break;
                case ".txt":
                    setIcon(R.drawable.base_course_ware_type_txt);
                    break;
                case ".xls":
                    setIcon(R.drawable.base_course_ware_type_xls);
                    break;
                default:
                    setIcon(R.drawable.base_course_ware_type_error);

            }
        }
    }

    private void setIcon(int iconId) {
        ivFileIcon.setImageResource(iconId);
    }

    /**
     * Stores the flag and, when it is true, also sets the animated icon at once. A later
     * setFileType call replaces that icon, so the order of the two calls decides which icon is
     * shown.
     */
    private void setIsAnim(boolean isAnim) {
        this.isAnim = isAnim;
        if (isAnim) {
            ivFileIcon.setImageResource(R.drawable.base_course_ware_type_ppt_anim);
        }
    }

    /**
     * Null-tolerant text setter, because some text views may be absent from a given row layout.
     */
    private void setTextView(TextView tv, String text) {
        if (tv != null) {
            tv.setText(text);
        }
    }

    /**
     * Restores the normal download icon, replacing the failure icon set by showDownLoadFailed, and
     * sets the progress ratio to 0. Progress 0 does not hide the progress view.
     */
    public void resetDownLoadProgress() {
        ivHomeworkDownload.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.base_ic_course_ware_download));
        updateDownloadProgress(0);
    }

    /**
     * Works out the homework's local download state from the filesystem and updates the row icons
     * to match. The completed file is the directory path plus the file name plus the extension. If
     * it exists the state is HasDownload and that file is returned. Otherwise the extensionless
     * path is returned: its existence means Downloading, and its absence leaves NotExit. Returns
     * null when there is no model, when the directory cannot be created, or when there is no
     * extension.
     */
    public File checkHomeworkFile(LPHomeworkModel homeworkModel) {
        if (homeworkModel == null) {
            return null;
        }
        // The state is reset first, so a failed or earlier state never survives a re-check.
        homeworkDownloadState = BaseUIConstant.HomeworkDownloadState.NotExit;
        String fileName = BaseUIUtils.getHomeworkFileName(homeworkModel);
        File parentFile = new File(BaseUIConstant.homeworkDirPath);
        boolean createParent = false;
        if (!parentFile.exists()) {//创建父文件夹
            createParent = parentFile.mkdirs();
        }
        // Proceeds if the directory already existed or mkdirs just created it.
        if (!parentFile.exists() && !createParent) {//看作业文件夹能不能创建出来
            return null;
        }
        File file = new File(BaseUIConstant.homeworkDirPath + fileName + homeworkModel.getFext());
        if (file.exists()) {
            ivHomeworkDownloadProgress.setVisibility(View.GONE);
            if (!isPort) {
                ivHomeworkDownload.setVisibility(View.INVISIBLE);
            }
            ivHomeworkOpenFile.setVisibility(View.VISIBLE);
            homeworkDownloadState = BaseUIConstant.HomeworkDownloadState.HasDownload;
            return file;
        }
        if (TextUtils.isEmpty(homeworkModel.getFext())) {
            return null;
        }
        file = new File(BaseUIConstant.homeworkDirPath + fileName);
        if (file.exists()) {
            ivHomeworkDownloadProgress.setVisibility(View.VISIBLE);
            if (!isPort) {
                ivHomeworkDownload.setVisibility(View.VISIBLE);
            }
            ivHomeworkOpenFile.setVisibility(View.GONE);
            homeworkDownloadState = BaseUIConstant.HomeworkDownloadState.Downloading;
        } else {
            ivHomeworkDownloadProgress.setVisibility(View.GONE);
            if (!isPort) {
                ivHomeworkDownload.setVisibility(View.VISIBLE);
            }
            ivHomeworkOpenFile.setVisibility(View.GONE);
        }
        return file;
    }

    /**
     * Shared download state; checkHomeworkFile, download and showDownLoadFailed update it, and
     * download, openFile and the homework popup branch on it.
     */
    private BaseUIConstant.HomeworkDownloadState homeworkDownloadState = BaseUIConstant.HomeworkDownloadState.NotExit;

    public BaseUIConstant.HomeworkDownloadState getHomeworkDownloadState() {
        return homeworkDownloadState;
    }

    public void initHomeworkView() {
        homeworkContainer = (RelativeLayout) findView(R.id.base_course_file_item_homework_container);
        ivHomeworkDelete = (ImageView) findView(R.id.base_course_file_item_delete_homework);
        ivHomeworkOpenFile = (ImageView) findView(R.id.base_course_file_item_open_file);
        ivHomeworkDownload = (ImageView) findView(R.id.base_course_file_item_download);
        ivHomeworkDownloadProgress = (ProgressCircleView) findView(R.id.base_course_file_item_download_progress);
        // The progress ring starts at zero ratio for every new holder.
        updateDownloadProgress(0);
        ivHomeworkPlay = (ImageView) findView(R.id.base_course_file_item_play_homework);
        tvHomeworkUploadTime = (TextView) findView(R.id.base_course_file_item_homework_upload_time);
        tvHomeworkUserName = (TextView) findView(R.id.base_course_file_item_homework_upload_user_name);
        tvHomeworkSize = (TextView) findView(R.id.base_course_file_item_size_homework);
        ivHomeworkMore = (ImageView) findView(R.id.base_course_file_item_homework_more);
        ivHomeworkPreview = findView(R.id.base_course_file_item_preview_homework);

        ivHomeworkPlay.setOnClickListener(this::onHomeworkPlayClick);
        ivHomeworkDelete.setOnClickListener(this::onHomeworkDeleteClick);
        ivHomeworkOpenFile.setOnClickListener(this::onOpenFileClick);
        ivHomeworkDownload.setOnClickListener(this::onHomeworkDownloadClick);
        ivHomeworkDownloadProgress.setOnClickListener(this::onDownloadClick);
        ivHomeworkMore.setOnClickListener(this::onHomeworkMoreClick);
        ivHomeworkPreview.setOnClickListener(this::onHomeworkPreviewClick);

        // Preview starts visible only in the small-group teacher layout; initDocModel then narrows
        // it per file.
        ivHomeworkPreview.setVisibility(mIsNewSmallGroup && mIsTeacherOrAssistant ? View.VISIBLE : View.GONE);
    }

    private void onOpenFilePermissionResult(Boolean granted) throws Exception {
        if (granted) {
            openFile();
        } else {
            ToastCompat.showToast(mContext, mContext.getString(R.string.live_no_write_permission), Toast
                    .LENGTH_SHORT);
        }
    }

    /**
     * Same permission flow as the download click, and it shares the same disposable, so a pending
     * download request is dropped when a file is opened.
     */
    private void onOpenFileClick(View v) {
        if (mContext instanceof Activity) {
            LPRxUtils.dispose(disposableOfPermission);
            disposableOfPermission = AppPermissions.newPermissions((Activity) mContext)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(aBoolean -> onOpenFilePermissionResult(aBoolean));
        } else {
            openFile();
        }
    }

    /**
     * Re-checks the filesystem before opening, so a file deleted outside the app is not opened;
     * the file opens only when the completed file exists.
     */
    private void openFile() {
        File file = checkHomeworkFile(mHomeworkModel);
        if (file != null && homeworkDownloadState == BaseUIConstant.HomeworkDownloadState.HasDownload) {
            BaseUIUtils.openFileInSystem(mContext, file);
        } else {
            updateDownloadProgress(0);
        }
    }

    private void onHomeworkPlayClick(View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onPlay();
        }
    }

    /**
     * Deletes by the bound homework's id, so initDocModel for homework must have run first.
     */
    private void onHomeworkDeleteClick(View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onDelete(mHomeworkModel.getHomeworkId());
        }
    }

    /**
     * Wires the course-document views; preview starts visible only for teachers or assistants in
     * the new small-group layout.
     */
    public void initDocView() {
        docContainer = (RelativeLayout) findView(R.id.base_course_file_item_doc_container);
        ivDocPlay = (ImageView) findView(R.id.base_course_file_item_doc_play);
        ivDocDelete = (ImageView) findView(R.id.base_course_file_item_doc_delete);
        ivDocRelate = (ImageView) findView(R.id.base_course_file_item_doc_is_relate);
        tvDocSize = (TextView) findView(R.id.base_course_file_item_doc_size);
        tvDocUserName = (TextView) findView(R.id.base_course_file_item_doc_user_name);
        ivDocMore = (ImageView) findView(R.id.base_course_file_item_doc_more);
        ivDocPreview = (ImageView) findView(R.id.base_course_file_item_doc_preview);

        ivDocPlay.setOnClickListener(this::onDocPlayClick);
        ivDocDelete.setOnClickListener(this::onDocDeleteClick);
        ivDocPreview.setOnClickListener(this::onDocPreviewClick);
        ivDocMore.setOnClickListener(this::onDocMoreClick);
        ivDocPreview.setVisibility(mIsNewSmallGroup && mIsTeacherOrAssistant ? View.VISIBLE : View.GONE);
    }

    /**
     * Passes the error model's file id when there is one, and an empty id otherwise.
     */
    private void onDocDeleteClick(View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onDelete(errorModel == null ?
                    "" :
                    errorModel.fid);
        }
    }

    private void onDocPreviewClick(View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onPreview();
        }
    }

    /**
     * Shows the relate icon only for documents not uploaded from this side; resetView passes true
     * to hide it.
     */
    private void initUploadSrc(boolean isUploadByPc) {
        ivDocRelate.setVisibility(isUploadByPc ?
                View.GONE :
                View.VISIBLE);
    }
    private void onDocMoreClick(View v) {
        showDocMorePopupWindow();
    }

    private void onDocPlayClick(View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onPlay();
        }
    }

    /**
     * Wires the upload row: cancel, delete or cancel-transfer, error description, normal upload,
     * and retry.
     */
    public void initUploadingView() {
        uploadContainer = (RelativeLayout) findView(R.id.base_course_file_item_uploading_container);
        tvUploadFileState = (StateTextView) findView(R.id.base_course_file_item_state);
        ivUploadDelete = (ImageView) findView(R.id.base_course_file_item_delete_uploading);
        ivUploadReUpload = (ImageView) findView(R.id.base_course_file_item_re_upload);
        ivUploadByNormal = (ImageView) findView(R.id.base_course_file_item_upload_by_normal);
        tvUploadFailDir = (TextView) findView(R.id.base_course_file_item_fail_dir);
        tvUploadCancel = (TextView) findView(R.id.base_course_file_item_upload_cancel);

        tvUploadCancel.setOnClickListener(this::onCancelUploadClick);
        ivUploadDelete.setOnClickListener(this::onUploadDeleteClick);
        tvUploadFailDir.setOnClickListener(this::onUploadFailDirClick);
        ivUploadByNormal.setOnClickListener(this::onUploadByNormalClick);
        ivUploadReUpload.setOnClickListener(this::onReUploadClick);
    }

    /**
     * Detaches this holder from its download model before dropping the reference, so that model no
     * longer holds this row. Then clears the per-item decorations that the bind methods only ever
     * turn on.
     */
    public void resetView() {
        if (downloadHomeworkModel != null) {
            downloadHomeworkModel.setItemView(null);
            downloadHomeworkModel = null;
        }
        updateDownloadProgress(0);
        vSticky.setVisibility(View.GONE);
        mView.setBackground(null);
        initUploadSrc(true);
        resetDownLoadProgress();
        setIsAnim(false);
    }

    public void setDownloadHomeworkModel(DownloadHomeworkModel downloadHomeworkModel) {
        this.downloadHomeworkModel = downloadHomeworkModel;
    }

    /**
     * Applies the upload state to the row. Delete is hidden only while uploading, and cancel is
     * shown only then. Retry and the error label appear only in failed states, and normal upload
     * only when the file is also animated. The state label is disabled for failures and gets the
     * text for that state.
     */
    public void setFileState(BaseUIConstant.FileUploadState fileState) {
        mNowState = fileState;
        ivUploadDelete.setVisibility(mNowState == BaseUIConstant.FileUploadState.Uploading ?
                View.INVISIBLE :
                View.VISIBLE);
        ivUploadReUpload.setVisibility(mNowState.isFailed() ?
                View.VISIBLE :
                View.INVISIBLE);
        tvUploadFailDir.setVisibility(mNowState.isFailed() ?
                View.VISIBLE :
                View.INVISIBLE);
        ivUploadByNormal.setVisibility(mNowState.isFailed() && isAnim ?
                View.VISIBLE :
                View.INVISIBLE);
        tvUploadFileState.setEnabled(!mNowState.isFailed());
        tvUploadCancel.setVisibility(mNowState != BaseUIConstant.FileUploadState.Uploading ? View.GONE : View.VISIBLE);
        switch (mNowState) {
            case UploadFailed:
                setTextView(tvUploadFileState, mContext.getString(R.string.base_course_manage_upload_state_upload_failed));
                break;
            case UploadSuccess:
                setTextView(tvUploadFileState, mContext.getString(R.string.base_course_manage_upload_state_ok));
                break;
            case TranslateFailed:
                setTextView(tvUploadFileState, mContext.getString(R.string.base_course_manage_upload_state_translate_failed));
                break;
            case Uploading:
                setTextView(tvUploadFileState, mContext.getString(R.string.base_course_manage_upload_state_uploading));
                break;
            case Translating:
                setTextView(tvUploadFileState, mContext.getString(R.string.base_course_manage_upload_state_translating));
                break;
        }
    }

    public void setOnItemClickListener(IOnDocItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Builds a new popup from the shared item-menu layout on every click. Cloud files have no
     * download entry, and public files also lose delete and its divider. The popup is 120dp wide
     * and is shown below the more icon.
     */
    public void showCloudMorePopupWindow() {
        View contentView = View.inflate(mContext, R.layout.popup_window_courseware_item_more_layout, null);
        contentView.setBackground(ThemeDataUtil.getPopWindowBg(mContext));
        PopupWindow popupWindow = new PopupWindow(contentView);
        contentView.findViewById(R.id.window_course_ware_play)
                .setOnClickListener(v -> onCloudPlayMenuClick(popupWindow, v));
        contentView.findViewById(R.id.window_course_ware_delete)
                .setOnClickListener(v -> onCloudDeleteMenuClick(popupWindow, v));
        contentView.findViewById(R.id.window_course_ware_download)
                .setVisibility(View.GONE);
        contentView.findViewById(R.id.popup_window_divider_line)
                .setVisibility(View.GONE);
        contentView.findViewById(R.id.window_course_ware_delete)
                .setVisibility(isPublicFile ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.popup_window_divider_line_2)
                .setVisibility(isPublicFile ? View.GONE : View.VISIBLE);

        popupWindow.setWidth(DisplayUtils.dip2px(mContext, 120));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(ivCloudMore);
        popupWindow.update();
    }

    /**
     * Same menu layout as the cloud popup, but only play and delete remain; the download entry and
     * its divider are hidden.
     */
    public void showDocMorePopupWindow() {
        View contentView = View.inflate(mContext, R.layout.popup_window_courseware_item_more_layout, null);
        contentView.setBackground(ThemeDataUtil.getPopWindowBg(mContext));
        PopupWindow popupWindow = new PopupWindow(contentView);
        contentView.findViewById(R.id.window_course_ware_play)
                .setOnClickListener(v -> onDocPlayMenuClick(popupWindow, v));
        contentView.findViewById(R.id.window_course_ware_delete)
                .setOnClickListener(v -> onDocDeleteMenuClick(popupWindow, v));
        contentView.findViewById(R.id.window_course_ware_download)
                .setVisibility(View.GONE);
        contentView.findViewById(R.id.popup_window_divider_line)
                .setVisibility(View.GONE);
        popupWindow.setWidth(DisplayUtils.dip2px(mContext, 120));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(ivDocMore);
        popupWindow.update();
    }

    /**
     * Handles a failed download. It runs only when the partial extensionless file exists. That
     * file is deleted and checkHomeworkFile runs again, so the row falls back to the
     * not-downloaded icons, and then the progress is hidden and the failure icon shown. The state
     * becomes DownloadFailed even if the delete fails, and the next download call resets it.
     */
    public void showDownLoadFailed() {
        File file = checkHomeworkFile(mHomeworkModel);
        if (homeworkDownloadState == BaseUIConstant.HomeworkDownloadState.Downloading) {
            if (file.delete()) {
                checkHomeworkFile(mHomeworkModel);
                updateDownloadProgress(0);
                ivHomeworkDownloadProgress.setVisibility(View.INVISIBLE);
                ivHomeworkDownload.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.base_ic_course_ware_download_fail));
            }
            homeworkDownloadState = BaseUIConstant.HomeworkDownloadState.DownloadFailed;
        }
    }

    public void showHomeworkMorePopupWindow() {
        View contentView = View.inflate(mContext, R.layout.popup_window_courseware_item_more_layout, null);
        contentView.setBackground(ThemeDataUtil.getPopWindowBg(mContext));
        PopupWindow popupWindow = new PopupWindow(contentView);
        contentView.findViewById(R.id.window_course_ware_play)
                .setOnClickListener(v -> onHomeworkPlayMenuClick(popupWindow, v));
        contentView.findViewById(R.id.window_course_ware_delete)
                .setOnClickListener(v -> onHomeworkDeleteMenuClick(popupWindow, v));
        contentView.findViewById(R.id.window_course_ware_download)
                .setOnClickListener(v -> onHomeworkDownloadMenuClick(popupWindow, v));
        // Students get only the download entry; play, delete and both dividers are hidden.
        if (!mIsTeacherOrAssistant) {
            contentView.findViewById(R.id.window_course_ware_play)
                    .setVisibility(View.GONE);
            contentView.findViewById(R.id.popup_window_divider_line)
                    .setVisibility(View.GONE);
            contentView.findViewById(R.id.window_course_ware_delete)
                    .setVisibility(View.GONE);
            contentView.findViewById(R.id.popup_window_divider_line_2)
                    .setVisibility(View.GONE);

        }
        // Once the completed file exists, the download entry and its divider are hidden; the state
        // comes from the last checkHomeworkFile call.
        if (homeworkDownloadState == BaseUIConstant.HomeworkDownloadState.HasDownload) {
            contentView.findViewById(R.id.window_course_ware_download)
                    .setVisibility(View.GONE);
            contentView.findViewById(R.id.popup_window_divider_line)
                    .setVisibility(View.GONE);
        }
        popupWindow.setWidth(DisplayUtils.dip2px(mContext, 120));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(ivHomeworkMore);
        popupWindow.update();
    }

    /**
     * Positive progress makes the ring visible; zero only sets the ratio and leaves the current
     * visibility unchanged.
     */
    public void updateDownloadProgress(float progress) {
        if (progress > 0) {
            ivHomeworkDownloadProgress.setVisibility(View.VISIBLE);
        }
        ivHomeworkDownloadProgress.setRatio(progress);
    }


    /**
     * Base callbacks shared by every row kind. The narrower interfaces below add actions that the
     * handlers reach only after an instanceof check or a cast.
     */
    public interface IOnDocItemClickListener {
        /**
         * 播放文档
         */
        void onPlay();

        void onDelete(String id);

        void onPreview();
    }

    /**
     * Callbacks for upload rows: retry by file id, normal upload, cancel upload, and cancel
     * transfer while translating.
     */
    public interface IOnUploadItemClickListener extends IOnDocItemClickListener {
        void onUploadByNormal();

        /**
         * 取消上传
         */
        void onCancelUpload();

        /**
         * 上传失败重新上传
         * @param fid
         */
        void onReUpload(String fid);
        /**
         * 取消传输操作
         */
        void onCancelTransfer();
    }

    /**
     * Callback for cloud rows; onClickDirectory fires only when the bound item is a directory.
     */
    public interface IOnCloudItemClickListener extends IOnDocItemClickListener {
        void onClickDirectory();

    }

    /**
     * Download callbacks get the extensionless file that download created as their target.
     */
    public interface IOnHomeworkItemClickListener extends IOnDocItemClickListener {
        void onDownload(File file);

        void onCancelDownload(File file);
    }


}
