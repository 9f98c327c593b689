/*
 * Binds a subtitle menu row: a LinearLayout root holding an ImageView and a TextView. The two
 * inflate overloads produce the root from the layout resource and pass it to bind. bind resolves
 * both children in order and either returns the binding or throws a NullPointerException naming
 * the first ID it could not find.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.videoplayer.ui.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class BjyPbItemSubtitleMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView subtitleCheckIv;

  @NonNull
  public final TextView subtitleTextView;

  private BjyPbItemSubtitleMenuBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView subtitleCheckIv, @NonNull TextView subtitleTextView) {
    this.rootView = rootView;
    this.subtitleCheckIv = subtitleCheckIv;
    this.subtitleTextView = subtitleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbItemSubtitleMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbItemSubtitleMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_pb_item_subtitle_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbItemSubtitleMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ImageView is checked before the TextView, so a row missing both reports
      // subtitle_check_iv.
      ImageView subtitleCheckIv = rootView.findViewById(R.id.subtitle_check_iv);
      if (subtitleCheckIv == null) {
        id = R.id.subtitle_check_iv;
        break missingId;
      }
      TextView subtitleTextView = rootView.findViewById(R.id.subtitle_text_view);
      if (subtitleTextView == null) {
        id = R.id.subtitle_text_view;
        break missingId;
      }
      // The cast relies on the layout's root being a LinearLayout. Calling bind on any other root
      // throws a ClassCastException, but only after both children were found.
      return new BjyPbItemSubtitleMenuBinding((LinearLayout) rootView, subtitleCheckIv,
          subtitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
