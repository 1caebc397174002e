/*
 * Drives the register screen against the test backend: it asks for an SMS code, lets a fake inbox
 * deliver it, then submits. Each refused input is checked through the latest toast, in the order
 * the screen checks them. A user row appears only after a valid form with a free phone.
 */
package com.rennorix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import com.miririx.shipperlogistics.R;
import com.rennorix.activity.Login;
import com.rennorix.activity.Registered;
import com.rennorix.service.Md5Encryption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The register screen: its checks, the SMS code filling itself in, and the server's answer. */
public class RegisterTest extends AppTestBase {
	private static final String PHONE = "13900139000";

	/** Asks for the code and returns the SMS text the gateway was given. */
	private String requestCode(Registered screen) throws InterruptedException {
		type(screen, R.id.registered_phone, PHONE);
		click(screen, R.id.verifi_code);
		// The request completes asynchronously, so this waits until the backend has logged a text
		// to the phone before reading the first one.
		waitFor(() -> !backend.smsTo(PHONE).isEmpty());
		return backend.smsTo(PHONE).get(0);
	}

	private void fill(Registered screen, String pass, String again, String code) {
		type(screen, R.id.registered_pass, pass);
		type(screen, R.id.registered_confirm_pass, again);
		type(screen, R.id.registered_verification_code, code);
		click(screen, R.id.submit);
	}

	@Test
	public void codeArrivesFillsItselfInAndRegisters() throws Exception {
		// Registers the fake inbox under authority sms before the screen starts, so the screen's
		// reads of that authority reach it.
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		Registered screen = start(Registered.class);
		String sms = requestCode(screen);
		assertTrue(sms.endsWith(screen.getString(R.string.message_txt)));
		Button resend = (Button) screen.findViewById(R.id.verifi_code);
		// After a request, the button turns into a disabled resend countdown.
		waitFor(() -> resend.getText().toString().startsWith("重发（"));
		assertFalse(resend.isEnabled());

		SmsInbox.receive(sms);
		EditText code = (EditText) screen.findViewById(R.id.registered_verification_code);
		waitFor(() -> code.getText().length() > 0);
		// The first four characters of the SMS are the code, and the screen copies them into the
		// field on its own.
		assertEquals(sms.substring(0, 4), code.getText().toString());

		fill(screen, "secret1", "secret1", code.getText().toString());
		waitForToast("注册成功");
		assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The backend holds the lowercase MD5 of the password, not the password itself.
		assertEquals(Md5Encryption.MD5("secret1").toLowerCase(), backend.table("users").get(0).get("Password"));
	}

	@Test
	public void inputChecksAndTakenPhoneAreRefused() throws Exception {
		Registered screen = start(Registered.class);
		type(screen, R.id.registered_phone, "12345");
		click(screen, R.id.verifi_code);
		assertEquals("请添加正确的手机号", ShadowToast.getTextOfLatestToast());
		// With the phone cleared, submit refuses on the phone before looking at any other field.
		type(screen, R.id.registered_phone, "");
		fill(screen, "secret1", "secret1", "1234");
		assertEquals("请添加手机号", ShadowToast.getTextOfLatestToast());

		String code = requestCode(screen).substring(0, 4);
		fill(screen, "", "secret1", code);
		assertEquals("请添加用户密码", ShadowToast.getTextOfLatestToast());
		fill(screen, "secret1", "", code);
		assertEquals("请添加确认密码", ShadowToast.getTextOfLatestToast());
		fill(screen, "secret1", "secret2", code);
		assertEquals("两次密码不相同", ShadowToast.getTextOfLatestToast());
		fill(screen, "secret1", "secret1", "");
		assertEquals("请添加验证码", ShadowToast.getTextOfLatestToast());
		// Picks a code that is certain to differ from the real one.
		fill(screen, "secret1", "secret1", code.equals("0000") ? "1111" : "0000");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.table("users").isEmpty());

		// Puts a user with this phone in the backend, so the next valid submit gets the
		// taken-phone answer and stays on the screen.
		signedIn(PHONE, "other12");
		fill(screen, "secret1", "secret1", code);
		waitForToast("该手机号已注册");
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		assertEquals(1, smsObservers()); // one, however often the code was asked for
		close(screen);
		// Closing the screen unregisters its SMS observer.
		assertEquals(0, smsObservers());
	}
}
