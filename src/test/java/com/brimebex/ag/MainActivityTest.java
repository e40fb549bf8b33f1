package com.brimebex.ag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Types the two words into MainActivity's fields and taps its button. */
	static MainActivity type(String first, String second) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.editTextFirstWord)).setText(first);
		((EditText) main.findViewById(R.id.editTextSecondWord)).setText(second);
		main.findViewById(R.id.buttonGenerate).performClick();
		return main;
	}

	@Test
	public void wordsOfOneLengthStartPhotoActivityWithTheirTiles() {
		Intent started = shadowOf(type(" ABC ", "xyz")).getNextStartedActivity();

		assertEquals(PhotoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("abc", MainActivity.firstWord);
		assertEquals("xyz", MainActivity.secondWord);
		String[] pops = {MainActivity.pop1, MainActivity.pop2, MainActivity.pop3, MainActivity.pop4,
				MainActivity.pop5, MainActivity.pop6, MainActivity.pop7, MainActivity.pop8,
				MainActivity.pop9, MainActivity.pop10};
		assertEquals("assets://grams/az.png", pops[0]);
		assertEquals("assets://grams/by.png", pops[1]);
		assertEquals("assets://grams/cx.png", pops[2]);
		for (int i = 3; i < 10; i++)
			assertEquals("assets://grams/empty.png", pops[i]);
	}

	@Test
	public void wordsThatPhotoActivityCannotShowStartNothing() {
		String[][] refused = {{"abc", "xy"}, {" ", ""}};
		for (String[] words : refused) {
			assertNull(shadowOf(type(words[0], words[1])).getNextStartedActivity());
			assertEquals("Give two words of the same length", ShadowToast.getTextOfLatestToast());
		}
	}
}
