/*
 * Collects validation messages for form fields and shows them together in one toast.
 * validateRequired adds a message for each empty field, creating the list on first use.
 * showMessages or showToast then join all messages, and getFirstMessage reads the earliest one.
 */
package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.widget.EditText;
import android.widget.Toast;

import com.renrolia.signature.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FormValidator {
	
	public final int okValue = 1;
	public final int failValue = 0;
	
	public boolean listCreated = false;
	protected boolean hasError;
	/**
	 * Stays null until the first addMessage or ensureMessageList call.
	 */
	private List messages = null;
	
	public void validateRequired(EditText element, String text, Activity activity){
		Editable editable = element.getText();
		// Null text and empty text both count as missing.
		if (editable == null || editable.length() <= 0) {
			addMessage(text, activity, R.string.validationMessageRequired);
		}
	}
	
	public void showMessages(Activity activity){
		showToast(activity, Toast.LENGTH_SHORT);
	}
	
	public void showToast(Activity activity, int duration){
		// The text starts with a newline, and each message ends with one, so two failures show as
		// two separate lines below a blank one.
		String toastMessage = new String ("\n");

		// messages must be non-null here, so call this only after a message was added or
		// ensureMessageList ran.
		Iterator it = messages.iterator();
		while(it.hasNext()){
        	toastMessage += (String)it.next();
        }
		
		Toast toast = Toast.makeText(activity, toastMessage, duration);
		toast.show();
	}
	
	private void addMessage(String text, Activity activity, int messageId){
		ensureMessageList(activity);
		String message = activity.getResources().getString (messageId);
		// The caller's field label comes first, for example "Name" followed by the required-field
		// resource text.
		messages.add(text+message+"\n");
	}
	
	public void ensureMessageList(Activity activity){
		if (messages == null){
			messages = new ArrayList();
			listCreated = true;
		}
	}
	
	public List getMessages(){
		return this.messages;
	}
	
	public String getFirstMessage(){
		String message = null;
		// Returns null if no list was ever created or the list is still empty.
		if (listCreated){
			List messages = getMessages();
			if (messages != null && messages.size() > 0){
				message = (String)messages.get(0);
			}
		}
		return message;
	}
	
}
