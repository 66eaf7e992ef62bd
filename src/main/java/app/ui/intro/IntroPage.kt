/*
 * Defines the fixed set of intro pages, each pairing a header string, a description string and an
 * illustration. IntroFragment looks up a page by its constant name, so renaming a constant breaks
 * any bundle that stores the old name.
 */
package app.ui.intro

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.brasaren.vpsjangipur.R

/**
 * The annotations mark title and description as string resource ids and imageResId as a drawable
 * id, so lint flags other kinds of ids.
 */
enum class IntroPage(
    @StringRes val title: Int,
    @StringRes val description: Int,
    @DrawableRes val imageResId: Int
){
    DASHBOARD(
        R.string.intro_header_dashboard,
        R.string.intro_dashboard,
        R.drawable.img_dashboard
    ),
    PROGRESS(
        R.string.intro_header_progress,
        R.string.intro_progress,
        R.drawable.img_progress
    ),
    SESSION(
        R.string.intro_header_session,
        R.string.intro_session,
        R.drawable.img_session
    ),
    CONTENT(
        R.string.intro_header_content_video,
        R.string.intro_content_video,
        R.drawable.img_content
    ),
    ASSESSMENT(
        R.string.intro_header_assessment,
        R.string.intro_assessment,
        R.drawable.img_assessment
    )
}
