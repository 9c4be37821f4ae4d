/*
 * Tests SimpleAlert built from strings or resource ids. click() shows the dialog, returns its
 * message and both button labels joined by spaces, clicks one button, idles the looper and checks
 * that the dialog closed. The handler records each button constant.
 */
package net.ib.asp.android.widget;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleAlertTest {
	Context ctx = RuntimeEnvironment.getApplication();
	List<Integer> clicks = new ArrayList<>();
	AlertHandler h = (d, which) -> clicks.add(which);

	String click(SimpleAlert a, int button) {
		AlertDialog d = a.show();
		String s = shadowOf(d).getMessage() + " " + d.getButton(BUTTON_POSITIVE).getText() + " "
				+ d.getButton(BUTTON_NEGATIVE).getText();
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		return s;
	}

	@Test
	public void textAlertSendsBothButtonsToHandler() {
		// Arguments run positive label, negative label, message, handler.
		SimpleAlert a = new SimpleAlert(ctx, "Yes", "No", "Go?", h);
		assertEquals("Go? Yes No", click(a, BUTTON_POSITIVE));
		click(a, BUTTON_NEGATIVE);
		assertEquals(List.of(BUTTON_POSITIVE, BUTTON_NEGATIVE), clicks);
	}

	@Test
	public void resourceIdsAndMissingNegative() {
		SimpleAlert a = new SimpleAlert(ctx, android.R.string.ok, android.R.string.cancel,
				android.R.string.dialog_alert_title, h);
		// Robolectric's default English strings give the labels OK and Cancel.
		assertEquals(ctx.getString(android.R.string.dialog_alert_title) + " OK Cancel",
				click(a, BUTTON_NEGATIVE));
		// With one label, a message and a handler, no negative button is shown; the id form
		// without a handler is the same.
		AlertDialog d = new SimpleAlert(ctx, "OK", "Hi", h).show();
		assertEquals(View.GONE, d.getButton(BUTTON_NEGATIVE).getVisibility());
		d = new SimpleAlert(ctx, android.R.string.ok, android.R.string.cancel).show();
		assertEquals(View.GONE, d.getButton(BUTTON_NEGATIVE).getVisibility());
		// Only the earlier Cancel click reached the handler.
		assertEquals(List.of(BUTTON_NEGATIVE), clicks);
	}
}
