package effect;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** The placeholder over an image: the image is hidden while the grey block shows. */
public class ImageViewEffect extends ViewEffect {

    private Drawable image;

    public ImageViewEffect(ImageView view) {
        super(view);
    }

    @Override
    public void prepare() {
        super.prepare();
        image = ((ImageView) view).getDrawable();
    }

    @Override
    public void setState(boolean enabled, float intensity) {
        super.setState(enabled, intensity);
        ((ImageView) view).setImageDrawable(null);
    }

    @Override
    public void restore() {
        super.restore();
        if (image != null) {
            ((ImageView) view).setImageDrawable(image);
        }
    }
}
