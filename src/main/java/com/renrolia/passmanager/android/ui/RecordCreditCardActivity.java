/*
 * Shows one credit card as a card image that can be flipped. The front and back hold the
 * description, number, owner, expiry, PIN, CVC and phone, and the screen lets the user create or
 * edit the card. initContent binds the views and reads the intent action and card type. It then
 * fills the fields from a record or from the user's stored name, and only after that applies
 * visibility and listeners. The editMode flag is shared state read by styleField, the options menu
 * and dispatchTouchEvent; saving and the edit command flip it. Swipes and the rotate control both
 * go through animateFlip, which picks the layout to animate from isFront, so isFront must be
 * toggled only after the animation starts.
 */
package com.renrolia.passmanager.android.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrolia.bc.dao.UsersDAO;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.signature.R;

import java.util.Calendar;

import unnamed.CreditCardClickListener;
import unnamed.CreditCardDateSetListener;
import unnamed.CreditCardExpiryFocusListener;
import unnamed.CreditCardNumberFocusListener;
import unnamed.CreditCardOpenTouchListener;
import unnamed.CreditCardResetTouchListener;
import unnamed.CreditCardTouchListener;
import unnamed.CreditCardRecord;
import unnamed.CvcTextWatcher;
import unnamed.CardNumberTextWatcher;
import unnamed.CardNumberValidator;
import unnamed.DaoFactory;
import unnamed.DescriptionTextWatcher;
import unnamed.FingerprintDialogListener;
import unnamed.FormValidator;
import unnamed.LogManager;
import unnamed.OwnerTextWatcher;
import unnamed.PhoneTextWatcher;
import unnamed.PinTextWatcher;
import unnamed.RecordManager;
import unnamed.Rotate3dAnimation;
import unnamed.SecuritySettings;
import unnamed.SlideAnimationListener;
import unnamed.TitleStyle;

/**
 * Implements OnGestureListener so the GestureDetector built in bindViews reports gestures here;
 * only onFling acts, and the other callbacks return false or do nothing.
 */
public class RecordCreditCardActivity extends PMBaseActivity implements GestureDetector.OnGestureListener {

    /**
     * Built in bindViews with this activity as its listener; it only sees the touches that
     * dispatchTouchEvent hands to it.
     */
    GestureDetector gestureDetector;

    private LinearLayout frontLayout;
    private LinearLayout backLayout;
    /**
     * True while the front layout is the visible side; it starts true because bindViews hides the
     * back layout.
     */
    private boolean isFront = true;

    private EditText descriptionEdit;
    private TextView descriptionView;
    private EditText cardNumberEdit;
    private TextView cardNumberView;
    private EditText ownerEdit;
    private TextView ownerView;
    private Button expirationButton;
    private TextView expirationView;
    private EditText cvcEdit;
    private TextView cvcView;
    private EditText pinEdit;
    private TextView pinView;
    private EditText phoneEdit;
    private TextView phoneView;

    private ImageView rotateButton;
    private ImageView saveImage;
    private ImageView editImage;

    /**
     * When true, input widgets show and swipes are not intercepted; when false, read-only titles
     * show and swipes flip the card. It becomes true on insert or through the edit menu item, and
     * false after a successful save.
     */
    private boolean editMode = false;
    /**
     * Copied from the launching intent in initContent; after the first successful insert it
     * becomes ACTION_EDIT, so later saves call updateRecord instead of saveRecord.
     */
    private String action = "";

    // 5: Visa, 6: MasterCard, 7: other, 8: American Express
    private int cardType = 7;

    /**
     * Stays null for a new card until saveRecord creates it; when editing, it is the record
     * deserialized from the RECORD_SELECTED extra.
     */
    private CreditCardRecord record;

    private ImageView cardTypeImage;

    /**
     * Holds -1 when the intent carries no folder extra; it is written into the record on every
     * save.
     */
    private Long parentFolderId;

    /**
     * Starting date for the picker dialog, set to today by showDatePicker just before
     * showDialog(0) so that onCreateDialog can read it.
     */
    private int year;
    private int month;
    private int day;

