/*
 * Builds the AlertDialog for a picker: one adapter row per option, a click handler that either
 * opens a sub-menu or reports the choice, and a dismiss handler that tells the hosting
 * BaseActivity to drop the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.renrolia.core.android.ui.BaseActivity;

/**
 * List dialog of options given by their string ids, each shown with its provider's icon.
 * A chosen option closes the dialog and is handed to the provider with the dialog id; an option
 * with a sub-menu opens the sub-menu instead. A closed dialog is forgotten by the activity, so the
 * next showDialog builds its options again for the current state.
 */
public class CategoryPickerDialog {

	/**
	 * activity must be both an Activity and a BaseActivity, or the casts throw ClassCastException;
	 * subMenus is indexed in step with optionStringIds.
	 */
	public Dialog createDialog(final int[] optionStringIds, final int[][] subMenus, int titleStringId,
			final Context activity, final int dialogId, final CategoryIconProvider provider) {
		ListItemAdapter adapter = new ListItemAdapter((Activity) activity, 20);
		for (int id : optionStringIds) {
			Drawable icon = provider.getIcon(id);
			if (icon == null) {
				// A transparent drawable stands in for a missing icon so every row keeps the same
				// layout.
				icon = new ColorDrawable(Color.TRANSPARENT);
			}
			adapter.addItem(new ListEntry(activity.getString(id), icon, false, true));
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(titleStringId);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Dismissing first runs the dismiss listener and discards dialogId before any
				// sub-menu opens under that same id.
				dialog.dismiss();
				if (subMenus != null && which < subMenus.length && subMenus[which] != null) {
					// The sub-menu takes the chosen option's string id as its title and gets null
					// sub-menus, so nesting stops at one level.
					createDialog(subMenus[which], null, optionStringIds[which], activity, dialogId, provider).show();
				} else {
					provider.onItemSelected(optionStringIds[which], dialogId);
				}
			}
		});
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				((BaseActivity) activity).discardDialog(dialogId);
			}
		});
		return builder.create();
	}
}
