/*
 * A layout-only fragment with no menu; UploadFragment adds it as a child and later reads its
 * txtInput field.
 */
package app.contest.ui

import app.base2.BaseFragment2
import com.brasaren.vpsjangipur.R

/**
 * The written story entry: its text in txtInput, filled by [InputTextSetter].
 */
class InputFragment : BaseFragment2() {

    override fun getLayout() = R.layout.fragment_input

    override fun getMenu() = 0
}