    private View.OnClickListener expirationClickListener = new CreditCardClickListener(this);
    private DatePickerDialog.OnDateSetListener dateSetListener = new CreditCardDateSetListener(this);

    // Accessors used by the listener classes
    public static EditText getDescriptionEdit(RecordCreditCardActivity activity) {
        return activity.descriptionEdit;
    }

    /**
     * Returns the value it stores, so a listener can set the mode and test it in one expression.
     */
    public static boolean setEditMode(RecordCreditCardActivity activity, boolean editMode) {
        activity.editMode = editMode;
        return editMode;
    }

    /**
     * Runs the required-field check on the description and hands back the validator's first
     * message, for listeners reacting to text changes.
     */
    public static String getDescriptionMessage(RecordCreditCardActivity activity) {
        return activity.readDescription();
    }

    public static TextView getDescriptionView(RecordCreditCardActivity activity) {
        return activity.descriptionView;
    }

    public static EditText getCardNumberEdit(RecordCreditCardActivity activity) {
        return activity.cardNumberEdit;
    }

    public static String getCardNumberMessage(RecordCreditCardActivity activity) {
        return activity.readCardNumber();
    }

    public static TextView getCardNumberView(RecordCreditCardActivity activity) {
        return activity.cardNumberView;
    }

    public static EditText getOwnerEdit(RecordCreditCardActivity activity) {
        return activity.ownerEdit;
    }

    public static TextView getOwnerView(RecordCreditCardActivity activity) {
        return activity.ownerView;
    }

    public static EditText getPinEdit(RecordCreditCardActivity activity) {
        return activity.pinEdit;
    }

    public static TextView getPinView(RecordCreditCardActivity activity) {
        return activity.pinView;
    }

    public static EditText getCvcEdit(RecordCreditCardActivity activity) {
        return activity.cvcEdit;
    }

    public static TextView getCvcView(RecordCreditCardActivity activity) {
        return activity.cvcView;
    }

    public static EditText getPhoneEdit(RecordCreditCardActivity activity) {
        return activity.phoneEdit;
    }

    public static TextView getPhoneView(RecordCreditCardActivity activity) {
        return activity.phoneView;
    }

    /**
     * These delegates let listener objects trigger a flip, a save, a visibility refresh or the
     * date picker, which are private actions.
     */
    public static void rotateCard(RecordCreditCardActivity activity) {
        activity.flipCard();
    }

    public static boolean isEditMode(RecordCreditCardActivity activity) {
        return activity.editMode;
    }

    public static void saveCard(RecordCreditCardActivity activity) {
        activity.saveRecord();
    }

    public static void refreshFields(RecordCreditCardActivity activity) {
        activity.updateFieldVisibility();
    }

    public static void openDatePicker(RecordCreditCardActivity activity) {
        activity.showDatePicker();
    }

    public static Button getExpirationButton(RecordCreditCardActivity activity) {
        return activity.expirationButton;
    }

    public static TextView getExpirationView(RecordCreditCardActivity activity) {
        return activity.expirationView;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.setTitleMode(TitleStyle.NO_TITLE);
        // bindViews must run first, because every later step writes to the views it looks up.
        bindViews();
        action = getIntent().getAction();

        if (getIntent().getExtras() != null) {
            // If the extra lacks this key, getInt yields 0, and applyCardBackground then falls to
            // its generic default.
            cardType = getIntent().getExtras().getInt("EXTRA_CREDIT_CARD_TYPE");
            applyCardBackground();
        }

        if (action.equals(Intent.ACTION_INSERT)) {
            editMode = true;
            prefillOwner();

        } else if (action.equals(Intent.ACTION_EDIT)) {
            // When editing, the record's own type replaces any extra, and the artwork is applied
            // again for it.
            record = (CreditCardRecord) getIntent().getSerializableExtra("RECORD_SELECTED");
            cardType = record.getType();
            applyCardBackground();
            fillFromRecord();
        }

        // Runs after the branches above because it depends on editMode, which only the insert
        // branch turns on.
        updateFieldVisibility();
        bindListeners();
        applyCardTypeIcon();
    }

