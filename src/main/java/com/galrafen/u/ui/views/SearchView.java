/*
 * Inflates a layout with one EditText into itself and hands that field to the owner, adding only a
 * way to hide the keyboard.
 */
package com.galrafen.u.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galrafen.u.R;

/**
 * A plain search bar: one text field whose text the owner listens to.
 */
public class SearchView extends LinearLayout {

    private EditText mEditText;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_simple_search, this);
        // Both getEditText and hideKeyboard rely on this lookup finding the field in
        // widget_simple_search.
        mEditText = (EditText) findViewById(R.id.contacts_search_editText);
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Does nothing unless the field has focus.
     */
    public void hideKeyboard() {
        if (mEditText.hasFocus()) {
            mEditText.clearFocus();
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 hide the keyboard whether it was shown implicitly or explicitly; the field's
            // window token names the window it belongs to.
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }
}
