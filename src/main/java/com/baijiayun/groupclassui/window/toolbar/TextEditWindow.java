/*
 * A bottom-docked text input used for board text. Each edit is published on DrawTextSend as a map
 * holding the text before and after the change. The send button publishes a final map marked "end"
 * and then clears the field. Attaching the view focuses the field and opens the soft keyboard, and
 * detaching hides it. Programmatic text changes go through setEditText, which keeps them from
 * being published.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

import java.util.HashMap;
import java.util.Map;

public class TextEditWindow extends ToolbarBaseWindow {

    private EditText editText;
    private TextWatcher textWatcher;
    /**
     * Filled in beforeTextChanged and read in afterTextChanged and sendText, so each published map
     * pairs the old text with the current text.
     */
    private String beforeText;

    public TextEditWindow(Context context) {
        super(context);
        init();
    }

    @Override
    public View onCreateView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.bjy_group_window_text_edit, null);
        // Full width, content height, pinned to the bottom of its parent.
        FrameLayout.LayoutParams textHolderParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textHolderParams.gravity = Gravity.BOTTOM;
        view.setLayoutParams(textHolderParams);
        return view;
    }

    private void init() {
        // Runs from the constructor after super(context), so view and $ must already exist at this
        // point.
        editText = (EditText) $.id(R.id.window_message_send_et).view();
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                $.id(R.id.window_message_send_et).view().setFocusable(true);
                $.id(R.id.window_message_send_et).view().setFocusableInTouchMode(true);
                $.id(R.id.window_message_send_et).view().requestFocus();
                // The keyboard request is posted 100 ms after focus is requested rather than being
                // made right away.
                v.postDelayed(() -> showKeyboard(), 100);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The context null check guards only this hide path. showKeyboard and sendText use
                // context directly.
                if (context == null) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm == null) return;
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow($.id(R.id.window_message_send_et).view().getWindowToken(), 0);
                }
            }

            private void showKeyboard() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm == null) return;
                imm.showSoftInput($.id(R.id.window_message_send_et).view(), 0);
            }
        });
        textWatcher = (new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captures the text as it was before each change. If sendText runs before any edit
                // has happened, "beforeText" is null.
                beforeText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Map<String, String> obj = new HashMap<>();
                obj.put("beforeText", beforeText);
                // Reads the field's current content rather than the Editable passed in. Both refer
                // to the same text.
                obj.put("afterText", editText.getEditableText().toString());
                iRouter.getSubjectByKey(EventKey.DrawTextSend).onNext(obj);
            }
        });
        editText.addTextChangedListener(textWatcher);
        $.id(R.id.window_message_send_btn).clicked(this::sendText);
    }

    private void sendText(View v) {
        Map<String, String> obj = new HashMap<>();
        obj.put("beforeText", beforeText);
        obj.put("afterText", editText.getEditableText().toString());
        // The "end" entry distinguishes the final submission from the per-keystroke maps that
        // carry only the two texts.
        obj.put("end", "true");
        iRouter.getSubjectByKey(EventKey.DrawTextSend).onNext(obj);
        // Clearing through setEditText keeps the reset from sending an extra edit map after the
        // "end" message.
        setEditText("");
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow($.id(R.id.window_message_send_et).view().getWindowToken(), 0);
        }
    }

    public void setEditText(String text) {
        // detach the watcher so setting the text programmatically is not sent as an edit
        editText.removeTextChangedListener(textWatcher);
        editText.setText(text);
        // Puts the cursor after the last character of the new text.
        editText.setSelection(editText.getText().length());
        editText.addTextChangedListener(textWatcher);
    }

}
