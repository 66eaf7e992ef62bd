/*
 * The presenter starts every survey screen at PRIMARY.
 */
package app.core.survey.ui;

/**
 * How much of the screen a survey takes: a first question's preview (PRIMARY, PARTIAL) or the whole screen
 * (SECONDARY).
 */
public enum SurveyViewType {
    PRIMARY,
    SECONDARY,
    PARTIAL
}
