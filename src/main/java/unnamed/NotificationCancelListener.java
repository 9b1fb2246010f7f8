package unnamed;

import android.content.DialogInterface;

import com.renrolia.bc.android.ui.NotificationDisplay;

/**
 * Cancels the dialog and closes the notification display.
 */
public class NotificationCancelListener implements
        DialogInterface.OnClickListener {

    /** The display. */
    final NotificationDisplay display;

    /**
     * Instantiates a new notification cancel listener.
     *
     * @param display the display
     */
    public NotificationCancelListener(NotificationDisplay display) {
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
        // cancel() rather than dismiss() also fires any cancel listener attached to the dialog.
        // The notification display is then closed.
        dialog.cancel();
        display.finish();
    }

}
