// Stand-in for the picture picker library (not served by any registry): opens PicturePickActivity
// for a result delivered to the fragment.
package devin.com.picturepicker.pick;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class PicturePicker {

    private static final PicturePicker INSTANCE = new PicturePicker();

    public static PicturePicker getInstance() {
        return INSTANCE;
    }

    public void startPickPicture(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), PicturePickActivity.class), requestCode);
    }
}
