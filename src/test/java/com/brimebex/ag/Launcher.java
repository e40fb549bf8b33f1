package com.brimebex.ag;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * The app's start: Robolectric is its Android host here. It opens MainActivity as a phone's
 * launcher would, types the two words, taps the button, opens the PhotoActivity that MainActivity
 * started and writes a PNG of that screen.
 * Usage: mvn -q test-compile exec:java -Dexec.args="FIRST SECOND OUT.png"
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	static final int[] TILES = {R.id.popimageView1, R.id.popimageView2, R.id.popimageView3,
			R.id.popimageView4, R.id.popimageView5, R.id.popimageView6, R.id.popimageView7,
			R.id.popimageView8, R.id.popimageView9, R.id.popimageView10};

	/**
	 * Needs three arguments; with fewer, the array access throws before any test runs.
	 */
	public static void main(String[] args) {
		// The run happens in Robolectric's sandbox, which sees system properties but not this
		// class's statics.
		System.setProperty("ag.first", args[0]);
		System.setProperty("ag.second", args[1]);
		System.setProperty("ag.out", args[2]);
		// Runs the start test only. Traces go to stderr, and the exit code is 1 if it failed.
		Result result = JUnitCore.runClasses(Launcher.class);
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Opens MainActivity as a phone's launcher would, types the two words and taps its button. */
	static MainActivity type(String first, String second) {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views are laid out.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		((EditText) main.findViewById(R.id.editTextFirstWord)).setText(first);
		((EditText) main.findViewById(R.id.editTextSecondWord)).setText(second);
		// The click goes through the view as a tap would.
		main.findViewById(R.id.buttonGenerate).performClick();
		return main;
	}

	@Test
	public void start() throws Exception {
		MainActivity main = type(System.getProperty("ag.first"), System.getProperty("ag.second"));
		// Null means MainActivity refused the words and showed its toast; the run still succeeds
		// but writes no PNG.
		Intent started = shadowOf(main).getNextStartedActivity();
		if (started == null) {
			System.out.println("MainActivity refused the words: nothing started.");
			return;
		}
		// Built from the intent MainActivity started, so PhotoActivity gets exactly that intent.
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, started).setup().get();
		// Drawing before the tiles arrive would save empty image views.
		awaitTiles(photo);
		View root = photo.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		String out = System.getProperty("ag.out");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println(out);
	}

	/** Universal Image Loader decodes on its own threads and posts the tiles to the main looper. */
	static void awaitTiles(PhotoActivity photo) throws InterruptedException {
		// One 10 s deadline for all ten tiles, not one per tile. On timeout it gives up without
		// failing, so blank tiles can still be drawn.
		long limit = System.currentTimeMillis() + 10000;
		for (int tile : TILES) {
			while (((ImageView) photo.findViewById(tile)).getDrawable() == null
					&& System.currentTimeMillis() < limit) {
				// Runs the tasks the loader threads have posted; the sleep gives those threads
				// time to post more.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		}
		// Runs anything posted after the last tile was found.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
