/*
 * Edits a password record tied to an installed Android application, with title, user, password,
 * notes and a chosen package on a three-tab screen. setupLayout builds the views, binds listeners,
 * then branches on the intent action. EDIT fills the fields from the serialized record and wires
 * save and cancel for an update. INSERT prefills the user name and wires save and cancel for a new
 * record. Static accessors expose the private fields and two private helpers to other classes, and
 * field values survive a configuration change through the inherited savedState map.
 */
package com.renrolia.passmanager.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.renrolia.passmanager.android.PMApp;
import com.renrolia.signature.R;

import java.util.List;
import java.util.Timer;

import unnamed.ApplicationListAdapter;
import unnamed.ApplicationRecord;
import unnamed.ClipboardClearTask;
import unnamed.CancelRecordListener;
import unnamed.DiscardRecordListener;
import unnamed.LoadApplicationsTask;
import unnamed.NewApplicationRecordListener;
import unnamed.OpenPasswordGeneratorFromRecordListener;
import unnamed.LaunchAppClickListener;
import unnamed.SelectAppClickListener;
import unnamed.SaveApplicationRecordListener;
import unnamed.SaveRecordListener;

public class RecordApplicationActivity extends RecordBaseActivity {
    private EditText titleInput;
    private EditText userInput;
    private EditText passInput;
    private EditText notesInput;
    private ImageButton passGenButton;
    private ToggleButton showPassToggle;
    private Button launchAppButton;
    private Button selectAppButton;
    private ImageView appIconView;

    /**
     * Read from the "ID_PARENT_FOLDER" intent extra, or -1 when the extra is absent.
     */
    private long parentFolderId;
    /**
     * -1 means no entry of appAdapter is selected; launchSelectedApp then falls back to
     * packageName.
     */
    public int selectedIndex = -1;
    /**
     * Empty means no application is linked. It can become null when an edited record or the saved
     * state holds no package, which is why both readers test for null before length.
     */
    public String packageName = "";

    /**
     * When selectedIndex is not -1, launchSelectedApp indexes into this adapter, so it must be set
     * by then; onDestroy empties and drops it.
     */
    public ApplicationListAdapter appAdapter;
    /**
     * Replaced by a new task on every startAppSearch call.
     */
    LoadApplicationsTask searchTask;

    public static EditText getTitleInput(RecordApplicationActivity activity) {
        return activity.titleInput;
    }

    public static Button getLaunchAppButton(RecordApplicationActivity activity) {
        return activity.launchAppButton;
    }

    public static ImageView getAppIconView(RecordApplicationActivity activity) {
        return activity.appIconView;
    }

    public static ToggleButton getShowPassToggle(RecordApplicationActivity activity) {
        return activity.showPassToggle;
    }

    public static EditText getPassInput(RecordApplicationActivity activity) {
        return activity.passInput;
    }

    /**
     * Static entry point to the private launchSelectedApp.
     */
    public static void launchApp(RecordApplicationActivity activity) {
        activity.launchSelectedApp();
    }

    /**
     * Each call creates and runs a fresh LoadApplicationsTask.
     */
    public static void loadApplications(RecordApplicationActivity activity) {
        activity.startAppSearch();
    }

    public static long getParentFolderId(RecordApplicationActivity activity) {
        return activity.parentFolderId;
    }

    public static EditText getUserInput(RecordApplicationActivity activity) {
        return activity.userInput;
    }

    public static EditText getNotesInput(RecordApplicationActivity activity) {
        return activity.notesInput;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keep the entered values while the layout is rebuilt
        saveRecordState();
        // On an EDIT intent, setupLayout refills the fields from the intent's record, so
        // restoreRecordState has to come after it to bring back the user's unsaved edits.
        setupLayout();
        restoreRecordState();
    }

