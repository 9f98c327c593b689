package com.baijiayun.liveuibase.utils;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.RoundImageView;

import java.text.SimpleDateFormat;

import kotlin.jvm.JvmStatic;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import androidx.databinding.BindingAdapter;

@Metadata(d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004", d2 = {"Lcom/baijiayun/liveuibase/utils/DatabindingUtils;",
        "", "()V", "Companion", "live-ui-base_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class DatabindingUtils {

    @NotNull
    private static final Lazy<SimpleDateFormat> simpleDataFormat$delegate = LazyKt.lazy(DatabindingUtils$Companion$simpleDataFormat$2.INSTANCE);


    @NotNull
    public static final Companion Companion = new Companion(null);

    @BindingAdapter("imageUrl")
    @JvmStatic
    public static final void loadImg(@NotNull ImageView imageView, @Nullable String str) {
        Companion.loadImg(imageView, str);
    }

    @BindingAdapter("setCircleBackgroundByUserNumber")
    @JvmStatic
    public static final void setCircleBackgroundByUserNumber(@NotNull RoundImageView roundImageView, @NotNull String str) {
        Companion.setCircleBackgroundByUserNumber(roundImageView, str);
    }

    @Metadata(d1 = "\u00006\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000e\n\0\n\u0002\u0010\t\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0087\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\fJ\u001a\u0010\r\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\u00102\b\u0010\u0011\u001a\u0004\u0018\u00010\nH\u0007J\u0018\u0010\u0012\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\u00132\u0006\u0010\u0014\u001a\u00020\nH\u0007R\u001b\u0010\u0003\u001a\u00020\u00048BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u0007\u0010\b\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0015", d2 = {"Lcom/baijiayun/liveuibase/utils/DatabindingUtils$Companion;",
            "", "()V", "simpleDataFormat", "Ljava/text/SimpleDateFormat;", "getSimpleDataFormat",
            "()Ljava/text/SimpleDateFormat;", "simpleDataFormat$delegate", "Lkotlin/Lazy;", "formatTime", "", "time",
            "", "loadImg", "", "imageView", "Landroid/widget/ImageView;", "url", "setCircleBackgroundByUserNumber",
            "Lcom/baijiayun/liveuibase/widgets/RoundImageView;", "userNumber", "live-ui-base_release"}, k = 1, mv = {1,
            6, 0}, xi = 48)
    @SuppressLint("ConstantLocale")
    public static final class Companion {
        private Companion() {
        }

        private final SimpleDateFormat getSimpleDataFormat() {
            Lazy<SimpleDateFormat> lazy = simpleDataFormat$delegate;
            return lazy.getValue();
        }

        @NotNull
        public final String formatTime(long time) {
            String format = getSimpleDataFormat().format(Long.valueOf(time));
            Intrinsics.checkNotNullExpressionValue(format, "simpleDataFormat.format(time)");
            return format;
        }

        @BindingAdapter("imageUrl")
        @JvmStatic
        public final void loadImg(@NotNull ImageView imageView, @Nullable String url) {
            Intrinsics.checkNotNullParameter(imageView, "imageView");
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop())
                    .error(R.drawable.base_ic_baijiayun_logo);
            Intrinsics.checkNotNullExpressionValue(requestOptions, "bitmapTransform(CircleCr…e.base_ic_baijiayun_logo)");

            if (url != null) {
                Glide.with(imageView.getContext()).load(url).apply(requestOptions).into(imageView);
            }
        }

        @BindingAdapter("setCircleBackgroundByUserNumber")
        @JvmStatic
        public final void setCircleBackgroundByUserNumber(@NotNull RoundImageView imageView, @NotNull String userNumber) {
            Intrinsics.checkNotNullParameter(imageView, "imageView");
            Intrinsics.checkNotNullParameter(userNumber, "userNumber");
            imageView.setCircleBackgroundColor(Color.HSVToColor(ColorUtil.getColor(userNumber)));
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
