/*
 * Serializable so a question can travel in a fragment's arguments; the public fields are read and
 * filled directly.
 */
package app.core.survey.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A question of a survey: its type (0 text, 1 multiple choice, 2 star rating, 3 NPS), its text, the options of a
 * multiple choice question and the answer given.
 */
public class SurveyQuestion implements Serializable {
    public long id;
    public int type;
    public String text;
    /**
     * Starts empty rather than null.
     */
    public List<String> options = new ArrayList<>();
    public String answer;

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
