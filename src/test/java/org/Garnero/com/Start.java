package org.Garnero.com;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import accountserver.AccountServer;

/**
 * The start (see README): the stand-in account server on port 20001 (or -Dport), and the launcher
 * screen Login under Robolectric, pointed at it; prints what Login shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		AccountServer server = new AccountServer(Integer.getInteger("port", 20001));
		server.start();
		Screens.pointAt(server.getPort());
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		System.out.println("account server on port " + server.getPort() + "; Login shows:");
		print(login.getWindow().getDecorView());
		server.close();
	}

	static void print(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			System.out.println(v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		else if (v.getContentDescription() != null)
			System.out.println(v.getClass().getSimpleName() + ": " + v.getContentDescription());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
