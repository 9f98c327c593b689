/*
 * Backs the courseware panel's RecyclerView. It keeps the latest document, media, homework,
 * homework-search and cloud file lists plus every upload in progress. refresh() rebuilds the shown
 * rows from these whenever the tab, the search or a list changes: first the uploads belonging to
 * the active tab, then that tab's files. Row clicks go to the presenter or to the view listener.
 * Homework downloads are tracked by id and linked to the holder currently showing them, and a file
 * turned into a document can wait in pendingDocId until the doc list contains it. destroy() nulls
 * the presenter and listener, after which every click does nothing.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.courseware.LPCoursewareModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.IFileModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.baijiayun.liveuibase.widgets.courseware.models.DownloadHomeworkModel;
import com.baijiayun.liveuibase.widgets.courseware.models.TabState;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The courseware panel's file list. It holds what each tab lists (the room's documents and media
 * courseware, the homework or the homework search result, the cloud files of the open folder)
 * with the rows of the tab's files still on their way up in front, shows the active tab's rows
 * and turns a row's buttons into presenter and host calls.
 */
public class BaseCourseWareFileAdapter extends RecyclerView.Adapter<BaseCourseWareFileViewHolder> {
    /**
     * Nulled by destroy(), so every use checks it first.
     */
    private ICourseWareViewListener courseWareViewListener;
    /**
     * Passed to each holder, which decides what the row offers from it.
     */
    private final boolean isTeacherOrAssistant;
    private final Context context;
    /**
     * Also nulled by destroy(); click handlers and openAsDoc return early when it is null.
     */
    private BaseCourseWareContract.BaseCourseWarePresenter presenter;

    /**
     * DocFile, and any tab other than HomeworkFile or CloudFile, uses the default branches of
     * refresh().
     */
    private TabState tabState = TabState.DocFile;
    /**
     * This one flag turns on both the doc name filter and the homework search result.
     */
    private boolean onSearching;
    private String docSearchKeyword = "";

    /**
     * Uploads for every tab are kept here; refresh() picks the ones that belong to the active tab.
     */
    private final List<UploadDocModel> uploadModels = new ArrayList<>();
    private final List<LPDocListViewModel.DocModel> docList = new ArrayList<>();
    private final List<LPMediaCoursewareModel> mediaCoursewareList = new ArrayList<>();
    /**
     * The full homework list; null until the first update, and then the tab shows only its upload
     * rows.
     */
    private LPResHomeworkAllModel allHomework;
    private LPResHomeworkAllModel homeworkSearchRst;
    private final List<LPCloudFileModel> cloudFileList = new ArrayList<>();
    /** Homework downloads under way, by homework id. */
    private final Map<String, DownloadHomeworkModel> downloads = new HashMap<>();
    /** A file asked to become a document to be opened (or previewed) once it is in the doc list. */
    private String pendingDocId;
    /**
     * Read only together with pendingDocId; a newer request overwrites both, so at most one file
     * is waiting.
     */
    private boolean pendingPreview;

    /** The rows shown: the active tab's upload rows, then its files. */
    private List<Object> items = new ArrayList<>();

    public BaseCourseWareFileAdapter(ICourseWareViewListener courseWareViewListener, boolean isTeacherOrAssistant, Context context) {
        this.courseWareViewListener = courseWareViewListener;
        this.isTeacherOrAssistant = isTeacherOrAssistant;
        this.context = context;
    }

