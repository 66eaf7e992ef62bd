// Stand-in for the Instabug SDK (com.instabug.*): a survey: its type (0 custom, 1 NPS, 2 store rating), its
// questions (the app's SurveyQuestion) and its thank-you texts.
package com.instabug.survey.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.survey.sdk.model.SurveyQuestion;

public class Survey implements Serializable {
    public long id;
    public int type;
    public List<SurveyQuestion> questions = new ArrayList<>();
    public String thankYouTitle;
    public String thankYouMessage;
    public boolean appStoreRatingEnabled;

    public List<SurveyQuestion> getQuestions() {
        return questions;
    }

    public int getType() {
        return type;
    }

    public boolean isNPSSurvey() {
        return type == 1;
    }

    public boolean isStoreRatingSurvey() {
        return type == 2;
    }

    public String getThankYouTitle() {
        return thankYouTitle;
    }

    public String getThankYouMessage() {
        return thankYouMessage;
    }

    public boolean isAppStoreRatingEnabled() {
        return appStoreRatingEnabled;
    }
}
