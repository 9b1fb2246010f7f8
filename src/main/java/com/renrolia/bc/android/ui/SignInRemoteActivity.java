package com.renrolia.bc.android.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrolia.bc.android.BCApp;
import com.renrolia.bc.common.UserCredentials;
import com.renrolia.bc.dao.BiometricMethodDAO;
import com.renrolia.bc.dao.BiometricTemplateDAO;
import com.renrolia.signature.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.BioUtils;
import unnamed.DaoFactory;
import unnamed.SignInRemoteCancelClickListener;
import unnamed.SignInRemoteCancelListener;
import unnamed.SignInRemoteCheckTask;
import unnamed.SignInRemoteOption1Listener;
import unnamed.SignInRemoteOption2Listener;
import unnamed.SignInRemoteOption3Listener;
import unnamed.SignInRemoteOption4Listener;
import unnamed.SignInRemoteResultReceiver;
import unnamed.TitleStyle;

public class SignInRemoteActivity extends SignInBaseActivity
{
    protected boolean checkUserDone;
    
    private final BroadcastReceiver authCheckReceiver;
    public ProgressDialog progressDialog;
    
    public static void processCheckUserResult(final SignInRemoteActivity signInRemoteActivity, final boolean b, final String s) {
        signInRemoteActivity.processCheckUserResult(b, s);
    }
    
    public SignInRemoteActivity() {
        this.authCheckReceiver = new SignInRemoteResultReceiver(this);
    }
    
