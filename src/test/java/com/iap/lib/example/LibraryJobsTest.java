/*
 * Drives library flows end to end through ExampleActivity, with the local PaymentGateway
 * answering. It covers the availability checks, a final-version purchase that opens the store, the
 * history list, the password lock screen, and what pausing does to shown dialogs and running
 * tasks. Each test starts from readyPhone(true) and a fresh activity. tearDown stops the gateway
 * and clears the static StoreLockProvider password so nothing leaks between tests. The assertions
 * rest on the listener calls that ExampleActivity records, in order, in heard.
 */
package com.iap.lib.example;

import static com.iap.lib.example.IapHarness.*;
import static com.iap.lib.example.PurchaseJobTest.openPayAuth;
import static com.iap.lib.example.PurchaseJobTest.typeCodeAndBuy;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import com.iap.lib.IapDialogActivity;
import com.iap.lib.ui.dialog.PurchaseDialog;
import com.iap.lib.ui.dialog.PurchaseListDialog;
import com.zennolix.ui.LockActivity;
import com.zennolix.ui.PopupDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import appstore.StoreLockProvider;
import paygateway.PaymentGateway;

/** Library tests through the example caller. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
	static final String PID = ExampleActivity.PRODUCT_ID;
	ExampleActivity activity;

	@Before
	public void setUp() throws Exception {
		readyPhone(true);
		activity = start();
		PaymentGateway.start(activity.getPackageName());
	}

	@After
	public void tearDown() {
		PaymentGateway.stop();
		// openLock sets this password, and clearing it keeps later purchases from getting the lock
		// screen.
		StoreLockProvider.setPassword(null);
	}

	private TelephonyManager phone() {
		return RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
	}

	@Test
	public void initialiseReadsThePhoneAndChecksAvailability() {
		assertTrue(IapDialogActivity.isAvailable());

		network(false, false);
		assertFalse(IapDialogActivity.isAvailable());
		// With no network connected, the check shows a toast, whose text must match exactly,
		// trailing space included.
		assertEquals("네트워크 상태를 확인하세요 ", ShadowToast.getTextOfLatestToast());

		network(false, true);
		// Mobile on LTE passes the network check, so the absent SIM is what fails, this time with
		// a popup instead of a toast.
		shadowOf(phone()).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		shadowOf(phone()).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertFalse(IapDialogActivity.isAvailable());
		assertTrue(text(awaitDialog(PopupDialog.class)).contains("USIM이 존재하지 않습니다."));

		readyPhone(true);
		shadowOf(phone()).setLine1Number(null);
		// The activity is built again so that the missing number, and below it the out-of-service
		// state, are read at start before isAvailable is asked.
		start();
		assertFalse(IapDialogActivity.isAvailable());

		readyPhone(true);
		ServiceState outOfService = new ServiceState();
		outOfService.setState(ServiceState.STATE_OUT_OF_SERVICE);
		shadowOf(phone()).setServiceState(outOfService);
		start();
		assertFalse(IapDialogActivity.isAvailable());
	}

	@Test
	public void finalVersionPurchaseOpensTheStoreWithTheAid() {
		PaymentGateway.addProduct(PID, "정식판", "3000", true, "AID0001");
		// The product is final with aid AID0001 and is marked paid, so buy confirm succeeds.
		PaymentGateway.markPaid(PID);
		typeCodeAndBuy(openPayAuth(activity));
		waitFor(() -> activity.heard.contains("onPurchaseSuccess"));
		PopupDialog done = awaitDialog(PopupDialog.class);
		assertTrue(text(done).contains("정식판 구매 완료"));
		click(done, "다운");
		// With no store package installed, the download button starts an activity by explicit
		// class name and passes the aid as the PID extra. Once the package is present at version
		// code 2, openMarket instead starts a URI that carries the aid.
		Intent old = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.lgt.appstore.ExternalUpdate", old.getComponent().getClassName());
		assertEquals("AID0001", old.getStringExtra("PID"));

		PackageInfo store = new PackageInfo();
		store.packageName = "android.lgt.appstore";
		store.versionCode = 2;
		shadowOf(activity.getPackageManager()).installPackage(store);
		IapDialogActivity.openMarket();
		assertEquals("ozstore://EXTERNAL/PID=AID0001/3",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void historyListsOneRowPerRecord() {
		PaymentGateway.addProduct(PID, "유령 열쇠", "1000", false, null);
		PaymentGateway.markPaid(PID);
		click(activity.getWindow().getDecorView(), "구매 내역");
		PurchaseListDialog list = awaitDialog(PurchaseListDialog.class);
		// One paid product gives a title with a count of 1 and exactly one adapter row.
		assertTrue(text(list).contains("구매 내역 (1건)"));
		ListView rows = find(list.getWindow().getDecorView(), ListView.class);
		assertEquals(1, rows.getAdapter().getCount());
		String row = text(rows.getAdapter().getView(0, null, rows));
		// A row shows the buy and use times, each as two two-digit date fields, a tab, then
		// two-digit hour and minute, followed by the name and the price. Each text is ended by the
		// | that text() adds.
		assertTrue(row, row.matches("\\d\\d/\\d\\d\t\\d\\d:\\d\\d\\|\\d\\d/\\d\\d\t\\d\\d:\\d\\d\\|유령 열쇠\\|1000\\|"));
		click(list, "닫기");
		// Viewing the history produces only one callback, onDialogClose, sent when the list is
		// closed.
		assertEquals("[onDialogClose]", activity.heard.toString());
	}

	/**
	 * With a password set, confirming a purchase starts LockActivity for a result instead of going
	 * on. The recorded intent is returned because Robolectric does not launch the activity, so the
	 * test builds it from that intent.
	 */
	private Intent openLock() {
		StoreLockProvider.setPassword("1234");
		click(activity.getWindow().getDecorView(), "구매");
		click(awaitDialog(PurchaseDialog.class), "구매");
		click(awaitDialog(PopupDialog.class), "확인");
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	@Test
	public void lockScreenChecksThePasswordBeforeBuyConfirm() {
		PaymentGateway.addProduct(PID, "유령 열쇠", "1000", false, null);
		PaymentGateway.markPaid(PID);
		Intent lockIntent = openLock();
		LockActivity lock = Robolectric.buildActivity(LockActivity.class, lockIntent).setup().get();
		EditText password = find(lock.getWindow().getDecorView(), EditText.class);
		password.setText("9999");
		click(lock.getWindow().getDecorView(), "확인");
		// A wrong password keeps the lock open and shows a toast.
		assertFalse(lock.isFinishing());
		assertEquals("비밀번호를 입력하지 않았거나, 형식이 올바르지 않습니다. 다시 입력해 주세요.",
				ShadowToast.getTextOfLatestToast());
		password.setText("1234");
		click(lock.getWindow().getDecorView(), "확인");
		ShadowActivity shadowLock = shadowOf(lock);
		assertEquals(Activity.RESULT_OK, shadowLock.getResultCode());
		// The lock's result is handed back by hand, and it lets the purchase carry on through buy
		// confirm to success.
		shadowOf(activity).receiveResult(lockIntent, shadowLock.getResultCode(), shadowLock.getResultIntent());
		waitFor(() -> activity.heard.contains("onPurchaseSuccess"));

		// The cancel button and a back press both finish the lock with RESULT_CANCELED.
		LockActivity cancelled = Robolectric.buildActivity(LockActivity.class, openLock()).setup().get();
		click(cancelled.getWindow().getDecorView(), "취소");
		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		LockActivity back = Robolectric.buildActivity(LockActivity.class, openLock()).setup().get();
		back.onBackPressed();
		assertTrue(back.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
	}

	@Test
	public void pauseDismissesAndResumeShowsAgainOrCancelsTheProgress() {
		PaymentGateway.addProduct(PID, "유령 열쇠", "1000", false, null);
		// This test builds its own activity through a controller so it can drive pause and resume;
		// the activity from setUp is not used here.
		ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
		ExampleActivity example = controller.get();
		click(example.getWindow().getDecorView(), "구매");
		PurchaseDialog shown = awaitDialog(PurchaseDialog.class);
		controller.pause();
		assertFalse(shown.isShowing());
		controller.resume();
		// Resume shows a new PurchaseDialog rather than the one that was dismissed.
		assertNotSame(shown, awaitDialog(PurchaseDialog.class));

		// performClick is called directly, without the idle that click adds, so the progress
		// dialog type is seen while the buy check is still running.
		texts(example.getWindow().getDecorView()).stream()
				.filter(v -> "구매".equals(v.getText().toString())).findFirst().get().performClick();
		assertEquals("ProgressDlg", IapDialogActivity.getDialogType());
		controller.pause();
		// Pausing during the progress cancels the job and reports onResult(1, 9003) at once.
		assertEquals("[onResult(1, 9003)]", example.heard.toString());

		controller.resume(); // a purchase asked and cancelled, then the history paused in its progress
		click(example.getWindow().getDecorView(), "구매");
		click(awaitDialog(PurchaseDialog.class), "취소");
		texts(example.getWindow().getDecorView()).stream()
				.filter(v -> "구매 내역".equals(v.getText().toString())).findFirst().get().performClick();
		controller.pause();
		boolean[] done = { false };
		// Waiting for this marker means the history answer has come in while the activity was
		// paused.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true); // runs after the history task
		waitFor(() -> done[0]);
		controller.resume();
		// The answer that arrived during the pause is not shown on resume. The history is reported
		// as a second onResult(1, 9003), after the onPurchaseCancel from the cancelled dialog.
		assertFalse(dialog() instanceof PurchaseListDialog);
		assertEquals("[onResult(1, 9003), onPurchaseCancel, onResult(1, 9003)]", example.heard.toString());
	}
}
