/*
 * Shows a word pair as a row of up to ten letter-pair images, lets the user resize, swap and save
 * that row, and share the saved picture. onCreate reads the two words and ten image URIs from
 * static fields of MainActivity and loads the images through the Universal Image Loader singleton.
 * The seek bar listener resizes all ten views together from the shared field p.
 * onButtonRotateClicked swaps which word is read first. Save and share both hide the controls,
 * capture the root view, write a PNG through saveBitmap and then show the controls again; share
 * then reads the path field that saveBitmap sets.
 */
package com.brimebex.ag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoActivity extends Activity implements Animation.AnimationListener {

	/**
	 * Shared Universal Image Loader instance, set up in onCreate and reused by
	 * onButtonRotateClicked to swap the letter-pair images.
	 */
	ImageLoader imageLoader;
	/**
	 * Ten views, one per letter position; position i of a word always goes to view i+1, so only
	 * the first ten letters can be shown.
	 */
	ImageView popimageViewAmbigram;
	ImageView popimageViewAmbigram2;
	ImageView popimageViewAmbigram3;
	ImageView popimageViewAmbigram4;
	ImageView popimageViewAmbigram5;
	ImageView popimageViewAmbigram6;
	ImageView popimageViewAmbigram7;
	ImageView popimageViewAmbigram8;
	ImageView popimageViewAmbigram9;
	ImageView popimageViewAmbigram10;
	ImageView emptyimageViewAmbigram1;
	/**
	 * Of these, only pop11 is assigned here, to the empty image asset, and it is only logged by
	 * the rotate handler.
	 */
	String pop1,pop2,pop3,pop4,pop5,pop6,pop7,pop8,pop9,pop10,pop11;
	/**
	 * The file that the last saveBitmap call tried to write.
	 */
	File outputFile;
	Bitmap bitmap;
	/**
	 * Last seek bar progress; onProgressChanged writes it and onStopTrackingTouch reads it to
	 * apply the minimum.
	 */
	int p=0;
	Button btnRotate;
	Animation animRotate;
	/**
	 * Copies of MainActivity.firstWord and secondWord taken in onCreate; they build both the asset
	 * names and the saved file name.
	 */
	String first,second;
	/**
	 * False until the first rotate press; each press flips it and picks which word leads the
	 * letter pairs.
	 */
	Boolean rotated;
	Integer s;
	/**
	 * Accepted values for the type argument of flip; any other value makes flip return null.
	 */
	static final int FLIP_VERTICAL = 1;
	static final int FLIP_HORIZONTAL = 2;
	String path;
	Animation animBounce;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		btnRotate = (Button) findViewById(R.id.buttonRotate);
		animRotate = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.rotate);
		animRotate.setAnimationListener(this);
		
		final SeekBar sk = (SeekBar) findViewById(R.id.seekBar1);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Cinzel.ttf");
		
		TextView Copyright = (TextView)findViewById(R.id.textViewCopyright);
		TextView AdjustSize = (TextView)findViewById(R.id.textViewAdjustSize);
		
		
		AdjustSize.setTypeface(tf);
		Copyright.setTypeface(tf);
		
		
		pop11 = "assets://grams/empty.png";

		// The words are read once here, so a later change to MainActivity's fields does not reach
		// this screen until it is created again.
		first = MainActivity.firstWord;
		second = MainActivity.secondWord;
		rotated = false;
		
		
		//Universal Image Loader
		
		DisplayImageOptions localDisplayImageOptions;
		// Images are cached in memory and on disc, so each asset shown again on a rotate press is
		// loaded once.
		localDisplayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoaderConfiguration localImageLoaderConfiguration = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(localDisplayImageOptions).build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(localImageLoaderConfiguration);

		popimageViewAmbigram = (ImageView) findViewById(R.id.popimageView1);
		popimageViewAmbigram2 = (ImageView) findViewById(R.id.popimageView2);
		popimageViewAmbigram3 = (ImageView) findViewById(R.id.popimageView3);
		popimageViewAmbigram4 = (ImageView) findViewById(R.id.popimageView4);
		popimageViewAmbigram5 = (ImageView) findViewById(R.id.popimageView5);
		popimageViewAmbigram6 = (ImageView) findViewById(R.id.popimageView6);
		popimageViewAmbigram7 = (ImageView) findViewById(R.id.popimageView7);
		popimageViewAmbigram8 = (ImageView) findViewById(R.id.popimageView8);
		popimageViewAmbigram9 = (ImageView) findViewById(R.id.popimageView9);
		popimageViewAmbigram10 = (ImageView) findViewById(R.id.popimageView10);
		
		// Initial images come from URIs that MainActivity prepared; this class does not build
		// them.
		imageLoader.displayImage(MainActivity.pop1, popimageViewAmbigram);
		imageLoader.displayImage(MainActivity.pop2, popimageViewAmbigram2);
		imageLoader.displayImage(MainActivity.pop3, popimageViewAmbigram3);
		imageLoader.displayImage(MainActivity.pop4, popimageViewAmbigram4);
		imageLoader.displayImage(MainActivity.pop5, popimageViewAmbigram5);
		imageLoader.displayImage(MainActivity.pop6, popimageViewAmbigram6);
		imageLoader.displayImage(MainActivity.pop7, popimageViewAmbigram7);
		imageLoader.displayImage(MainActivity.pop8, popimageViewAmbigram8);
		imageLoader.displayImage(MainActivity.pop9, popimageViewAmbigram9);
		imageLoader.displayImage(MainActivity.pop10, popimageViewAmbigram10);
		
		// Layout params are in pixels, so each view starts at 20 wide by 40 high, which is not a
		// size the seek bar formula gives (its minimum of 5 gives 15 by 75).
		popimageViewAmbigram.getLayoutParams().height = 40;
		popimageViewAmbigram.getLayoutParams().width = 20;
		popimageViewAmbigram.requestLayout();
		popimageViewAmbigram2.getLayoutParams().height = 40;
		popimageViewAmbigram2.getLayoutParams().width = 20;
		popimageViewAmbigram2.requestLayout();
		popimageViewAmbigram3.getLayoutParams().height = 40;
		popimageViewAmbigram3.getLayoutParams().width = 20;
		popimageViewAmbigram3.requestLayout();
		popimageViewAmbigram4.getLayoutParams().height = 40;
		popimageViewAmbigram4.getLayoutParams().width = 20;
		popimageViewAmbigram4.requestLayout();
		popimageViewAmbigram5.getLayoutParams().height = 40;
		popimageViewAmbigram5.getLayoutParams().width = 20;
		popimageViewAmbigram5.requestLayout();
		popimageViewAmbigram6.getLayoutParams().height = 40;
		popimageViewAmbigram6.getLayoutParams().width = 20;
		popimageViewAmbigram6.requestLayout();
		popimageViewAmbigram7.getLayoutParams().height = 40;
		popimageViewAmbigram7.getLayoutParams().width = 20;
		popimageViewAmbigram7.requestLayout();
		popimageViewAmbigram8.getLayoutParams().height = 40;
		popimageViewAmbigram8.getLayoutParams().width = 20;
		popimageViewAmbigram8.requestLayout();
		popimageViewAmbigram9.getLayoutParams().height = 40;
		popimageViewAmbigram9.getLayoutParams().width = 20;
		popimageViewAmbigram9.requestLayout();
		popimageViewAmbigram10.getLayoutParams().height = 40;
		popimageViewAmbigram10.getLayoutParams().width = 20;
		popimageViewAmbigram10.requestLayout();
		
		
		
		sk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar arg0) {
				
				// keep the letters from shrinking below a minimum size
				if(p<5){
					p=5;
					sk.setProgress(p);
				}
				
			}
			public void onStartTrackingTouch(SeekBar arg0) {

			}
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
				// Each view is sized from progress as 3 wide by 15 high per step, a fixed 1 to 5
				// ratio; progress 10 gives 30 by 150 pixels.
				p = progress;
				popimageViewAmbigram.getLayoutParams().height = p*15;
				popimageViewAmbigram.getLayoutParams().width = p*3;
				popimageViewAmbigram.requestLayout();
				popimageViewAmbigram2.getLayoutParams().height = p*15;
				popimageViewAmbigram2.getLayoutParams().width = p*3;
				popimageViewAmbigram2.requestLayout();
				popimageViewAmbigram3.getLayoutParams().height = p*15;
				popimageViewAmbigram3.getLayoutParams().width = p*3;
				popimageViewAmbigram3.requestLayout();
				popimageViewAmbigram4.getLayoutParams().height = p*15;
				popimageViewAmbigram4.getLayoutParams().width = p*3;
				popimageViewAmbigram4.requestLayout();
				popimageViewAmbigram5.getLayoutParams().height = p*15;
				popimageViewAmbigram5.getLayoutParams().width = p*3;
				popimageViewAmbigram5.requestLayout();
				popimageViewAmbigram6.getLayoutParams().height = p*15;
				popimageViewAmbigram6.getLayoutParams().width = p*3;
				popimageViewAmbigram6.requestLayout();
				popimageViewAmbigram7.getLayoutParams().height = p*15;
				popimageViewAmbigram7.getLayoutParams().width = p*3;
				popimageViewAmbigram7.requestLayout();
				popimageViewAmbigram8.getLayoutParams().height = p*15;
				popimageViewAmbigram8.getLayoutParams().width = p*3;
				popimageViewAmbigram8.requestLayout();
				popimageViewAmbigram9.getLayoutParams().height = p*15;
				popimageViewAmbigram9.getLayoutParams().width = p*3;
				popimageViewAmbigram9.requestLayout();
				popimageViewAmbigram10.getLayoutParams().height = p*15;
				popimageViewAmbigram10.getLayoutParams().width = p*3;
				popimageViewAmbigram10.requestLayout();
				
			}
		});
	}

	

	/**
	 * Bound to the save button by its click handler name; it captures the screen, writes the PNG
	 * and reports the result in a dialog.
	 */
	public void onButtonSaveClicked(View view) {
		Button btnRotate = (Button) findViewById(R.id.buttonRotate);
		Button btnSave = (Button) findViewById(R.id.buttonSave);
		Button btnShare = (Button) findViewById(R.id.sharebutton);
		SeekBar sk = (SeekBar) findViewById(R.id.seekBar1);
		TextView AdjustSize = (TextView) findViewById(R.id.textViewAdjustSize);
		// The controls are removed before the capture so they do not appear in the saved image,
		// and they are shown again only after saving. Keep this order.
		sk.setVisibility(View.GONE);
		btnRotate.setVisibility(View.GONE);
		btnSave.setVisibility(View.GONE);
		btnShare.setVisibility(View.GONE);
		AdjustSize.setVisibility(View.GONE);

		

		// The capture comes from the root view's drawing cache, which takeScreenshot turns on.
		Bitmap bitmap = takeScreenshot();
		// The copy covers the whole capture, from 0,0 to its full width and height, and it is this
		// copy that is written.
		Bitmap cropimg = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
		boolean saved = saveBitmap(cropimg);
		
		sk.setVisibility(View.VISIBLE);
		btnRotate.setVisibility(View.VISIBLE);
		btnSave.setVisibility(View.VISIBLE);
		btnShare.setVisibility(View.VISIBLE);
		AdjustSize.setVisibility(View.VISIBLE);
		
		
		 
			// The dialog tells whether saveBitmap wrote the file.
			new AlertDialog.Builder(PhotoActivity.this)
			.setMessage(saved ? "Your File Has Been Saved to /Pictures/AmbigramGenerator" : "Your File Could Not Be Saved")
			.setCancelable(false)
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				// The dialog cannot be cancelled, so OK is the only way to close it; the button
				// has no other action.
				public void onClick(DialogInterface dialog, int id) {
					
				}
			}).show();
		

	}

	/**
	 * Turns on the drawing cache of the window's root view and returns the cached bitmap, which
	 * takes in the status areas around the content as well as the layout.
	 */
	public Bitmap takeScreenshot() {
		View rootView = findViewById(android.R.id.content).getRootView();
		rootView.setDrawingCacheEnabled(true);
		
		
		return rootView.getDrawingCache();
		
	}
	
	

	/**
	 * Writes the bitmap as a PNG to Pictures/AmbigramGenerator on external storage. The file is
	 * named after the two words, so "sun" and "run" give sun_run_ambigram.png, and saving the same
	 * pair again writes over the earlier file.
	 */
	public boolean saveBitmap(Bitmap bitmap) {
		File wallpaperDirectory = new File(
				Environment.getExternalStorageDirectory().getPath()+"/Pictures/AmbigramGenerator/");
		wallpaperDirectory.mkdirs();
		outputFile = new File(wallpaperDirectory, first+"_"+second+"_"+"ambigram"+".png");
		
		// Built from the same directory and name as outputFile, so the URI that is shared points
		// at the file just written.
		path = "file:///"+ Environment.getExternalStorageDirectory().getPath()+"/Pictures/AmbigramGenerator/" + first+"_"+second+"_"+"ambigram"+".png";
		
		
		// Errors are logged and false is returned, so callers can tell that the file was not written.
		try{
	        FileOutputStream fos = new FileOutputStream(outputFile);
	        // PNG is lossless, so the quality of 100 has no effect; written is false when compress
	        // fails, even if the stream opened.
	        boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
	        fos.flush();
	        fos.close();
	        return written;
	    } catch (FileNotFoundException e) {
	        Log.e("GREC", e.getMessage(), e);
	    } catch (IOException e) {
	        Log.e("GREC", e.getMessage(), e);
	    } 
		return false;
	}
	
	/**
	 * Does the same hide, capture, save and restore steps as a save, then offers the saved file to
	 * other apps only when the write succeeded.
	 */
	public void onShareClicked(View view){
		
		Button btnRotate = (Button) findViewById(R.id.buttonRotate);
		Button btnSave = (Button) findViewById(R.id.buttonSave);
		Button btnShare = (Button) findViewById(R.id.sharebutton);
		SeekBar sk = (SeekBar) findViewById(R.id.seekBar1);
		TextView AdjustSize = (TextView) findViewById(R.id.textViewAdjustSize);
		sk.setVisibility(View.GONE);
		btnRotate.setVisibility(View.GONE);
		btnSave.setVisibility(View.GONE);
		btnShare.setVisibility(View.GONE);
		AdjustSize.setVisibility(View.GONE);
		
		Bitmap bitmap = takeScreenshot();
		Bitmap cropimg = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
		boolean saved = saveBitmap(cropimg);

		sk.setVisibility(View.VISIBLE);
		btnRotate.setVisibility(View.VISIBLE);
		btnSave.setVisibility(View.VISIBLE);
		btnShare.setVisibility(View.VISIBLE);
		AdjustSize.setVisibility(View.VISIBLE);
		// Without a successful write, path could point at no file or at an older image, so the
		// share stops here.
		if (!saved) {
			new AlertDialog.Builder(PhotoActivity.this).setMessage("Your File Could Not Be Saved")
			.setPositiveButton("OK", null).show();
			return;
		}

		// ACTION_SEND with an image/png stream; the chooser lets the user pick the receiving app
		// every time.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		Uri screenshotUri = Uri.parse(path);

		sharingIntent.setType("image/png");
		sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
		startActivity(Intent.createChooser(sharingIntent, "Share image using"));
		
	}
	/**
	 * Each press plays the rotate animation on the button and rebuilds the images with the word
	 * order swapped, then flips rotated.
	 */
	public void onButtonRotateClicked(View view) {
		
		btnRotate.startAnimation(animRotate);

		if (rotated) {

			s = 0;
			int i;
			// Pairs letter i of first with letter i of second reversed: first "abc" and second
			// "xyz" give the assets az.png, by.png and cx.png.
			String reversed = new StringBuilder(second).reverse().toString();

			// The loop runs over second's length but also indexes first, so first must have at
			// least as many letters as second.
			for (i = 0; i < second.length(); i++) {

				String gram = "assets://grams/" + first.substring(i, i + 1)
						+ reversed.substring(i, i + 1) + ".png";
				Log.e("err", gram);
				if (i == 0)
					imageLoader.displayImage(gram, popimageViewAmbigram);
				else if (i == 1)
					imageLoader.displayImage(gram, popimageViewAmbigram2);
				else if (i == 2)
					imageLoader.displayImage(gram, popimageViewAmbigram3);
				else if (i == 3)
					imageLoader.displayImage(gram, popimageViewAmbigram4);
				else if (i == 4)
					imageLoader.displayImage(gram, popimageViewAmbigram5);
				else if (i == 5)
					imageLoader.displayImage(gram, popimageViewAmbigram6);
				else if (i == 6)
					imageLoader.displayImage(gram, popimageViewAmbigram7);
				else if (i == 7)
					imageLoader.displayImage(gram, popimageViewAmbigram8);
				else if (i == 8)
					imageLoader.displayImage(gram, popimageViewAmbigram9);
				else if (i == 9)
					imageLoader.displayImage(gram, popimageViewAmbigram10);

			}
			rotated = false;
			Log.e("False", pop11);

		} else if (!rotated) {
			s = 0;

			int i;

			// The mirror case pairs letter i of second with letter i of first reversed: the same
			// "abc" and "xyz" give xc.png, yb.png and za.png.
			String reversed = new StringBuilder(first).reverse().toString();

			// Here the loop runs over first's length and indexes second, so second must have at
			// least as many letters as first.
			for (i = 0; i < first.length(); i++) {

				String gram = "assets://grams/" + second.substring(i, i + 1)
						+ reversed.substring(i, i + 1) + ".png";

				Log.e("err", gram);
				if (i == 0)
					imageLoader.displayImage(gram, popimageViewAmbigram);
				else if (i == 1)
					imageLoader.displayImage(gram, popimageViewAmbigram2);
				else if (i == 2)
					imageLoader.displayImage(gram, popimageViewAmbigram3);
				else if (i == 3)
					imageLoader.displayImage(gram, popimageViewAmbigram4);
				else if (i == 4)
					imageLoader.displayImage(gram, popimageViewAmbigram5);
				else if (i == 5)
					imageLoader.displayImage(gram, popimageViewAmbigram6);
				else if (i == 6)
					imageLoader.displayImage(gram, popimageViewAmbigram7);
				else if (i == 7)
					imageLoader.displayImage(gram, popimageViewAmbigram8);
				else if (i == 8)
					imageLoader.displayImage(gram, popimageViewAmbigram9);
				else if (i == 9)
					imageLoader.displayImage(gram, popimageViewAmbigram10);

			}
			rotated = true;
			Log.e("True", pop11);

		}

	}


	/**
	 * Returns a new mirrored copy of src. preScale with -1 on one axis mirrors it, and the filter
	 * flag smooths the result; src itself is left as it was.
	 */
	public static Bitmap flip(Bitmap src, int type) {
		// create new matrix object
		Matrix matrix = new Matrix();
		// if vertical
		if (type == FLIP_VERTICAL) {
			// y = y * -1
			matrix.preScale(1.0f, -1.0f);
		}
		// if horizonal
		else if (type == FLIP_HORIZONTAL) {
			// x = x * -1
			matrix.preScale(-1.0f, 1.0f);
		} else {
			// unknown type
			return null;
		}

		// return transformed image
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
				matrix, true);
	}
	/**
	 * The three listener methods are needed by Animation.AnimationListener; nothing here reacts to
	 * the rotation animation.
	 */
	@Override
	public void onAnimationEnd(Animation arg0) {
		
	}
	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}
	@Override
	public void onAnimationStart(Animation arg0) {
		
	}
	
	/**
	 * Back does not close the screen at once: finish runs only on Yes, and No just closes the
	 * dialog because its listener is null.
	 */
	@Override
	public void onBackPressed(){
		new AlertDialog.Builder(PhotoActivity.this)
		.setMessage("Are you sure you are done here?(If you leave you will have to pay 1 coin to get back)")
		.setCancelable(false)
		.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				finish();
			}
		})
		.setNegativeButton("No",null).show();
		}
}
