/*
 * Drives MainActivity through Launcher.type under Robolectric and checks both outcomes of its
 * button. Words of equal, non-zero length are trimmed, lower-cased and turned into ten tile paths
 * before PhotoActivity starts. Any other pair starts nothing and shows the refusal toast.
 */
package com.brimebex.ag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void wordsOfOneLengthStartPhotoActivityWithTheirTiles() {
		Intent started = shadowOf(Launcher.type(" ABC ", "xyz")).getNextStartedActivity();

		assertEquals(PhotoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("abc", MainActivity.firstWord);
		assertEquals("xyz", MainActivity.secondWord);
		String[] pops = {MainActivity.pop1, MainActivity.pop2, MainActivity.pop3, MainActivity.pop4,
				MainActivity.pop5, MainActivity.pop6, MainActivity.pop7, MainActivity.pop8,
				MainActivity.pop9, MainActivity.pop10};
		// The second word "xyz" reversed is "zyx", so tile i pairs letter i of "abc" with letter i
		// of "zyx": az, by, cx.
		assertEquals("assets://grams/az.png", pops[0]);
		assertEquals("assets://grams/by.png", pops[1]);
		assertEquals("assets://grams/cx.png", pops[2]);
		// Every tile past the word length of 3 falls back to empty.png.
		for (int i = 3; i < 10; i++)
			assertEquals("assets://grams/empty.png", pops[i]);
	}

	@Test
	public void wordsThatPhotoActivityCannotShowStartNothing() {
		// Both entries trim to an empty first word, so equal lengths of zero are still refused.
		String[][] refused = {{"abc", "xy"}, {" ", ""}};
		for (String[] words : refused) {
			assertNull(shadowOf(Launcher.type(words[0], words[1])).getNextStartedActivity());
			// The literal must match the words_refused string that MainActivity toasts.
			assertEquals("Give two words of the same length", ShadowToast.getTextOfLatestToast());
		}
	}
}
