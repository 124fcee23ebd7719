/*
 * Wraps BitmapFactory so a drawable resource id becomes a Bitmap, decoded with the given context's
 * resources.
 */
package com.neusoft.singleapps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Utils {

	/**
	 * Decodes a drawable resource into a Bitmap that the caller owns and recycles.
	 */
	public static Bitmap makeBitmapFromResourceId(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
