/*
 * Opens the settings tab of the main screen and drives each screen it leads to: the account form,
 * announcements and feedback, the update check, the password change, share and log out. Data is
 * set up on the backend through Tools.readParse and signedIn. It is read back through list rows,
 * toasts, dialogs, the Login preferences and the backend's tables. Validation is checked by
 * filling one more field per submit and reading the latest toast.
 */
package com.rennorix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.miririx.shipperlogistics.R;
import com.rennorix.activity.AnnouncementActivity;
import com.rennorix.activity.ChangePasswordActivity;
import com.rennorix.activity.IndividualAccountActivity;
import com.rennorix.activity.Login;
import com.rennorix.activity.NewFeedBackActivity;
import com.rennorix.service.Md5Encryption;
import com.rennorix.tabmanager.MainTabActivity;
import com.rennorix.util.Tools;

import java.net.URLEncoder;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings tab and the screens it opens. */
public class SettingsTest extends AppTestBase {
	private static final String PHONE = "13800138000";

	private MainTabActivity settings() throws Exception {
		// Settings is the third tab, index 2, and clicking its tab view works because the real
		// TabHost runs under RealTabHost.
		MainTabActivity main = start(MainTabActivity.class);
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
		return main;
	}


	@Test
	public void accountIsCheckedAndSaved() throws Exception {
		int user = signedIn(PHONE, "secret1");
		MainTabActivity main = settings();
		click(main, R.id.my_account);
		IndividualAccountActivity account = next(main);
		// Fields are cleared or filled one per submit, so each toast names the first field still
		// failing: company, contact, phone, phone format, address.
		type(account, R.id.company_name, "");
		click(account, R.id.account_submit);
		assertEquals("公司名称不能为空", ShadowToast.getTextOfLatestToast());
		type(account, R.id.company_name, "顺达物流");
		click(account, R.id.account_submit);
		assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast());
		type(account, R.id.contact_person, "王五");
		type(account, R.id.contact_tel, "");
		click(account, R.id.account_submit);
		assertEquals("联系电话不能为空", ShadowToast.getTextOfLatestToast());
		type(account, R.id.contact_tel, "1234");
		click(account, R.id.account_submit);
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		type(account, R.id.contact_tel, "13500135000");
		click(account, R.id.account_submit);
		assertEquals("公司地址不能为空", ShadowToast.getTextOfLatestToast());
		type(account, R.id.company_address, "广州市天河路1号");
		click(account, R.id.account_submit);
		waitFor(account::isFinishing);
		// Saving writes to the signed-in user's row, row 0.
		Map<String, Object> saved = backend.table("users").get(0);
		assertEquals(user, saved.get("Id"));
		assertEquals("顺达物流", saved.get("CompanyName"));
		assertEquals("广州市天河路1号", saved.get("Address"));
		// The new contact phone and name also land in the Login preferences.
		SharedPreferences prefs = main.getSharedPreferences("Login", Context.MODE_PRIVATE);
		assertEquals("13500135000", prefs.getString("RegisterMobile", ""));
		assertEquals("王五", prefs.getString("RegisterName", ""));
	}

	@Test
	public void announcementsAndTheFeedbackThreadShow() throws Exception {
		int user = signedIn(PHONE, "secret1");
		// Adds an announcement straight through the backend's InsertNews call, with the title
		// URL-encoded for the query string.
		Tools.readParse(INFO + "InsertNews&Title=" + URLEncoder.encode("春节期间正常发货", "UTF-8"));
		MainTabActivity main = settings();
		click(main, R.id.announce_it);
		AnnouncementActivity news = next(main);
		ListView titles = (ListView) news.findViewById(R.id.info_listview);
		waitFor(() -> titles.getAdapter() != null && titles.getAdapter().getCount() == 1);
		assertEquals("春节期间正常发货", rowText(titles.getAdapter(), 0, R.id.announce_text));

		click(main, R.id.feedback_it);
		NewFeedBackActivity feedback = next(main);
		ListView thread = (ListView) feedback.findViewById(R.id.feed_list);
		waitFor(() -> thread.getAdapter() != null);
		type(feedback, R.id.edit_text, "");
		click(feedback, R.id.send);
		assertEquals("您还没有输入内容！", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.edit_text, "司机迟到了");
		click(feedback, R.id.send);
		waitFor(() -> thread.getAdapter().getCount() == 1);
		assertEquals("司机迟到了", rowText(thread.getAdapter(), 0, R.id.custom));
		assertEquals(user, backend.table("feedback").get(0).get("UserId"));
		// Visibility 8 is View.GONE: with no reply yet, the server side of the row is hidden.
		assertEquals(8, thread.getAdapter().getView(0, null, thread).findViewById(R.id.serverRel).getVisibility());

		// Posts a reply to the stored feedback by its Id, then opens the thread afresh so it loads
		// the reply.
		Tools.readParse(INFO + "ReplyFeedback&id=" + backend.table("feedback").get(0).get("Id") + "&ReplyContent=" + URLEncoder.encode("已联系司机", "UTF-8"));
		NewFeedBackActivity again = start(NewFeedBackActivity.class);
		ListView replies = (ListView) again.findViewById(R.id.feed_list);
		waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
		assertEquals("已联系司机", rowText(replies.getAdapter(), 0, R.id.custom_server));
		// Visibility 0 is View.VISIBLE, now that the row carries a reply.
		assertEquals(0, replies.getAdapter().getView(0, null, replies).findViewById(R.id.serverRel).getVisibility());

		// With the backend down, sending ends in the connection-error toast.
		backendDown();
		type(again, R.id.edit_text, "还没到");
		click(again, R.id.send);
		waitForToast("服务器连接出错，请您稍后重试！");
	}

	@Test
	public void checkUpdateSaysLatestOrOffersTheNewerApkWhoseSignatureFails() throws Exception {
		signedIn(PHONE, "secret1");
		MainTabActivity main = settings();
		// The version shown is v1.0, and the dialog title below calls it 1.0.
		assertEquals("v1.0", ((TextView) main.findViewById(R.id.update_text)).getText().toString());
		click(main, R.id.checkupdate_it);
		waitForToast("已是最新版本");
		assertNull(shownDialog());

		// Raises the server's version to 3.0, so the next check offers an update in a dialog
		// titled with both versions.
		Tools.readParse(INFO + "SetAppVersion&status=3&version=3.0");
		click(main, R.id.checkupdate_it);
		waitFor(() -> shownDialog() != null);
		assertEquals("旧版本为1.0新版本为3.0", shadowOf(shownDialog()).getTitle().toString());
		shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting the offer ends in the download-failed toast, and no activity is started.
		waitForToast("下载新版本失败");
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void passwordChangeRulesAndTheServersAnswer() throws Exception {
		signedIn(PHONE, "secret1");
		MainTabActivity main = settings();
		click(main, R.id.changepwd_it);
		ChangePasswordActivity change = next(main);
		// Each row holds the old, new and confirm passwords, then the expected toast. Every row
		// breaks one rule and is refused with that rule's toast.
		String[][] refused = { { "", "newpass1", "newpass1", "原密码不能为空!" }, { "secret1", "", "", "新密码不能为空!" },
				{ "secret1", "12345", "12345", "密码长度应在6～15位!" }, { "secret1", "secret1", "secret1", "新密码与原密码不能相同!" },
				{ "secret1", "newpass1", "", "确认密码不能为空!" }, { "secret1", "newpass1", "newpass2", "两次输入的密码不一致!" } };
		for (String[] input : refused) {
			type(change, R.id.old_pwd, input[0]);
			type(change, R.id.new_pwd, input[1]);
			type(change, R.id.confirm_pwd, input[2]);
			click(change, R.id.change_submit);
			assertEquals(input[3], ShadowToast.getTextOfLatestToast());
		}
		// After the last row the confirm field differs from the new one, and its icon is
		// pass_right.
		assertEquals(R.drawable.pass_right, shadowOf(((ImageView) change.findViewById(R.id.repass_right_img)).getDrawable()).getCreatedFromResId());

		type(change, R.id.old_pwd, "wrong12");
		// The old password icon stays pass_right for a wrong value and turns old_right for the
		// right one below.
		assertEquals(R.drawable.pass_right, shadowOf(((ImageView) change.findViewById(R.id.old_right_img)).getDrawable()).getCreatedFromResId());
		type(change, R.id.new_pwd, "newpass1");
		type(change, R.id.confirm_pwd, "newpass1");
		// Matching new and confirm values turn the confirm icon to old_right.
		assertEquals(R.drawable.old_right, shadowOf(((ImageView) change.findViewById(R.id.repass_right_img)).getDrawable()).getCreatedFromResId());
		click(change, R.id.change_submit);
		// The wrong old password passes the screen's checks and is refused by the server.
		waitForToast("原密码错误");

		type(change, R.id.old_pwd, "secret1"); // the old password typed last
		assertTrue(change.findViewById(R.id.change_submit).isClickable());
		assertEquals(R.drawable.old_right, shadowOf(((ImageView) change.findViewById(R.id.old_right_img)).getDrawable()).getCreatedFromResId());
		click(change, R.id.change_submit);
		waitFor(change::isFinishing);
		// The Login preferences keep the new password as typed, while the backend keeps its
		// lowercase MD5.
		assertEquals("newpass1", change.getSharedPreferences("Login", Context.MODE_PRIVATE).getString("Pass", ""));
		assertEquals(Md5Encryption.MD5("newpass1").toLowerCase(), backend.table("users").get(0).get("Password"));
	}

	@Test
	public void logOutClearsTheProfileAndShareOpensTheChooser() throws Exception {
		signedIn(PHONE, "secret1");
		MainTabActivity main = settings();
		click(main, R.id.share_bt);
		// Share starts a chooser wrapping a send intent whose text begins with the
		// share_shipper_context string.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.share_shipper_context)));

		click(main, R.id.exit_login_re);
		// Log out asks for confirmation first. Confirming opens Login, finishes the main screen
		// and empties the saved password.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_confirm).performClick();
		assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals("", main.getSharedPreferences("Login", Context.MODE_PRIVATE).getString("Pass", ""));
	}
}
