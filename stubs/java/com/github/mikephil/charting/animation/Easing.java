// Stand-in for MPAndroidChart's easing options (the library is not served by Maven Central).
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

	public enum EasingOption implements TimeInterpolator {
		EaseInOutQuad;

		@Override
		public float getInterpolation(float t) {
			// 前半段加速，后半段减速
			return t < 0.5f ? 2f * t * t : 1f - 2f * (1f - t) * (1f - t);
		}
	}
}
