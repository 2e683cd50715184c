/*
 * Collects the country prefix and phone number, stores them in IntroActivity and moves the pager
 * forward. The spinner lists the prefixes from CountryPrefixUtils and preselects the device's own
 * prefix when an index for it is found. Continue strips non-digits from the number. It refuses a
 * missing prefix or a number shorter than MIN_PHONE_LENGTH, and otherwise passes the prefix value
 * and the digits to the activity for the later pages.
 */
package com.galrafen.u.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.galrafen.u.R;
import com.galrafen.u.location.CountryPrefixUtils;

/**
 * First register page: the country prefix (the SIM's country selected) and the phone number.
 */
public class IntroRegisterPhoneFragment extends IntroBaseFragment {

    // Shorter numbers are refused before anything is sent.
    private static final int MIN_PHONE_LENGTH = 6;

    private Spinner mPrefix;
    private EditText mPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_phone, container, false);
        mPrefix = (Spinner) view.findViewById(R.id.register_prefix);
        mPhone = (EditText) view.findViewById(R.id.register_phone);

        CountryPrefixUtils utils = new CountryPrefixUtils(getActivity());
        ArrayAdapter<CountryPrefixUtils.CountryPrefix> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, utils.getPrefixList());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mPrefix.setAdapter(adapter);
        // A negative index means no prefix was found for the device, and the spinner stays on its
        // first item.
        if (utils.getSelfPrefixIndex() >= 0) {
            mPrefix.setSelection(utils.getSelfPrefixIndex());
        }

        view.findViewById(R.id.register_phone_continue).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onContinue();
                    }
                });
        return view;
    }

    private void onContinue() {
        // Only the digits are kept, so "054-123 4567" is sent as "0541234567".
        String phone = mPhone.getText().toString().replaceAll("\\D", "");
        CountryPrefixUtils.CountryPrefix prefix =
                (CountryPrefixUtils.CountryPrefix) mPrefix.getSelectedItem();
        // The length is checked after stripping, so "12-34-5" is refused: it has seven characters
        // but only five digits.
        if (prefix == null || phone.length() < MIN_PHONE_LENGTH) {
            Toast.makeText(getActivity(), R.string.register_invalid_number, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Stored before moving, so the validate page reads the new number when onFragmentSelected
        // runs.
        getIntroActivity().setPhoneDetails(prefix.getValue(), phone);
        mOnNextScreen.onNextScreen(1);
    }
}
