/*
 * Tests MainActivity's text input dialog and its text image calls, with a fresh activity started
 * before each test. The dialog tests open the dialog, type into its EditText and close it by OK,
 * Cancel, Back or Enter. They then check the open flag, the canceled flag and the text bytes
 * returned. The draft test moves a draft into the text without any dialog. The image test compares
 * the size that nativeOnCreateTextImage prints with a Paint set to the same font and size.
 */
package com.DalbeVel.DestinyChild;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.linegames.dcglobal.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class InputDialogAndTextImageTest
{
	@Before
	public void setUp()
	{
		// Each test gets its own activity, started through create, start and resume.
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	private static AlertDialog Open()
	{
		MainActivity.OpenInputDialog("Name", "", "OK", "Cancel");
		// The flag is 1 and the dialog is showing straight after the call, with no looper run in
		// between.
		assertEquals(1, MainActivity.IsOpenInputDialog());
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** Types the text one key at a time, as a keyboard does. */
	private static void Type(AlertDialog dialog, String text)
	{
		EditText editText = dialog.findViewById(R.id.editTextDialogUserInput);
		for(char c : text.toCharArray())
		{
			editText.append(String.valueOf(c));
		}
	}

	@Test
	public void inputDialogAcceptGivesTheTextWithoutNewLines()
	{
		AlertDialog dialog = Open();
		// The newline between the words must be dropped. "용사" is 3 bytes a character in UTF-8, so
		// the expected array is 6 + 4 = 10 bytes.
		Type(dialog, "용사\nHero");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the tasks the click posted, so the dialog has closed and the flags are set before
		// the checks.
		ShadowLooper.idleMainLooper();

		assertEquals(0, MainActivity.IsOpenInputDialog());
		assertEquals(0, MainActivity.GetIsCanceled());
		assertArrayEquals("용사Hero".getBytes(StandardCharsets.UTF_8), MainActivity.GetInputDialogText());
	}

	@Test
	public void inputDialogCancelBackAndEnter()
	{
		AlertDialog dialog = Open();
		Type(dialog, "abc");
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, MainActivity.GetIsCanceled());
		// A cancel drops the typed "abc" and leaves an empty text.
		assertEquals(0, MainActivity.GetInputDialogText().length);

		dialog = Open();
		Type(dialog, "abc");
		// Back counts as a cancel, like the Cancel button.
		dialog.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertEquals(1, MainActivity.GetIsCanceled());
		assertEquals(0, MainActivity.IsOpenInputDialog());

		dialog = Open();
		Type(dialog, "xyz");
		// Enter accepts at once, with no looper run, and keeps the typed text.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(0, MainActivity.GetIsCanceled());
		assertEquals(0, MainActivity.IsOpenInputDialog());
		assertArrayEquals("xyz".getBytes(), MainActivity.GetInputDialogText());
	}

	@Test
	public void inputDialogDraftCommit()
	{
		MainActivity.SetInputDialogTextInDraft("draft");
		assertArrayEquals("draft".getBytes(), MainActivity.GetInputDialogTextInDraft());
		// The commit moves the draft into the text and leaves the draft empty.
		MainActivity.CommitInputDialogText();
		assertArrayEquals("draft".getBytes(), MainActivity.GetInputDialogText());
		assertEquals(0, MainActivity.GetInputDialogTextInDraft().length);
	}

	@Test
	public void textImageIsDrawnAndHandedToTheEngine()
	{
		// A Paint set to the same font and size gives the expected metrics without using the code
		// under test.
		Paint paint = new Paint();
		paint.setTextSize(32);
		paint.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();

		// The capture must be opened before the calls; Close restores System.out and prints what
		// was caught.
		EngineOutput output = new EngineOutput();
		assertEquals(1, MainActivity.CreateTextImage("Hello", "sans-serif", 32));
		// An empty string returns 0; the second find below shows that it prints no image line.
		assertEquals(0, MainActivity.CreateTextImage("", "sans-serif", 32));
		String text = output.Close();

		Matcher line = Pattern.compile("nativeOnCreateTextImage (\\d+) x (\\d+), (\\d+) bytes, (\\d+) non-zero").matcher(text);
		assertTrue(text, line.find());
		// The width is the text's measured advance rounded up, and the height runs from the font's
		// top to its bottom.
		assertEquals((int)Math.ceil(paint.measureText("Hello")), Integer.parseInt(line.group(1)));
		assertEquals(fm.bottom - fm.top, Integer.parseInt(line.group(2)));
		// The byte count is not checked; a non-zero pixel count shows that the text was drawn.
		assertTrue(Integer.parseInt(line.group(4)) > 0);
		assertFalse(line.find());

		assertEquals(fm.descent - fm.ascent, MainActivity.GetFontMaxBBox("sans-serif", 32));
		assertEquals(-fm.top, MainActivity.GetFontMaxTop("sans-serif", 32));
		assertEquals(-fm.ascent, MainActivity.GetFontMaxAscent("sans-serif", 32));
		// fm.top lies at or above fm.ascent, so the max top is never smaller than the max ascent.
		assertTrue(MainActivity.GetFontMaxTop("sans-serif", 32) >= MainActivity.GetFontMaxAscent("sans-serif", 32));
	}
}
