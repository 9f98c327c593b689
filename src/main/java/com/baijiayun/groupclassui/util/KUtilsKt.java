package com.baijiayun.groupclassui.util;

import android.view.View;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(
   d1 = {"\u0000,\n\u0000\n\u0002\u0010\u0015\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0000\n\u0002\u0010\t\n\u0000\n\u0002\u0010\u0007\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000b\n\u0000\u001a\u000e\u0010\u0000\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003\u001a\u000e\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u0007\u001a\u0010\u0010\b\u001a\u00020\t2\b\u0010\n\u001a\u0004\u0018\u00010\u000b\u001a\u0010\u0010\f\u001a\u00020\r2\b\u0010\n\u001a\u0004\u0018\u00010\u000b\u00a8\u0006\u000e"},
   d2 = {"atMostViewSize", "", "view", "Landroid/view/View;", "convertTime", "", "seconds", "", "getRatio", "", "liveRoom", "Lcom/baijiayun/livecore/context/LiveRoom;", "isNormalRatio", "", "group-class_release"},
   k = 2,
   mv = {1, 6, 0},
   xi = 48
)
public final class KUtilsKt {
   @NotNull
   public static final int[] atMostViewSize(@NotNull View view) {
      Intrinsics.checkNotNullParameter(view, "view");
      int[] size = new int[]{0, 0};
      // AT_MOST with the largest size a MeasureSpec can hold
      view.measure(View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE));
      size[0] = view.getMeasuredWidth();
      size[1] = view.getMeasuredHeight();
      return size;
   }

   @NotNull
   public static final String convertTime(long seconds) {
      StringBuilder builder = new StringBuilder();
      StringCompanionObject companion = StringCompanionObject.INSTANCE;
      String format = "%02d";
      Object[] args = new Object[]{seconds / (long)3600};
      String hours = String.format(format, Arrays.copyOf(args, args.length));
      Intrinsics.checkNotNullExpressionValue(hours, "format(format, *args)");
      builder = builder.append(hours).append(':');
      args = new Object[]{seconds / (long)60 % (long)60};
      String minutes = String.format(format, Arrays.copyOf(args, args.length));
      Intrinsics.checkNotNullExpressionValue(minutes, "format(format, *args)");
      builder = builder.append(minutes).append(':');
      args = new Object[]{seconds % (long)60};
      String secs = String.format(format, Arrays.copyOf(args, args.length));
      Intrinsics.checkNotNullExpressionValue(secs, "format(format, *args)");
      return builder.append(secs).toString();
   }

   public static final float getRatio(@Nullable LiveRoom liveRoom) {
      return isNormalRatio(liveRoom) ? 0.75F : 0.5625F;
   }

   public static final boolean isNormalRatio(@Nullable LiveRoom liveRoom) {
      boolean normal;
      if (liveRoom == null) {
         normal = true;
      } else {
         int resolutionHeight = LPConstants.LPResolutionType._720.getResolutionHeight();
         if (liveRoom.getPartnerConfig().smallCourseResolution != null) {
            resolutionHeight = liveRoom.getPartnerConfig().smallCourseResolution.height;
         }

         if (resolutionHeight >= 720) {
            normal = false;
         } else {
            normal = true;
         }
      }

      return normal;
   }
}
