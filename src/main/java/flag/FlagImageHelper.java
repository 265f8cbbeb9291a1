package flag;

import android.widget.ImageView;

import com.tg.login.R;

/** The flag of each region, in the order of the country_regionEx array. */
public final class FlagImageHelper {
    private static final int[] FLAGS = {R.drawable.flag_global, R.drawable.flag_mainland};

    private FlagImageHelper() {
    }

    /** Shows the flag of the region at index; an index without a flag clears the image. */
    public static void setFlagImage(ImageView view, int index) {
        if (view == null) {
            return;
        }
        if (index >= 0 && index < FLAGS.length) {
            view.setImageResource(FLAGS[index]);
        } else {
            view.setImageDrawable(null);
        }
    }
}
