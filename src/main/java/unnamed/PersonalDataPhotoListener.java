/*
 * Starts the camera capture intent for the personal data photo when the view is clicked.
 */
package unnamed;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.renrolia.biowallet.android.preferences.ui.PersonalDataActivity;

/**
 * Takes a new user photo with the camera; PersonalDataActivity stores it on result 0.
 */
public class PersonalDataPhotoListener implements View.OnClickListener
{
    final PersonalDataActivity activity;

    public PersonalDataPhotoListener(PersonalDataActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // Request code 0 is how PersonalDataActivity's result handler recognises this capture, so
        // the two values must stay equal.
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
    }
}
