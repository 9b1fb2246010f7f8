/*
 * Backs the application chooser with a list of ApplicationInfo entries, drawing each row as a
 * horizontal layout of a square icon followed by the package manager's label. Entries arrive one
 * at a time through addApp, or all at once through the static setApps, which swaps in the given
 * list. getCount, getItem and getItemId all read that same list, so a row's position is also its
 * id. Labels and icons come from the activity's package manager, while the views are built with
 * the stored context.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrolia.passmanager.android.ui.RecordApplicationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists installed applications with their icon and label.
 */
public class ApplicationListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Raw list of ApplicationInfo objects; getView casts each element, so anything else added here
     * fails only when its row is drawn. It starts empty, so getCount is 0 until an app is added.
     */
    private List apps = new ArrayList();
    final RecordApplicationActivity activity;

    /**
     * Initiates instance of the class
     * @param context context to bind the adapter
     */
    public ApplicationListAdapter(RecordApplicationActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
    }

    /**
     * Stores the given list itself, so later addApp calls write into the caller's list.
     */
    public static void setApps(ApplicationListAdapter adapter, List apps) {
        adapter.apps = apps;
    }

    public static void setContext(ApplicationListAdapter adapter, Context context) {
        adapter.context = context;
    }

    /**
     * Adds an application to the list
     * @param appInfo application info to add
     */
    public void addApp(ApplicationInfo appInfo) {
        this.apps.add(appInfo);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is returned as the id, so ids move whenever entries are inserted ahead of a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApplicationInfo ai = (ApplicationInfo) apps.get(position);
        // New views are built on every call rather than reusing convertView.
        TextView view = new TextView(context);
        view.setText(this.activity.getPackageManager().getApplicationLabel(ai));
        view.setPadding(5, 0, 0, 0);
        ImageView image = new ImageView(context);
        // The context is cast to RecordApplicationActivity for the dp conversion, so the adapter
        // needs that activity as its context or it throws ClassCastException here; 60 dp is used
        // as both width and height of the icon.
        int icon = ((RecordApplicationActivity) context).dpToPx(60);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(icon, icon);
        ll.bottomMargin = 2;
        ll.topMargin = 2;
        image.setLayoutParams(ll);
        image.setImageDrawable(this.activity.getPackageManager().getApplicationIcon(ai));
        LinearLayout linearLayout = new LinearLayout(context);
        // A LinearLayout is horizontal by default, so the icon sits left of the label, both
        // centred vertically.
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(image);
        linearLayout.addView(view);
        return linearLayout;
    }

}
