// Stand-in for the Umeng share SDK (not served by Maven Central): an image to share (kept nowhere).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String imageUrl) {
	}
}
