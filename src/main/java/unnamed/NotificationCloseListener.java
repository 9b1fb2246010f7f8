package unnamed;

import android.content.DialogInterface;

import com.renrolia.bc.android.BCApp;
import com.renrolia.bc.android.ui.NotificationDisplay;

/**
 * Removes all users, cancels the dialog and closes the notification display.
 */
public class NotificationCloseListener implements
        DialogInterface.OnClickListener {

    /** The display. */
    final NotificationDisplay display;

    /**
     * Instantiates a new notification close listener.
     *
     * @param display the display
     */
    public NotificationCloseListener(NotificationDisplay display) {
        this.display = display;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.DialogInterface.OnClickListener#onClick(android.content
     * .DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // All users are removed before the dialog and display close, so the removal happens even
        // though the screen is gone right after.
        BCApp.removeAllUsers();
        dialog.cancel();
        display.finish();
    }

}
