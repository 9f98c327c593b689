/*
 * Lists the speakers in the speak panel: a SpeakViewModel supplies them, ItemPositionHelper orders
 * them, and each emission rebuilds the list as plain text rows showing name, video and audio
 * state. init must run before observeActions, which needs both the view model and the view.
 */
package com.baijiayun.live.ui.speakpanel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.live.ui.R;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.liveuibase.base.BasePadFragment;
import com.baijiayun.liveuibase.base.BaseViewModelFactory;
import com.baijiayun.liveuibase.speaklist.ItemPositionHelper;
import com.baijiayun.liveuibase.viewmodel.SpeakViewModel;

/**
 * The live room's speak panel: one row per speaker (name, audio/video), in the speak list's order
 * (the teacher first, then the assistants, then the others as they came).
 */
public class SpeakFragment extends BasePadFragment {
    private SpeakViewModel speakViewModel;
    /**
     * The ordering rules come from the helper the factory returns.
     */
    private final ItemPositionHelper positionHelper = SpeakPositionHelperFactory.INSTANCE.invoke();

    @Override
    public int getLayoutId() {
        return R.layout.bjy_live_fragment_speak;
    }

    @Override
    public void init(@NonNull View view) {
        super.init(view);
        // Scoped to this fragment, so the provider returns the same SpeakViewModel for as long as
        // the fragment lives.
        speakViewModel = new ViewModelProvider(this, new BaseViewModelFactory<>(new SpeakViewModelFactory(this))).get(SpeakViewModel.class);
    }

    @Override
    protected void observeActions() {
        super.observeActions();
        LinearLayout list = requireView().findViewById(R.id.speak_list_container);
        // Tied to the view's lifecycle, so rows are not built after the view is gone.
        speakViewModel.getSpeakers().observe(getViewLifecycleOwner(), speakers -> {
            // Each update replaces every row.
            list.removeAllViews();
            for (IMediaModel speaker : positionHelper.sort(speakers)) {
                TextView row = new TextView(requireContext());
                row.setText(speaker.getUser().getName() + (speaker.isVideoOn() ? " · video" : "") + (speaker.isAudioOn() ? " · audio" : ""));
                list.addView(row);
            }
        });
        // Starts the feed once the observer is in place.
        speakViewModel.subscribe();
    }
}
