/*
 * Watches incoming SMS messages for ones whose body contains a marker word. For each match it
 * reads a four-digit verification code from the start of the text. The code goes out as an in-app
 * local broadcast, so listeners registered with LocalBroadcastManager for ACTION_VERIFICATION_CODE
 * receive it.
 */
package com.galrafen.u.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.galrafen.u.ui.Extras;
import com.galrafen.u.utils.MyLog;

public class SmsReceiver extends BroadcastReceiver {

	public static final String ACTION_VERIFICATION_CODE = "com.galrafen.u.ACTION_VERIFICATION_CODE";
	private static final String TAG = SmsReceiver.class.getSimpleName();
	private static final String MESSAGE_TEXT = "SeeYoo";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		MyLog.d(TAG,"sms received");
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Object[] pdusObj = (Object[]) bundle.get("pdus");
			// Each PDU is handled on its own, so a multi-part SMS can produce several broadcasts.
			for (Object pdu : pdusObj) {
				SmsMessage msg = SmsMessage.createFromPdu((byte[])pdu);
				String body = msg.getMessageBody();
				MyLog.d(TAG, "sms body read");
				if (!TextUtils.isEmpty(body) && body.contains(MESSAGE_TEXT)) {
					int code = -1;
					try {
						// The body must hold the six-letter marker, so the trimmed text always has
						// at least four characters and substring cannot run past its end. For
						// example, "1234 SeeYoo" gives 1234, but "SeeYoo 1234" parses "SeeY",
						// fails and leaves -1.
						code = Integer.parseInt(body.trim().substring(0, 4));
					} catch (NumberFormatException e) {
					}
					MyLog.d(TAG, "sms code parsed: " + (code != -1));
					// The broadcast is sent even when parsing failed, with -1 as the code.
					Intent i = new Intent(ACTION_VERIFICATION_CODE);
					i.putExtra(Extras.SMS_VERIFICATION_CODE, code);
					LocalBroadcastManager.getInstance(context).sendBroadcast(i);
				}
			}
		}
	}
}
