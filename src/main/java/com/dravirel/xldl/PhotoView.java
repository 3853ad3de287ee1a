/*
 * Runs as its own activity for an engine request. On first creation it opens the system's image
 * picker, and the pick comes back through onActivityResult. savePicked turns the pick into a file,
 * reading the size, folder and file name from the launching intent's string extras. Whatever
 * happens, the engine then gets exactly one answer under the intent's "type" extra, and the
 * activity finishes.
 */
package com.dravirel.xldl;

import Common.EngineCallback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the player pick an image, scales it to imageWidth x imageHeight and writes it to
 * imagePath/imageName, then answers the engine's "type" call with the written file's path, or ""
 * when nothing was written.
 */
public class PhotoView extends Activity
{
	private static final String TAG = "PhotoView";
	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A recreated activity still receives the first picker's result, so it does not open a
		// second picker.
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_IMAGE)
			return;
		String result = "";
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				result = savePicked(data);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
		EngineCallback.Do("SDKPlatform", getIntent().getStringExtra("type"), result);
		finish();
	}

	private String savePicked(Intent data) throws Exception
	{
		Intent intent = getIntent();
		int width = Integer.parseInt(intent.getStringExtra("imageWidth"));
		int height = Integer.parseInt(intent.getStringExtra("imageHeight"));
		String name = intent.getStringExtra("imageName");
		Bitmap picked;
		try (InputStream in = getContentResolver().openInputStream(data.getData())) {
			picked = BitmapFactory.decodeStream(in);
		}
		if (picked == null)
			return "";
		Bitmap scaled = Bitmap.createScaledBitmap(picked, width, height, true);
		File file = new File(intent.getStringExtra("imagePath"), name);
		file.getParentFile().mkdirs();
		String lower = name.toLowerCase();
		// The format follows the name's ending in any case: "Head.JPG" is written as JPEG, and any
		// other name as PNG, for which the quality 90 is ignored.
		boolean jpeg = lower.endsWith(".jpg") || lower.endsWith(".jpeg");
		try (OutputStream out = new FileOutputStream(file)) {
			scaled.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
		}
		return file.getPath();
	}
}
