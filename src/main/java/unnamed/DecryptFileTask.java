/*
 * Background task that decrypts attachments for an AttachmentActivity with the current user's
 * keys, shows byte progress and finishes the activity. Given one map, it decrypts a single file
 * and, when mode is 0, opens the result in a matching viewer app. Given several maps, it exports
 * each one, decrypting encrypted files and copying public ones to external storage. Progress
 * counts go through accept, publishProgress and onProgressUpdate to updateProgress on the UI
 * thread. onPreExecute sets the inactivity-pending flag, and finishWithError clears it.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.android.ui.AttachmentActivity;
import com.renrolia.signature.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public class DecryptFileTask extends AsyncTask<Map<String, File>, Integer, Void> implements ValuesConsumer {

	final AttachmentActivity activity;
	/**
	 * Stays -1 unless setMode is called before execute; only 0 makes the single-file path open the
	 * decrypted file.
	 */
	private int mode = -1;
	/**
	 * currentIndex is 1-based. A totalFiles above 1 adds an "(index/total)" label, so both start
	 * at 1 and single-file runs skip that label.
	 */
	int currentIndex = 1, totalFiles = 1;

	public DecryptFileTask(AttachmentActivity decryptActivity) {
		activity = decryptActivity;
	}

	@Override
	protected Void doInBackground(Map<String, File>... maps) {
		return processFiles(maps);
	}

	@Override
	protected void onPostExecute(Void result) {
		finishTask(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}

	private void decryptFile(File sourceFile, File targetFile) {
		FileInputStream in;
		try {
			in = new FileInputStream(sourceFile);
			FileOutputStream out = new FileOutputStream(targetFile);
			// Passes this task as the value consumer, so progress counts from the transform can
			// reach accept.
			PMApp.getUserKeys(PMApp.getUserName()).transform(in, out, 1, this);
			out.close();
		} catch (FileNotFoundException e) {
			LogManager.getLogger().error("PassKeeper", e.getMessage(), e);
			finishWithError(activity.getResources().getString(
					R.string.fileEncryptedError));
		} catch (IOException e) {
			LogManager.getLogger().error("PassKeeper", e.getMessage(), e);
			finishWithError(activity.getResources().getString(
					R.string.fileEncryptedError));
		} catch (ActivityNotFoundException e) {
			LogManager.getLogger().error("PassKeeper", e.getMessage(), e);
			finishWithError(null);
		}
	}

	private void copyFile(File sourceFile, File targetFile) {
		FileInputStream in;
		try {
			in = new FileInputStream(sourceFile);
			OutputStream out = new FileOutputStream(targetFile);
			// Copies in 1024-byte chunks until read returns 0 or -1 at the end of the stream.
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		} catch (FileNotFoundException e) {
			LogManager.getLogger().error("PassKeeper", e.getMessage(), e);
		} catch (IOException e) {
			LogManager.getLogger().error("PassKeeper", e.getMessage(), e);
		}
	}

	private void openFile(File sourceFile, File targetFile) {
		try {
			AttachmentActivity.setFinishOnStop(activity, true);
			// Takes the real extension from the encrypted path by cutting at the last ".bsf" and
			// keeping what follows the last dot. For example, "/x/photo.JPG.bsf" becomes
			// "/x/photo.JPG", then "JPG", lowercased to "jpg" for the MIME lookup.
			String encryptedFileName = sourceFile.getPath().substring(0,
					sourceFile.getPath().lastIndexOf(".bsf"));
			String extension = encryptedFileName.substring(encryptedFileName
					.lastIndexOf('.') + 1, encryptedFileName.length());
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension
					.toLowerCase());
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(targetFile), mimeType);
			// With a known MIME type, the intent starts only if some installed activity resolves
			// it; otherwise the task finishes with the unknown-format message.
			if (mimeType != null) {
				List<ResolveInfo> activities = activity.getPackageManager()
						.queryIntentActivities(intent, 0);
				if (activities != null && activities.size() > 0) {
					activity.startActivity(intent);
				} else {
					finishWithError(activity.getResources().getString(
							R.string.unknown_file_format));
				}
			} else {
				// Runs on a worker thread; the toast needs the UI thread
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(
								activity,
								activity.getResources().getString(
										R.string.unknown_file_format),
								Toast.LENGTH_SHORT).show();
						activity.finish();
					}
				});
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			LogManager.getLogger().error("PassKeeper", e.getMessage(), e);
		} catch (ActivityNotFoundException e) {
			LogManager.getLogger().error("PassKeeper", e.getMessage(), e);
			finishWithError(activity.getResources().getString(
					R.string.unknown_file_format));
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Marks an operation as pending for the length of the task, before the progress layout is
		// shown.
		PMApp.setInactivityPending(true);
		activity.progressLayout.setVisibility(View.VISIBLE);
	}

	protected Void processFiles(Map<String, File>... maps) {
		File encryptedAttachment, decryptedAttachment;
		// An empty argument array does nothing here, but onPostExecute still finishes the
		// activity.
		if (maps.length > 0) {
			if (maps.length == 1) {
				// "DEST_FILE" is the stored file and "DECRYPTED_FILE" the output target. A missing
				// target marks a public, unencrypted attachment.
				encryptedAttachment = maps[0].get("DEST_FILE");
				decryptedAttachment = maps[0].get("DECRYPTED_FILE");
				if (decryptedAttachment != null) {
					decryptFile(encryptedAttachment, decryptedAttachment);
					if (mode == 0) {
						openFile(encryptedAttachment, decryptedAttachment);
					}
				} else {
					// In single-file mode, a public attachment is only logged, not copied or
					// opened.
					LogManager.getLogger().debug("PassKeeper",
							"File in public zone...");
				}
			} else {
				// Resets the counters so the labels read 1/N through N/N, with currentIndex
				// advancing after each file.
				currentIndex = 1;
				totalFiles = maps.length;
				for (Map<String, File> map : maps) {
					encryptedAttachment = map.get("DEST_FILE");
					decryptedAttachment = map.get("DECRYPTED_FILE");
					if (decryptedAttachment != null) {
						LogManager.getLogger().info("PassKeeper",
								"Exporting encrypted file...");
						decryptFile(encryptedAttachment, decryptedAttachment);
					} else {
						LogManager.getLogger().info("PassKeeper",
								"Exporting public file...");
						// Public files are copied to a fixed folder under external storage and
						// keep their own names.
						File publicFile = new File(Environment
								.getExternalStorageDirectory().getPath()
								+ "/data/com.example/"
								+ encryptedAttachment.getName());
						copyFile(encryptedAttachment, publicFile);
					}
					currentIndex++;
				}
			}
		}
		return null;
	}

	protected void updateProgress(Integer... values) {
		if (totalFiles > 1) {
			String processText = activity.getString(R.string.decrypting)
					+ " (" + String.valueOf(currentIndex) + "/"
					+ String.valueOf(totalFiles) + ")";
			AttachmentActivity.getProcessTypeText(activity).setText(
					processText);
		}
		// values[0] is bytes done and values[1] is the total, as ordered by accept. The long
		// multiply keeps large files from overflowing int: 30,000,000 bytes times 100 exceeds the
		// int range. For example, 512 of 2048 gives 25.
		int percentage = (int) ((values[0] * 100L) / values[1]);
		// The percentage is computed before this scaling. From 1024 bytes up, both counts are
		// shown in whole KB, for example 1536 of 4096 as "1 / 4 KB".
		if (values[1] >= 1024) {
			values[0] = values[0] / 1024;
			values[1] = values[1] / 1024;
			AttachmentActivity.getEncryptionAdvanceText(activity).setText(
					values[0] + " / " + values[1] + " KB");
		} else {
			AttachmentActivity.getEncryptionAdvanceText(activity).setText(
					values[0] + " / " + values[1] + " bytes");
		}
		AttachmentActivity.getProgressBar(activity).setProgress(percentage);
	}

	protected void finishTask(Void nothing) {
		finishWithError(null);
	}

	@Override
	public void accept(Integer... values) {
		// Swaps the two counts, so that updateProgress divides this call's values[1] by its
		// values[0].
		publishProgress(new Integer[] { values[1], values[0] });
	}

	private void finishWithError(String string) {
		PMApp.setInactivityPending(false);
		activity.finish();
	}

	/**
	 * Must be called before execute, because mode is read in doInBackground.
	 */
	public void setMode(int initialExtra) {
		mode = initialExtra;
	}

}
