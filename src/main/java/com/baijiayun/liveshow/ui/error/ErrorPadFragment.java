/*
 * Binds the error layout to this fragment and to the activity-scoped error model, whose values
 * LiveShowActivity.showError set just before adding the fragment. The layout's handlers call
 * onBack and retry; retry either finishes the activity or asks the hosting LiveShowActivity to
 * enter the room again.
 */
package com.baijiayun.liveshow.ui.error;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveshow.ui.LiveShowActivity;
import com.baijiayun.liveshow.ui.LiveShowActivityErrorModelFactory;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.LiveShowBaseFragment;
import com.baijiayun.liveshow.ui.databinding.BjlsFragmentPadErrorBinding;
import com.baijiayun.liveuibase.base.BaseViewModelFactory;

/**
 * The live show's error screen: the error model's title and content, back finishes, the button
 * retries entering the room (or only finishes when the model says so).
 */
public final class ErrorPadFragment extends LiveShowBaseFragment {
    private ErrorFragmentModel errorModel;

    @Override
    public int getLayoutId() {
        return R.layout.bjls_fragment_pad_error;
    }

    @Override
    public void init(View view) {
        super.init(view);
        FragmentActivity activity = requireActivity();
        // The same provider scope and factory as showError, so this is the instance that was
        // initialized there.
        errorModel = new ViewModelProvider(activity, new BaseViewModelFactory(LiveShowActivityErrorModelFactory.INSTANCE)).get(ErrorFragmentModel.class);
        BjlsFragmentPadErrorBinding binding = BjlsFragmentPadErrorBinding.bind(view);
        // Setting the lifecycle owner lets LiveData used in the layout update the views.
        binding.setLifecycleOwner(this);
        binding.setErrorFragment(this);
        binding.setErrorModel(errorModel);
        binding.setCheckUnique(true);
    }

    public boolean showTechSupport() {
        return LiveShowActivity.Companion.getShowTechSupport();
    }

    public void onBack() {
        Activity activity = getActivity();
        // Null once the fragment is detached, in which case nothing happens.
        if (activity != null) {
            activity.finish();
        }
    }

    public void retry() {
        // With the finish flag set, the button only closes the activity; otherwise the host, which
        // must be a LiveShowActivity, enters the room again.
        if (errorModel.showFinish()) {
            onBack();
            return;
        }
        ((LiveShowActivity) requireActivity()).reEnterRoom();
    }
}
