/*
 * Fills a list with one key/value row per DisclaimerItem, reusing recycled row views through a
 * ViewHolder kept in each view's tag. Underlined items show only their key, underlined, with an
 * empty value column; other items show their value.
 */
package app.ui.disclaimer;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.instabug.library.R;

import java.util.ArrayList;

public class DisclaimerAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<DisclaimerItem> items;

    public DisclaimerAdapter(Context context, ArrayList<DisclaimerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than particular items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DisclaimerItem item = items.get(position);

        View view;

        ViewHolder holder;

        // A new row is inflated and its two TextViews are looked up once; recycled rows reuse the
        // stored holder and skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.instabug_lyt_item_disclaimer, parent, false);
            holder.keyView = (TextView) view.findViewById(R.id.tvKey);
            holder.valueView = (TextView) view.findViewById(R.id.tvValue);
            view.setTag(holder);
            
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        
        // Starting empty makes underlined rows clear any value text left over in a recycled row.
        String value = "";
        CharSequence key = item.key;

        if (item.underlined) {
            SpannableString spannable = new SpannableString(key);
            spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);
            key = spannable;
        } else {
            // String.valueOf turns a null value into the text "null".
            value = String.valueOf(item.value);
        }
        
        holder.keyView.setText(key);
        holder.valueView.setText(value);

        return view;
    }

    public static class ViewHolder {
        public TextView keyView;
        public TextView valueView;
    }
}
