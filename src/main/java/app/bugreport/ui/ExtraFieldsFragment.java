/*
 * Shows one editable row per extra field of the current report and, on send, checks required
 * fields, folds the values into the report message and commits the session. initViews takes the
 * field list cached in ReportSession.report.extraFields, building and caching it on first use, and
 * inflates one row per field whose row id and EditText id both equal the field's list index.
 * FieldTextWatcher writes each edit into that same ExtraField object, so the send handler
 * validates typed values without reading the views. showFieldError and clearFieldError find rows
 * by that index id, so they depend on initViews having built the rows.
 */
package app.bugreport.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.instabug.bug.R;
import com.instabug.bug.view.BugReportingActivity;
import com.instabug.library.Instabug;
import com.instabug.library.core.ui.BaseFragment;
import com.instabug.library.util.AttrResolver;
import com.instabug.library.util.DrawableUtils;
import com.instabug.library.util.KeyboardUtils;
import com.instabug.library.util.LocaleUtils;
import com.instabug.library.util.SimpleTextWatcher;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bugreport.model.ExtraField;
import app.bugreport.session.ReportSession;
import app.bugreport.settings.ReportSettingsProvider;
import app.bugreport.state.ExtraFieldsState;
import app.extendedreport.DefaultExtraFields;
import app.util.BundleHelper;

