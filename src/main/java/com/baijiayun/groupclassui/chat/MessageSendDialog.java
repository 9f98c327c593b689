/*
 * A dialog that edits the chat panel's input text and sends through the panel's view, not through
 * the room directly. onCreate fills the input with the text passed in, adds a row of quick replies
 * read from the view, and wires the emoji and send buttons. Every way out goes through dismiss,
 * whose listener writes the text back to the panel unless a send already happened.
 */
package com.baijiayun.groupclassui.chat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;

import java.util.List;

/**
 * The chat's message input, opened from the chat panel's input line with what was typed: the
 * text, the room's quick replies (a tap sends one), the emoji button (keeps the text and opens the
 * panel's emoji menu) and send. Closing it keeps the text in the panel's input line.
 */
public class MessageSendDialog extends Dialog {
    private final IChatContract.View chatView;
    private final String messageText;
    private EditText input;
    /**
     * Set once a send goes through, so the dismiss listener does not put the sent text back into
     * the panel's input line.
     */
    private boolean sent;

    public MessageSendDialog(Context context, IChatContract.View chatView, String messageText) {
        super(context);
        this.chatView = chatView;
        this.messageText = messageText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bjy_group_dialog_message_send);
        input = findViewById(R.id.bjy_group_message_send_input);
        input.setText(messageText);
        // Places the caret at the end of the text carried over.
        input.setSelection(input.getText().length());
        LinearLayout replies = findViewById(R.id.bjy_group_message_send_quick_replies);
        List<String> quickReplies = chatView.getQuickReplyList();
        if (quickReplies != null) {
            for (String reply : quickReplies) {
                TextView item = (TextView) getLayoutInflater().inflate(R.layout.bjy_group_item_quick_reply, replies, false);
                item.setText(reply);
                item.setOnClickListener(v -> send(reply));
                replies.addView(item);
            }
        }
        findViewById(R.id.bjy_group_message_send_emoji).setOnClickListener(this::onEmojiClick);
        findViewById(R.id.bjy_group_message_send_btn).setOnClickListener(v -> send(input.getText().toString()));
        // Closing by back, by tapping outside or by the emoji button all pass through here with
        // sent false, so the typed text is kept.
        setOnDismissListener(dialog -> {
            if (!sent) {
                chatView.setMessageText(input.getText().toString());
            }
        });
    }

    private void onEmojiClick(View v) {
        // Dismissing first runs the dismiss listener, which saves the typed text, and only then
        // does the emoji menu open.
        dismiss();
        chatView.showEmojiMenu();
    }

    /** Sends the text (nothing for blank text) and empties the panel's input line. */
    private void send(String text) {
        // Blank or spaces-only text does nothing and leaves the dialog open; any other text is
        // sent untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        sent = true;
        chatView.sendTextMessage(text);
        chatView.setMessageText("");
        dismiss();
    }
}
