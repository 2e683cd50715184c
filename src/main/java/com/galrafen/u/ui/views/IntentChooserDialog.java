/*
 * Builds an AlertDialog that lists LabeledIntents as a three-column grid of icon and label.
 * Tapping a cell dismisses the dialog and hands a copy of that intent to the listener. show is
 * create followed by showing the dialog. The private adapter binds each cell through data binding
 * and reuses the binding stored in the recycled view's tag.
 */
package com.galrafen.u.ui.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.galrafen.u.R;
import com.galrafen.u.databinding.ItemIntentChooserBinding;

import java.util.List;

public class IntentChooserDialog {

	public interface OnIntentSelectedListener {
		void onIntentSelected(Intent intent);
	}

	public static Dialog show(Context context, List<LabeledIntent> intents, String title, final OnIntentSelectedListener l) {
		Dialog dialog = create(context, intents, title, l);
		dialog.show();
		return dialog;
	}

	public static Dialog create(Context context, List<LabeledIntent> intents, String title, final OnIntentSelectedListener l) {
		GridView gridView = new GridView(context);
		gridView.setNumColumns(3);
		// One dimension serves as cell spacing and as grid padding, and turning off clipToPadding
		// lets cells scroll into the padded area.
		int padding = context.getResources().getDimensionPixelSize(R.dimen.view_margin_big);
		gridView.setHorizontalSpacing(padding);
		gridView.setVerticalSpacing(padding);
		gridView.setPadding(padding, padding, padding, padding);
		gridView.setClipToPadding(false);
		PackageManager pm = context.getPackageManager();
		gridView.setAdapter(new IntentChooserAdapter(pm, intents));
		final Dialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(gridView).create();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read back from the adapter by position, and the dialog is dismissed
				// before the callback runs.
				LabeledIntent intent = ((IntentChooserAdapter) parent.getAdapter()).getItem(position);
				dialog.dismiss();
				// A null listener is allowed; the tap still dismisses the dialog. The copy
				// constructor gives the listener a plain Intent built from the LabeledIntent.
				if (l != null) {
					l.onIntentSelected(new Intent(intent));
				}
			}
		});
		return dialog;
	}

	private static class IntentChooserAdapter extends BaseAdapter {

		/**
		 * The list is kept by reference, so getView reads whatever it holds at bind time.
		 */
		List<LabeledIntent> intents;
		PackageManager pm;

		public IntentChooserAdapter(PackageManager pm, List<LabeledIntent> intents) {
			super();
			this.intents = intents;
			this.pm = pm;
		}

		@Override
		public int getCount() {
			return intents.size();
		}

		@Override
		public LabeledIntent getItem(int position) {
			return intents.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, since items have no stable identity of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemIntentChooserBinding binder = null;
			// A new cell stores its binding in the root's tag, so a recycled view gets its binding
			// back without new lookups.
			if (convertView == null) {
				binder = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_intent_chooser,
						parent, false);
				binder.getRoot().setTag(binder);
			} else {
				binder = (ItemIntentChooserBinding) convertView.getTag();
			}
			LabeledIntent intent = intents.get(position);
			// Icon and label are loaded through the PackageManager on every bind.
			binder.icon.setImageDrawable(intent.loadIcon(pm));
			binder.label.setText(intent.loadLabel(pm));
			return binder.getRoot();
		}

	}

}
