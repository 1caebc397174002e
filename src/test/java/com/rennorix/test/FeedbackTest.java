/*
 * Submits FeedbackActivity empty and then with text. The empty attempt must be refused by a toast
 * before any request, and the filled one must land in the complaints table under the signed-in
 * phone. A second try while the backend cannot be reached must leave that table with its single
 * row.
 */
package com.rennorix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miririx.shipperlogistics.R;
import com.rennorix.activity.FeedbackActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A complaint is sent; an empty one is refused. */
public class FeedbackTest extends AppTestBase {

	@Test
	public void complaintIsSentAndAnEmptyOneRefused() throws Exception {
		signedIn("13800138000", "secret1");
		FeedbackActivity screen = start(FeedbackActivity.class);
		click(screen, R.id.feedback_submit);
		// No wait here: the empty check shows its toast inside the click itself.
		assertEquals("请您按要求填写内容", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.feedback_context, "货物有破损");
		click(screen, R.id.feedback_submit);
		waitForToast("投诉提交成功");
		assertTrue(screen.isFinishing());
		assertEquals("货物有破损", backend.table("complaints").get(0).get("Content"));
		assertEquals("13800138000", backend.table("complaints").get(0).get("UserName"));

		backendDown();
		FeedbackActivity again = start(FeedbackActivity.class);
		type(again, R.id.feedback_context, "货物有破损");
		click(again, R.id.feedback_submit);
		waitForToast("服务器连接出错，请您稍后重试！");
		assertEquals(1, backend.table("complaints").size());
	}
}
