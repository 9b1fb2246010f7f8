/*
 * Runnable that removes call-log entries through the ContentResolver, one delete per number, so it
 * can be run off the main thread.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.CallLog;

import com.renrolia.passmanager.android.CallReceiver;

import java.util.List;

/**
 * Deletes the calls to and from the given phone-book numbers from the call log.
 */
public class CallLogCleanupTask implements Runnable {
    final CallReceiver receiver;
    final List<String> numbers;
    final Context context;

    public CallLogCleanupTask(CallReceiver receiver, List<String> numbers, Context context) {
        this.receiver = receiver;
        this.numbers = numbers;
        this.context = context;
    }

    @Override
    public void run() {
        ContentResolver resolver = context.getContentResolver();
        for (String number : numbers) {
            // Null and empty numbers are skipped; each delete matches NUMBER exactly, so
            // differently formatted copies of one number are separate entries.
            if (number != null && number.length() > 0) {
                resolver.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + "=?",
                        new String[] { number });
            }
        }
    }
}
