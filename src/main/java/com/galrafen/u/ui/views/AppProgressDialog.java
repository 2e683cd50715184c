/*
 * A dialog with no title and a transparent window that shows the progress layout and sets the text
 * of its message view.
 */
package com.galrafen.u.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.StringRes;
import android.view.Window;
import android.widget.TextView;

import com.galrafen.u.R;

public class AppProgressDialog extends Dialog {
	private TextView mMessageView;

	public AppProgressDialog(Context context) {
		super(context);
		// The title feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		mMessageView = (TextView) findViewById(R.id.progress_dialog_message);
	}

	public void setMessage(String message) {
		mMessageView.setText(message);
	}

	public void setMessage(@StringRes int messageResId) {
		mMessageView.setText(messageResId);
	}

}
