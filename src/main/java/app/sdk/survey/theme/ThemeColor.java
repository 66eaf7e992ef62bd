/*
 * ColorResolver gives PRIMARY the primary colour and gives SECONDARY a darker shade of it.
 */
package app.sdk.survey.theme;

/**
 * The colours of the survey theme.
 */
public enum ThemeColor {
    PRIMARY,
    SECONDARY
}
