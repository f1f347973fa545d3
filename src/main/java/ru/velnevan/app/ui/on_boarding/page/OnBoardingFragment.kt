/*
 * Shows one onboarding page from a page model passed in its arguments, with a title, a description
 * and an image loaded with Glide. newInstance stores the model in the Bundle, and the lazy onBoard
 * reads it back. initView then binds the model and wires four buttons to a PageListener resolved
 * in onAttach. The page's first and last flags decide what each button is passed to goneIf.
 */
package ru.velnevan.app.ui.on_boarding.page

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import java.io.Serializable
import ru.velnevan.app.R
import ru.velnevan.app.ui.on_boarding.OnBoardingPagePresModel
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.utils.FragmentListenerUtils
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView

class OnBoardingFragment : BaseFragment(R.layout.f_on_boarding) {

    private val onBoard by lazy {
        // Android 13 and later use the typed getSerializable overload, while older versions use
        // the untyped one with a cast; in both cases a missing argument yields null.
        val serializable: Serializable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(
                ARG_ON_BOARD, OnBoardingPagePresModel::class.java
            )
        } else {
            arguments?.getSerializable(ARG_ON_BOARD) as OnBoardingPagePresModel?
        }
        serializable as? OnBoardingPagePresModel
    }

    private var tvSkip: TranslatableTextDrView? = null
    private var ivIcon: DrImageView? = null
    private var tvTitle: TranslatableTextDrView? = null
    private var tvDescription: TranslatableTextDrView? = null
    private var bNext: TranslatableTextDrView? = null
    private var bAction: TranslatableTextDrView? = null
    private var bSkip: TranslatableTextDrView? = null
    /**
     * Set when the fragment attaches. Every click handler calls it through a safe call, so clicks
     * do nothing while it is null.
     */
    private var pageListener: PageListener? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        tvSkip = view.findViewById(R.id.tvSkip)
        ivIcon = view.findViewById(R.id.ivIcon)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvDescription = view.findViewById(R.id.tvDescription)
        bNext = view.findViewById(R.id.bNext)
        bAction = view.findViewById(R.id.bAction)
        bSkip = view.findViewById(R.id.bSkip)

        tvTitle?.text = onBoard?.title
        tvDescription?.text = onBoard?.description
        ivIcon?.apply {
            Glide.with(context)
                .load(onBoard?.photo)
                .into(this)
        }

        tvSkip?.setOnClickListener {
            pageListener?.onActionClicked()
        }

        bSkip?.setOnClickListener {
            pageListener?.closePages()
        }

        bNext?.setOnClickListener {
            pageListener?.nextPage()
        }

        bAction?.setOnClickListener {
            pageListener?.onActionClicked()
        }

        // goneIf gets true on every page except the first. With no model, isFirst falls back to
        // true, so tvSkip gets false.
        tvSkip?.goneIf((onBoard?.isFirst ?: true).not())
        checkButtonVisible(onBoard?.isLast ?: false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        pageListener = FragmentListenerUtils.getFragmentListener(
            this, PageListener::class.java
        )
    }

    /**
     * On the last page bNext gets true and the action and skip buttons get false; on every other
     * page the values are reversed.
     */
    private fun checkButtonVisible(value: Boolean) {
        bNext?.goneIf(value)
        bAction?.goneIf(value.not())
        bSkip?.goneIf(value.not())
    }

    companion object {
        private const val ARG_ON_BOARD = "ARG_ON_BOARD"

        fun newInstance(onBoard: OnBoardingPagePresModel): OnBoardingFragment {
            return OnBoardingFragment().apply {
                // A freshly built fragment has no arguments yet, so a new Bundle holding the model
                // is created here.
                arguments = this.arguments ?: Bundle().apply {
                    this.putSerializable(ARG_ON_BOARD, onBoard)
                }
            }
        }
    }
}
