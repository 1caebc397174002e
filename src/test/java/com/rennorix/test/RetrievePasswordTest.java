/*
 * Resets a password starting from the forgot-password link on Login, using the test backend and
 * the fake SMS inbox. The first test lets the code fill itself in and checks the stored hash. The
 * second walks through the refusals, then tries a phone the backend does not know.
 */
package com.rennorix.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.miririx.shipperlogistics.R;
import com.rennorix.activity.Login;
import com.rennorix.activity.RetrievePassActivity;
import com.rennorix.service.Md5Encryption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A new password from Login's "forgot password", its SMS code filling itself in. */
public class RetrievePasswordTest extends AppTestBase {
	private static final String PHONE = "13700137000";

	/**
	 * Login hands its typed phone to the reset screen, which already holds it before the code is
	 * asked for.
	 */
	private RetrievePassActivity fromLogin() throws Exception {
		Login login = start(Login.class);
		type(login, R.id.login_user_name, PHONE);
		click(login, R.id.forgot_password);
		RetrievePassActivity screen = next(login);
		assertEquals(PHONE, ((EditText) screen.findViewById(R.id.user_name_ed)).getText().toString());
		click(screen, R.id.message_verifi_code);
		waitFor(() -> !backend.smsTo(PHONE).isEmpty());
		return screen;
	}

	private void fill(RetrievePassActivity screen, String code, String pass, String again) {
		type(screen, R.id.message_number_ed, code);
		type(screen, R.id.new_pass_ed, pass);
		type(screen, R.id.pass_again_ed, again);
		click(screen, R.id.confirm_bt);
	}

	@Test
	public void codeFillsItselfInAndTheNewPasswordIsSet() throws Exception {
		signedIn(PHONE, "secret1");
		// The inbox provider must exist before the screen opens, so the screen's reads of
		// authority sms reach it.
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		RetrievePassActivity screen = fromLogin();
		SmsInbox.receive(backend.smsTo(PHONE).get(0));
		EditText code = (EditText) screen.findViewById(R.id.message_number_ed);
		waitFor(() -> code.getText().length() > 0);
		// As in registering, the code is the first four characters of the text.
		assertEquals(backend.smsTo(PHONE).get(0).substring(0, 4), code.getText().toString());

		fill(screen, code.getText().toString(), "newpass1", "newpass1");
		waitForToast("密码重置成功");
		assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The stored password becomes the lowercase MD5 of the new one.
		assertEquals(Md5Encryption.MD5("newpass1").toLowerCase(), backend.table("users").get(0).get("Password"));
	}

	@Test
	public void inputChecksAndUnknownPhoneAreRefused() throws Exception {
		// No user is signed in here, so the phone is unknown to the backend, yet the input checks
		// are still reported first.
		RetrievePassActivity screen = fromLogin();
		String code = backend.smsTo(PHONE).get(0).substring(0, 4);
		fill(screen, "", "newpass1", "newpass1");
		assertEquals("请添加验证码", ShadowToast.getTextOfLatestToast());
		fill(screen, code.equals("0000") ? "1111" : "0000", "newpass1", "newpass1");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		fill(screen, code, "", "newpass1");
		assertEquals("请添加新密码", ShadowToast.getTextOfLatestToast());
		fill(screen, code, "newpass1", "");
		assertEquals("请添加确认密码", ShadowToast.getTextOfLatestToast());
		fill(screen, code, "newpass1", "newpass2");
		assertEquals("两次密码不相同", ShadowToast.getTextOfLatestToast());

		fill(screen, code, "newpass1", "newpass1");
		// Every field passes, so the server answers that the phone is not registered, and no
		// screen opens.
		waitForToast("该手机号未注册");
		assertEquals(null, shadowOf(screen).getNextStartedActivity());

		// A number with a non-digit in it is refused before any code is sent.
		type(screen, R.id.user_name_ed, "1|123456789");
		click(screen, R.id.message_verifi_code);
		assertEquals("请添加正确的手机号", ShadowToast.getTextOfLatestToast());
		// A well-formed but unregistered number still gets a code.
		type(screen, R.id.user_name_ed, "19912345678");
		click(screen, R.id.message_verifi_code);
		waitFor(() -> !backend.smsTo("19912345678").isEmpty());
		assertEquals(1, smsObservers()); // one, however often the code was asked for
		close(screen);
		assertEquals(0, smsObservers());
	}
}
