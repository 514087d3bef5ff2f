/*
 * Static helpers for loading, shrinking, recoloring, rotating and saving Android bitmaps. The
 * loaders decode in two passes: first only the image bounds, then a real decode with a
 * power-of-two inSampleSize, so large photos are reduced before they reach memory. The color
 * helpers make a desaturated copy, or a two-tone copy thresholded against the image's own
 * brightness. The file helpers read EXIF orientation, rotate a JPEG in place and write bitmaps as
 * JPEG at quality 100. The methods keep no state, and TAG is the only field.
 */
package com.talvolin.app.sisunapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class XMBitmap {
	public static String TAG = "XMBitmap";

	/**
	 * Opens the URI twice because the bounds pass consumes the stream. The result is always scaled
	 * to exactly thumbSizeX by thumbSizeY, so aspect ratio is not kept, and null is returned when
	 * the header or the pixels cannot be decoded.
	 */
	public static Bitmap getThumbnail(Context context, Uri uri, int thumbSizeX, int thumbSizeY) throws FileNotFoundException, IOException {
		InputStream input = context.getContentResolver().openInputStream(uri);

		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		onlyBoundsOptions.inJustDecodeBounds = true;
		onlyBoundsOptions.inDither=true;
		onlyBoundsOptions.inPreferredConfig=Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
		input.close();
		if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1))
			return null;

		int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight : onlyBoundsOptions.outWidth;

		// The ratio uses integer division against thumbSizeY only: a 1000 pixel longest side with
		// a 300 thumbnail gives 1000/300 = 3, which getPowerOfTwoForSampleRatio lowers to a sample
		// size of 2, decoding at 500.
		double ratio = (originalSize > thumbSizeY) ? (originalSize / thumbSizeY) : 1.0;

		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
		bitmapOptions.inDither=false;//Disable Dithering mode
		bitmapOptions.inPreferredConfig=Bitmap.Config.ARGB_8888;//Set to decode to 32-bit
		bitmapOptions.inPreferQualityOverSpeed=true;//Prefer Quality

		input = context.getContentResolver().openInputStream(uri);
		Bitmap tempBitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
		input.close();
		if (tempBitmap == null)
			return null;
		Bitmap bitmap = Bitmap.createScaledBitmap(tempBitmap, thumbSizeX, thumbSizeY, true);
		return bitmap;
	}
	/**
	 * Rounds the ratio down to a power of two, as the decoder rounds inSampleSize that way anyway;
	 * a ratio below 1 gives 0 from highestOneBit and is raised to 1.
	 */
	private static int getPowerOfTwoForSampleRatio(double ratio){
		int k = Integer.highestOneBit((int)Math.floor(ratio));
		if(k==0) return 1;
		else return k;
	}

	/**
	 * Saturation 0 in the color matrix maps every pixel to its luminance while keeping alpha; the
	 * result is a new ARGB_8888 bitmap, and the input is left unchanged.
	 */
	public static Bitmap createGrayscale(Bitmap image) {
		Bitmap bitmapGrayscale = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmapGrayscale);
		Paint p = new Paint();
		ColorMatrix grayscaleMatrix = new ColorMatrix();
		grayscaleMatrix.setSaturation(0f);
		ColorMatrixColorFilter colorScale = new ColorMatrixColorFilter(grayscaleMatrix);
		p.setColorFilter(colorScale);
		c.drawBitmap(image, 0, 0, p);
		return bitmapGrayscale;
	}


	public static Bitmap createBlackAndWhite(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int[] pixels = createBinaryImage(bitmap);

		// Pixels from createBinaryImage are either 0, which is fully transparent black, or opaque
		// white, so ARGB_4444 holds them without loss.
		Bitmap resultImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		resultImage.setPixels(pixels, 0, width, 0, 0, width, height);

		return resultImage;
	}

	public static int[] createBinaryImage(Bitmap originalImage) {
		long start = System.currentTimeMillis();
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();

		int[] pixels = new int[width * height];
		originalImage.getPixels(pixels, 0, width, 0, 0, width, height);

		// Calculate the average of R + G + B over the original image. Then, use 5/6 of the average
		// value as a threshold to convert the image into pure white-and-black image.
		int red, green, blue;
		long sum = 0;
		for (int i = 0; i < pixels.length; i++) {
			red = pixels[i] & 0x00FF0000;
			green = pixels[i] & 0x0000FF00;
			blue = pixels[i] & 0x000000FF;
			// Each pixel becomes R+G+B in 0..765; the sum is a long so large images cannot
			// overflow it.
			pixels[i] = (red >> 16) + (green >> 8) + blue;
			sum += pixels[i];
		}
		long average = sum / pixels.length;
		average = average * 5 / 6;

		for (int i = 0; i < pixels.length; i++) {
			// With an average sum of 600 the threshold is 500, so a mid gray of 128 per channel
			// (384) turns to 0 and a light gray of 200 per channel (600) turns white.
			pixels[i] = (pixels[i] <= average) ? 0 : 0xFFFFFFFF;
		}
		long finish = System.currentTimeMillis();
		Log.d("ELAPSED: ", String.valueOf(finish - start) + " ms");
		return pixels;
	}

	public static int[] createBinaryImage2(Bitmap originalImage) {
		long start = System.currentTimeMillis();
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();

		int[] pixels = new int[width * height];
		originalImage.getPixels(pixels, 0, width, 0, 0, width, height);

		for (int i = 0; i < pixels.length; i++) {
			int alpha = Color.alpha(pixels[i]);
			int red = Color.red(pixels[i]);
			int green = Color.green(pixels[i]);
			int blue = Color.blue(pixels[i]);
			// Weighted luminance in 0..255; values above 128 map to 0xFF and the rest to 0, so the
			// array holds single-byte values rather than ARGB colors.
			int grayscale = (int) (0.2989 * red + 0.5870 * green + 0.1140 * blue);
			if(grayscale > 0x80) {
				pixels[i] = 0xFF;
			}
			else {
				pixels[i] = 0x00;
			}
		}
		long finish = System.currentTimeMillis();
		Log.d("ELAPSED: ", String.valueOf(finish - start) + " ms");
		return pixels;
	}

	/**
	 * Color-dodge blend of one channel: base times 256 divided by (255 - blend), capped at 255,
	 * with blend 255 returned directly to avoid dividing by zero; base 100 and blend 155 give
	 * 25600/100 = 256, capped to 255.
	 */
	private static int colordodge(int base, int blend)
	{
		if(blend == 255)
		{
			return blend;
		}
		else
		{
			return (int)Math.min(255, (((long)base << 8 ) / (255 - (float)blend)));
		}
	}


	/**
	 * Returns null when both decodes fail; failures are logged rather than thrown.
	 */
	public static Bitmap getBitmap(String strFileName, int nMaxWidth, int nMaxHeight) {
		Bitmap bitmap = null;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true; // 먼저 options로 사이즈를 알아온다

			BitmapFactory.decodeFile(strFileName, options);

			int nSampleSize = 1;

			try {
				// Doubles the sample size while halving again would still leave both sides at
				// least the maximum: a 4000x3000 file with a maximum of 1000x750 stops at 4 and
				// decodes to 1000x750.
				while ((options.outWidth / nSampleSize) / 2 >= nMaxWidth && (options.outHeight / nSampleSize) / 2 >= nMaxHeight) {
					nSampleSize *= 2;
				}
			} catch(Exception e) {
				Log.d(TAG, "EX0: " + e.getMessage());
			}

			// 이제 스케일을 넣어서 이미지를 가져온다
			options = new BitmapFactory.Options();
			options.inSampleSize = nSampleSize;
			options.inDither = true;
			options.inPurgeable = true;
			options.inTempStorage = new byte[32 * 1024];


			try {
				bitmap = BitmapFactory.decodeFile(strFileName, options);
			} catch(Exception e) {
				Log.d(TAG, "EX1: " + e.getMessage());
			}

			// 이미지가 없는 경우
			if(bitmap == null) {
				// 0.1 초 정도만 기다린 후 재시도 = 그래도 안되면 그냥 포기.
				Thread.sleep(100);
				// This fallback decodes at full size, without the computed sample size.
				bitmap = BitmapFactory.decodeFile(strFileName);
			}

		} catch(Exception e) {
			Log.d(TAG, "EX1: " + e.getMessage());
		}

		return bitmap;
	}

	/**
	 * Same two-pass decode as the path overload, reading from a stream the caller opened; the
	 * stream is not closed here.
	 */
	public static Bitmap getBitmap(FileInputStream fis, int nMaxWidth, int nMaxHeight) {
		Bitmap bitmap = null;
		try {
			// The bounds pass moves the stream, so every decode starts from a rewind of the
			// channel. This requires the channel position to be settable.
			fis.getChannel().position(0);
			// 이미지의 크기를 얻어오기 위해서 decode한다 - 실제 bitmap을 만드는 것이 아니다
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true; // 먼저 options로 사이즈를 알아온다
			BitmapFactory.decodeStream(fis, null, options);
			fis.getChannel().position(0);

			int nSampleSize = 1;

			try {
				while ((options.outWidth / nSampleSize) / 2 >= nMaxWidth && (options.outHeight / nSampleSize) / 2 >= nMaxHeight) {
					nSampleSize *= 2;
				}
			} catch(Exception e) {
				Log.d(TAG, "EX0: " + e.getMessage());
			}


			// 이제 스케일을 넣어서 이미지를 가져온다
			options = new BitmapFactory.Options();
			options.inSampleSize = nSampleSize;
			options.inDither = true;
			options.inPurgeable = true;
			options.inTempStorage = new byte[32 * 1024];

			try {
				bitmap = BitmapFactory.decodeStream(fis, null, options);
			} catch(Exception e) {
				Log.d(TAG, "EX1: " + e.getMessage());
			}

			// 이미지가 없는 경우
			if(bitmap == null) {
				// 0.1 초 정도만 기다린 후 재시도 = 그래도 안되면 그냥 포기.
				Thread.sleep(100);
				// Full-size decode from the start of the stream, without sampling.
				fis.getChannel().position(0);
				bitmap = BitmapFactory.decodeStream(fis);
			}

		} catch(Exception e) {
			Log.d(TAG, "EX2: " + e.getMessage());
		}

		return bitmap;
	}




	/**
	 * Maps the EXIF orientation tag to a clockwise rotation in degrees; normal, mirrored and
	 * transposed values, a missing tag and an unreadable file all give 0.
	 */
	public static int GetExifOrientation(String filepath)
	{
		int degree = 0;
		ExifInterface exif = null;

		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
			Log.e("TAG", "cannot read exif");
			ex.printStackTrace();
		}

		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				// We only recognize a subset of orientation tag values.
				switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						degree = 90;
						break;

					case ExifInterface.ORIENTATION_ROTATE_180:
						degree = 180;
						break;

					case ExifInterface.ORIENTATION_ROTATE_270:
						degree = 270;
						break;

				}

			}
		}

		return degree;
	}


	/**
	 * Always rotates by 90 degrees, whatever the EXIF data says, and overwrites the file with the
	 * rotated image as JPEG at quality 100; errors are only logged.
	 */
	public static void SetRotatedBitmap(String strPath) {
		Matrix matrix = new Matrix();
		Bitmap bitmap = BitmapFactory.decodeFile(strPath);
		matrix.setRotate(90);
		try {
			Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
					matrix, true);

			// createBitmap can return the source itself, so the original is recycled only when a
			// new bitmap was made.
			if(bitmap != rotatedBitmap) {
				bitmap.recycle();
				bitmap = rotatedBitmap;
			}


			FileOutputStream fos = new FileOutputStream(strPath);
			rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		}catch (Exception e){
			Log.e("TAG", e.getMessage());
		}
	}

	public static void saveBitmap(Bitmap bmp, String strFullPath) {
		File file = new File(strFullPath);
		OutputStream out = null;
		try {


			// Parent directories are created only when the file does not exist yet; for an
			// existing file createNewFile does nothing and the FileOutputStream truncates it.
			if(!file.exists())
				file.getParentFile().mkdirs();
			file.createNewFile();

			out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


}
