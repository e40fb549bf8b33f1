package com.brimebex.ag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Locale;

public class MainActivity extends Activity {

	// PhotoActivity reads these when it is created.
	static String firstWord, secondWord;
	/**
	 * One tile path per tile view, pop1 for the first; PhotoActivity reads them when it is
	 * created.
	 */
	static String pop1,pop2,pop3,pop4,pop5,pop6,pop7,pop8,pop9,pop10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	public void onButtonGenerateClicked(View view) {
		EditText FirstWord = (EditText) findViewById(R.id.editTextFirstWord);
		EditText SecondWord = (EditText) findViewById(R.id.editTextSecondWord);
		// Locale.ROOT keeps the lowercasing, and so the tile file names, the same on every device
		// locale.
		String first = FirstWord.getText().toString().trim().toLowerCase(Locale.ROOT);
		String second = SecondWord.getText().toString().trim().toLowerCase(Locale.ROOT);

		// Each branch of PhotoActivity.onButtonRotateClicked indexes one word by the other's length.
		if (first.length() == 0 || first.length() != second.length()) {
			Toast.makeText(this, R.string.words_refused, Toast.LENGTH_SHORT).show();
			return;
		}
		firstWord = first;
		secondWord = second;

		// The tiles in the order of onButtonRotateClicked's rotated branch: letter i of the first
		// word and letter i of the second word reversed.
		String reversed = new StringBuilder(second).reverse().toString();
		// Ten slots, one per tile view: letters past the tenth get no tile, and slots past the
		// word's length show empty.png.
		String[] pops = new String[10];
		for (int i = 0; i < pops.length; i++) {
			// "abc" and "xyz" give az, by, cx, then seven empty.png.
			if (i < first.length())
				pops[i] = "assets://grams/" + first.charAt(i) + reversed.charAt(i) + ".png";
			else
				pops[i] = "assets://grams/empty.png";
		}
		pop1 = pops[0];
		pop2 = pops[1];
		pop3 = pops[2];
		pop4 = pops[3];
		pop5 = pops[4];
		pop6 = pops[5];
		pop7 = pops[6];
		pop8 = pops[7];
		pop9 = pops[8];
		pop10 = pops[9];

		// The statics above are all set before this, since PhotoActivity reads them when it is
		// created.
		startActivity(new Intent(this, PhotoActivity.class));
	}
}
