/*
 * Adapts a JSON array of app entries to an adapter view, with each cell a plain TextView showing
 * the entry's "name". Positions double as item IDs, and getItem returns the entry's JSONObject.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;

/**
 * Shows the maker's other apps, one cell each with the app's name.
 */
public class MoreAppsAdapter extends BaseAdapter {
    public Context mContext;
    public JSONArray mApps;

    public MoreAppsAdapter(Context context, JSONArray apps) {
        mContext = context;
        mApps = apps;
    }

    @Override
    public int getCount() {
        return mApps.length();
    }

    @Override
    public Object getItem(int position) {
        return mApps.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; any other view is replaced by a
        // new one.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        // optString gives an empty string when an entry has no "name".
        cell.setText(mApps.optJSONObject(position).optString("name"));
        return cell;
    }
}