    /**
     * Expects the keys written by saveRecordState. The showPass value is unboxed, so
     * saveRecordState has to run first.
     */
    @Override
    protected void restoreRecordState() {
        super.restoreRecordState();
        showPassToggle.setChecked((Boolean) savedState.get("recordbase.showPass"));
        titleInput.setText((String) savedState.get("recordbase.title"));
        passInput.setText((String) savedState.get("recordapplication.pass"));
        userInput.setText((String) savedState.get("recordapplication.user"));
        notesInput.setText((String) savedState.get("recordbase.note"));
        packageName = (String) savedState.get("recordapplication.package");
        if (packageName != null && packageName.length() > 0) {
            // Inside this check the condition is always true, so the button is only enabled here;
            // with no package it keeps the state the freshly inflated layout gives it.
            launchAppButton.setEnabled(packageName.length() > 0);
            try {
                // An uninstalled package throws NameNotFoundException, which is swallowed, leaving
                // the icon view unchanged.
                Drawable drawable = getPackageManager().getApplicationIcon(packageName);
                appIconView.setImageDrawable(drawable);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        // Runs after the text is set so the password masking matches the restored toggle.
        togglePasswordVisibility(showPassToggle, passInput);
    }

    @Override
    protected void saveRecordState() {
        // The title, note and showPass keys use the shared recordbase prefix; the password, user
        // and package use this screen's own prefix.
        super.saveRecordState();
        savedState.put("recordbase.showPass", showPassToggle.isChecked());
        savedState.put("recordbase.title", titleInput.getText().toString());
        savedState.put("recordapplication.pass", passInput.getText().toString());
        savedState.put("recordbase.note", notesInput.getText().toString());
        savedState.put("recordapplication.user", userInput.getText().toString());
        savedState.put("recordapplication.package", packageName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that comes before setupTabs has bound the views;
        // clearing listeners drops their references to this activity.
        if (passGenButton != null) {
            passGenButton.setOnClickListener(null);
        }
        if (showPassToggle != null) {
            showPassToggle.setOnClickListener(null);
        }
        if (launchAppButton != null) {
            launchAppButton.setOnClickListener(null);
        }
        if (selectAppButton != null) {
            selectAppButton.setOnClickListener(null);
        }
        if (appAdapter != null) {
            // The adapter's application list and context are cleared before the reference itself
            // is dropped.
            ApplicationListAdapter.setApps(appAdapter, null);
            ApplicationListAdapter.setContext(appAdapter, null);
            appAdapter = null;
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setupLayout();
    }

    private void setupLayout() {
        setContentView(R.layout.record_base);

        // setupTabs must run before bindClickListeners, because it inflates the info layout and
        // assigns the buttons that the listeners are attached to.
        bindProgressViews();
        setupTabs();
        bindAttachmentsLayout();
        bindClickListeners();

        initAttachmentViews();
        bindListeners();

        // getAction() is dereferenced directly, so a null action throws; any action other than
        // EDIT or INSERT leaves save and cancel without the listeners set below.
        if (getIntent().getAction().equals(Intent.ACTION_EDIT)) {
            loadRecordForEdit();
            refreshAttachments();
        } else if (getIntent().getAction().equals(Intent.ACTION_INSERT)) {
            setupNewRecord();
        }
    }

    private void setupTabs() {
        int[] tabLayouts = new int[]{R.id.infoTab, R.id.attachamentTab, R.id.notesTab};
        String[] tabTitles = new String[]{getResources().getString(R.string.infoTab), getResources().getString(R.string.attachmentsTab), getResources().getString(R.string.notesTab)};
        tabHost = (TabHost) findViewById(R.id.tabs);
        tabHost.setup();

        TabHost.TabSpec tabSpec;
        // The loop count of 3 matches both arrays; each tab's tag is its index as text, "0" to
        // "2".
        for (int i = 0; i < 3; ++i) {
            tabSpec = tabHost.newTabSpec(Integer.toString(i));
            tabSpec.setContent(tabLayouts[i]);
            tabSpec.setIndicator(tabTitles[i]);
            tabHost.addTab(tabSpec);
        }

        tabHost.setCurrentTab(0);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The record fields live in this inflated info layout, so the findViewById lookups below
        // only succeed after this inflate.
        inflater.inflate(R.layout.record_application_info, (LinearLayout) findViewById(R.id.infoTab));

        View root = findViewById(R.id.mainLayout);
        root.setBackgroundColor(getResources().getColor(R.color.light_gray));

        this.titleInput = (EditText) findViewById(R.id.title);
        this.passInput = (EditText) findViewById(R.id.pass);
        this.notesInput = (EditText) findViewById(R.id.notes);
        this.userInput = (EditText) findViewById(R.id.user);
        this.passGenButton = (ImageButton) findViewById(R.id.btPassGen);
        this.showPassToggle = (ToggleButton) findViewById(R.id.btShowHidePass);
        this.selectAppButton = (Button) findViewById(R.id.btSelectApp);
        this.launchAppButton = (Button) findViewById(R.id.btLaunchApp);
        this.appIconView = (ImageView) findViewById(R.id.iconApp);
        this.parentFolderId = getIntent().getLongExtra("ID_PARENT_FOLDER", -1L);
    }

    private void bindClickListeners() {
        // Each listener is given this activity when it is built.
        passGenButton.setOnClickListener(new OpenPasswordGeneratorFromRecordListener(this));
        showPassToggle.setOnClickListener(new SaveRecordListener(this));
        launchAppButton.setOnClickListener(new LaunchAppClickListener(this));
        selectAppButton.setOnClickListener(new SelectAppClickListener(this));
    }

    private void startAppSearch() {
        searchTask = new LoadApplicationsTask(this, this);
        searchTask.execute((Void) null);
    }

    private void loadRecordForEdit() {
        if (getIntent().getAction().equals(Intent.ACTION_EDIT)) {
            // The record comes from the "RECORD_SELECTED" extra; if it is missing, the cast yields
            // null and record.getName() throws a NullPointerException.
            ApplicationRecord record = (ApplicationRecord) getIntent().getSerializableExtra("RECORD_SELECTED");
            titleInput.setText(record.getName());
            passInput.setText(record.getPassword());
            userInput.setText(record.getUser());
            notesInput.setText(record.getNotes());
            packageName = record.getPackageName();
            if (packageName != null && packageName.length() > 0) {
                launchAppButton.setEnabled(packageName.length() > 0);
                try {
                    Drawable drawable = getPackageManager().getApplicationIcon(packageName);
                    appIconView.setImageDrawable(drawable);
                } catch (PackageManager.NameNotFoundException e) {
                }
            }

            // The save listener is given the loaded record, unlike the listener used for a new
            // record.
            saveButton.setOnClickListener(new NewApplicationRecordListener(this, record));
            cancelButton.setOnClickListener(new CancelRecordListener(this));
        }
    }

    private void setupNewRecord() {
        // A new record starts with the user field set to PMApp.getUserName().
        this.userInput.setText(PMApp.getUserName());
        saveButton.setOnClickListener(new SaveApplicationRecordListener(this));
        cancelButton.setOnClickListener(new DiscardRecordListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Request code 1 carries the generated value in the "PASSWORD" extra, which
                // replaces the password text; other request codes are ignored. A null data with
                // RESULT_OK would throw here.
                if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                    String generatedPassword = data.getExtras().getString("PASSWORD");
                    passInput.setText(generatedPassword);
                }
                break;
        }
    }

    private void launchSelectedApp() {
        String pkgToLaunch = packageName;
        // A selection in the adapter takes priority over the stored package; for example, with
        // selectedIndex 2, entry 2's package is launched even when packageName holds another
        // package.
        if (selectedIndex != -1) {
            pkgToLaunch = ((ApplicationInfo) appAdapter.getItem(selectedIndex)).packageName;
        }
        if (pkgToLaunch != null) {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(pkgToLaunch);
            if (launchIntent != null) {
                List<ResolveInfo> activities = getPackageManager().queryIntentActivities(launchIntent, 0);
                // A null launch intent or one that no activity resolves gets the same
                // application_uninstalled toast.
                if (activities != null && activities.size() > 0) {
                    // Starts the target app in its own task.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Put the password on the clipboard so it can be pasted into the launched app
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (!TextUtils.isEmpty(passInput.getText())) {
                        clipboard.setText(passInput.getText().toString());
                        // The password is removed from the clipboard after 60 seconds.
                        new Timer().schedule(new ClipboardClearTask(clipboard), 60 * 1000);
                    } else {
                        // With an empty password, the clipboard is overwritten with an empty
                        // string, so whatever it held before is not carried into the launched app.
                        clipboard.setText("");
                    }
                    startActivity(launchIntent);
                } else {
                    Toast toast = Toast.makeText(this, R.string.application_uninstalled, Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                Toast toast = Toast.makeText(this, R.string.application_uninstalled, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

}
