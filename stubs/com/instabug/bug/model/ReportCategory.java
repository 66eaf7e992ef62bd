// Stand-in for the Instabug SDK (com.instabug.*): a category a report can be filed under; the sub-categories of
// each report type are the ones put in.
package com.instabug.bug.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bug.reporting.model.ReportType;

public class ReportCategory {
    public static final Map<ReportType, List<ReportCategory>> subCategories = new HashMap<>();
    public final String label;

    public ReportCategory(String label) {
        this.label = label;
    }

    public static boolean hasSubCategories(ReportType reportType) {
        return !getSubCategories(reportType).isEmpty();
    }

    public static List<ReportCategory> getSubCategories(ReportType reportType) {
        List<ReportCategory> categories = subCategories.get(reportType);
        return categories == null ? new ArrayList<ReportCategory>() : categories;
    }

    public String getLabel() {
        return label;
    }
}
