/*
 * Fills one onboarding page from its arguments. The "bundle_key_intro" string is turned into an
 * IntroPage constant, and that constant supplies the header, description and image.
 */
package app.ui.intro

import android.os.Bundle
import android.view.View
import app.base2.BaseFragment2
import com.brasaren.vpsjangipur.R
import kotlinx.android.synthetic.main.fragment_intro.*

/**
 * A simple [Fragment] subclass.
 */
class IntroFragment : BaseFragment2() {


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
           // The string must exactly match a constant name. A missing value fails the String cast,
           // and an unknown name makes valueOf throw IllegalArgumentException. Without arguments,
           // the layout's defaults stay.
           val pageTitle = IntroPage.valueOf(it["bundle_key_intro"] as String)
            introHeader.setText(pageTitle.title)
            introDesc.setText(pageTitle.description)
            introScreen.setImageResource(pageTitle.imageResId)

        }
    }

    override fun getMenu() = 0
    override fun getLayout() = R.layout.fragment_intro

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