    @Override
    protected void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        switch (n) {
            case 0: {
                if (n2 != -1 && n2 != 14) {
                    if (n2 == 27) {
                        Toast.makeText(this, "Error! Connection problems with the server. Please try again\n If the problem persists contact with the administrator", 1).show();
                        return;
                    }
                    return;
                }
                else if (this.fallbackAllowed) {
                    this.onMethodSkipped(intent, 1);
                    return;
                }
                else {
                    this.onMethodResult(n2, intent, 1);
                    return;
                }
            }
            case 1: {
                if (n2 != -1 && n2 != 14) {
                    return;
                }
                else if (this.forceSignIn) {
                    this.onMethodSkipped(intent, 2);
                    return;
                }
                else {
                    this.onMethodResult(n2, intent, 2);
                    return;
                }
            }
            case 2: {
                if (n2 != -1 && n2 != 14) {
                    return;
                }
                this.onMethodResult(n2, intent, 3);
                return;
            }
            case 3: {
                if (n2 == -1 || n2 == 14) {
                    this.onMethodResult(n2, intent, 4);
                    return;
                }
                return;
            }
            default: {}
        }
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        this.setTitleMode(TitleStyle.NO_TITLE);
        super.onCreate(bundle);
        BCApp.bindBioWalletService();
        this.setContentView(R.layout.biometric_method_enrollment);
        if (bundle == null) {
            this.orAuthentication = BioUtils.isOrSeparated(this.getIntent().getExtras().getString("com.renrolia.extras.BIOMETRIC_METHODS"));
            this.userName = this.getIntent().getExtras().getString("com.renrolia.extra.USER_NAME");
            this.maxAttempts = this.getIntent().getIntExtra("com.renrolia.extra.MAX_ATTEMPTS", 3);
            if ("com.renrolia.values.MODE_VERIFICATION".equals(this.getIntent().getExtras().getString("com.renrolia.extra.SIGN_IN_MODE"))) {
                // In verification mode the user is checked first; the method views are built from the result
                new SignInRemoteCheckTask(this, null).execute(new String[] { this.userName });
                this.showCheckingUserDialog();
            }
            else {
                this.loadSignInMethods();
                this.pendingMethods = new HashSet<Integer>();
                this.attemptsLeft = new HashMap<Integer, Integer>();
                this.authenticatedUserIdStrings = new HashMap<Integer, String>();
                final BiometricTemplateDAO biometricTemplateDAO = DaoFactory.createImplementation(BiometricTemplateDAO.class);
                for (int i = 0; i < this.methodIds.length; ++i) {
                    this.pendingMethods.add(this.methodIds[i]);
                    this.attemptsLeft.put(this.methodIds[i], this.maxAttempts);
                    this.authenticatedUserIdStrings.put(this.methodIds[i], "-1");
                }
                this.buildMethodViews();
            }
        }
        this.setUpSignInViews();
        this.registerReceiver(this.authCheckReceiver, new IntentFilter("com.renrolia.biowallet.api.CHECK_USER_AUTENTICATION_ACTIVITY"));
    }
    
    private void showCheckingUserDialog() {
        this.progressDialog = ProgressDialog.show(this, "Checking user status", "Loading. Please wait...", true);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setOnCancelListener(new SignInRemoteCancelListener(this));
        this.progressDialog.show();
    }
    
    private void processCheckUserResult(final boolean b, final String s) {
        if (b) {
            this.checkUserDone = true;
            this.methodIds = this.splitMethodIds(s);
            final String string = this.getIntent().getExtras().getString("com.renrolia.extra.SIGN_IN_MODE");
            this.maxAttempts = this.getIntent().getIntExtra("com.renrolia.extra.MAX_ATTEMPTS", 3);
            this.pendingMethods = new HashSet<Integer>();
            this.attemptsLeft = new HashMap<Integer, Integer>();
            this.authenticatedUserIdStrings = new HashMap<Integer, String>();
            for (int i = 0; i < this.methodIds.length; ++i) {
                this.pendingMethods.add(this.methodIds[i]);
                this.attemptsLeft.put(this.methodIds[i], this.maxAttempts);
                this.authenticatedUserIdStrings.put(this.methodIds[i], "-1");
            }
            this.buildMethodViews();
        }
        else if (s != null && s.equals("com.renrolia.extra.SERVER_DOWN")) {
            BioUtils.finishWithResult(this, 27);
        }
        else {
            BioUtils.finishWithResult(this, 12);
        }
    }
    
    @Override
    public void onDestroy() {
        this.unregisterReceiver(this.authCheckReceiver);
        super.onDestroy();
    }
    
    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        this.methodIds = bundle.getIntArray("authenticationactivity.biometricMethods");
        this.orAuthentication = bundle.getBoolean("authenticationactivity.orAuthentication");
        this.pendingMethods = (HashSet<Integer>)bundle.getSerializable("authenticationactivity.pendingMethods");
        this.attemptsLeft = (HashMap<Integer, Integer>)bundle.getSerializable("authenticationactivity.attemptsLeft");
        this.authenticatedUserIdStrings = (HashMap<Integer, String>)bundle.getSerializable("authenticationactivity.authenticatedUserIds");
        this.userName = bundle.getString("authenticationactivity.user");
        this.maxAttempts = bundle.getInt("authenticationactivity.numAttempts");
        this.checkUserDone = bundle.getBoolean("authenticationactivity.checkuserdone", true);
        if (!this.checkUserDone) {
            this.showCheckingUserDialog();
            return;
        }
        this.buildMethodViews();
    }
    
    @Override
    protected void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putIntArray("authenticationactivity.biometricMethods", this.methodIds);
        bundle.putBoolean("authenticationactivity.orAuthentication", this.orAuthentication);
        bundle.putSerializable("authenticationactivity.pendingMethods", this.pendingMethods);
        bundle.putSerializable("authenticationactivity.attemptsLeft", this.attemptsLeft);
        bundle.putSerializable("authenticationactivity.authenticatedUserIds", this.authenticatedUserIdStrings);
        bundle.putString("authenticationactivity.user", this.userName);
        bundle.putInt("authenticationactivity.numAttempts", this.maxAttempts);
        bundle.putBoolean("authenticationactivity.checkuserdone", this.checkUserDone);
    }
    
    protected void setUpSignInViews() {
        ((TextView)this.findViewById(R.id.biometricMethodNotes)).setVisibility(8);
        final Button button = (Button)this.findViewById(R.id.backButton);
        (this.actionButton = (Button)this.findViewById(R.id.nextButton)).setEnabled(false);
        this.actionButton.setText(R.string.finish);
        button.setOnClickListener(new SignInRemoteCancelClickListener(this));
        ((TextView)this.findViewById(R.id.stepTextView)).setText(R.string.biometric_method_enrollment_step);
        ((TextView)this.findViewById(R.id.titleTextView)).setText(R.string.biometric_method_authenticate_title);
    }
    
    @Override
    protected void loadSignInMethods() {
        this.userName = this.getIntent().getStringExtra("com.renrolia.extra.USER_NAME");
        String s = this.getIntent().getExtras().getString("com.renrolia.extras.BIOMETRIC_METHODS");
        final String string = this.getIntent().getExtras().getString("com.renrolia.extra.SIGN_IN_MODE");
        final List list = DaoFactory.createImplementation(BiometricMethodDAO.class).findByAvailable(true);
        if (s == null || (s != null && s.length() == 0)) {
            if ("com.renrolia.values.MODE_IDENTIFICATION".equals(string)) {
                s = BioUtils.joinMethods(list, "&");
            }
            this.getIntent().putExtra("com.renrolia.extras.BIOMETRIC_METHODS", s);
        }
        this.methodIds = BioUtils.parseMethodIds(s);
    }
    
    protected void buildMethodViews() {
        final LinearLayout linearLayout = (LinearLayout)this.findViewById(R.id.content);
        if (this.methodIds.length == 1) {
            ((TextView)this.findViewById(R.id.biometricMethodNotes)).setVisibility(8);
        }
        final Set<Integer> set = new HashSet<Integer>();
        final int[] methodIds = this.methodIds;
        for (int length = methodIds.length, i = 0; i < length; ++i) {
            final int n = methodIds[i];
            if (!set.contains(n)) {
                final LinearLayout linearLayout2 = new LinearLayout(this);
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.setMargins(10, 10, 10, 10);
                linearLayout2.setLayoutParams(layoutParams);
                final TextView textView = new TextView(this);
                textView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 50.0f));
                textView.setText(BioUtils.getMethodLabel(this, n));
                textView.setTextSize(1, 16.0f);
                textView.setGravity(16);
                textView.setCompoundDrawablesWithIntrinsicBounds(this.getMethodIcon(n), null, null, null);
                final Button button = new Button(this);
                button.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 50.0f));
                button.setId(n);
                this.configureMethodButton(button, n);
                linearLayout2.addView(textView);
                linearLayout2.addView(button);
                linearLayout.addView(linearLayout2);
                // Row for the attempts indicator, found later by method id + 100
                final LinearLayout linearLayout3 = new LinearLayout(this);
                final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -1);
                layoutParams2.setMargins(0, 5, 20, 10);
                linearLayout3.setLayoutParams(layoutParams2);
                linearLayout3.setGravity(21);
                linearLayout3.setId(n + 100);
                linearLayout.addView(linearLayout3);
                set.add(n);
            }
        }
        final TextView textView2 = new TextView(this);
        final LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams3.setMargins(40, 10, 20, 40);
        textView2.setLayoutParams(layoutParams3);
        textView2.setTextSize(1, 14.0f);
        textView2.setText("");
        textView2.setTextColor(-12303292);
        linearLayout.addView(textView2);
    }
    
    protected int[] splitMethodIds(final String s) {
        final String[] split = s.split("&");
        final int[] array = new int[split.length];
        for (int i = 0; i < split.length; ++i) {
            array[i] = Integer.valueOf(split[i]);
        }
        return array;
    }
    
    protected void configureMethodButton(final Button button, final int n) {
        this.getIntent().getExtras().getString("com.renrolia.extra.SIGN_IN_MODE");
        if (DaoFactory.createImplementation(BiometricMethodDAO.class).findById(n).isAvailable()) {
            button.setText(R.string.start);
            button.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(android.R.drawable.ic_media_ff), null);
            button.setOnClickListener(this.getMethodClickListener(n));
            button.setEnabled(true);
            return;
        }
        button.setText(R.string.unavailable);
        button.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(android.R.drawable.presence_offline), null);
        button.setOnClickListener(this.getMethodClickListener(n));
        button.setEnabled(false);
    }
    
    protected Drawable getMethodIcon(final int n) {
        Label_0110: {
            switch (n) {
                default: {
                    return null;
                }
                case 1: {
                    break Label_0110;
                }
                case 2: {
                    return this.getResources().getDrawable(R.drawable.signature_48);
                }
                case 3: {
                    return this.getResources().getDrawable(R.drawable.voice_48);
                }
                case 4: {
                    return this.getResources().getDrawable(R.drawable.password_48);
                }
            }
        }
        return this.getResources().getDrawable(R.drawable.iris_48);
    }
    
    protected View.OnClickListener getMethodClickListener(final int n) {
        switch (n) {
            default: {
                return null;
            }
            case 1: {
                return new SignInRemoteOption1Listener(this);
            }
            case 2: {
                return new SignInRemoteOption2Listener(this);
            }
            case 3: {
                return new SignInRemoteOption3Listener(this);
            }
            case 4: {
                return new SignInRemoteOption4Listener(this);
            }
        }
    }
    
    public void startMethodActivity(final int n) {
        switch (n) {
            default: {
                break;
            }
            case 1: {
                final Intent intent = new Intent("com.renrolia.action.SIGN_IN_IRIS");
                intent.putExtra("com.renrolia.extra.USER_NAME", this.userName);
                intent.putExtra("com.renrolia.extra.SIGN_IN_MODE", this.getIntent().getStringExtra("com.renrolia.extra.SIGN_IN_MODE"));
                this.startActivityForResult(intent, 0);
                break;
            }
            case 2: {
                final Intent intent2 = new Intent("com.renrolia.action.SIGN_IN_SIGNATURE");
                intent2.putExtra("com.renrolia.extra.USER_NAME", this.userName);
                intent2.putExtra("com.renrolia.extra.SIGN_IN_MODE", this.getIntent().getStringExtra("com.renrolia.extra.SIGN_IN_MODE"));
                intent2.putExtra("com.renrolia.extra.SIGNATURE_PRECISSION", this.getIntent().getIntExtra("com.renrolia.extra.SIGNATURE_PRECISSION", 0));
                this.startActivityForResult(intent2, 1);
                break;
            }
            case 3: {
                final Intent intent3 = new Intent("com.renrolia.action.SIGN_IN_VOICE");
                intent3.putExtra("com.renrolia.extra.USER_NAME", this.userName);
                intent3.putExtra("com.renrolia.extra.SIGN_IN_MODE", this.getIntent().getStringExtra("com.renrolia.extra.SIGN_IN_MODE"));
                this.startActivityForResult(intent3, 2);
                break;
            }
            case 4: {
                final Intent intent4 = new Intent("com.renrolia.action.SIGN_IN_PASSWORD");
                intent4.putExtra("com.renrolia.extra.USER_NAME", this.userName);
                intent4.putExtra("com.renrolia.extra.SIGN_IN_MODE", this.getIntent().getStringExtra("com.renrolia.extra.SIGN_IN_MODE"));
                this.startActivityForResult(intent4, 3);
                break;
            }
        }
    }
    
    protected void onMethodAttemptFailed(final int n) {
        final int intValue = this.attemptsLeft.get(n) - 1;
        this.attemptsLeft.put(n, intValue);
        if (intValue == 0) {
            this.pendingMethods.remove(n);
            if (!this.pendingMethods.isEmpty() && this.orAuthentication) {
                final Button button = (Button)this.findViewById(n);
                button.setEnabled(false);
                button.setText(R.string.rejected);
                button.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(android.R.drawable.presence_offline), null);
                ((LinearLayout)this.findViewById(n + 100)).removeAllViews();
                return;
            }
            BioUtils.finishWithResult(this, 16);
            return;
        }
        else {
            this.updateAttemptsView(n, intValue);
        }
    }
    
    protected void updateAttemptsView(final int n, final int n2) {
        if (n2 != this.maxAttempts) {
            final LinearLayout linearLayout = (LinearLayout)this.findViewById(n + 100);
            linearLayout.removeAllViews();
            final TextView textView = new TextView(this);
            textView.setTextSize(1, 14.0f);
            textView.setTextColor(-12303292);
            textView.setText(R.string.attempts);
            textView.setPadding(0, 0, 10, 0);
            linearLayout.addView(textView);
            for (int i = 0; i < this.maxAttempts; ++i) {
                final ImageView imageView = new ImageView(this);
                if (i >= n2) {
                    imageView.setImageResource(android.R.drawable.presence_busy);
                }
                else {
                    imageView.setImageResource(android.R.drawable.presence_offline);
                }
                linearLayout.addView(imageView);
            }
        }
    }
    
    protected void onMethodAuthenticated(final Intent intent, final int n) {
        if (this.userName == null) {
            this.userName = intent.getStringExtra("com.renrolia.extra.USER_NAME");
        }
        this.authenticatedUserIdStrings.put(n, String.valueOf(intent.getLongExtra("com.renrolia.extra.USER_ID", 0L)));
        this.pendingMethods.remove(n);
        if (!(!this.pendingMethods.isEmpty()) || this.orAuthentication) {
            if (this.orAuthentication || !this.hasMismatchedUsers()) {
                if (BCApp.getUserCredentials(this.userName) == null) {
                    final UserCredentials credentials = new UserCredentials();
                    credentials.setUserHash(this.userName);
                    BCApp.addUser(credentials, this.userName);
                }
                // Keeps the key and user id the method screen returned, as the local sign-in does
                this.completeSignIn(n, intent.getStringExtra("com.renrolia.extra.BIOMETRIC_KEY"),
                        intent.getLongExtra("com.renrolia.extra.USER_ID", 0L));
                return;
            }
            BioUtils.finishWithResult(this, 19);
        }
        else {
            final Button button = (Button)this.findViewById(n);
            button.setEnabled(false);
            button.setText(R.string.completed);
            button.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(android.R.drawable.presence_online), null);
        }
    }
    
    protected void onMethodResult(final int n, final Intent intent, final int n2) {
        if (n == -1) {
            this.onMethodAuthenticated(intent, n2);
            return;
        }
        this.onMethodAttemptFailed(n2);
    }
    
    protected void onMethodSkipped(final Intent intent, final int n) {
    }
    
    protected boolean hasMismatchedUsers() {
        boolean b = false;
        final Iterator<Integer> iterator = this.authenticatedUserIdStrings.keySet().iterator();
        final String[] array = new String[this.authenticatedUserIdStrings.size()];
        int n = 0;
        while (iterator.hasNext()) {
            array[n] = this.authenticatedUserIdStrings.get(iterator.next());
            ++n;
        }
        for (int i = 0; i < array.length; ++i) {
            for (int n2 = i; n2 < array.length; ++n2) {
                if (!array[i].equals(array[n2])) {
                    return true;
                }
            }
        }
        return b;
    }
}
