/*
 * Shows a multiple choice question as a list of its options and reports the tapped option to the
 * subclass. onCreate reads the question from the arguments, initViews finds the list, and
 * onViewCreated fills the text and the list, so it relies on both having run first.
 */
package app.core.survey.ui.question;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.instabug.survey.R;

import app.survey.ui.question.BaseSurveyQuestionFragment;

/**
 * A multiple choice question: its options in a list; picking one hands it to onAnswerSelected.
 */
public abstract class BaseMcqQuestionFragment extends BaseSurveyQuestionFragment {
    public ListView answersListView;

    public abstract void onAnswerSelected(View view, String answer);

    @Override
    public int getLayout() {
        return R.layout.survey_mcq_question;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was created without arguments; the question must be stored as a
        // Serializable under "question".
        question = (app.core.survey.models.SurveyQuestion) getArguments().getSerializable("question");
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        answersListView = (ListView) findViewById(R.id.instabug_survey_mcq_list);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        questionText.setText(question.text);
        // The adapter shows question.options itself, so a row's position indexes that same list.
        answersListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, question.options));
        answersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                onAnswerSelected(row, question.options.get(position));
            }
        });
    }

    @Override
    public String getAnalyticsName() {
        // Null until an answer has been set on the question.
        return question.answer;
    }
}
