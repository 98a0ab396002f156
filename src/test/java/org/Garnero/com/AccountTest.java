/*
 * Drives account registration and login through the Login, Regedit and Loading screens under
 * Robolectric, against an AccountServer started fresh before each test and closed after it. The
 * register and logIn helpers fill a form, press its button, pick up the screen it started, and run
 * the main looper until a reply shows, because these screens wait for the server on a thread of
 * their own. The tests check what the user is shown and the rows written to the local database.
 * They also check what a fresh Login remembers, and what the message-protocol check prints when it
 * talks to the same server.
 */
package org.Garnero.com;

import static org.Garnero.com.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;

import org.Garnero.util.JavaToCStructureMessage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import accountserver.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	AccountServer server;

	@Before
	public void startServer() throws Exception {
		// The port actually served is read back with getPort and stored by pointAt, which is where
		// Loading and Regedit find the server address.
		server = new AccountServer(0);
		server.start();
		pointAt(server.getPort());
	}

	@After
	public void stopServer() throws Exception {
		server.close();
	}

	static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Login's register button, the form filled in and sent; Regedit is left on screen with its dialog. */
	static Regedit register(Login login, String name, String pass, String mail) {
		// ImageButtonLogin02 opens registration; started asserts that the next started screen is
		// Regedit, so every call gets a new Regedit.
		login.findViewById(R.id.ImageButtonLogin02).performClick();
		Regedit regedit = started(login, Regedit.class).get();
		fill(regedit, R.id.EditTextRegeditUsername, name);
		fill(regedit, R.id.EditTextRegeditPassword, pass);
		fill(regedit, R.id.EditTextRegeditMail, mail);
		regedit.findViewById(R.id.ImageButtonRegedit01).performClick();
		// Returns only once a dialog is showing, so callers can read dialog() at once; waitFor
		// fails the test after 20 seconds.
		waitFor(() -> dialog() != null);
		return regedit;
	}

	/** Login's form filled in and sent; returns Loading once it has shown a dialog or finished. */
	static Loading logIn(Login login, String name, String pass, boolean remember) {
		fill(login, R.id.EditTextLogin01, name);
		fill(login, R.id.EditTextLogin02, pass);
		((CheckBox) login.findViewById(R.id.CheckBox01)).setChecked(remember);
		login.findViewById(R.id.ImageButtonLogin01).performClick();
		Loading loading = started(login, Loading.class).get();
		// Loading either shows a refusal dialog or finishes once it has started the next screen,
		// so both ends stop the wait.
		waitFor(() -> dialog() != null || loading.isFinishing());
		return loading;
	}

	@Test
	public void newUserRegistersThenLogsIn() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		Regedit regedit = register(login, "alice", "secret", "alice@example.com");
		assertEquals("注册成功！\n", dialog());
		// Confirming the success dialog finishes Regedit; returnTo asserts that and hands its
		// result to Login, which is expected to fill in the new name but not the password.
		confirm();
		returnTo(login, regedit);
		assertEquals("alice", text(login, R.id.EditTextLogin01));
		assertEquals("", text(login, R.id.EditTextLogin02));

		Loading loading = logIn(login, "alice", "secret", true);
		// No dialog after logIn means Loading took the success path.
		assertNull(dialog());
		assertEquals("100%", text(loading, R.id.TextViewValue));
		Financing financing = started(loading, Financing.class).get();
		assertEquals("0.0", text(financing, R.id.TextView04));

		Calendar now = Calendar.getInstance();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(login.getDatabasePath("financing.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// Each pair is a query and the value expected in row 1. The budget row is for the current
		// month, written without zero padding, with MONTH made 1-based: March 2025 gives "2025-3".
		// Payment and type rows hold the defaults stored at first login.
		for (String[] q : new String[][] {{"select user_user from user", "alice"},
				{"select budget_date from budget", now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1)},
				{"select payment_name from payment", "现金"}, {"select type_name from fin_type", "缺省"}}) {
			Cursor c = db.rawQuery(q[0] + " where rowid=1", null);
			// The query text is the assertion message, so a failure names the table that had no
			// row 1.
			assertTrue(q[0], c.moveToFirst());
			assertEquals(q[1], c.getString(0));
			c.close();
		}
		db.close();

		// Logging in with remember set to true is what makes a new Login show the name, the
		// password and a ticked box.
		Login next = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals("alice", text(next, R.id.EditTextLogin01));
		assertEquals("secret", text(next, R.id.EditTextLogin02));
		assertTrue(((CheckBox) next.findViewById(R.id.CheckBox01)).isChecked());
	}

	@Test
	public void registrationRefusals() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		register(login, "bob", "pw", "");
		assertEquals("用户名密码和EMAIL均不能为空！\n", dialog());
		confirm();
		// A mail with no @ is refused, while the empty mail above gets the message that all three
		// fields are required.
		register(login, "bob", "pw", "bob.example.com");
		assertEquals("EMAIL格式不正确！\n", dialog());
		confirm();
		register(login, "bob", "pw", "bob@example.com");
		assertEquals("注册成功！\n", dialog()); // neither refused form was sent
		confirm();
		// A name already taken is refused even with a different password and mail.
		register(login, "bob", "other", "b@example.com");
		assertEquals("用户名已存在！\n请重新注册", dialog());
		confirm();

		// After an empty form, the Regedit02 button leaves without registering, and Login's name
		// field stays empty.
		Regedit regedit = register(login, "", "", "");
		confirm();
		regedit.findViewById(R.id.ImageButtonRegedit02).performClick();
		returnTo(login, regedit);
		assertEquals("", text(login, R.id.EditTextLogin01));
	}

	@Test
	public void loginRefusalsLeadBackToLogin() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		Regedit regedit = register(login, "carol", "right", "carol@example.com");
		confirm();
		returnTo(login, regedit);

		// Sent with both fields empty, the form is refused on Login itself; the assertion below
		// checks that no Loading screen was started.
		login.findViewById(R.id.ImageButtonLogin01).performClick();
		idle();
		assertEquals("用户名和密码均不能为空！\n", dialog());
		confirm();
		assertNull(shadowOf(login).getNextStartedActivity());

		// Each case is name, password and expected message: a wrong password, an unknown user,
		// then the right password with no server.
		String[][] cases = {{"carol", "wrong", "您输入的密码错误！\n请查证"}, {"dave", "x", "用户名不存在！\n请注册后再登录"},
				{"carol", "right", "网络连接失败！\n请重试"}};
		for (String[] c : cases) {
			// The server is closed only before the last case, so the first two cases still get
			// their refusals from it.
			if (c[2].startsWith("网络"))
				server.close();
			Loading loading = logIn(login, c[0], c[1], false);
			assertEquals(c[2], dialog());
			confirm();
			// After any refusal Loading finishes with RESULT_OK and starts nothing, which returns
			// the user to Login.
			assertTrue(loading.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(loading).getResultCode());
			assertNull(shadowOf(loading).getNextStartedActivity());
		}
	}

	@Test
	public void protocolCheckTalksToTheServer() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured with autoflush so everything main prints is in the buffer
		// when it returns.
		System.setOut(new PrintStream(printed, true));
		try {
			JavaToCStructureMessage.main(new String[] {"127.0.0.1", "" + server.getPort()});
		} finally {
			// Restored in finally so that an exception from main does not leave later tests
			// writing into the buffer.
			System.setOut(out);
		}
		// The captured text is the assertion message, so a failure shows the whole exchange.
		assertTrue(printed.toString(), printed.toString().contains("连接信息：connectok"));
		assertTrue(printed.toString(), printed.toString().contains("===:eu"));
	}
}
