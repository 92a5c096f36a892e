// Stand-in for the phone's Wi-Fi connection manager (mwlan, a device service): answers the
// startConnectMwlan / disconnectMwlan requests on ACTION_MW_NOTIFY with a notify and a response.
package wificm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennora.gateway.common.NoticeText;

public class MwlanRequestReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"request".equals(intent.getStringExtra("type"))) return;
		String action = intent.getStringExtra("action");
		if ("startConnectMwlan".equals(action)) {
			boolean connected = MwlanProvider.available;
			context.sendBroadcast(new Intent(NoticeText.ACTION_MW_NOTIFY).putExtra("type", "notify")
					.putExtra("action", "mwlanState").putExtra("value", connected ? 3 : 4));
			context.sendBroadcast(new Intent(NoticeText.ACTION_MW_NOTIFY).putExtra("type", "response")
					.putExtra("action", action).putExtra("value", connected));
		} else if ("disconnectMwlan".equals(action)) {
			context.sendBroadcast(new Intent(NoticeText.ACTION_MW_NOTIFY).putExtra("type", "notify")
					.putExtra("action", "mwlanState").putExtra("value", 1));
			context.sendBroadcast(new Intent(NoticeText.ACTION_MW_NOTIFY).putExtra("type", "response")
					.putExtra("action", action).putExtra("value", true));
		}
	}
}
