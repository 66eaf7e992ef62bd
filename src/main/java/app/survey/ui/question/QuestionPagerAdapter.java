/*
 * Supplies a ViewPager with ready-made question fragments from a list. Each position is used
 * directly as a list index, so page order and count follow the list.
 */
package app.survey.ui.question;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class QuestionPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept as passed, not copied, so the caller's list and this adapter share the same contents.
     */
    public List<BaseSurveyQuestionFragment> questions;

    public QuestionPagerAdapter(@NonNull FragmentManager fm,
                                @NonNull List<BaseSurveyQuestionFragment> questions) {
        super(fm);
        this.questions = questions;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the same fragment instance for a given position each time; a position outside 0
        // to size-1 throws IndexOutOfBoundsException.
        return questions.get(position);
    }

    /**
     * Return the number of views available.
     */
    @Override
    public int getCount() {
        return questions.size();
    }
}
