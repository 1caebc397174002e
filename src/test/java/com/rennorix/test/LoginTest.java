/*
 * Drives the Login screen through its typed fields and login button. The success test registers
 * the user on the backend, then clears the saved preferences, so the values found afterwards can
 * only come from Login. The other tests cover the local refusals for empty fields, the backend's
 * answers for an unknown user and a wrong password, a failed connection, and the logo hiding when
 * the layout shrinks.
 */
package com.rennorix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.miririx.shipperlogistics.R;
import com.rennorix.activity.Login;
import com.rennorix.tabmanager.MainTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in, and the refusals on the way. */
public class LoginTest extends AppTestBase {

	/**
	 * Each call starts a fresh Login, so earlier attempts leave nothing in the fields.
	 */
	private Login login(String phone, String pass) {
		Login login = start(Login.class);
		type(login, R.id.login_user_name, phone);
		type(login, R.id.login_password, pass);
		click(login, R.id.login_bt);
		return login;
	}

	@Test
	public void successSavesTheProfileAndOpensTheTabs() throws Exception {
		int id = signedIn("13800138000", "secret1");
		RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE).edit().clear().commit();
		Login login = login("13800138000", "secret1");
		waitFor(login::isFinishing);
		assertEquals(MainTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		SharedPreferences saved = login.getSharedPreferences("Login", Context.MODE_PRIVATE);
		assertEquals(id, saved.getInt("Id", 0));
		assertEquals("13800138000", saved.getString("RegisterMobile", ""));
		assertEquals("secret1", saved.getString("Pass", ""));
	}

	@Test
	public void logoHidesWhileTheKeyboardTakesHalfTheScreen() {
		Login login = start(Login.class);
		View root = login.findViewById(R.id.loginpage);
		int width = root.getWidth(), height = root.getHeight();
		// Laying the root out at half its height mimics a keyboard covering the lower half. The
		// screen must react to that layout change alone, with no input method involved.
		root.layout(0, 0, width, height / 2);
		assertEquals(View.GONE, login.findViewById(R.id.gg_logo).getVisibility());
		root.layout(0, 0, width, height);
		assertEquals(View.VISIBLE, login.findViewById(R.id.gg_logo).getVisibility());
	}

	@Test
	public void emptyFieldsAndTheServersRefusalsAreShown() throws Exception {
		login("", "secret1");
		// The empty-field checks show their toast synchronously, so no wait is needed.
		assertEquals("请添加用户名", ShadowToast.getTextOfLatestToast());
		login("13800138000", "");
		assertEquals("请添加用户密码", ShadowToast.getTextOfLatestToast());

		login("13800138000", "secret1");
		// No account exists yet, because the backend was reset before the test.
		waitForToast("该用户不存在");
		signedIn("13800138000", "secret1");
		Login wrong = login("13800138000", "other12");
		waitForToast("密码错误");
		// A wrong password keeps the user on the screen.
		assertTrue(!wrong.isFinishing());

		backendDown();
		login("13800138000", "secret1");
		waitForToast("服务器连接出错，请您稍后重试！");
	}
}
