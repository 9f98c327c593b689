/*
 * Shows chat pictures in a full-screen dialog as a swipeable pager, one Glide-loaded image per
 * page, where each page can save its picture to the gallery and, for teachers or assistants, send
 * it to the courseware area. newInstance packs the URL list, start position and role flag into the
 * arguments, and initView reads them back to build the adapter and pick the first page. Each page
 * keeps its Rx subscriptions in a ViewHolder that destroyItem disposes when the page leaves. Both
 * save paths run the same way: request write permission, drop the event if denied, write the file,
 * then report the path on the main thread.
 */
package com.baijiayun.groupclassui.chat.preview;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import com.baijiahulian.common.permission.AppPermissions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BaseDialogFragment;
import com.baijiayun.livecore.ppt.photoview.PhotoView;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;
import com.baijiayun.livecore.utils.LPObservable;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.ToastCompat;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.FileUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.viewpager.widget.PagerAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ChatPictureViewFragment extends BaseDialogFragment {

    private ChatPicturePreviewViewPager viewPager;
    private PagerAdapter pagerAdapter;

    /**
     * The list is cast to ArrayList so it can be stored with putStringArrayList, so callers must
     * pass an ArrayList or the cast throws ClassCastException. pos is the index shown first and
     * the flag controls the courseware button on every page.
     */
    public static ChatPictureViewFragment newInstance(List<String> url, int pos, boolean isTeacherOrAssistant) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("url", (ArrayList<String>) url);
        bundle.putInt("pos", pos);
        bundle.putBoolean("isTeacherOrAssistant", isTeacherOrAssistant);
        ChatPictureViewFragment fragment = new ChatPictureViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_chat_image_preview;
    }

    @Override
    public void initView(View view) {
        viewPager = view.findViewById(R.id.chat_preview_viewpager);

        // The adapter gets the same list that newInstance stored, and a null list just gives zero
        // pages through getCount.
        pagerAdapter = new ChatPicturePagerAdapter(getArguments().getStringArrayList("url"));

        viewPager.setAdapter(pagerAdapter);
        // Must run after setAdapter; before that the pager has no items, so the start position
        // would not apply.
        viewPager.setCurrentItem(getArguments().getInt("pos"));
    }

    @Override
    public void setChatMsgCallback(IChatMessageCallback callback) {
        this.callback = callback;
    }

    /**
     * Per-page state returned from instantiateItem as the pager's key object, so destroyItem can
     * find the views and subscriptions that belong to one page.
     */
    public static class ViewHolder {
        public View rootView;
        public PhotoView photoView;
        /**
         * Download, courseware-send and button re-enable subscriptions; each is replaced on every
         * click, so only the latest of each is disposed with the page.
         */
        public Disposable disposableOfDownload;
        public Disposable disposableOfClicked;
        public Disposable disposableOfCourseware;
    }

    public class ChatPicturePagerAdapter extends PagerAdapter {

        public List<String> data;

        public ChatPicturePagerAdapter(List<String> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The key object is always the ViewHolder built in instantiateItem, so a view matches
            // only its own page's root.
            ViewHolder holder = (ViewHolder) object;
            return view == holder.rootView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ViewHolder holder = (ViewHolder) object;

            // Disposing first stops pending permission or save chains from delivering toasts or
            // courseware callbacks for a page that is being removed.
            LPRxUtils.dispose(holder.disposableOfDownload);
            LPRxUtils.dispose(holder.disposableOfCourseware);
            LPRxUtils.dispose(holder.disposableOfClicked);

            // Clearing the request cancels an unfinished load and frees its resources before the
            // view is detached.
            Glide.with(container).clear(holder.photoView);
            container.removeView(holder.rootView);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            View rootView = inflater.inflate(R.layout.item_chat_image_preview, container, false);

            PhotoView photoView = rootView.findViewById(R.id.lp_dialog_big_picture_img);
            TextView tvLoading = (TextView) rootView.findViewById(R.id.lp_dialog_big_picture_loading_label);
            String image = data.get(position);
            // GIF detection is only a case-sensitive suffix check: "x/a.gif" takes the animated
            // branch, while "x/a.GIF" takes the static branch.
            boolean isGifImage = image.endsWith(".gif");
            if (isGifImage) {
                // GIFs load with asGif so they keep their animation, and they load from the
                // original URL without the scaled-URL rewrite.
                Glide.with(ChatPictureViewFragment.this)
                        .asGif()
                        .load(image)
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                if (getActivity() != null) {
                                    // The activity check keeps getString from running when the
                                    // fragment is no longer attached, since the callback can
                                    // arrive late.
                                    tvLoading.setText(getString(R.string.live_image_loading_fail));
                                }
                                // Returning false lets Glide go on with its normal handling, so
                                // only the label is changed here.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                tvLoading.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(photoView);
            } else {
                // Static images are requested through a URL rewritten by
                // AliCloudImageUtil.getScaledUrl from the screen width and height, so the fetched
                // bitmap is sized for the display.
                Glide.with(ChatPictureViewFragment.this)
                        .load(AliCloudImageUtil.getScaledUrl(image, "m_mfit", DisplayUtils.getScreenWidthPixels(getContext()), DisplayUtils.getScreenHeightPixels(getActivity())))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                if (getActivity() != null) {
                                    tvLoading.setText(getString(R.string.live_image_loading_fail));
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                tvLoading.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(photoView);
            }

            ImageView downloadBtn = rootView.findViewById(R.id.picture_download_btn);
            ImageView coursewareBtn = rootView.findViewById(R.id.picture_to_courseware_btn);
            // The courseware button is shown only when the role flag passed to newInstance is
            // true; otherwise it is removed from the layout.
            coursewareBtn.setVisibility(getArguments().getBoolean("isTeacherOrAssistant") ? View.VISIBLE : View.GONE);

            ViewHolder holder = new ViewHolder();
            holder.photoView = photoView;
            holder.rootView = rootView;
            // The lambda captures this page's views, holder and URL, so each page's buttons act
            // only on their own image.
            View.OnClickListener downloadClickListener = v -> startDownload(photoView, holder, isGifImage, container, image, v);

            downloadBtn.setOnClickListener(downloadClickListener);

            //发送到课件区
            coursewareBtn.setOnClickListener(v -> onToCoursewareClick(photoView, coursewareBtn, holder, isGifImage, container, image, v));

            // A tap on the picture itself closes the dialog.
            holder.photoView.setOnClickListener((v) -> onPhotoClick(v));

            container.addView(rootView);
            return holder;
        }

        private void onPhotoClick(View v) {
            // The fragment-manager check skips the dismiss when the fragment is already detached;
            // dismissAllowingStateLoss also works after state has been saved.
            if (getFragmentManager() != null) {
                dismissAllowingStateLoss();
            }
        }

        private void onToCoursewareClick(PhotoView photoView, ImageView coursewareBtn, ViewHolder holder, boolean isGifImage, ViewGroup container, String image, View v) {
            // A null drawable means the load has not finished or has failed, so there is nothing
            // to send.
            if (photoView.getDrawable() == null) {
                showToast(getString(R.string.live_image_loading_fail));
                return;
            }
            // The button stays disabled for two seconds (see the timer below) so repeated taps
            // cannot start several uploads at once.
            coursewareBtn.setEnabled(false);
            //检查是否获取存储卡写权限
            holder.disposableOfCourseware = AppPermissions.newPermissions(getActivity())
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .filter(granted -> checkWritePermission(granted))
                    .flatMap(granted ->
                            LPObservable.<String>create(emitter -> {
                                // GIFs are re-fetched as a still Bitmap within 500x500 bounds
                                // through a blocking get, because the view holds a GifDrawable
                                // rather than a BitmapDrawable.
                                BitmapDrawable image1;
                                if (isGifImage) {
                                    Bitmap bitmap = Glide
                                            .with(container.getContext())
                                            .asBitmap()
                                            .load(image)
                                            .into(500, 500)
                                            .get();
                                    image1 = new BitmapDrawable(null, bitmap);
                                } else {
                                    // For static images the drawable already shown is reused,
                                    // which assumes Glide put a BitmapDrawable into the view.
                                    image1 = (BitmapDrawable) photoView.getDrawable();
                                }
                                File file = BaseUIUtils.saveChatImageFile(image1, "聊天图片(" +
                                        System.currentTimeMillis() + ").jpg");
                                // When saving returns null, nothing is emitted and
                                // sendToCourseware is not called.
                                if (file != null) {
                                    emitter.onNext(file.getAbsolutePath());
                                    emitter.onComplete();
                                }
                            }))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> sendToCourseware(s), throwable -> {
                    });

            // This re-enables the button after two seconds no matter how the save chain ends.
            holder.disposableOfClicked = Observable.timer(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        coursewareBtn.setEnabled(true);
                    });
        }

        /**
         * Works as the filter for the permission result: it shows a toast on denial and returns
         * the flag, so only granted events reach the save step.
         */
        private boolean checkWritePermission(Boolean granted) throws Exception {
            if (!granted) {
                ToastCompat.showToast(getContext(), getContext().getString(R.string.live_no_write_permission), Toast.LENGTH_SHORT);
            }
            return granted;
        }

        /**
         * Passes the saved file path to the callback set through setChatMsgCallback, if one is
         * set; with no callback the path is dropped.
         */
        private void sendToCourseware(String s) throws Exception {
            if (callback != null) {
                callback.transferToCourseware(s);
            }
        }

        /**
         * Public entry point for the download button; it forwards to downloadImage.
         */
        public void startDownload(PhotoView photoView, ViewHolder holder, boolean isGifImage, ViewGroup container, String image, View v) {
            downloadImage(photoView, holder, isGifImage, container, image, v);
        }

        private void downloadImage(PhotoView photoView, ViewHolder holder, boolean isGifImage, ViewGroup container, String image, View v) {
            // Saving does nothing until the image has loaded, matching the guard in
            // onToCoursewareClick but without a toast.
            if (photoView.getDrawable() == null) {
                return;
            }
            //检查是否获取存储卡写权限
            holder.disposableOfDownload =
                    AppPermissions.newPermissions(getActivity())
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .filter(granted -> toastIfNoPermission(granted))
                            .flatMap(granted ->
                                    createSaveObservable(isGifImage, container, image, photoView, granted))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(filePath -> showSaveResult(filePath), throwable -> {
                            });
        }

        private void showSaveResult(String filePath) throws Exception {
            showToast("图片保存在" + filePath);
        }

        /**
         * Wraps saveImageToFile in an observable for the flatMap; granted is always true here
         * because the filter before it only lets true through.
         */
        private ObservableSource<String> createSaveObservable(boolean isGifImage, ViewGroup container, String image, PhotoView photoView, Boolean granted) throws Exception {
            return LPObservable.<String>create(emitter -> saveImageToFile(isGifImage, container, image, photoView, emitter));
        }

        private boolean toastIfNoPermission(Boolean granted) throws Exception {
            if (!granted) {
                ToastCompat.showToast(getContext(), getContext().getString(R.string.live_no_write_permission), Toast.LENGTH_SHORT);
            }
            return granted;
        }

        /**
         * Emits the absolute path of the saved file after it has been registered with MediaStore.
         * The file name is the current time in milliseconds, for example "1700000000000.jpg", with
         * ".gif" used instead for GIFs.
         */
        private void saveImageToFile(boolean isGifImage, ViewGroup container, String image, PhotoView photoView, ObservableEmitter emitter) throws Exception {
            File file;
            String fileName = String.valueOf(System.currentTimeMillis());
            //如果图片格式为gif则不能直接保存imageview中的图片，否则会丢失gif特性
            if (isGifImage) {
                fileName = fileName + ".gif";
                // GIFs go into a bjhl_lp_image folder under the public Pictures directory, copied
                // from Glide's downloaded source file, so the saved file keeps its animation.
                File saveFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        "bjhl_lp_image" + "/" + fileName);
                File sourceFile = Glide
                        .with(container.getContext())
                        .downloadOnly()
                        .load(image)
                        .submit()
                        .get();
                FileUtil.copy(sourceFile, saveFile);
                file = saveFile;
            } else {
                fileName = fileName + ".jpg";
                // Static images are encoded from the displayed drawable by
                // BaseUIUtils.saveChatImageFile, which can return null.
                file = BaseUIUtils.saveChatImageFile((BitmapDrawable) photoView.getDrawable(), fileName);
            }
            // A null file ends the method without emitting, so the subscriber shows no toast.
            if (file == null) return;
            try {
                // insertImage adds the picture to the system gallery, using the file name as its
                // title.
                MediaStore.Images.Media.insertImage(getContext().getContentResolver(), file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                // If the gallery insert fails, the error goes to the subscriber and the success
                // toast is skipped.
                emitter.onError(e.getCause());
                e.printStackTrace();
                return;
            }
            emitter.onNext(file.getAbsolutePath());
            emitter.onComplete();
        }
    }


    @Override
    public void setWindowParams(WindowManager.LayoutParams lp) {
        // Full-width window with the background dimmed to 85 percent and a custom open/close
        // animation.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0.85f;
        lp.windowAnimations = R.style.BJYGroupViewBigPicAnim;
    }
}
