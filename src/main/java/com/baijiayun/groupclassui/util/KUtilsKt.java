/*
 * Static helpers that measure a view's size under a large upper bound, format a count of seconds
 * as a clock string, and pick the video aspect ratio from the room's resolution. getRatio depends
 * on isNormalRatio, and the other helpers stand alone.
 */
package com.baijiayun.groupclassui.util;

import android.view.View;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class KUtilsKt {
   @NotNull
   public static final int[] atMostViewSize(@NotNull View view) {
      Intrinsics.checkNotNullParameter(view, "view");
      // Returns {width, height} after measuring with AT_MOST in both directions, so the view
      // reports its own preferred size up to that bound.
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
      // Hours do not wrap at 24: 90061 gives 25:01:01 and 3725 gives 01:02:05, and values above 99
      // hours print more than two digits.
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
      // 0.75 is the 4:3 height-to-width ratio and 0.5625 the 16:9 one.
      return isNormalRatio(liveRoom) ? 0.75F : 0.5625F;
   }

   public static final boolean isNormalRatio(@Nullable LiveRoom liveRoom) {
      boolean normal;
      // Without a room the ratio defaults to 4:3.
      if (liveRoom == null) {
         normal = true;
      } else {
         int resolutionHeight = LPConstants.LPResolutionType._720.getResolutionHeight();
         // A partner-configured small-course resolution overrides the default height, and any
         // height of 720 or more selects 16:9.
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
