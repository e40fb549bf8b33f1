/*
 * Opens PhotoActivity from MainActivity's tap with "abc" and "xyz", waits for its tiles, then
 * checks tile images, seek bar sizing, rotation, saving, sharing, the back dialog and flip. Each
 * test gets a fresh activity and expected file from the setup method. The image loader singleton
 * is torn down after each test.
 */
package com.brimebex.ag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

	PhotoActivity photo;
	/**
	 * Where saving is expected to land for the words "abc" and "xyz".
	 */
	File saved;

	@Before
	public void open() throws Exception {
		MainActivity main = Launcher.type("abc", "xyz");
		photo = Robolectric.buildActivity(PhotoActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		Launcher.awaitTiles(photo);
		saved = new File(Environment.getExternalStorageDirectory(),
				"Pictures/AmbigramGenerator/abc_xyz_ambigram.png");
	}

	@After
	public void resetImageLoader() {
		// Destroying only an initialised loader leaves the singleton uninitialised for whichever
		// test runs next.
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();
	}

	/**
	 * Returns the top-left colour, or 0 while the tile holds no bitmap yet, so callers can keep
	 * polling instead of failing on a missing drawable.
	 */
	static int pixel(ImageView tile) {
		Drawable drawable = tile.getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) : 0;
	}

	/** Waits for the tile (1 to 10) to show the colour of grams/pair.png. */
	void assertTile(int number, String pair) throws IOException, InterruptedException {
		// The expected colour comes straight from the asset PNG, read with the JVM's ImageIO
		// rather than Android decoding.
		int expected = ImageIO.read(new File("src/main/assets/grams/" + pair + ".png")).getRGB(0, 0);
		ImageView tile = photo.findViewById(Launcher.TILES[number - 1]);
		long limit = System.currentTimeMillis() + 10000;
		// Idles the main looper so posted loads land, for at most ten seconds; after that the
		// assertion reports both colours.
		while (pixel(tile) != expected && System.currentTimeMillis() < limit) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Comparing hex strings makes a failure readable, with the pair name as the message.
		assertEquals(pair, Integer.toHexString(expected), Integer.toHexString(pixel(tile)));
	}

	@Test
	public void openShowsMainActivityTiles() throws Exception {
		assertTile(1, "az");
		// The words have three letters, so tile 4 is blank.
		assertTile(4, "empty");
	}

	@Test
	public void seekBarResizesTilesAndKeepsAMinimum() {
		SeekBar sk = photo.findViewById(R.id.seekBar1);
		sk.setProgress(8);
		for (int id : Launcher.TILES) {
			// At progress 8 the tiles are 120 by 24, that is 15 and 3 times the progress.
			assertEquals(120, photo.findViewById(id).getLayoutParams().height);
			assertEquals(24, photo.findViewById(id).getLayoutParams().width);
		}
		sk.setProgress(2);
		// setProgress does not fire onStopTrackingTouch, so the listener's stop callback is
		// invoked by hand; it lifts progress 2 up to 5, giving 75 by 15 tiles.
		shadowOf(sk).getOnSeekBarChangeListener().onStopTrackingTouch(sk);
		assertEquals(5, sk.getProgress());
		for (int id : Launcher.TILES) {
			assertEquals(75, photo.findViewById(id).getLayoutParams().height);
			assertEquals(15, photo.findViewById(id).getLayoutParams().width);
		}
	}

	@Test
	public void rotateShowsTheOtherReadingAndBack() throws Exception {
		View rotate = photo.findViewById(R.id.buttonRotate);
		rotate.performClick();
		assertTrue(rotate.getAnimation() instanceof RotateAnimation);
		// Rotated, tile i pairs letter i of "xyz" with the mirrored letter of "abc": xc, yb, za.
		assertTile(1, "xc");
		assertTile(2, "yb");
		assertTile(3, "za");
		// A second click restores the first reading.
		rotate.performClick();
		assertTile(1, "az");
		assertTile(2, "by");
		assertTile(3, "cx");
	}

	@Test
	public void saveWritesTheScreenWithoutControls() throws Exception {
		View save = photo.findViewById(R.id.buttonSave);
		save.performClick();

		BufferedImage png = ImageIO.read(saved);
		View root = photo.getWindow().getDecorView();
		assertEquals(root.getWidth(), png.getWidth());
		assertEquals(root.getHeight(), png.getHeight());
		int[] at = new int[2];
		save.getLocationInWindow(at);
		// The centre of the save button must match the bottom-left corner pixel, so the controls
		// were not drawn into the PNG.
		assertEquals(png.getRGB(0, png.getHeight() - 1),
				png.getRGB(at[0] + save.getWidth() / 2, at[1] + save.getHeight() / 2));
		// After the capture every control is shown again.
		for (int id : new int[] {R.id.seekBar1, R.id.buttonRotate, R.id.buttonSave, R.id.sharebutton,
				R.id.textViewAdjustSize})
			assertEquals(View.VISIBLE, photo.findViewById(id).getVisibility());
		assertEquals("Your File Has Been Saved to /Pictures/AmbigramGenerator",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void saveAndShareReportAFailedWrite() {
		// A directory created at the file's path makes the write fail; the assertion also proves
		// the path did not exist before.
		assertTrue(saved.mkdirs());
		photo.findViewById(R.id.buttonSave).performClick();
		assertEquals("Your File Could Not Be Saved",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Clears the save dialog so the next latest dialog can only be share's.
		ShadowAlertDialog.reset();
		photo.findViewById(R.id.sharebutton).performClick();
		assertNull(shadowOf(photo).getNextStartedActivity());
		assertEquals("Your File Could Not Be Saved",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.VISIBLE, photo.findViewById(R.id.sharebutton).getVisibility());
	}

	@Test
	public void shareSavesAndSendsTheFile() {
		photo.findViewById(R.id.sharebutton).performClick();

		// Sharing writes the same file before building the intent.
		assertTrue(saved.isFile());
		Intent chooser = shadowOf(photo).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("file", stream.getScheme());
		// The stream extra is a file URI pointing at that saved file.
		assertEquals(saved, new File(stream.getPath()));
	}

	@Test
	public void backAsksAndOnlyYesFinishes() {
		photo.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Are you sure you are done here?"));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The click's handling is posted, so the looper must run before checking isFinishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(photo.isFinishing());

		photo.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(photo.isFinishing());
	}

	@Test
	public void flipMirrorsHorizontallyAndRefusesOtherTypes() {
		Bitmap src = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
		// Row is red, red, blue, blue; mirrored it reads blue, blue, red, red.
		src.eraseColor(Color.RED);
		src.setPixel(2, 0, Color.BLUE);
		src.setPixel(3, 0, Color.BLUE);

		Bitmap flipped = PhotoActivity.flip(src, PhotoActivity.FLIP_HORIZONTAL);
		assertEquals(4, flipped.getWidth());
		assertEquals(1, flipped.getHeight());
		assertEquals(Color.BLUE, flipped.getPixel(0, 0));
		assertEquals(Color.RED, flipped.getPixel(3, 0));
		// Any type other than FLIP_HORIZONTAL, here 0, yields null.
		assertNull(PhotoActivity.flip(src, 0));
	}
}
