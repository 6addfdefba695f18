/*
 * Stand-in for android-gif-drawable's GifImageButton (see GifDrawable): an ImageButton whose
 * android:src GIF, decoded by Android, is shown through a GifDrawable.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class GifImageButton extends ImageButton {
    public GifImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a BitmapDrawable src is wrapped here; the library decodes the GIF resource itself.
        if (getDrawable() instanceof BitmapDrawable) {
            setImageDrawable(new GifDrawable(((BitmapDrawable) getDrawable()).getBitmap()));
        }
    }
}
