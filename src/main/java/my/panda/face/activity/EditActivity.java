package my.panda.face.activity;

import android.os.Bundle;
import android.widget.ImageView;

import my.panda.face.customview.GestureImageview;

/**
 * Shows the cropped picture to be moved, zoomed and turned by touch; a double tap switches
 * between filling the screen and the smaller inside fit.
 */
public class EditActivity extends BaseActivity {
    GestureImageview imageView;
    boolean inside = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new GestureImageview(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        setContentView(imageView);
        imageView.setImageBitmap(getFinalCropedImage(), true);
        imageView.onDoubleTapListner(new GestureImageview.onDoubleTap() {
            @Override
            public void getDoubleTapEvent() {
                inside = !inside;
                if (inside)
                    imageView.setInside();
                else
                    imageView.setFill();
            }

            @Override
            public void gettouchEvent() {
            }
        });
    }
}
