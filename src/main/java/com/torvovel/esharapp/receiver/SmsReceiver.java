/*
 * Checks incoming SMS broadcasts for two marker phrases and, on a match, rebroadcasts the whole
 * extras bundle under message_action to receivers in this package.
 */
package com.torvovel.esharapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

/**
 * Forwards an incoming SMS to in-app listeners when its body contains the Torvovel validation-code
 * text.
 */
public class SmsReceiver extends BroadcastReceiver {
	private Context _context;

	@Override
	public void onReceive(Context context, Intent intent) {
		_context = context;
		final Bundle bundle = intent.getExtras();// getting from intent
		if (bundle != null) {
			Object[] pdusObjs = (Object[]) bundle.get("pdus");
			// Only the first PDU is decoded, so a multi-part message is matched on its first part
			// alone.
			SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdusObjs[0]);
			if (msg.getMessageBody().contains("Torvovel") && msg.getMessageBody().contains("Your Torvovel validation code is: ")) {
				Log.e("Torvovel", "Torvovel 1");
				sendMessage(bundle);
			}
		}
	}

	private void sendMessage(Bundle bundle) {
		Log.e("Torvovel", "Torvovel 2");
		Intent intent = new Intent();
		// Listeners get the original extras with the raw pdus, not a parsed message body.
		intent.putExtras(bundle);
		intent.setAction("message_action");
		intent.setPackage(_context.getPackageName());
		_context.sendBroadcast(intent);

	}

}
