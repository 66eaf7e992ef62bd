/*
 * Runs a swipeable onboarding pager whose pages come from the IntroPage values. Each page is
 * paired by position with a background color, which also tints the status and navigation bars. The
 * activity listens to its own pager: selecting a page recolors the screen, and on the last page it
 * relabels Next as "GOT IT" and hides Skip. Skip, or Next on the last page, clears the task and
 * opens registration. Back steps to the previous page until the first.
 */
package com.brasaren.vpsjangipur.ui.intro

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.BaseActivity
import app.ui.intro.IntroFragment
import app.ui.intro.IntroPage
import app.util.hide
import app.util.show
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.register.RegisterActivity
import kotlinx.android.synthetic.main.activity_startupscreen.*
import org.jetbrains.anko.startActivity

class IntroActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) = Unit

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) = Unit

    override fun getLayout(): Int = R.layout.activity_startupscreen
    override fun getMenuRes(): Int = 0

    companion object {
        /**
         * Indexed by page position. It needs at least as many entries as IntroPage has values, or
         * getItem and onPageSelected would index past the end.
         */
        private val backgroundColors = arrayOf(
            "#E57373",
            "#4DB6AC",
            "#9C27B0",
            "#7CB342",
            "#039BE5"
        )

        private fun Activity.navigateToRegister() {
            // finishAffinity closes this activity and those below it in the task, so Back from
            // registration does not return to the intro.
            finishAffinity()
            startActivity<RegisterActivity>()
        }
    }

    class IntroAdapter(
        fm: FragmentManager,
        private val colors: Array<String> = backgroundColors,
        private val introScreens: List<IntroPage> = IntroPage.values().toList()
    ) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return introScreens.size

        }

        override fun getItem(position: Int): Fragment {
            val introScreen = introScreens[position]
            val color = colors[position]
            val bundle = arrayOf(
                "bundle_key_intro" to introScreen.name,
                "bundle_key_color" to color
            )
            // Each page fragment receives its IntroPage name and hex color as string arguments.
            return IntroFragment().apply { arguments = bundleOf(*bundle) }


        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        skipIntro.setOnClickListener {
            navigateToRegister()
        }
        nextIntro.setOnClickListener {
            // With five pages and the pager on index 4, currentItem + 1 equals count 5, so Next
            // goes to registration instead of advancing.
            if (getAdapterOf().count == (startUpPager.currentItem + 1))
                navigateToRegister()
            else
                startUpPager.setCurrentItem(startUpPager.currentItem + 1)
        }
        startUpPager.adapter = IntroAdapter(supportFragmentManager)
        // Keeps up to five pages alive on each side, so with five pages none are destroyed while
        // swiping.
        startUpPager.offscreenPageLimit = 5
        startUpTab.setupWithViewPager(startUpPager)
        startUpPager.addOnPageChangeListener(this)
        // The pager does not report the initial page as selected, so the first color is applied
        // here.
        applyBackgroundColor(backgroundColors[0])
    }

    override fun onBackPressed() {
        if (startUpPager.currentItem == 0)
            super.onBackPressed()
        else
            startUpPager.setCurrentItem(startUpPager.currentItem - 1, true)
    }

    override fun onPageSelected(position: Int) {
        applyBackgroundColor(backgroundColors[position])
        if (position == getAdapterOf().count - 1) {
            nextIntro.text = "GOT IT"
            skipIntro.hide()
        } else {
            nextIntro.text = "NEXT"
            skipIntro.show()

        }
    }

    private fun getAdapterOf(): IntroAdapter = startUpPager.adapter as IntroAdapter

    fun applyBackgroundColor(backColor: String) {
        introMainLayout.setBackgroundColor(Color.parseColor(backColor))
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Bar colors are set only from Lollipop on. Earlier versions recolor just the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.parseColor(backColor)
            window.navigationBarColor = Color.parseColor(backColor)
        }

    }

}
