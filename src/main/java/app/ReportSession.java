/*
 * One shared holder, made when the class loads, whose report field stays null until something sets
 * it.
 */
package app;

import com.instabug.library.model.BaseReport;

/**
 * The report whose data the disclaimer lists.
 */
public class ReportSession {
    public static ReportSession instance = new ReportSession();
    public BaseReport report;
}
