package com.renrolia.core.android.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.renrolia.core.android.BaseApp;
import com.renrolia.signature.R;

import unnamed.LogManager;
import unnamed.TitleStyle;

/**
 * The Class BaseActivity. All application activities should extend
 * BaseActivity.
 */
public abstract class BaseActivity extends Activity {

    // ====================================================
    // Members
    // ====================================================

    /** Flag indicating if title bar should be customised */
    protected boolean customTitlePending = true;

    /** Theme which activity should be launched with */
    protected int themeResId = R.style.SecureBox;

    /** Title mode */
    protected TitleStyle titleMode = TitleStyle.CUSTOM_TITLE;

    // ====================================================
    // Methods
    // ====================================================

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set theme
        applyTheme(this);
        // Window features must be requested before content is set. applyTheme runs first because
        // setTheme can switch titleMode to NO_TITLE.
        if (titleMode != TitleStyle.ANDROID_TITLE) {
            // Disable window title
            super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Called only after the theme and window feature are settled.
        super.onCreate(savedInstanceState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setContentView(View view) {
        // The custom title is added on the first setContentView only; later calls just set the
        // content.
        if (customTitlePending && titleMode == TitleStyle.CUSTOM_TITLE) {
            super.setContentView(view);
            // now add our custom title
            addCustomTitle();
            customTitlePending = false;
        } else {
            super.setContentView(view);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setContentView(int resourceId) {
        // Same once-only title rule as setContentView(View).
        if (customTitlePending && titleMode == TitleStyle.CUSTOM_TITLE) {
            super.setContentView(resourceId);
            // now add our custom title
            addCustomTitle();
            customTitlePending = false;
        } else {
            super.setContentView(resourceId);
        }
    }

    /**
     * Apply theme.
     * 
     * @param activity the activity
     */
    public static void applyTheme(Activity activity) {
        try {
            PackageManager pm = activity.getPackageManager();
            ActivityInfo info = pm.getActivityInfo(activity.getComponentName(),
                    0);
            // Activities declared with the Dialog, Transparent, Records or Dialog_Transparent
            // theme keep it; others take the theme from preferences, "1" by default.
            if (info.getThemeResource() != R.style.Dialog) {
                if (info.getThemeResource() != R.style.Transparent) {
                    if (info.getThemeResource() != R.style.Records) {
                        if (info.getThemeResource() != R.style.Dialog_Transparent) {
                            // Reads the same preferences file as getPreferences, and requires the
                            // application context to be a BaseApp.
                            activity
                                    .setTheme(BaseActivity.getStyleForTheme(activity
                                            .getSharedPreferences(
                                                    ((BaseApp) activity
                                                            .getApplicationContext())
                                                            .getPreferencesName(),
                                                    0).getString("theme", "1")));
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the activity keeps its declared theme and carries on.
            LogManager.getLogger().error("Renrolia", "Error: NameNotFoundException");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTheme(int resId) {
        // Dialog and Records themes force NO_TITLE; any other theme leaves titleMode unchanged.
        if (resId == R.style.Dialog) {
            titleMode = TitleStyle.NO_TITLE;
        } else if (resId == R.style.Records) {
            titleMode = TitleStyle.NO_TITLE;
        }
        super.setTheme(resId);
        this.themeResId = resId;
    }

    /**
     * Adds the custom title bar on top of the content.
     */
    private void addCustomTitle() {
        View v = findViewById(R.id.mainLayout);
        if (v != null) {
            // Raw pixels, not dip, reserved for the custom title bar.
            v.setPadding(0, 30, 0, 0); // leave room for the custom title bar
        }

        // Add custom content
        addContentView(getLayoutInflater().inflate(R.layout.custom_title, null,
                true), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Sets the title mode.
     * 
     * @param titleMode the new title mode
     */
    public void setTitleMode(TitleStyle titleMode) {
        this.titleMode = titleMode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        // Refreshes the custom title text from getTitle every time the activity resumes.
        updateTitleText();
        super.onResume();
    }

    /**
     * If a custom title is in use in this activity then its text is updated
     * with the activity title.
     */
    private void updateTitleText() {
        if (titleMode == TitleStyle.CUSTOM_TITLE) {
            // If the layout has no titleText view, nothing is updated.
            TextView tv = (TextView) findViewById(R.id.titleText);
            if (tv != null) {
                tv.setText(getTitle());
            }
        }
    }

    /**
     * Dp to px.
     * 
     * @param dpValue the dp value
     * 
     * @return the int
     */
    public int dpToPx(int dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        // The result is truncated, so 10 dp at density 1.5 is 15 px, while 1 dp at 0.75 is 0 px.
        int pixelValue = (int) (dpValue * scale);
        return pixelValue;
    }

    /**
     * Retrieves the application preferences name.
     * 
     * @return the application preferences name
     */
    public String getPreferencesName() {
        return ((BaseApp) this.getApplicationContext()).getPreferencesName();
    }

    /**
     * Retrieve shared application preferences.
     * 
     * @return the application preferences
     */
    public SharedPreferences getPreferences() {
        return getSharedPreferences(getPreferencesName(), MODE_PRIVATE);
    }

    /**
     * Translates the application theme preferences value into an android
     * resource identifier for theme information.
     * 
     * @param theme the theme
     * 
     * @return the style for theme
     */
    private static int getStyleForTheme(String theme) {
        // Only "1" selects SecureBox; every other stored value selects Default.
        if (theme.equals("1")) {
            return R.style.SecureBox;
        } else {
            return R.style.Default;
        }
    }

    /**
     * Retrieves the currently applied theme.
     * 
     * @return the theme resource
     */
    public int getThemeResource() {
        // Reports the theme chosen in preferences, which is not the applied theme for activities
        // that keep a declared one.
        return getStyleForTheme(getPreferences().getString("theme", "1"));
    }

    /**
     * Dismiss and forget a dialog which is being managed with the Activity's
     * dialog manager.
     * 
     * @param dialogId the identifier for the dialog to dismiss
     */
    public void discardDialog(int dialogId) {
        // removeDialog also drops the saved dialog, so the next showDialog builds it again through
        // onCreateDialog.
        super.removeDialog(dialogId);
    }

}
