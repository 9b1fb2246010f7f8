/*
 * Shows and edits the signed-in user's username, first and last name and photo. The text fields
 * are filled from the user record, and the photo is read from the app-private file "user_photo".
 * Saving is left to the OK listener. Request code 0 in onActivityResult handles a returned
 * picture, given either as raw bytes or as a media URI in the intent action. savePhoto copies it
 * into "user_photo" and the image view is reloaded from that file.
 */
package com.renrolia.biowallet.android.preferences.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.renrolia.bc.dao.UsersDAO;
import com.renrolia.biowallet.android.BioWalletApp;
import com.renrolia.passmanager.android.ui.PMBaseActivity;
import com.renrolia.signature.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.DaoFactory;
import unnamed.PersonalDataCancelListener;
import unnamed.PersonalDataPhotoListener;
import unnamed.PersonalDataSaveListener;
import unnamed.SecuritySettings;
import unnamed.TitleStyle;

public class PersonalDataActivity extends PMBaseActivity {

	/**
	 * Kept as a field so onActivityResult can show a newly chosen photo after initContent has
	 * returned.
	 */
	private ImageView photoUser;

	@Override
	protected void initContent(Bundle savedInstanceState) {
		setTitleMode(TitleStyle.ANDROID_TITLE);
		setContentView(R.layout.preference_personal_data);

		// This DAO instance is the one handed to the save listener; the record below comes from a
		// separate implementation instance.
		UsersDAO usersDao = DaoFactory.createImplementation(UsersDAO.class);

		SecuritySettings user = DaoFactory.createImplementation(UsersDAO.class).findByUserHash(BioWalletApp.getUserName());

		EditText usernameEditText = (EditText)findViewById(R.id.username);
		EditText firstNameEditText = (EditText)findViewById(R.id.firstName);
		EditText lastNameEditText = (EditText)findViewById(R.id.lastName);				
		photoUser = (ImageView)findViewById(R.id.userPhoto);

		// With no record the fields stay empty, but the listeners are still attached and the save
		// listener receives null.
		if(user != null)
		{
			if(user.getUsername()!=null)
				usernameEditText.setText(user.getUsername());
			if(user.getFirstName()!=null)
				firstNameEditText.setText(user.getFirstName());
			// Only the last name is also skipped when it is an empty string; username and first
			// name are set whenever they are non-null.
			if(user.getLastName()!=null && !user.getLastName().equals(""))
				lastNameEditText.setText(user.getLastName());

			// A missing "user_photo" file throws FileNotFoundException, which is ignored, so the
			// layout's default image stays.
			try {
				FileInputStream in = openFileInput("user_photo");
				if(in!=null){
					Drawable photo = Drawable.createFromStream(in, null);					
					photoUser.setImageDrawable(photo);
				}	

			} catch (FileNotFoundException e) {

			}

		}
		photoUser.setOnClickListener(new PersonalDataPhotoListener(this));

		Button btOk = (Button)findViewById(R.id.okButton);
		Button btCancel = (Button)findViewById(R.id.cancelButton);

		btOk.setOnClickListener(new PersonalDataSaveListener(this, user, usernameEditText, firstNameEditText, lastNameEditText, usersDao));
		btCancel.setOnClickListener(new PersonalDataCancelListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 0, the photo request, is handled; other codes fall through with no
		// action.
		switch(requestCode){
		case 0:
			// The extras check applies to both paths, so a result carrying only a URI in its
			// action but no extras is ignored.
			if (resultCode == RESULT_OK && data.getExtras() != null){
				String uri = data.getAction();
				// The app's own camera (CameraActivity) answers with the JPEG bytes instead.
				byte[] picture = data.getByteArrayExtra("com.renrolia.extra.PICTURE");

				// Raw bytes take precedence; the URI path is used only when no byte array was
				// sent.
				if(picture != null){
					try{
						savePhoto(new ByteArrayInputStream(picture), "user_photo");
						photoUser.setImageDrawable(Drawable.createFromStream(openFileInput("user_photo"), null));
					}catch(IOException e){
					}
				}else if(uri != null){
					try{
						ContentResolver contentR = this.getContentResolver();
						// Resolves the content URI to a file path through the media DATA column,
						// so the picture can be read as a plain file.
						Cursor cursor = contentR.query(Uri.parse(uri),null, null, null, null);
						cursor.moveToFirst();
						String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));	

						InputStream input = new FileInputStream(path);
						savePhoto(input, "user_photo");
						FileInputStream file = this.openFileInput("user_photo");
						Drawable photo = Drawable.createFromStream(file, null);
						photoUser.setImageDrawable(photo);
						// After copying, both the original file and its media store entry are
						// deleted, leaving only the private copy. Any exception on this path is
						// ignored and the previous photo stays on screen.
						new File(path).delete();
						this.getContentResolver().delete(Uri.parse(uri), null, null);
					}catch(Exception e){						
					}
				}
			}
			break;	
		default:
		}		
	}

	/**
	 * Copies the stream into a private app file in 2048-byte chunks; MODE_PRIVATE replaces any
	 * earlier contents. A 5000-byte picture is written as 2048, 2048 and 904 bytes. Both streams
	 * are closed only after the loop ends normally.
	 */
	private void savePhoto(InputStream is, String name) throws IOException{
		FileOutputStream os = openFileOutput(name, MODE_PRIVATE);  
		byte buffer[] = new byte[2048];                

		int size;
		while ( ( size = is.read(buffer) ) != -1 ) {
			os.write( buffer, 0, size );
		}
		is.close();
		os.close();
	}
}
