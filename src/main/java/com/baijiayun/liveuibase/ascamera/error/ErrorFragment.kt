/*
 * Shows an error screen whose confirm action closes the host activity, re-enters the room or
 * dismisses the error, depending on the handling mode held in an ErrorViewModel. The view model is
 * scoped to the activity, so the mode that onPositive reads is shared with that activity. The
 * layout is bound to both the view model and this fragment.
 */
package com.baijiayun.liveuibase.ascamera.error

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.ascamera.AsCameraListener
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.databinding.UibaseFragmentErrorBinding
import com.baijiayun.liveuibase.utils.ThemeDataUtil

class ErrorFragment : Fragment() {
    /**
     * The host activity must implement AsCameraListener; otherwise the first use throws
     * ClassCastException.
     */
    private val listener by lazy {
        activity as AsCameraListener
    }

    enum class ErrorType{
        ERROR_HANDLE_RECONNECT,
        ERROR_HANDLE_REENTER,
        ERROR_HANDLE_NOTHING,
        ERROR_HANDLE_CONFILICT,
        ERROR_HANDLE_FINISH
    }

    private lateinit var errorModel: ErrorViewModel

    override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.uibase_fragment_error, container, false)
    }

    /**
     * Called from the bound layout: empty or null text gives GONE (for example "" hides the view),
     * and any other text gives VISIBLE.
     */
    fun checkVisibility(content:String) =
        if (TextUtils.isEmpty(content)) View.GONE else View.VISIBLE

    /**
     * 取消按钮
     */
    fun onNegative() {
        activity?.finish()

    }

    /**
     * 确认按钮
     */
    fun onPositive() {
        // The reconnect, re-enter and conflict modes all call reEnterRoom with false and the
        // negation of isReconnect. errorModel must already be set by onViewCreated, or this
        // lateinit access throws.
        when (errorModel.handlerWay){
            ErrorType.ERROR_HANDLE_RECONNECT ->
                listener.reEnterRoom(false, !listener.isReconnect())
            ErrorType.ERROR_HANDLE_REENTER ->
                listener.reEnterRoom(false, !listener.isReconnect())
            ErrorType.ERROR_HANDLE_CONFILICT -> {
                listener.reEnterRoom(false, !listener.isReconnect())
            }
            ErrorType.ERROR_HANDLE_FINISH ->{
                activity?.finish()
            }
            ErrorType.ERROR_HANDLE_NOTHING -> listener.dismissErrorDlg()
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the fragment is detached it returns before errorModel is initialized.
        val activity = activity ?: return
        errorModel = ViewModelProvider(activity, BaseViewModelFactory { ErrorViewModel() })
            .get(ErrorViewModel::class.java)
        DataBindingUtil.bind<UibaseFragmentErrorBinding>(view)?.apply {
            lifecycleOwner = this@ErrorFragment
            errorModel = this@ErrorFragment.errorModel
            errorFragment = this@ErrorFragment
        }
        // Returning true consumes every touch, so none reach views beneath the error screen.
        view.setOnTouchListener { _, _ -> true }

        requireView().findViewById<ConstraintLayout>(R.id.base_error_main_container).background = ThemeDataUtil.getCommonWindowBg(context)
    }

}
