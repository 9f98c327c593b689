/*
 * Bottom dialog with one text field and a send button for posting a chat message. onViewCreated
 * sets up a 100-character filter and a watcher that warns at that cap. A second watcher enables
 * the send button only for non-empty text. There are two send paths, the keyboard send action and
 * a button click. Both pass the text to the room's chat view model, dismiss the dialog and clear
 * the field.
 */
package com.baijiayun.liveshow.ui.chat

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.livecore.utils.ToastCompat
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.base.BaseViewModelFactory

class MessageSendFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(): MessageSendFragment = MessageSendFragment()
    }

    override fun getLayoutId() = R.layout.bjls_dialog_message_send

    // Router view model scoped to the host activity
    private val routerViewModel: LiveShowRouterViewModel? by lazy {
        // The provider is keyed to the host activity, so every lookup of this class on the same
        // activity returns the same instance. The lookup gives null while the fragment is
        // detached.
        val factory: (() -> LiveShowRouterViewModel)? = MessageSendFragmentRouterViewModelFactory
        if (factory == null) {
            activity?.let { ViewModelProvider(it).get(LiveShowRouterViewModel::class.java) }
        } else {
            activity?.let {
                ViewModelProvider(it, BaseViewModelFactory(factory)).get(LiveShowRouterViewModel::class.java)
            }
        }
    }

    /**
     * Kept so onDestroyView can unregister the same instance that onViewCreated added.
     */
    private var textWatcher: MessageTextWatcher? = null

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {}

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<EditText>(R.id.etMsgSend).removeTextChangedListener(textWatcher)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideBackground()
        contentBackgroundColor(0)
        textWatcher = MessageTextWatcher()
        requireView().findViewById<EditText>(R.id.etMsgSend).addTextChangedListener(textWatcher)
        // Caps input at 100 characters; MessageTextWatcher only warns when that cap is reached.
        requireView().findViewById<EditText>(R.id.etMsgSend).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
        // Keyboard send path. It checks for empty text itself, because unlike the button it is not
        // gated by tvSend's enabled state.
        requireView().findViewById<EditText>(R.id.etMsgSend).setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (requireView().findViewById<EditText>(R.id.etMsgSend).text.toString().isNotEmpty()) {
                    routerViewModel?.liveRoom?.chatVM?.sendMessage(requireView().findViewById<EditText>(R.id.etMsgSend).text.toString())
                    this.dismissAllowingStateLoss()
                    requireView().findViewById<EditText>(R.id.etMsgSend).setText("")
                }
            }
            // Returns true for every action id, so the field consumes all editor actions, not just
            // send.
            true
        }
        requireView().findViewById<EditText>(R.id.etMsgSend).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            // Enables tvSend only while the text is non-empty. For example, typing "a" enables it,
            // and deleting that "a" disables it again.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                requireView().findViewById<TextView>(R.id.tvSend).isEnabled =
                    !(charSequence == null || charSequence.isEmpty())
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        // Both states share a 20dp corner radius converted to pixels; the enabled state is blue
        // and the disabled state is white.
        val sendTextDrawable = DrawableBuilder()
            .solidColor(ContextCompat.getColor(contextReference, R.color.bjy_live_btn_blue))
            .cornerRadius(DisplayUtils.dip2px(contextReference, 20F))
            .build()
        val sendTextDrawableDis = DrawableBuilder()
            .solidColor(ContextCompat.getColor(contextReference, R.color.live_white))
            .cornerRadius(DisplayUtils.dip2px(contextReference, 20F))
            .build()
        val stateListDrawable = StateListDrawableBuilder()
            .disabled(sendTextDrawableDis)
            .normal(sendTextDrawable)
            .build()
        requireView().findViewById<TextView>(R.id.tvSend).background = stateListDrawable
        // Starts disabled because the field is empty and onTextChanged has not fired yet.
        requireView().findViewById<TextView>(R.id.tvSend).isEnabled = false
        // Sends without an emptiness check, relying on the button being disabled while the field
        // is empty.
        requireView().findViewById<TextView>(R.id.tvSend).setOnClickListener {
            routerViewModel?.liveRoom?.chatVM?.sendMessage(requireView().findViewById<EditText>(R.id.etMsgSend).text.toString())
            this.dismissAllowingStateLoss()
            requireView().findViewById<EditText>(R.id.etMsgSend).setText("")
        }
        // Asks for the soft keyboard 100 ms later through the view's handler, after onViewCreated
        // has returned. activity?.run skips the request if the fragment is detached by then.
        requireView().findViewById<EditText>(R.id.etMsgSend).postDelayed(
            { activity?.run { ((getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager).showSoftInput(view.findViewById<EditText>(R.id.etMsgSend), 1) } },
            100
        )
    }

    /**
     * Full-width, content-height window pinned to the bottom edge, with a custom enter/exit
     * animation style.
     */
    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.BOTTOM or Gravity.END
        windowParams.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim
    }

    inner class MessageTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Because of the LengthFilter, length never exceeds 100, so this toast fires each time
            // a change leaves exactly 100 characters.
            if (s.length >= 100) {
                ToastCompat.showToast(context, "最多输入100字", Toast.LENGTH_SHORT)
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }
}
