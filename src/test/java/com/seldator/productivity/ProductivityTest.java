/*
 * Drives this package's helpers (PDialog, PToast, Screen, BitmapUtils, DownloadFile) under
 * Robolectric and checks what the shadows record: the latest dialog or toast, a returned value, or
 * a written file. All the tests share the application context field.
 */
package com.seldator.productivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The library's helpers as the app's screens use them.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void dialogsFinishTheBoundActivityAndShowTheSentMessage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PDialog plain = new PDialog(activity, PDialog.WITH_NO_BACKGROUND);
		plain.closeActivityWhenDismissed(activity);
		plain.show("Klaar");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click posts the dismissal, so the looper is drained before checking that the
		// activity bound with closeActivityWhenDismissed is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		PDialog solid = new PDialog(context, PDialog.WITH_BACKGROUND_SOLID);
		Bundle arguments = new Bundle();
		// The text passed under the MESSAGE key must appear in the dialog's confirmation_message
		// view.
		arguments.putString(PDialog.MESSAGE, "Opgeslagen");
		solid.sendArguments(arguments);
		solid.show();
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirmation_message);
		assertEquals("Opgeslagen", message.getText().toString());
	}

	@Test
	public void toastsShowTextAndResources() {
		PToast.display(context, "Hallo", PToast.LENGTH_SHORT);
		assertEquals("Hallo", ShadowToast.getTextOfLatestToast());
		PToast.display(context, android.R.string.ok, PToast.LENGTH_LONG);
		assertEquals(context.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dpFollowsTheLogicalDensityNotThePhysicalDpi() {
		// ydpi is set to 2.5 times densityDpi, so a conversion based on the physical dpi would
		// give a different result; at density 1.5, for example, 10 dp expects 15 px and 40 px
		// expects round(26.67) = 27 dp.
		context.getResources().getDisplayMetrics().ydpi = 2.5f * context.getResources().getDisplayMetrics().densityDpi;
		float density = context.getResources().getDisplayMetrics().density;
		assertEquals(Math.round(10 * density), Screen.getInstance().dpToPx(context, 10));
		assertEquals(Math.round(40 / density), Screen.getInstance().pxToDp(context, 40));
	}

	@Test
	public void aStoredFileThatIsNoImageGivesNoBitmap() throws Exception {
		// as a device decodes: data that is no image gives no bitmap
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Mode 0 is MODE_PRIVATE, which writes the file to the app's own files folder under the
		// name that is later passed to getScaledBitmapFromFile.
		FileOutputStream out = context.openFileOutput("broken.jpeg", 0);
		out.write("geen plaatje".getBytes("UTF-8"));
		out.close();
		assertNull(BitmapUtils.getScaledBitmapFromFile(context, "broken.jpeg", 1f, 100f));
	}

	@Test
	public void countedDownloadsAreUnfinishedFromTheirStart() throws Exception {
		File source = File.createTempFile("download", ".txt");
		Files.write(source.toPath(), "inhoud".getBytes("UTF-8"));
		File folder = Files.createTempDirectory("downloads").toFile();
		DownloadFile.doDownloadWithCount(source.toURI().toURL().toString(), "copy.txt", folder.getPath());
		// The check runs right after the call returns and before any looper turn, so the download
		// must already count as unfinished when it starts.
		assertFalse(DownloadFile.hasFinishedEverything());
		long end = System.currentTimeMillis() + 15000;
		// Completion can depend on work posted to the main looper, so the loop drains it every 20
		// ms for up to 15 s; the final checks require both the finished flag and the copied
		// content.
		while (!DownloadFile.hasFinishedEverything() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(DownloadFile.hasFinishedEverything());
		assertEquals("inhoud", new String(Files.readAllBytes(new File(folder, "copy.txt").toPath()), "UTF-8"));
	}
}
