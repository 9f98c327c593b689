/*
 * Keeps two lists of pictures (links already uploaded and files picked on the device) and an
 * uploaded flag, and refresh rebuilds the text field's state and the picture row from them. Every
 * change ends in refresh, whether new links, a pick, a removal or a change of the flag, so the row
 * always matches the lists. Picks go through the image-crop helper's multi picker, which is asked
 * only for the slots left under the limit.
 */
package com.baijiayun.groupclassui.window.multiupload;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiahulian.common.cropperv2.BJCommonImageCropHelper;
import com.baijiahulian.common.cropperv2.ThemeConfig;
import com.baijiahulian.common.cropperv2.model.PhotoInfo;
import com.baijiayun.groupclassui.R;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A card with a title, a text and a row of pictures: while it is written the text can be edited
 * and pictures picked (up to {@link #MAX_PICTURES}) or taken off again; once sent it only shows
 * them. The study-room question windows use one for the question and one for each answer.
 */
public class MultiUploadWindow extends BaseWindow implements IMultiUploadListener {
    public static final int MAX_PICTURES = 9;

    /**
     * Picking never takes both lists together past MAX_PICTURES, but setRemoteImgPaths accepts any
     * number.
     */
    private final List<String> remoteImgPaths = new ArrayList<>();
    private final List<String> localImgPaths = new ArrayList<>();
    /**
     * When true the card is read-only: the text is disabled and there is no add tile and no remove
     * button.
     */
    private boolean uploaded;

    public MultiUploadWindow(Context context) {
        super(context);
        // refresh reads view, so the base window's view must already exist when super returns.
        refresh();
    }

    @Override
    public View onCreateView(Context context) {
        return View.inflate(context, R.layout.bjysc_window_multi_upload, null);
    }

    public void setTitle(String title) {
        ((TextView) view.findViewById(R.id.tv_multi_upload_title)).setText(title);
    }

    public void showTitle(boolean show) {
        view.findViewById(R.id.ll_multi_upload_title).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showTitleIcon(boolean show) {
        view.findViewById(R.id.iv_multi_upload_title_icon).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUploaded(boolean uploaded) {
        setUploaded(uploaded, false);
    }

    @Override
    public void setUploaded(boolean uploaded, boolean clearLocal) {
        this.uploaded = uploaded;
        // The picked files are dropped only when clearLocal is set; otherwise they stay shown
        // after the flag changes.
        if (clearLocal) {
            localImgPaths.clear();
        }
        refresh();
    }

    @Override
    public void refresh() {
        EditText content = view.findViewById(R.id.et_multi_upload_content);
        content.setEnabled(!uploaded);
        LinearLayout pictures = view.findViewById(R.id.ll_multi_upload_pictures);
        // The whole row is rebuilt on every call: links first, then picked files, then the add
        // tile.
        pictures.removeAllViews();
        int size = DisplayUtils.dip2px(context, 56);
        int margin = DisplayUtils.dip2px(context, 6);
        for (String url : remoteImgPaths) {
            pictures.addView(picture(url, null), pictureParams(size, margin));
        }
        for (String path : localImgPaths) {
            pictures.addView(picture(null, path), pictureParams(size, margin));
        }
        // The add tile appears only while writing and under the limit. Example: 4 links and 5
        // files make 9, so there is no tile.
        if (!uploaded && remoteImgPaths.size() + localImgPaths.size() < MAX_PICTURES) {
            TextView add = new TextView(context);
            add.setId(R.id.tv_multi_upload_add);
            add.setGravity(Gravity.CENTER);
            add.setText(R.string.bjysc_multi_upload_add_picture);
            add.setTextColor(ContextCompat.getColor(context, R.color.bjysc_multi_upload_add_text));
            add.setBackgroundColor(ContextCompat.getColor(context, R.color.bjysc_multi_upload_add_bg));
            add.setOnClickListener(v -> pickPictures());
            pictures.addView(add, pictureParams(size, margin));
        }
        // The row is hidden when empty, as for a sent card with no pictures.
        pictures.setVisibility(pictures.getChildCount() == 0 ? View.GONE : View.VISIBLE);
    }

    private static LinearLayout.LayoutParams pictureParams(int size, int margin) {
        // Square pictures, with a gap on the right only.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = margin;
        return params;
    }

    /** A picture: a link on the server or a file picked here (which, while writing, can be taken off). */
    private View picture(String url, String localPath) {
        FrameLayout frame = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(ContextCompat.getColor(context, R.color.bjysc_multi_upload_picture_bg));
        // Exactly one of url and localPath is non-null: links load from the server, files from
        // disk.
        if (url != null) {
            Glide.with(context).load(url).into(image);
        } else {
            Glide.with(context).load(new File(localPath)).into(image);
        }
        frame.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Only pictures picked here get a remove button, and only while writing.
        if (localPath != null && !uploaded) {
            TextView remove = new TextView(context);
            remove.setText("×");
            remove.setGravity(Gravity.CENTER);
            remove.setTextColor(ContextCompat.getColor(context, R.color.bjysc_multi_upload_add_bg));
            remove.setBackgroundColor(ContextCompat.getColor(context, R.color.bjysc_multi_upload_remove_bg));
            remove.setOnClickListener(v -> {
                // Removal is by value, so if the same path was picked twice only the first copy
                // goes.
                localImgPaths.remove(localPath);
                refresh();
            });
            int side = DisplayUtils.dip2px(context, 18);
            frame.addView(remove, new FrameLayout.LayoutParams(side, side, Gravity.TOP | Gravity.END));
        }
        return frame;
    }

    private void pickPictures() {
        ThemeConfig.Builder builder = new ThemeConfig.Builder();
        builder.setMainElementsColor(ContextCompat.getColor(context, R.color.bjysc_live_blue));
        // The picker is asked only for the slots left; for example, 7 pictures already shown leave
        // 2.
        BJCommonImageCropHelper.openImageMulti(context, MAX_PICTURES - remoteImgPaths.size() - localImgPaths.size(), builder.build(),
                new BJCommonImageCropHelper.OnHandlerResultCallback() {
                    @Override
                    public void onHandlerSuccess(List<PhotoInfo> list) {
                        for (PhotoInfo info : list) {
                            // The count is checked again for each result, so extra pictures that
                            // come back are dropped instead of passing the limit.
                            if (remoteImgPaths.size() + localImgPaths.size() < MAX_PICTURES) {
                                localImgPaths.add(info.getPhotoPath());
                            }
                        }
                        refresh();
                    }

                    @Override
                    public void onHandlerFailure(String msg) {
                        // A failed pick only shows the message; the lists stay as they were.
                        showToastMessage(msg);
                    }
                });
    }

    @Override
    public String getContent() {
        return ((EditText) view.findViewById(R.id.et_multi_upload_content)).getText().toString();
    }

    @Override
    public void setContent(String content) {
        ((EditText) view.findViewById(R.id.et_multi_upload_content)).setText(content == null ? "" : content);
    }

    @Override
    public List<String> getRemoteImgPaths() {
        // Returns copies, so callers cannot change the window's lists without a refresh.
        return new ArrayList<>(remoteImgPaths);
    }

    @Override
    public void setRemoteImgPaths(List<String> paths) {
        remoteImgPaths.clear();
        // Null clears the links; the row is rebuilt afterwards.
        if (paths != null) {
            remoteImgPaths.addAll(paths);
        }
        refresh();
    }

    @Override
    public List<String> getLocalImgPaths() {
        return new ArrayList<>(localImgPaths);
    }
}
