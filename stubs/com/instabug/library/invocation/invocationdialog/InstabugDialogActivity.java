// Stand-in for the Instabug SDK (com.instabug.*): the invocation prompt's dialog screen: a list of the prompt's
// options (InvocationManager.getPromptOptions); choosing one runs it with the screenshot and closes the prompt.
// Started with should_override just before a report screen, it only stands behind it and closes at once.
package com.instabug.library.invocation.invocationdialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.instabug.library.core.plugin.PluginPromptOption;
import com.instabug.library.invocation.InvocationManager;

import java.util.ArrayList;
import java.util.List;

public class InstabugDialogActivity extends Activity {
    public ListView listView;

    public static Intent getIntent(Context context, String title, Uri screenshotUri, Object options, boolean shouldOverride) {
        Intent intent = new Intent(context, InstabugDialogActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("screenshot_uri", screenshotUri);
        intent.putExtra("should_override", shouldOverride);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("should_override", false)) {
            finish();
            return;
        }
        final List<PluginPromptOption> options = InvocationManager.getInstance().getPromptOptions(getApplicationContext());
        List<String> titles = new ArrayList<>();
        for (PluginPromptOption option : options) {
            titles.add(getString(option.title));
        }
        listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                options.get(position).listener.onInvoke((Uri) getIntent().getParcelableExtra("screenshot_uri"));
                finish();
            }
        });
        setContentView(listView);
    }
}
