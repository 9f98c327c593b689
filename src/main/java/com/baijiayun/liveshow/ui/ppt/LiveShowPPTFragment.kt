/*
 * Hosts the live-show PPT and whiteboard view and hands its layout's views to BasePPTFragment
 * through inherited fields. init resolves the view models from the activity scope and binds the
 * inflated view. initView reads that binding, so it depends on init having run first. initView
 * also publishes the PPT view through the shared view model. onDestroyView drops the binding
 * again, so binding must not be read after that.
 */
package com.baijiayun.liveshow.ui.ppt

import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveshow.ui.databinding.BjyShowFragmentPptBinding
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.ppt.BasePPTFragment

class LiveShowPPTFragment : BasePPTFragment() {

    private var _binding: BjyShowFragmentPptBinding? = null
    /**
     * The non-null assertion throws if this is read before init binds the view or after
     * onDestroyView clears it.
     */
    private val binding  get() = _binding!!

    override fun getLayoutId(): Int = R.layout.bjy_show_fragment_ppt

    /** 直播页专用的 ViewModel，用于共享 PPT 视图引用 */
    private lateinit var liveShowRouterViewModel: LiveShowRouterViewModel

    override fun initZXYBSDK() {
    }

    override fun showSpeakInviteDlg(invite: Int) {
    }

    override fun init(view: View) {
        super.init(view)
        activity?.let {
            // Both lookups use the activity as owner and the same class key, so they return one
            // shared instance. If activity is null, liveShowRouterViewModel stays uninitialized
            // and initView fails when it reaches it.
            liveShowRouterViewModel = ViewModelProvider(it, BaseViewModelFactory { LiveShowRouterViewModel() })
                .get(LiveShowRouterViewModel::class.java)
            routerViewModel = ViewModelProvider(it, BaseViewModelFactory { LiveShowRouterViewModel() })
                .get(LiveShowRouterViewModel::class.java)
        }

        _binding = BjyShowFragmentPptBinding.bind(view)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding here stops the fragment holding on to a destroyed view hierarchy.
        _binding = null
    }

    override fun initView() {
        // The PPT view has to be assigned before anything below configures it or stores it in the
        // view model.
        pptView = binding.bjyShowPptView
        pptView.setPPTBackgroundColor(ContextCompat.getColor(contextReference, R.color.base_theme_room_bg_color_light))
        pptView.setOnDoubleTapListener(object : OnDoubleTapListener {
            // 双击白板上的文字形状 → 重新激活文字输入框进行编辑
            override fun onDoubleTapOnShape(shape: Shape?) {
                routerViewModel.editTextShape.value = (shape as TextShape).text
            }

            override fun onDoubleTapConfirmed() {
            }
        })
        // 将 PPTView 存入 ViewModel，供直播页的其他组件访问
        liveShowRouterViewModel.pptViewData.value = pptView
        // 绑定画笔工具栏的各个 UI 控件引用，供 BasePPTFragment 统一初始化时使用
        pptMenuLayout = binding.bjyShowMenuContainer
        brushDragLayout = binding.llPenMenu
        laserViewGroup = binding.laserShapeContainer
        textEditViewGroup = binding.textEditContainer
        eraserCheckImageView = binding.ciPenClear
        doodleBrushCheckImageView = binding.ciPen
        markBrushCheckImageView = binding.ciMark
        graphBrushCheckImageView = binding.ciGraph
        selectBrushCheckImageView = binding.ciSelect
        wordBrushCheckImageView = binding.ciWord
        laserBrushCheckImageView = binding.ciLaser
        eraserAllImageView = binding.ciClearAll
        // 初始化画笔工具栏的 UI 状态
        initBrushMenu()
    }
}
