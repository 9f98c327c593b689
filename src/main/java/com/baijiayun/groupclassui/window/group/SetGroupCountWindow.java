/*
 * Lets the user choose how many groups to create before group management goes on. The spinner
 * offers 0 up to the number of entries in the live room's speak queue list at construction, and
 * selecting an entry records the count. Next step hands that count to the registered listener.
 * Cancel publishes false on the GroupManageLayout subject.
 */
package com.baijiayun.groupclassui.window.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class SetGroupCountWindow extends InteractiveBaseWindow {
    private OnNextStepListener onNextStepListener;
    /**
     * Starts at 0 and is updated by the spinner's selection callback.
     */
    private int selectedGroupCount;

    public SetGroupCountWindow(Context context) {
        super(context);
        // Cancel publishes false on GroupManageLayout through the router.
        $.id(R.id.window_set_group_tv_cancel).clicked(v -> onCancelClicked(v));

        $.id(R.id.window_set_group_tv_next_step).clicked(v -> onNextStepClicked(v)).view()
                .setBackground(new DrawableBuilder()
                        .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                        .cornerRadius(DisplayUtils.dip2px(context, 4f)).build());

        $.id(R.id.window_set_group_root_container).view().setBackground(new DrawableBuilder()
                .strokeWidth(DisplayUtils.dip2px(context, 1f))
                .strokeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_assistant_text_color))
                .cornerRadius(DisplayUtils.dip2px(context, 4f))
                .solidColor(ContextCompat.getColor(context, R.color.bjysc_half_black))
                .build());

        // Removes any touch listener set on the window's root view.
        view.setOnTouchListener(null);
        // The upper limit is read once from the speak queue size here and is not refreshed while
        // the window exists.
        setSpinner(context, iRouter.getLiveRoom().getSpeakQueueVM().getSpeakQueueList());
    }

    @Override
    public View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.window_set_group_count, null);
    }

    private void onCancelClicked(View view) {
        iRouter.getSubjectByKey(EventKey.GroupManageLayout).onNext(false);

    }

    private void onNextStepClicked(View view) {
        // The count passed on may be 0, the first spinner entry.
        if (onNextStepListener != null)
            onNextStepListener.onNextStep(selectedGroupCount);
    }

    private void setSpinner(Context context, List<IMediaModel> speakingList) {
        final List<Integer> counts = new ArrayList<>();
        // 0 is always the first choice, so the list holds N+1 entries for N speakers.
        counts.add(0);
        for (int i = 1; i <= speakingList.size(); ++i) {
            counts.add(i);
        }

        AppCompatSpinner spinner = (AppCompatSpinner) $.id(R.id.window_set_group_spinner).view();
        ArrayAdapter<Integer> adapter = new ArrayAdapter<>(context,
                R.layout.set_group_spinner_item,
                R.id.window_set_group_spinner_tv,
                counts);
        adapter.setDropDownViewResource(R.layout.set_group_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the selected spinner position back to its count; position i holds the count
                // i.
                SetGroupCountWindow.this.selectedGroupCount = counts.get(parent.getSelectedItemPosition());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Both format arguments are N, the largest count, e.g. three speakers give counts
        // [0,1,2,3] and the tip is formatted with 3 and 3.
        $.id(R.id.window_set_group_tv_curr_count)
                .text(context.getString(R.string.bjysc_group_set_count_tips, counts.size() - 1, counts.size() - 1));

    }

    public void setOnNextStepListener(OnNextStepListener onNextStepListener) {
        this.onNextStepListener = onNextStepListener;
    }

    public interface OnNextStepListener {
        /**
         * 下一步
         *
         * @param count 组数量 可能为0
         */
        void onNextStep(int count);

    }
}
