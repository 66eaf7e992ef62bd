/*
 * Both touch hooks return false, so the pager neither takes touches from its pages nor scrolls
 * when dragged. scrollForward and scrollBackward are the only ways this class changes the page.
 */
package app.survey.ui.question;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of a survey's questions. It does not follow the finger: the survey moves it a page at a time, once
 * the question on screen allows it.
 */
public class QuestionViewPager extends ViewPager {
    public QuestionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void scrollForward(boolean smoothScroll) {
        // Stops at the last page: with 3 pages, index 2 stays at 2. With no adapter, nothing
        // moves.
        if (getAdapter() != null && getCurrentItem() < getAdapter().getCount() - 1) {
            setCurrentItem(getCurrentItem() + 1, smoothScroll);
        }
    }

    public void scrollBackward(boolean smoothScroll) {
        // Stops at the first page, so index 0 stays at 0.
        if (getCurrentItem() > 0) {
            setCurrentItem(getCurrentItem() - 1, smoothScroll);
        }
    }
}
