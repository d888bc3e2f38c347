package com.oblatro.english.lite.warship.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public class CommonUtil {

	public static void  fadeButton(View v,  Drawable d,int alpha){
		// mutate() gives this view its own drawable state, so the alpha change does not spread to
		// other users of the same resource.
		Drawable buttonDrawable = d.mutate();
		  buttonDrawable.setAlpha(alpha);
		  v.setBackgroundDrawable(buttonDrawable);
	}
}
