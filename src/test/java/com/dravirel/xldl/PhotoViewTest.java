/*
 * Drives the OnPhoto call of the PhonePhoto module. The game's JSON message starts PhotoView,
 * which opens an image picker. A picked image is scaled to the requested width, written as JPEG
 * under the given directory and name, and its path is answered. A cancel answers the empty string,
 * and a message without imagePath starts nothing.
 */
package com.dravirel.xldl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class PhotoViewTest extends GameTest
{
	private PhotoView pickPhoto(String imageName)
	{
		String dir = activity.getFilesDir() + "/photos";
		// Every field travels as a JSON string, including the sizes. Here the sizes are 32 by 16.
		activity.GameCallIntoCustom("{\"module\":\"PhonePhoto\",\"func\":\"OnPhoto\",\"imagePath\":\"" + dir
				+ "\",\"imageName\":\"" + imageName + "\",\"imageWidth\":\"32\",\"imageHeight\":\"16\"}");
		return Robolectric.buildActivity(PhotoView.class, shadowOf(activity).getNextStartedActivity()).setup().get();
	}

	@Test
	public void pickedImageIsScaledWrittenAndAnswered() throws Exception
	{
		File picked = new File(activity.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			// Saving a 64 by 64 PNG lets the result show both the scaling to 32 wide and the
			// change to JPEG.
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		PhotoView photo = pickPhoto("head.jpg");
		Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals("image/*", pick.getType());
		// Hands the picker's result back as if this file had been chosen.
		shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		String path = lastAnswer("OnPhoto");
		// The answered path is imagePath followed by imageName.
		assertEquals(activity.getFilesDir() + "/photos/head.jpg", path);
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, size);
		assertEquals(32, size.outWidth);
		byte[] written = Files.readAllBytes(new File(path).toPath());
		// Every JPEG starts with the bytes 0xFF 0xD8, so the file holds JPEG data rather than the
		// PNG's.
		assertTrue("JPEG", written[0] == (byte) 0xFF && written[1] == (byte) 0xD8);
		assertTrue(photo.isFinishing());
	}

	@Test
	public void cancelAnswersEmpty()
	{
		PhotoView photo = pickPhoto("head.png");
		shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("", lastAnswer("OnPhoto"));
		assertTrue(photo.isFinishing());
	}

	@Test
	public void messageWithoutImagePathStartsNothing()
	{
		activity.GameCallIntoCustom("{\"module\":\"PhonePhoto\",\"func\":\"OnPhoto\",\"imageName\":\"a.png\",\"imageWidth\":\"1\",\"imageHeight\":\"1\"}");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
