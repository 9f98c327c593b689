/*
 * Reports a chat message when the report dialog is submitted: the chosen reasons, the list view's
 * context and the message go to the fragment's chatViewModel, then the dialog closes.
 */
package com.baijiayun.liveuibase.chat

import android.widget.ListView
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.liveuibase.widgets.dialog.ReportDialog

// 聊天举报监听
class ChatPadFragmentReportListener constructor(
    private val fragment: ChatPadFragment,
    private val view: ListView,
    private val model: IMessageModel,
    private val dialog: ReportDialog
) : ReportDialog.IReportSubmitListener {
    override fun onSubmit(reasonList: MutableList<String>) {
        fragment.chatViewModel.reportMessage(view.context, reasonList, model)
        dialog.dismiss()
    }
}
