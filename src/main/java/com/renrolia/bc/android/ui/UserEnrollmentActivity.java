/*
 * Collects a new user's name and an optional square photo, then hands the form to the biometric
 * method enrollment screen and passes its outcome back to the caller. onCreate builds the form,
 * prefilled with any user name from the intent. The photo button opens a cropping picker whose
 * result is saved to the private file user_photo and shown on the button. The submit, cancel and
 * photo listeners reach the private steps through the static accessors, and request codes 0 and 1
 * keep the picker result apart from the enrollment result.
 */
package com.renrolia.bc.android.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrolia.core.android.ui.BaseActivity;
import com.renrolia.signature.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.FormValidator;
import unnamed.LogManager;
import unnamed.SecuritySettings;
import unnamed.TitleStyle;
import unnamed.UserEnrollmentCancelListener;
import unnamed.UserEnrollmentStartListener;
import unnamed.UserEnrollmentSubmitListener;
import unnamed.UsernameTextWatcher;

public class UserEnrollmentActivity extends BaseActivity
{
    /**
     * Static accessors let the listener classes call the private methods of a given activity.
     */
    public static String validateUsername(final UserEnrollmentActivity userEnrollmentActivity) {
        return userEnrollmentActivity.validateUsername();
    }
    
    public static void openBiometricMethods(final UserEnrollmentActivity userEnrollmentActivity) {
        userEnrollmentActivity.openBiometricMethods();
    }
    
    public static void openGalleryPicker(final UserEnrollmentActivity userEnrollmentActivity) {
        userEnrollmentActivity.openGalleryPicker();
    }
    
    /**
     * Builds the settings from the three text fields as they stand, always marking the user as
     * advanced; openBiometricMethods sends it to the enrollment screen as an intent extra.
     */
    private SecuritySettings buildUserBean() {
        final SecuritySettings securitySettings = new SecuritySettings();
        securitySettings.setUsername(((EditText)this.findViewById(R.id.username)).getText().toString());
        securitySettings.setFirstName(((EditText)this.findViewById(R.id.firstName)).getText().toString());
        securitySettings.setLastName(((EditText)this.findViewById(R.id.lastName)).getText().toString());
        securitySettings.setAdvancedUser(true);
        return securitySettings;
    }
    
    /**
     * Returns the first message the validator recorded for the required username check.
     */
    private String validateUsername() {
        final FormValidator formValidator = new FormValidator();
        formValidator.validateRequired((EditText)this.findViewById(R.id.username), "Username", this);
        return formValidator.getFirstMessage();
    }
    
