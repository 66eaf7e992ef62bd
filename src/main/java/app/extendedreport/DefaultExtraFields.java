/*
 * Builds the three standard extra fields of a bug report, each with a key, an English name and a
 * localized label.
 */
package app.extendedreport;

import android.content.Context;

import com.brasaren.vpsjangipur.R;

import java.util.ArrayList;
import java.util.List;

import app.bugreport.model.ExtraField;

/**
 * The default extra fields of a bug report: steps to reproduce, actual result, expected result.
 */
public class DefaultExtraFields {
    /**
     * Returns a new list on every call, always in this order; one required flag applies to all
     * three fields.
     */
    public static List<ExtraField> create(Context context, boolean required) {
        List<ExtraField> fields = new ArrayList<>();
        fields.add(new ExtraField("repro_steps", "Steps to reproduce",
                context.getString(R.string.report_steps_to_reproduce), required));
        fields.add(new ExtraField("actual_result", "Actual result",
                context.getString(R.string.report_actual_result), required));
        fields.add(new ExtraField("expected_result", "Expected result",
                context.getString(R.string.report_expected_result), required));
        return fields;
    }
}
