/*
 * Backs an expandable list whose groups are the strings in groups, each group's children being the
 * (label, package name) pairs stored in childrenMap under that group string. Group rows show the
 * string in bold, and child rows show the pair's first value. Tapping a child passes the pair's
 * second value to openStorePage, which tries a market: link and falls back to the Play web
 * address. Every group string must have an entry in the map, or child counts and lookups throw
 * NullPointerException.
 */
package lorvivio.learngerman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import lorvivio.turkish.R;

public class AppsListAdapter extends BaseExpandableListAdapter {
    private Activity activity;
    /**
     * Keyed by the group string; in each pair, first is the text shown and second is the package
     * name used for the store link.
     */
    private Map<String, List<Pair<String, String>>> childrenMap;
    private List<String> groups;

    public AppsListAdapter(Activity activity, List<String> groups, Map<String, List<Pair<String, String>>> childrenMap) {
        this.activity = activity;
        this.childrenMap = childrenMap;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns only the label; the click listener in getChildView reads the package name from
        // the same pair on its own.
        return childrenMap.get(groups.get(groupPosition)).get(childPosition).first;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position inside the group, so two children in different groups share an
        // id.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final String child = (String) getChild(groupPosition, childPosition);
        LayoutInflater inflater = this.activity.getLayoutInflater();
        // A recycled row is reused as is, and only its text and listener are replaced below.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.app_item, null);
        }
        // A new listener is attached on every bind, replacing the old one, so a recycled row never
        // opens the store page of the child it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pair is looked up again at tap time, using the group and child positions
                // captured when the row was bound.
                String package_name = childrenMap.get(groups.get(groupPosition)).get(childPosition).second;
                openStorePage(activity, package_name);
            }
        });
        TextView item = (TextView) convertView.findViewById(R.id.app);
        item.setText(child);
        return convertView;
    }

    /**
     * Opens an app's store page, or its web page when no store app takes it. The promos open
     * theirs the same way.
     */
    static void openStorePage(Context context, String package_name) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + package_name));
        // When nothing handles the market: scheme, startActivity throws ActivityNotFoundException,
        // and the broad catch below turns that into the web fallback.
        try {
            context.startActivity(intent);
        }catch (Exception e) {
            // If Google Play is not installed on user device
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+package_name));
            context.startActivity(intent);
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenMap.get(groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        String language = (String) getGroup(groupPosition);
        if (view == null) {
            // Inflates through the system service rather than activity.getLayoutInflater(), which
            // getChildView uses; both give the activity's inflater.
            LayoutInflater inf = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            view = inf.inflate(R.layout.language_item, null);
        }

        TextView item = (TextView) view.findViewById(R.id.language);
        // Bold is set on every bind, so a reused view always ends up bold whatever its layout
        // default is.
        item.setTypeface(null, Typeface.BOLD);
        item.setText(language);

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
