package effect;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.TextView;

/** The placeholder over a text: the text is hidden while the grey block shows. */
public class TextViewEffect extends ViewEffect {

    private ColorStateList textColors;

    public TextViewEffect(TextView view) {
        super(view);
    }

    @Override
    public void prepare() {
        super.prepare();
        textColors = ((TextView) view).getTextColors();
    }

    @Override
    public void setState(boolean enabled, float intensity) {
        super.setState(enabled, intensity);
        ((TextView) view).setTextColor(Color.TRANSPARENT);
    }

    @Override
    public void restore() {
        super.restore();
        // A view included after apply (a list row made while the placeholder showed) was never
        // prepared nor hidden: its own colours stand.
        if (textColors != null) {
            ((TextView) view).setTextColor(textColors);
        }
    }
}