    private void applyCardBackground() {
        // Sets matching front and back artwork; any type outside 5–8 gets the same generic pair as
        // 7.
        switch (cardType) {
            case 5:
                frontLayout.setBackgroundResource(R.drawable.front_visa);
                backLayout.setBackgroundResource(R.drawable.back_visa);
                break;
            case 6:
                frontLayout.setBackgroundResource(R.drawable.front_master_card);
                backLayout.setBackgroundResource(R.drawable.back_master_card);
                break;
            case 7:
                frontLayout.setBackgroundResource(R.drawable.front);
                backLayout.setBackgroundResource(R.drawable.back);
                break;
            case 8:
                frontLayout.setBackgroundResource(R.drawable.front_amex);
                backLayout.setBackgroundResource(R.drawable.back_amex);
                break;
            default:
                frontLayout.setBackgroundResource(R.drawable.front);
                backLayout.setBackgroundResource(R.drawable.back);
                break;
        }
    }

    private void bindViews() {
        setContentView(R.layout.record_credit_card_info);
        gestureDetector = new GestureDetector(this);
        frontLayout = (LinearLayout) findViewById(R.id.ImageView01);

        backLayout = (LinearLayout) findViewById(R.id.ImageView02);
        // Only the front shows at start, which matches the initial isFront value.
        backLayout.setVisibility(View.GONE);

        descriptionEdit = (EditText) findViewById(R.id.cardDescriptionEditText);
        descriptionView = (TextView) findViewById(R.id.cardDescriptionTextView);

        cardNumberView = (TextView) findViewById(R.id.cardNumberTextView);
        cardNumberEdit = (EditText) findViewById(R.id.cardNumberEditText);

        ownerView = (TextView) findViewById(R.id.cardOwnerTextView);
        ownerEdit = (EditText) findViewById(R.id.cardOwnerEditText);
        expirationView = (TextView) findViewById(R.id.expirationDateTextView);
        expirationButton = (Button) findViewById(R.id.expirationDateButton);
        pinEdit = (EditText) findViewById(R.id.pinEditText);
        pinView = (TextView) findViewById(R.id.pinTextView);
        cvcEdit = (EditText) findViewById(R.id.cvcEditText);
        cvcView = (TextView) findViewById(R.id.cvcTextView);
        phoneEdit = (EditText) findViewById(R.id.phoneEditText);
        phoneView = (TextView) findViewById(R.id.phoneTextView);

        rotateButton = (ImageView) findViewById(R.id.rotateCard);
        saveImage = (ImageView) findViewById(R.id.saveCard);
        editImage = (ImageView) findViewById(R.id.editCard);
        cardTypeImage = (ImageView) findViewById(R.id.cardType);

        parentFolderId = getIntent().getLongExtra("ID_PARENT_FOLDER", -1L);
    }

    /**
     * Called again whenever editMode changes, so each field shows either its input widget or its
     * read-only text.
     */
    private void updateFieldVisibility() {

        styleField(descriptionEdit, descriptionView, Color.WHITE, View.GONE);
        styleField(cardNumberEdit, cardNumberView, Color.WHITE, View.GONE);
        styleField(ownerEdit, ownerView, Color.WHITE, View.GONE);
        styleExpirationField();
        // PIN and CVC pass INVISIBLE rather than GONE, so the hidden widget keeps its space and
        // nothing shifts between modes; the other fields collapse.
        styleField(pinEdit, pinView, Color.DKGRAY, View.INVISIBLE);
        styleField(cvcEdit, cvcView, Color.DKGRAY, View.INVISIBLE);
        styleField(phoneEdit, phoneView, Color.WHITE, View.GONE);

        // Full opacity marks the action available now (save while editing, edit while viewing); an
        // alpha of 112 out of 255 dims the other.
        if (editMode) {
            saveImage.setAlpha(255);
            editImage.setAlpha(112);

        } else {
            saveImage.setAlpha(112);
            editImage.setAlpha(255);
        }
    }

