package com.baijiayun.liveuibase.ppt;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.base.BasePadFragment;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.ppt.popupwindow.DrawGraphPopupWindow;
import com.baijiayun.liveuibase.ppt.popupwindow.DrawWidthPopupWindow;
import com.baijiayun.liveuibase.ppt.popupwindow.DrawWordPopupWindow;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow;
import com.baijiayun.liveuibase.widgets.common.CheckImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A room screen's courseware panel: the subclass hands over its PPTView and brush-menu views in
 * initView (after its init), then the PPT is attached to the room; the brush menu (teachers and assistants only)
 * picks the drawing tool, one at a time; tapping the chosen pen, marker, shape or text tool again
 * opens its settings popup, whose picks (and a double-tapped text to edit) reach the PPT view.
 * Speak invitations to this user go to showSpeakInviteDlg.
 */
public abstract class BasePPTFragment extends BasePadFragment {

    protected com.baijiayun.livecore.ppt.PPTView pptView;
    protected ViewGroup pptMenuLayout;
    protected ViewGroup brushDragLayout;
    protected ViewGroup laserViewGroup;
    protected ViewGroup textEditViewGroup;
    protected CheckImageView eraserCheckImageView;
    protected CheckImageView doodleBrushCheckImageView;
    protected CheckImageView markBrushCheckImageView;
    protected CheckImageView graphBrushCheckImageView;
    protected CheckImageView selectBrushCheckImageView;
    protected CheckImageView wordBrushCheckImageView;
    protected CheckImageView laserBrushCheckImageView;
    protected View eraserAllImageView;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /** Hands over the PPTView and the brush menu's views. */
    public abstract void initView();

    /** Sets up the smart-pen SDK where the screen has one. */
    public abstract void initZXYBSDK();

    /** The teacher invites this user to speak (invite 1) or takes the invitation back (0). */
    public abstract void showSpeakInviteDlg(int invite);

    /** After the subclass's init (which binds its views): takes its views and attaches the PPT to the room. */
    @Override
    protected void observeActions() {
        super.observeActions();
        initView();
        LiveRoom liveRoom = getRouterViewModel().getLiveRoom();
        pptView.attachLiveRoom(liveRoom);
        initZXYBSDK();
        disposables.add(liveRoom.getObservableOfSpeakInvite()
                .filter(model -> liveRoom.getCurrentUser().getUserId().equals(model.to))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> showSpeakInviteDlg(model.invite)));
        observeDrawPicks();
    }

    /** The brush popups' picks go to every page of the PPT view; a text to edit goes to the text box. */
    private void observeDrawPicks() {
        RouterViewModel router = getRouterViewModel();
        router.getDrawColorChange().observe(getViewLifecycleOwner(), data ->
                pptView.getShapeDispatcher().setPaintColor(data.getSelectColor()));
        router.getDrawWidthChange().observe(getViewLifecycleOwner(), data -> {
            if (data.getSelectSrc() == BaseUIConstant.SelectSrc.Graph) {
                pptView.getShapeDispatcher().setCustomShapeStrokeWidth(data.getSelectWidth());
            } else {
                pptView.getShapeDispatcher().setShapeStrokeWidth(data.getSelectWidth());
            }
        });
        router.getDrawGraphChange().observe(getViewLifecycleOwner(), model -> {
            if (model != null && !model.isInitDrawable()) {
                pptView.getShapeDispatcher().setCustomShapeType(model.getShapeType());
            }
        });
        router.getDrawTextSizeChange().observe(getViewLifecycleOwner(), size ->
                pptView.getShapeDispatcher().setPaintTextSize(size));
        router.getEditTextShape().observe(getViewLifecycleOwner(), this::editText);
    }

    /** Shows the text in the text box (the text tool's new text, or a double-tapped one); its done key places it on the page. */
    private void editText(String text) {
        if (textEditViewGroup == null) {
            return;
        }
        EditText editText = new EditText(getContext());
        editText.setSingleLine();
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setText(text);
        editText.setOnEditorActionListener((v, actionId, event) -> {
            pptView.getShapeDispatcher().sendDrawTextConfirmed("", editText.getText().toString());
            textEditViewGroup.removeAllViews();
            return true;
        });
        textEditViewGroup.removeAllViews();
        textEditViewGroup.addView(editText);
        textEditViewGroup.setVisibility(View.VISIBLE);
    }

    /** The settings popup of the pen, marker, shape or text tool (null for the others). */
    private BaseAutoArrangePopupWindow toolWindow(CheckImageView tool) {
        if (tool == doodleBrushCheckImageView || tool == markBrushCheckImageView) {
            return new DrawWidthPopupWindow(tool == markBrushCheckImageView, getContext(), getRouterViewModel());
        } else if (tool == graphBrushCheckImageView) {
            return new DrawGraphPopupWindow(getContext(), getRouterViewModel());
        } else if (tool == wordBrushCheckImageView) {
            return new DrawWordPopupWindow(getContext(), getRouterViewModel());
        }
        return null;
    }

    /** The brush menu: shown to teachers and assistants; each tool checks itself and unchecks the others. */
    protected void initBrushMenu() {
        LiveRoom liveRoom = getRouterViewModel().getLiveRoom();
        if (pptMenuLayout != null) {
            pptMenuLayout.setVisibility(liveRoom.isTeacherOrAssistant() ? View.VISIBLE : View.GONE);
        }
        bindTool(doodleBrushCheckImageView, LPConstants.PPTEditMode.ShapeMode, LPConstants.ShapeType.Doodle);
        bindTool(markBrushCheckImageView, LPConstants.PPTEditMode.ShapeMode, LPConstants.ShapeType.MarkerDoodle);
        bindTool(graphBrushCheckImageView, LPConstants.PPTEditMode.ShapeMode, LPConstants.ShapeType.Rect);
        bindTool(wordBrushCheckImageView, LPConstants.PPTEditMode.ShapeMode, LPConstants.ShapeType.Text);
        bindTool(laserBrushCheckImageView, LPConstants.PPTEditMode.ShapeMode, LPConstants.ShapeType.Point);
        bindTool(selectBrushCheckImageView, LPConstants.PPTEditMode.SelectMode, null);
        bindTool(eraserCheckImageView, LPConstants.PPTEditMode.EraserMode, null);
        if (eraserAllImageView != null) {
            eraserAllImageView.setOnClickListener(v -> pptView.eraseShapes());
        }
    }

    private void bindTool(CheckImageView tool, LPConstants.PPTEditMode mode, LPConstants.ShapeType shapeType) {
        if (tool == null) {
            return;
        }
        tool.setOnClickListener(v -> {
            BaseAutoArrangePopupWindow window = tool.isChecked() ? toolWindow(tool) : null;
            if (window != null) {
                window.show(tool);
                return;
            }
            boolean select = !tool.isChecked();
            for (CheckImageView other : new CheckImageView[]{eraserCheckImageView, doodleBrushCheckImageView, markBrushCheckImageView,
                    graphBrushCheckImageView, selectBrushCheckImageView, wordBrushCheckImageView, laserBrushCheckImageView}) {
                if (other != null) {
                    other.setChecked(false);
                }
            }
            tool.setChecked(select);
            if (select && tool == wordBrushCheckImageView) {
                editText("");
            }
            if (select && shapeType != null) {
                pptView.getShapeDispatcher().setCustomShapeType(shapeType);
            }
            pptView.setPPTEditMode(select ? mode : LPConstants.PPTEditMode.Normal);
        });
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }
}