    /**
     * The file goes to app-private storage and replaces any earlier file of the same name, which
     * loadUserPhoto then reads.
     */
    private void saveBitmapToFile(final Bitmap bitmap, final String fileName) throws IOException {
        final FileOutputStream output = this.openFileOutput(fileName, Context.MODE_PRIVATE);
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, output);
        output.close();
    }
    
    /**
     * Copies in 2048-byte chunks until read returns -1, then closes both streams.
     */
    private void saveStreamToFile(final InputStream inputStream, final String fileName) throws IOException {
        final FileOutputStream output = this.openFileOutput(fileName, Context.MODE_PRIVATE);
        final byte[] buffer = new byte[2048];
        while (true) {
            final int read = inputStream.read(buffer);
            if (read == -1) {
                break;
            }
            output.write(buffer, 0, read);
        }
        inputStream.close();
        output.close();
    }
    
    /**
     * A missing file, as before any photo is chosen, leaves the button's image unchanged; a null
     * drawable is also ignored.
     */
    private void loadUserPhoto() {
        try {
            final Drawable drawable = Drawable.createFromStream(this.openFileInput("user_photo"), null);
            if (drawable != null) {
                ((ImageButton)this.findViewById(R.id.userPhoto)).setImageDrawable(drawable);
            }
        }
        catch (FileNotFoundException ex) {}
    }
    
    /**
     * The layout must be set before any view is looked up or any listener attached.
     */
    private void buildEnrollmentForm(final String userName) {
        this.setContentView(R.layout.user_enrollment);
        ((TextView)this.findViewById(R.id.stepTextView)).setText(R.string.user_enrollment_step);
        this.setupPhotoButton();
        this.setupNavigationButtons();
        this.addUsernameWatcher();
        if (userName != null) {
            ((EditText)this.findViewById(R.id.username)).setText(userName);
        }
    }
    
    /**
     * Forwards the method list extra unchanged together with the user bean; the result comes back
     * under request code 1.
     */
    private void openBiometricMethods() {
        final SecuritySettings userBean = this.buildUserBean();
        final Intent intent = new Intent(this, BiometricMethodEnrollmentActivity.class);
        intent.putExtra("com.renrolia.extras.BIOMETRIC_METHODS", this.getIntent().getStringExtra("com.renrolia.extras.BIOMETRIC_METHODS"));
        intent.putExtra("USER_BEAN_KEY", userBean);
        this.startActivityForResult(intent, 1);
    }
    
    /**
     * Asks the picker for a 1:1 crop scaled to 96 by 96 pixels; when no app handles the request
     * the exception is ignored and nothing happens.
     */
    private void openGalleryPicker() {
        final Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 96);
        intent.putExtra("outputY", 96);
        try {
            this.startActivityForResult(intent, 0);
        }
        catch (ActivityNotFoundException ex) {}
    }
    
    private void setupNavigationButtons() {
        final Button button = (Button)this.findViewById(R.id.backButton);
        ((Button)this.findViewById(R.id.nextButton)).setOnClickListener(new UserEnrollmentSubmitListener(this));
        button.setOnClickListener(new UserEnrollmentCancelListener(this));
    }
    
    private void setupPhotoButton() {
        ((ImageButton)this.findViewById(R.id.userPhoto)).setOnClickListener(new UserEnrollmentStartListener(this));
    }
    
    private void addUsernameWatcher() {
        ((EditText)this.findViewById(R.id.username)).addTextChangedListener(new UsernameTextWatcher(this));
    }
    
    /**
     * Request 0 carries the picked photo and request 1 the enrollment result.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 0: {
                if (resultCode != RESULT_OK) {
                    return;
                }
                final Bundle extras = intent.getExtras();
                if (extras == null) {
                    return;
                }
                final String action = intent.getAction();
                // When the action is not a content URI, the cropped image is read from the data
                // extra instead.
                if (action == null || !action.startsWith("content:")) {
                    // Cropped image handed back inline as a bitmap
                    if (extras.get("data") != null) {
                        final Bitmap bitmap = (Bitmap)extras.get("data");
                        try {
                            this.saveBitmapToFile(bitmap, "user_photo");
                            this.loadUserPhoto();
                        }
                        catch (IOException ex) {
                            LogManager.getLogger().error("ExampleCo", "Exception ocurred saving user photo from gallery");
                        }
                    }
                    return;
                }
                // Image handed back as a content URI: copy it, then remove the source
                try {
                    // The source is deleted only after the copy and reload succeed, since any
                    // exception skips the delete.
                    final Uri uri = Uri.parse(action);
                    this.saveStreamToFile(this.getContentResolver().openInputStream(uri), "user_photo");
                    this.loadUserPhoto();
                    this.getContentResolver().delete(uri, null, null);
                }
                catch (Exception ex2) {
                    LogManager.getLogger().error("ExampleCo", "Exception ocurred saving user photo from Android gallery");
                }
                return;
            }
            case 1: {
                // Only an OK or canceled enrollment result ends this screen and is passed back
                // with the returned intent; any other code keeps the form open.
                if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
                    this.setResult(resultCode, intent);
                    this.finish();
                }
                return;
            }
            default: {}
        }
    }
    
    /**
     * Back ends the screen with result 2 and returns false, so the key never reaches the base
     * handling.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.setResult(2);
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        this.setTitleMode(TitleStyle.NO_TITLE);
        super.onCreate(savedInstanceState);
        this.buildEnrollmentForm(this.getIntent().getStringExtra("com.renrolia.extra.USER_NAME"));
    }
    
    /**
     * The photo is set on the button in code, so it is reloaded from the saved file after
     * recreation.
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.loadUserPhoto();
    }
}
