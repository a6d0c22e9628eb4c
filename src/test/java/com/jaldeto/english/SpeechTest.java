/*
 * Tests how the launcher sets up the speech engine held by TtsService and how the screens speak
 * through it. Each launch installs an engine, the main activity starts a TTS data check for a
 * result, and the test answers it by hand. A passing check leaves the shadow engine in the
 * service, missing data shows a download dialog unless the do-not-show-again choice was saved, and
 * a missing engine gives a toast. Spoken text is read back from ShadowTextToSpeech.
 */
package com.jaldeto.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jaldeto.english.activity.IdiomActivity;
import com.jaldeto.english.activity.MainActivity;
import com.jaldeto.english.activity.SearchActivity;
import com.jaldeto.english.activity.SettingActivity;
import com.jaldeto.english.service.TtsService;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

public class SpeechTest extends AppRobolectric {

	/** Starts the launcher with an engine installed and answers its TTS data check. */
	private MainActivity launchAnswering(int checkResult) {
		// The engine must be installed before launch, or the launcher takes the no-engine path of
		// noEngineGivesToast.
		installTtsEngine();
		MainActivity main = launcher().get();
		ShadowActivity.IntentForResult check = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
		// Delivering the given result code runs the activity's result handling, which decides
		// between keeping the engine and showing the dialog.
		shadowOf(main).receiveResult(check.intent, checkResult, new Intent());
		return main;
	}

	private static ShadowTextToSpeech engine() {
		// Usable only after a passing check, since getmTts is null otherwise.
		return shadowOf(TtsService.getInstance().getmTts());
	}

	@Test
	public void noEngineGivesToast() {
		launcher();
		assertEquals("发音功能无法使用：无法检测到TTS引擎！", ShadowToast.getTextOfLatestToast());
		assertNull(TtsService.getInstance().getmTts());
	}

	@Test
	public void missingDataAsksToDownloadUntilDontShowAgainIsSaved() {
		launchAnswering(TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((CheckBox) dialog.findViewById(R.id.isShow)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work posted by the click before the saved choice is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SettingActivity.getNotShowTTSDialog(app));
		assertNull(TtsService.getInstance().getmTts());

		// Clearing the dialog record lets the null check below prove that the second launch showed
		// no dialog.
		ShadowDialog.reset();
		launchAnswering(TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void engineReachesScreensWhichSpeakIdiomsWithoutNumbers() {
		MainActivity main = launchAnswering(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		assertSame(ShadowTextToSpeech.getLastTextToSpeechInstance(), TtsService.getInstance().getmTts());
		// US English is made available before the init callback is fired by hand with SUCCESS.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);

		// With a repeat number of 2, one click speaks the idiom twice.
		SettingActivity.setSpeakRepeatNumber(app, 2);
		ActivityController<IdiomActivity> group = openGroup(main, 1);
		row(group.get(), 1).findViewById(R.id.speakBtn).performClick();
		// Each spoken text starts with a space and carries no number.
		assertEquals(Arrays.asList(" break the ice", " break the ice"), engine().getSpokenTextList());

		engine().clearLastSpokenText();
		SettingActivity.setSpeakRepeatNumber(app, 1);
		row(group.get(), 2).findViewById(R.id.contentLayout).performClick();
		assertEquals(" hit the nail on the head", engine().getLastSpokenText());
		// With click mode off, tapping a row's content does not speak, so the last spoken text
		// stays that of row 2.
		SettingActivity.setClickMode(app, false);
		row(group.get(), 3).findViewById(R.id.contentLayout).performClick();
		assertEquals(" hit the nail on the head", engine().getLastSpokenText());

		// Pausing the idiom screen stops the engine.
		group.pause();
		assertTrue(engine().isStopped());
		group.stop().destroy();

		main.onOptionsItemSelected(optionsMenu(main).findItem(R.id.search));
		SearchActivity search = next(main, SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.txtKeyWord)).setText("嫉妒");
		search.findViewById(R.id.btnSearch).performClick();
		// The search fills its list later, so this polls until the adapter is set.
		waitFor(() -> list(search).getAdapter() != null);
		row(search, 0).findViewById(R.id.speakBtn).performClick();
		assertEquals(" green with envy", engine().getLastSpokenText());
	}

	@Test
	public void autoPlaySpeaksTheWholePageWhenItLoads() {
		MainActivity main = launchAnswering(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		// Auto play with a page size of 3 speaks the three rows of group 2 in order as soon as the
		// page loads.
		SettingActivity.setAutoPlayMode(app, true);
		SettingActivity.setPageSize(app, 3);
		openGroup(main, 2);
		assertEquals(Arrays.asList(" get the ball rolling", " give someone the benefit of the doubt",
				" go the extra mile"), engine().getSpokenTextList());
	}
}