    /**
     * Binding listeners
     */
    private void bindListeners() {
        descriptionEdit.setOnFocusChangeListener(new CreditCardNumberFocusListener(this));
        descriptionEdit.addTextChangedListener(new DescriptionTextWatcher(this));
        cardNumberEdit.setOnFocusChangeListener(new CreditCardExpiryFocusListener(this));
        cardNumberEdit.addTextChangedListener(new CardNumberTextWatcher(this));
        ownerEdit.addTextChangedListener(new OwnerTextWatcher(this));
        pinEdit.addTextChangedListener(new PinTextWatcher(this));
        cvcEdit.addTextChangedListener(new CvcTextWatcher(this));
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));

        rotateButton.setOnTouchListener(new CreditCardResetTouchListener(this));
        saveImage.setOnTouchListener(new CreditCardTouchListener(this));
        editImage.setOnTouchListener(new CreditCardOpenTouchListener(this));
    }

    // Validations
    private String readDescription() {
        String message = null;

        FormValidator validator = new FormValidator();
        validator.validateRequired(descriptionEdit, getResources().getString(R.string.cardDescription), this);
        message = validator.getFirstMessage();
        return message;
    }

    private String readCardNumber() {
        String message = null;
        // The card number is optional: an empty number skips validation and returns null, and a
        // non-empty one is checked against the current cardType.
        if (cardNumberEdit.getText().toString().length() > 0) {
            CardNumberValidator validator = new CardNumberValidator();
            validator.validate(cardNumberEdit, cardType, this);
            message = validator.getFirstMessage();
        }

        return message;
    }

    private boolean validateFields() {
        boolean isCorrect = true;

        FormValidator validator = new FormValidator();
        validator.validateRequired(descriptionEdit, getResources().getString(R.string.cardDescription), this);
        // listCreated being set means the required check found an error. Only a valid form copies
        // the widgets into record, which saveRecord has already made non-null.
        if (!validator.listCreated) {
            copyFieldsToRecord();
        } else {
            isCorrect = false;
            validator.showToast(this, Toast.LENGTH_LONG);
        }
        return isCorrect;
    }

    /**
     * Shows either the editable field or its read-only title, depending on the
     * edit mode, and applies the card font to the title.
     */
    private void styleField(EditText field, TextView fieldTitle, int textColor,
                            int visibility) {
        // In edit mode the title takes the given hidden state and the input shows; in view mode
        // this reverses, and only the read-only title gets the colour.
        if (editMode) {
            fieldTitle.setVisibility(visibility);
            field.setVisibility(View.VISIBLE);

        } else {
            fieldTitle.setVisibility(View.VISIBLE);
            field.setVisibility(visibility);

            fieldTitle.setTextColor(textColor);
        }

        // The font is loaded from assets on every call, which means once per field on each
        // refresh.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/halter.ttf");
        fieldTitle.setTypeface(tf);
    }

    private void styleExpirationField() {
        // The date button gets its click listener only in edit mode; in view mode it is invisible.
        if (editMode) {
            expirationView.setVisibility(View.INVISIBLE);
            expirationButton.setVisibility(View.VISIBLE);
            expirationButton.setOnClickListener(expirationClickListener);
        } else {
            expirationButton.setVisibility(View.INVISIBLE);
            expirationView.setVisibility(View.VISIBLE);
            expirationView.setTextColor(Color.WHITE);
        }

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/halter.ttf");
        expirationView.setTypeface(tf);
    }

    private void showDatePicker() {
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Activity calls onCreateDialog only the first time an id is shown and reuses that dialog
        // afterwards, so these fields only seed the first picker created.
        showDialog(0);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int SWIPE_MIN_DISTANCE = 50;
        // A fling counts only when its horizontal travel exceeds 50 pixels. For example, a fling
        // from x=100 to x=180 (80) flips the card, while one from 100 to 140 (40) does nothing.
        if (e1 != null && e2 != null && Math.abs(e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE) {
            // Left-to-right rotates towards +90 degrees, and right-to-left towards -90.
            if (e1.getX() < e2.getX()) {
                animateFlip(0.0f, 90.0f, true);
            } else {
                animateFlip(0.0f, -90f, false);
            }
            // Toggled after animateFlip, so that call still sees the side that is currently shown.
            isFront = !isFront;
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    private void animateFlip(float fromDegrees, float toDegrees, boolean front) {
        // Find the center of image
        final float centerX = frontLayout.getWidth() / 2.0f;
        final float centerY = frontLayout.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        Rotate3dAnimation animation = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY);
        // A half-second rotation. setFillAfter keeps the end state once it finishes, and
        // SlideAnimationListener receives the pre-toggle isFront, both layouts and the direction
        // flag.
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new SlideAnimationListener(isFront, frontLayout, backLayout, front));

        // Animates whichever side isFront says is visible now.
        if (isFront) {
            frontLayout.startAnimation(animation);
        } else {
            backLayout.startAnimation(animation);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In view mode, touches right of x=70 go only to the gesture detector and never reach the
        // views, which makes swipes flip the card. Touches at x<=70, and all touches in edit mode,
        // are dispatched normally; for example, a tap at x=200 while viewing is handed only to the
        // detector.
        if (editMode || ev.getX() <= 70) {
            return super.dispatchTouchEvent(ev);

        } else {
            return gestureDetector.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.credit_cards_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);
        // Edit is offered while viewing; save and discard are offered while editing.
        menu.findItem(R.id.cc_edit).setVisible(!editMode);
        menu.findItem(R.id.cc_save).setVisible(editMode);
        menu.findItem(R.id.cc_discard).setVisible(editMode);
        // The call item appears only once a phone number has been entered.
        menu.findItem(R.id.cc_call).setVisible(!TextUtils.isEmpty(phoneEdit.getText()));

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.cc_edit:
                editMode = true;
                updateFieldVisibility();
                return true;
            case R.id.cc_save:
                saveRecord();
                break;
            case R.id.cc_discard:
                discardChanges();
                return true;
            case R.id.cc_call:
                try {
                    // ACTION_DIAL with a tel: URI opens the dialer with the number filled in,
                    // without placing the call; any failure is only logged.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:"
                            + phoneEdit.getText().toString()));
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(callIntent);
                } catch (Exception e) {
                    LogManager.getLogger().error("VaultApp",
                            "Failed to invoke call", e);
                }
                break;
            case R.id.cc_rotate:
                flipCard();
                break;
            default:
                // Any other item just refreshes field visibility.
                updateFieldVisibility();
                break;
        }
        // Save, call, rotate and unknown items all end here and report the item as not handled;
        // only edit and discard return true.
        return false;

    }

    private void flipCard() {
        // Uses the same toggle-after-start order as onFling, but the direction follows the visible
        // side: the front rotates to +90 and the back to -90.
        if (isFront) {
            animateFlip(0.0f, 90.0f, isFront);
        } else {
            animateFlip(0.0f, -90f, isFront);
        }
        isFront = !isFront;
    }

    private void prefillOwner() {
        // Builds the owner from the current user's stored names. The last name is added only when
        // a first name exists: first "A" and last "B" give "A B", while first "" and last "B" give
        // "".
        UsersDAO dao = DaoFactory.createImplementation(UsersDAO.class);
        SecuritySettings set = dao.findByUserHash(PMApp.getUserName());
        String owner = "";
        if (set.getFirstName() != null && set.getFirstName().length() > 0) {
            owner = set.getFirstName();
            if (set.getLastName() != null && set.getLastName().length() > 0) {
                owner += " " + set.getLastName();
            }
        }

        // Both the input and its read-only title get the text, so either mode shows it.
        ownerEdit.setText(owner);
        ownerView.setText(owner);
    }

    private void fillFromRecord() {
        descriptionEdit.setText(record.getName());
        descriptionView.setText(record.getName());
        cardNumberEdit.setText(record.getCardNumber());
        cardNumberView.setText(record.getCardNumber());
        ownerEdit.setText(record.getOwner());
        ownerView.setText(record.getOwner());
        // A record stored without an owner falls back to the user's name, as a new card does.
        if (ownerEdit.getText().length() == 0) {
            prefillOwner();
        }
        pinEdit.setText(record.getPin());
        pinView.setText(record.getPin());
        cvcEdit.setText(record.getCvc());
        cvcView.setText(record.getCvc());
        phoneEdit.setText(record.getPhone());
        phoneView.setText(record.getPhone());

        cardType = record.getType();

        expirationView.setText(record.getExpirationDate());
        // The expiry is also put on the button, because copyFieldsToRecord reads the saved date
        // back from the button text.
        expirationButton.setText(record.getExpirationDate());

        // Dialog 1 appears while this preference is true or absent; its listener receives the
        // dialog's checkbox.
        if (getPreferences().getBoolean("SHOW_DIALOG_FINGER", true)) {
            showDialog(1);
        }
    }

    private void applyCardTypeIcon() {
        // Sets the small type badge; unknown values show the same "other" icon as 7.
        switch (cardType) {
            case 5:
                cardTypeImage.setBackgroundResource(R.drawable.creditcard_visa);
                break;
            case 6:
                cardTypeImage.setBackgroundResource(R.drawable.creditcard_mastercard);
                break;
            case 7:
                cardTypeImage.setBackgroundResource(R.drawable.creditcard_other);
                break;
            case 8:
                cardTypeImage.setBackgroundResource(R.drawable.creditcard_american_express);
                break;
            default:
                cardTypeImage.setBackgroundResource(R.drawable.creditcard_other);
                break;
        }
    }

    private void copyFieldsToRecord() {
        // Requires record to be non-null. Every value is read from the input widgets, and the
        // folder id from the intent replaces whatever the record held.
        record.setType(cardType);
        record.setName(descriptionEdit.getText().toString());
        record.setFolderId(parentFolderId);
        record.setCardNumber(cardNumberEdit.getText().toString());
        record.setOwner(ownerEdit.getText().toString());
        record.setCvc(cvcEdit.getText().toString());
        record.setPin(pinEdit.getText().toString());
        record.setPhone(phoneEdit.getText().toString());
        record.setExpirationDate(expirationButton.getText().toString());
    }

    /**
     * Cancel record editing and destroy activity
     */
    private void discardChanges() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Saves record information if no validation error was detected
     */
    private void saveRecord() {
        // A new card has no record yet; creating it here gives validateFields something to copy
        // into.
        if (record == null) {
            record = new CreditCardRecord();
        }
        if (validateFields()) {
            RecordManager recordSaver = new RecordManager();

            if (action.equals(Intent.ACTION_INSERT)) {
                recordSaver.saveRecord(record);
                editMode = false;
                updateFieldVisibility();
                // From now on the next save goes through updateRecord on this record instead of
                // saveRecord.
                action = Intent.ACTION_EDIT;
            } else if (action.equals(Intent.ACTION_EDIT)) {
                recordSaver.updateRecord(record);
                editMode = false;
                updateFieldVisibility();
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case 0:
                // The picker opens on the year, month and day set in showDatePicker.
                dialog = new DatePickerDialog(this, dateSetListener, year, month,
                        day);
                return dialog;
            case 1:
                // Id 1 builds a dialog from record_credit_card_finger_dialog with an OK button;
                // any id other than 0 or 1 returns null.
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.record_credit_card_finger_dialog,
                        (ViewGroup) findViewById(R.id.layout_root));
                CheckBox dontShow = (CheckBox) layout.findViewById(R.id.CheckBoxFingerDialog);
                builder.setView(layout);
                builder.setPositiveButton(getResources().getString(R.string.ok),
                        new FingerprintDialogListener(this, dontShow));

                AlertDialog alert = builder.create();
                return alert;

        }
        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When editing, Back returns RESULT_OK with the record's name as RECORD_TITLE and the
            // original intent action. After a successful insert the action is ACTION_EDIT, so this
            // path applies there too; an unsaved insert falls through to default handling.
            if (action != null && action.equals(Intent.ACTION_EDIT)) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("RECORD_TITLE", record.getName());
                returnIntent.setAction(getIntent().getAction());
                setResult(RESULT_OK, returnIntent);
                finish();
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