public class ExtraFieldsFragment
        extends BaseFragment<ExtraFieldsPresenterImpl>
        implements ExtraFieldsView {

    /**
     * Same list object as ReportSession.report.extraFields after initViews; entry i belongs to the
     * row and EditText whose view id is i.
     */
    public List<ExtraField> fields;
    /**
     * Set once a send passes validation; from then on every menu selection returns false without
     * acting, so the report cannot be committed twice.
     */
    public boolean submitted;
    /**
     * elapsedRealtime of the last accepted menu tap; only accepted taps update it.
     */
    public long lastClickTime;

    /**
     * The title goes into the arguments bundle under the key "title", which the framework keeps
     * when it recreates the fragment.
     */
    public static ExtraFieldsFragment newInstance(String title) {
        final Bundle args = BundleHelper.bundleOf("title", title);
        ExtraFieldsFragment fragment = new ExtraFieldsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment gets neither onCreateOptionsMenu nor onOptionsItemSelected.
        setHasOptionsMenu(true);

        if (getActivity() != null) {
            // Keeps the soft keyboard closed when the screen opens, even though every row is a
            // text input.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        getArguments().getString("title");

        // initViews and onOptionsItemSelected reach the view through presenter.view, so the
        // presenter is built here with this fragment as its view.
        presenter = new ExtraFieldsPresenterImpl(this);
    }

    @Override
    public int getLayout() {
        return R.layout.ib_bug_lyt_extra_fields;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // Only a BugReportingActivity exposes the toolbar whose navigation icon is set here; any
        // other host keeps its own icon.
        if (getActivity() instanceof BugReportingActivity) {
            final BugReportingActivity activity = (BugReportingActivity) getActivity();
            // mirror the back arrow for RTL locales
            if (LocaleUtils.isRTL(Instabug.getLocale(activity))) {
                activity.toolbar.setNavigationIcon(DrawableUtils.getRotateDrawable(
                        ContextCompat.getDrawable(activity, R.drawable.instabug_ic_back), 180f));
            } else {
                activity.toolbar.setNavigationIcon(R.drawable.instabug_ic_back);
            }
        }

        // load the extra fields once per report and cache them in the session
        List<ExtraField> extraFields = ReportSession.report.extraFields;
        // On first use the list comes from the settings: either ENABLED state builds the default
        // fields, marked required only for ENABLED_WITH_REQUIRED_FIELDS, and any other state takes
        // the configured list. Caching it in the session means later calls and the send handler
        // share the same objects and their typed values.
        if (extraFields == null) {
            ExtraFieldsState state = ReportSettingsProvider.getInstance().getExtraFieldsState();
            switch (state) {
                case ENABLED_WITH_OPTIONAL_FIELDS:
                case ENABLED_WITH_REQUIRED_FIELDS:
                    // The context comes through the presenter's weak view reference; if that
                    // reference has been cleared, extraFields stays null.
                    ExtraFieldsView extraFieldsView = presenter.view.get();
                    if (extraFieldsView != null) {
                        Context context = extraFieldsView.getViewContext().getContext();
                        extraFields = DefaultExtraFields.create(context,
                                state == ExtraFieldsState.ENABLED_WITH_REQUIRED_FIELDS);
                    }
                    break;
                default:
                    extraFields = ReportSettingsProvider.getInstance().getExtraFields();
                    break;
            }
            ReportSession.report.extraFields = extraFields;
        }
        fields = extraFields;

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Example: a required field labelled Name gets the hint "Name *", an optional one just
        // "Name", and the row and its EditText both get id i.
        for (int i = 0; i < fields.size(); i++) {
            LinearLayout view1 = (LinearLayout) inflater.inflate(
                    R.layout.ib_bug_item_edittext,
                    linearLayout,
                    false);
            view1.setId(i);
            // The holder is used only to pick out the row's EditText, label and divider.
            ExtraFieldViewHolder fieldHolder = new ExtraFieldViewHolder(view1);
            fieldHolder.editText.setHint(fields.get(i).required
                    ? fields.get(i).label + " *"
                    : fields.get(i).label);
            fieldHolder.editText.setText(fields.get(i).value);
            fieldHolder.editText.setId(i);
            // The watcher finds its field through the EditText id set just above, so the id must
            // equal the index.
            fieldHolder.editText.addTextChangedListener(new FieldTextWatcher(fieldHolder.editText));
            // The keyboard shows a Done action on every row rather than moving to the next field.
            fieldHolder.editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            linearLayout.addView(view1);
        }

    }

    /**
     * Shows send, hides next, and for right-to-left locales swaps the send icon for a copy rotated
     * 180 degrees.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        // set send button visible
        MenuItem sendItem = menu.findItem(R.id.instabug_bugreporting_send);
        if (sendItem != null) {
            sendItem.setVisible(true);
        }

        // hide the next item
        MenuItem nextItem = menu.findItem(R.id.instabug_bugreporting_next);
        if (nextItem != null) {
            nextItem.setVisible(false);
        }

        // rotate icon for RTL languages
        Locale locale = Instabug.getLocale(getContext());
        if (LocaleUtils.isRTL(locale)) {
            menu.findItem(R.id.instabug_bugreporting_send).setIcon(DrawableUtils.getRotateDrawable(menu
                    .findItem(R.id.instabug_bugreporting_send).getIcon(), 180f));
        }
    }


    /**
     * Finds the row's children by type: the EditText, any other TextView as the label, and any
     * remaining view as the divider; the EditText test comes first because EditText extends
     * TextView. If several children match a slot, the last one wins; if the view is not a
     * LinearLayout, all three stay null.
     */
    public class ExtraFieldViewHolder extends RecyclerView.ViewHolder {

        public EditText editText;
        public TextView label;
        public View divider;

        public ExtraFieldViewHolder(@NonNull View itemView) {
            super(itemView);
            if (!(itemView instanceof LinearLayout)) {
                return;
            }
            ViewGroup group = (LinearLayout) itemView;
            for (int i = 0; i < group.getChildCount(); i++) {
                View view = group.getChildAt(i);
                if (view instanceof EditText) {
                    editText = (EditText) view;
                } else if (view instanceof TextView) {
                    label = (TextView) view;
                } else {
                    divider = view;
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        final BugReportingActivity activity = (BugReportingActivity) getActivity();
        activity.g();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (submitted) { // already submitted
            return false;
        }
        // check avoid handle double click of a button
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        if (item.getItemId() == R.id.instabug_bugreporting_send) {
            // Validation reads the session list, whose values the text watchers have been keeping
            // current.
            List<ExtraField> sessionFields = ReportSession.report.extraFields;

            // clear previous errors
            ExtraFieldsView fieldsView = presenter.view.get();
            // Every row's error is reset first, so a field fixed since the previous attempt no
            // longer shows its error.
            if (fieldsView != null) {
                for (int i = 0; i < sessionFields.size(); i++) {
                    fieldsView.clearFieldError(i);
                }
            }

            // stop at the first required field that is left empty
            boolean valid = true;
            ExtraFieldsView errorView = presenter.view.get();
            if (errorView != null) {
                // A value that is null, empty or only spaces, such as "  ", counts as missing;
                // only the first such required field is flagged. If the view reference has been
                // cleared, no check runs and valid stays true.
                for (int i = 0; i < sessionFields.size(); i++) {
                    ExtraField field = sessionFields.get(i);
                    if (field.required) {
                        String value = field.value;
                        if (value == null || value.trim().isEmpty()) {
                            errorView.showFieldError(i);
                            valid = false;
                            break;
                        }
                    }
                }
            }

            if (valid) {
                ExtraFieldsState state = ReportSettingsProvider.getInstance().getExtraFieldsState();
                if (state != ExtraFieldsState.ENABLED_WITH_OPTIONAL_FIELDS
                        && state != ExtraFieldsState.ENABLED_WITH_REQUIRED_FIELDS) {
                    // append the fields to the message as plain text
                    String message = ReportSession.report.message;
                    StringBuilder builder = new StringBuilder();
                    if (message != null) {
                        builder.append(message);
                    }
                    for (ExtraField field : fields) {
                        if (builder.length() > 0) {
                            builder.append("\n");
                        }
                        builder.append(field.label);
                        builder.append(":");
                        builder.append("\n");
                        builder.append(field.value);
                    }
                    ReportSession.report.message = builder.toString();
                    // Sets to null the values of the fields that
                    // ReportSettingsProvider.getExtraFields() returns.
                    presenter.clearValues();
                } else {
                    // store the description and the fields as a JSON array
                    String message = ReportSession.report.message;
                    // The first element is always the description, with id "description", name
                    // "Description" and the message or "" as value; each field follows with its
                    // id, name and value, a null value becoming "". On a JSONException the array
                    // keeps whatever was added before it.
                    JSONArray array = new JSONArray();
                    try {
                        JSONObject description = new JSONObject();
                        description.put("id", "description");
                        description.put("name", "Description");
                        description.put("value", message == null ? "" : message);
                        array.put(description);
                        for (ExtraField field : fields) {
                            JSONObject fieldObject = new JSONObject();
                            fieldObject.put("id", field.id);
                            fieldObject.put("name", field.name);
                            fieldObject.put("value", field.value != null ? field.value : "");
                            array.put(fieldObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ReportSession.report.message = array.toString();
                    presenter.clearValues();
                }
                // The flag is set before the commit so a tap arriving later is ignored; the thanks
                // step is posted 200 ms later on the thread that created this Handler.
                submitted = true;
                ReportSession.commit(getContext());
                KeyboardUtils.hide(getActivity());
                new Handler().postDelayed(new ShowThanksRunnable(this), 200L);
            }
            // A send tap is consumed whether or not validation passed.
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return false;
        }

        return false;
    }

    /**
     * Builds the error text from a string resource with the field's label, focuses that field's
     * input and paints its divider in the error color; the row is looked up by the id equal to
     * position.
     */
    @Override
    public void showFieldError(int position) {

        ExtraField field = fields.get(position);
        String errFormat = getString(R.string.instabug_err_invalid_extra_field, field.label);
        ExtraFieldViewHolder holder = new ExtraFieldViewHolder(findViewById(position));
        holder.editText.requestFocus();
        holder.label.setText(errFormat);
        holder.divider.setBackgroundColor(
                ContextCompat.getColor(getContext(), R.color.instabug_extrafield_error));
    }

    /**
     * Empties the row's label and gives its divider the theme's separator color again.
     */
    @Override
    public void clearFieldError(int position) {
        ExtraFieldViewHolder holder = new ExtraFieldViewHolder(findViewById(position));
        holder.label.setText(null);
        holder.divider.setBackgroundColor(AttrResolver.resolveAttributeColor(getContext(), R.attr.instabug_seperator_color));
    }

    /**
     * Holds its EditText weakly and ignores edits once it has been collected. Because the EditText
     * id is its index in fields, each change overwrites that field's value with the full current
     * text.
     */
    public class FieldTextWatcher extends SimpleTextWatcher {
        public WeakReference<EditText> editTextWeakReference;

        public FieldTextWatcher(EditText editText) {
            editTextWeakReference = new WeakReference<>(editText);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            super.afterTextChanged(editable);
            EditText editText = editTextWeakReference.get();
            // get the associated extra field
            if (editText != null) {
                final int fieldIndex = editText.getId();
                ExtraField field = fields.get(fieldIndex);
                field.value = editable.toString();
            }
        }
    }

}