    public void setPresenter(BaseCourseWareContract.BaseCourseWarePresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public BaseCourseWareFileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.uibase_courseware_file_item, parent, false);
        // The room type is read when the holder is created, so a holder made before the presenter
        // was set gets false.
        boolean isNewSmallGroup = presenter != null && presenter.getRoomType() == LPConstants.LPRoomType.NewSmallGroup;
        return new BaseCourseWareFileViewHolder(view, isTeacherOrAssistant, isNewSmallGroup);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseCourseWareFileViewHolder holder, int position) {
        // Holders are reused between upload, document, homework and cloud rows, so each bind first
        // clears what the last one set.
        holder.resetView();
        Object item = items.get(position);
        if (item instanceof UploadDocModel) {
            UploadDocModel upload = (UploadDocModel) item;
            // Upload rows come first in `items`, so they are checked first.
            holder.initDocModel(upload);
            holder.setOnItemClickListener(new UploadItemClick(upload));
        } else if (item instanceof LPCoursewareModel) {
            LPCoursewareModel courseware = (LPCoursewareModel) item;
            // Document and media-courseware rows bind here; DocItemClick tells the two kinds
            // apart.
            holder.initDocModel(courseware);
            holder.setOnItemClickListener(new DocItemClick(courseware));
        } else if (item instanceof LPHomeworkModel) {
            LPHomeworkModel homework = (LPHomeworkModel) item;
            holder.initDocModel(homework);
            holder.checkHomeworkFile(homework);
            // A download started earlier is looked up by homework id, so the progress still shows
            // when the row is bound to another holder after scrolling.
            DownloadHomeworkModel download = downloads.get(homework.getHomeworkId());
            if (download != null) {
                bindDownload(holder, download);
                holder.updateDownloadProgress(download.getProgress());
            }
            // The click handler keeps this holder so a download started from it is linked to the
            // row that started it.
            holder.setOnItemClickListener(new HomeworkItemClick(homework, holder));
        } else if (item instanceof LPCloudFileModel) {
            LPCloudFileModel cloudFile = (LPCloudFileModel) item;
            holder.initDocModel(cloudFile);
            holder.setOnItemClickListener(new CloudItemClick(cloudFile));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void bindDownload(BaseCourseWareFileViewHolder holder, DownloadHomeworkModel download) {
        // A download is shown by at most one holder: the holder that showed it before is unlinked
        // before the new one takes it over.
        if (download.getItemView() != null && download.getItemView() != holder) {
            download.getItemView().setDownloadHomeworkModel(null);
        }
        download.setItemView(holder);
        holder.setDownloadHomeworkModel(download);
    }

    // ---------------------------------------------------------------- what the panel hands over

    public void updateTabState(TabState state) {
        this.tabState = state;
        refresh();
    }

    public void setOnSearching(boolean onSearching) {
        // Switching search on or off changes both the doc filtering and which homework list is
        // shown.
        this.onSearching = onSearching;
        refresh();
    }

    /** Class documents are filtered here by name (no request). */
    public void updateDocSearchKeyword(String keyword) {
        // A null keyword is kept as empty, which matchesDocSearch treats as matching every name.
        this.docSearchKeyword = keyword == null ? "" : keyword;
        refresh();
    }

    public void updateAllDocList(List<LPDocListViewModel.DocModel> list) {
        docList.clear();
        if (list != null) {
            docList.addAll(list);
        }
        // Rows are rebuilt before the pending file is opened, so the list already shows the new
        // document.
        refresh();
        if (pendingDocId != null && presenter != null) {
            for (LPDocListViewModel.DocModel doc : docList) {
                // The file id stored by onWaitForDocAdd is compared with docId; once they match
                // the wait ends, and a doc list without it leaves the wait in place.
                if (pendingDocId.equals(doc.docId)) {
                    pendingDocId = null;
                    openDoc(doc, pendingPreview);
                    break;
                }
            }
        }
    }

    public void updateMediaCoursewareList(List<LPMediaCoursewareModel> list) {
        mediaCoursewareList.clear();
        if (list != null) {
            mediaCoursewareList.addAll(list);
        }
        refresh();
    }

    public void updateAllHomework(LPResHomeworkAllModel model) {
        this.allHomework = model;
        refresh();
    }

    /** The result of a homework search; null drops it (the full list shows again). */
    public void updateHomeworkSearchRst(LPResHomeworkAllModel rst) {
        this.homeworkSearchRst = rst;
        refresh();
    }

    public void updateAllCloudFile(List<LPCloudFileModel> list) {
        cloudFileList.clear();
        if (list != null) {
            cloudFileList.addAll(list);
        }
        refresh();
    }

    public void addUploadModel(LPUploadingDocumentModel model) {
        // Every call adds a new row, even for a path already uploading.
        uploadModels.add(new UploadDocModel(model));
        refresh();
    }

    /** Sets the row's state; a failure keeps what the server said for the row's "why". */
    public void updateUploadState(LPUploadingDocumentModel model, BaseUIConstant.FileUploadState state, LPDocTranslateProgressModel progress) {
        for (UploadDocModel upload : uploadModels) {
            // The row is found by the same model object that was passed to addUploadModel; with no
            // such row only the rows are rebuilt.
            if (upload.getUploadingModel() == model) {
                upload.setNowState(state);
                // A null progress leaves any earlier error details on the row.
                if (progress != null) {
                    upload.setErrorModel(progress);
                }
                break;
            }
        }
        refresh();
    }

    /** Drops the upload row of this path or server file id. */
    public void removeUpload(String pathOrFileId) {
        Iterator<UploadDocModel> iterator = uploadModels.iterator();
        while (iterator.hasNext()) {
            UploadDocModel upload = iterator.next();
            // A row matches by local path, or by a non-empty server file id; only the first
            // matching row is removed.
            if (TextUtils.equals(upload.getPath(), pathOrFileId)
                    || (!TextUtils.isEmpty(upload.getFileId()) && upload.getFileId().equals(pathOrFileId))) {
                iterator.remove();
                break;
            }
        }
        refresh();
    }

    /** A homework download moved on (keyed by homework id): the row follows. */
    public void updateDownloadState(String homeworkId, BaseUIConstant.HomeworkDownloadState state, float progress) {
        DownloadHomeworkModel download = downloads.get(homeworkId);
        if (download == null) {
            return;
        }
        // Any state other than Downloading ends tracking, so a later report for this id is
        // ignored.
        if (state != BaseUIConstant.HomeworkDownloadState.Downloading) {
            downloads.remove(homeworkId);
        }
        // The list is not rebuilt here; only the download model gets the new state and progress.
        download.update(state, progress);
    }

    /** The download of this homework was cancelled: its part file goes and the row is as before. */
    public void cancelDownload(String homeworkId) {
        DownloadHomeworkModel download = downloads.remove(homeworkId);
        if (download == null) {
            return;
        }
        // The partial file is looked up by the homework file name in the homework folder. If the
        // delete fails, the file stays and nothing is reported.
        new File(BaseUIConstant.homeworkDirPath + BaseUIUtils.getHomeworkFileName(download.getHomework())).delete();
        download.update(BaseUIConstant.HomeworkDownloadState.NotExit, 0f);
    }

    /** The room connection is gone: uploads still running can't end, downloads stop. */
    public void onRoomLoseConnect() {
        Iterator<UploadDocModel> iterator = uploadModels.iterator();
        while (iterator.hasNext()) {
            // Failed rows stay so the user can still send them again or delete them; every other
            // row is dropped.
            if (!iterator.next().getNowState().isFailed()) {
                iterator.remove();
            }
        }
        // The keys are copied because cancelDownload removes entries from the map while this loop
        // runs.
        for (String homeworkId : new ArrayList<>(downloads.keySet())) {
            cancelDownload(homeworkId);
        }
        // A file still waiting to become a document is no longer opened when the doc list arrives
        // later.
        pendingDocId = null;
        refresh();
    }

    public void destroy() {
        for (DownloadHomeworkModel download : downloads.values()) {
            // Holders are unlinked first so no download model keeps a view after the adapter is
            // gone.
            download.setItemView(null);
        }
        downloads.clear();
        uploadModels.clear();
        pendingDocId = null;
        courseWareViewListener = null;
        presenter = null;
    }

    // ---------------------------------------------------------------- rows

    private void refresh() {
        List<Object> rows = new ArrayList<>();
        // For example, on the HomeworkFile tab a homework upload appears above the homework list,
        // while a cloud-file upload is kept but not shown until the CloudFile tab is active.
        for (UploadDocModel upload : uploadModels) {
            boolean inTab;
            switch (tabState) {
                case HomeworkFile:
                    inTab = upload.isHomeWork();
                    break;
                case CloudFile:
                    // A cloud homework upload shows only on the homework tab.
                    inTab = upload.isCloudFile() && !upload.isHomeWork();
                    break;
                default:
                    inTab = !upload.isCloudFile() && !upload.isHomeWork();
                    break;
            }
            if (inTab) {
                rows.add(upload);
            }
        }
        switch (tabState) {
            case HomeworkFile: {
                // For example, while searching with a result of two homework items, only those two
                // show; with search off, or no result yet, the full list shows.
                LPResHomeworkAllModel shown = onSearching && homeworkSearchRst != null ? homeworkSearchRst : allHomework;
                if (shown != null && shown.getHomeworkModelList() != null) {
                    rows.addAll(shown.getHomeworkModelList());
                }
                break;
            }
            case CloudFile:
                rows.addAll(cloudFileList);
                break;
            default:
                for (LPDocListViewModel.DocModel doc : docList) {
                    // The whiteboard (doc "0") is the board itself, not a file.
                    if (!"0".equals(doc.docId) && matchesDocSearch(doc.name)) {
                        rows.add(doc);
                    }
                }
                // Media courseware always follows the documents and goes through the same name
                // filter.
                for (LPMediaCoursewareModel media : mediaCoursewareList) {
                    if (matchesDocSearch(media.name)) {
                        rows.add(media);
                    }
                }
                break;
        }
        // A new list replaces the old one in a single step, and the whole view is redrawn because
        // positions may have moved.
        items = rows;
        notifyDataSetChanged();
    }

    private boolean matchesDocSearch(String name) {
        // With search off or an empty keyword every name matches, null names included.
        if (!onSearching || TextUtils.isEmpty(docSearchKeyword)) {
            return true;
        }
        // A case-insensitive substring match; for example, the keyword "Math" matches
        // "maths.pptx". A null name never matches while searching.
        return name != null && name.toLowerCase(Locale.ROOT).contains(docSearchKeyword.toLowerCase(Locale.ROOT));
    }

    /**
     * The presenter must be non-null; both callers check it before the request.
     */
    private void openDoc(LPDocListViewModel.DocModel doc, boolean preview) {
        if (preview) {
            presenter.previewDoc(doc);
        } else {
            presenter.playDoc(doc);
        }
    }

    /** Makes the file a document of the room and opens (or previews) it, now or once it is added. */
    private void openAsDoc(IFileModel file, boolean preview) {
        if (presenter == null) {
            return;
        }
        // The listener may answer later, when the presenter reports whether the file is already a
        // document or is still being added.
        presenter.requestFileTransfer(file, new BaseCourseWareContract.IOnRequestTransferListener() {
            @Override
            public void onSuccess(LPDocListViewModel.DocModel docModel) {
                openDoc(docModel, preview);
            }

            @Override
            public void onWaitForDocAdd() {
                // The file id is kept so updateAllDocList can open the document as soon as a doc
                // list containing it arrives.
                pendingDocId = file.getFileId();
                pendingPreview = preview;
            }
        });
    }

    private static boolean isPPT(String name) {
        // Works on either a name or an extension, because ".pptx" also ends in ".pptx"; null
        // counts as not a PPT.
        String lower = name == null ? "" : name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".ppt") || lower.endsWith(".pptx");
    }

    private class DocItemClick implements BaseCourseWareFileViewHolder.IOnDocItemClickListener {
        private final LPCoursewareModel courseware;

        DocItemClick(LPCoursewareModel courseware) {
            this.courseware = courseware;
        }

        @Override
        public void onPlay() {
            if (presenter == null) {
                return;
            }
            if (courseware instanceof LPMediaCoursewareModel) {
                presenter.playMediaCourseware((LPMediaCoursewareModel) courseware);
            } else if (courseware instanceof LPDocListViewModel.DocModel) {
                LPDocListViewModel.DocModel doc = (LPDocListViewModel.DocModel) courseware;
                // A .bds file is recognised by its extension field or by its name, and is opened
                // through playBds instead of playDoc.
                if (".bds".equalsIgnoreCase(doc.ext) || (doc.name != null && doc.name.toLowerCase(Locale.ROOT).endsWith(".bds"))) {
                    presenter.playBds(doc);
                } else {
                    presenter.playDoc(doc);
                }
            }
        }

        @Override
        public void onDelete(String id) {
            if (courseWareViewListener == null) {
                return;
            }
            if (courseware instanceof LPMediaCoursewareModel) {
                // Media courseware is deleted by its finder id as text, not by the id argument.
                courseWareViewListener.onDeleteMediaCourseware(String.valueOf(((LPMediaCoursewareModel) courseware).finderId));
            } else if (courseware instanceof LPDocListViewModel.DocModel) {
                LPDocListViewModel.DocModel doc = (LPDocListViewModel.DocModel) courseware;
                // The PPT flag goes with the delete request, from either the name or the
                // extension.
                courseWareViewListener.onDeleteDoc(doc.docId, isPPT(doc.name) || isPPT(doc.ext));
            }
        }

        @Override
        public void onPreview() {
            if (presenter != null && courseware instanceof LPDocListViewModel.DocModel) {
                presenter.previewDoc((LPDocListViewModel.DocModel) courseware);
            }
        }
    }

    private class UploadItemClick implements BaseCourseWareFileViewHolder.IOnUploadItemClickListener {
        private final UploadDocModel upload;

        UploadItemClick(UploadDocModel upload) {
            this.upload = upload;
        }

        @Override
        public void onPlay() {
        }

        @Override
        public void onPreview() {
        }

        /** A failed row goes; a file the server already has (a failed conversion) is deleted there too. */
        @Override
        public void onDelete(String id) {
            // Only a file the server already has (it has a file id) is deleted there; the local
            // row is always removed.
            if (presenter != null && !TextUtils.isEmpty(upload.getFileId())) {
                presenter.deleteTranslating(upload);
            }
            // Removed by path, so the row goes even when it never got a file id.
            removeUpload(upload.getPath());
        }

        @Override
        public void onUploadByNormal() {
            // The failed row is dropped before the file is sent again. The resend uses false for
            // the conversion flags.
            onDelete(null);
            if (presenter == null) {
                return;
            }
            if (upload.isCloudFile()) {
                presenter.sendPPTCloudFile(upload.getPath(), false, false);
            } else {
                presenter.sendPPTDocument(upload.getPath(), false);
            }
        }

        @Override
        public void onCancelUpload() {
            if (presenter != null) {
                presenter.cancelUpload(upload.getPath());
            }
        }

        /** The failed file is sent again the way it was sent first. */
        @Override
        public void onReUpload(String fid) {
            onDelete(fid);
            if (presenter == null) {
                return;
            }
            // The kind recorded on the old upload model decides how the file is sent again:
            // homework, then cloud file, then an image path sent as a shape, else a document.
            LPUploadingDocumentModel model = upload.getUploadingModel();
            if (model.isHomework()) {
                presenter.sendHomeWork(upload.getPath(), model.isImg());
            } else if (model.isCloudFile()) {
                presenter.sendPPTCloudFile(upload.getPath(), model.isAnimPPT(), model.isImg());
            } else if (BaseUIUtils.isImageFile(upload.getPath())) {
                presenter.sendImageShape(upload.getPath(), false);
            } else {
                presenter.sendPPTDocument(upload.getPath(), model.isAnimPPT());
            }
        }

        @Override
        public void onCancelTransfer() {
            if (courseWareViewListener != null) {
                courseWareViewListener.onCancelTransfer(upload);
            }
        }
    }

    private class HomeworkItemClick implements BaseCourseWareFileViewHolder.IOnHomeworkItemClickListener {
        private final LPHomeworkModel homework;
        private final BaseCourseWareFileViewHolder holder;

        HomeworkItemClick(LPHomeworkModel homework, BaseCourseWareFileViewHolder holder) {
            this.homework = homework;
            this.holder = holder;
        }

        @Override
        public void onPlay() {
            // Homework is not opened directly: it is first made a room document, and openDoc opens
            // it now or when it shows up in the doc list.
            openAsDoc(homework, false);
        }

        @Override
        public void onDelete(String id) {
            if (courseWareViewListener != null) {
                courseWareViewListener.onDeleteHomework(id);
            }
        }

        @Override
        public void onPreview() {
            openAsDoc(homework, true);
        }

        /** The file is the part file the row made; the presenter downloads into it. */
        @Override
        public void onDownload(File file) {
            if (presenter == null) {
                return;
            }
            // The download is tracked and linked to this holder before the presenter starts, so a
            // progress report that arrives at once already finds it.
            DownloadHomeworkModel download = new DownloadHomeworkModel(homework);
            downloads.put(homework.getHomeworkId(), download);
            bindDownload(holder, download);
            presenter.downloadHomework(homework, file);
        }

        @Override
        public void onCancelDownload(File file) {
            if (presenter != null) {
                presenter.cancelDownloadHomework(file);
            }
        }
    }

    private class CloudItemClick implements BaseCourseWareFileViewHolder.IOnCloudItemClickListener {
        private final LPCloudFileModel cloudFile;

        CloudItemClick(LPCloudFileModel cloudFile) {
            this.cloudFile = cloudFile;
        }

        @Override
        public void onClickDirectory() {
            if (presenter != null) {
                presenter.requestCloudFileInDir(cloudFile);
            }
        }

        /** Audio and video play in the media player; other files open as documents. */
        @Override
        public void onPlay() {
            if (presenter == null) {
                return;
            }
            // Video and audio cloud files are wrapped as media courseware and played as such;
            // every other type goes through the document request.
            if (cloudFile.getFileType() == LPConstants.LPFileType.Video || cloudFile.getFileType() == LPConstants.LPFileType.Audio) {
                presenter.playMediaCourseware(new LPMediaCoursewareModel(cloudFile));
            } else {
                openAsDoc(cloudFile, false);
            }
        }

        @Override
        public void onDelete(String id) {
            if (courseWareViewListener != null) {
                courseWareViewListener.onDeleteCloudFile(cloudFile);
            }
        }

        @Override
        public void onPreview() {
            openAsDoc(cloudFile, true);
        }
    }
}
