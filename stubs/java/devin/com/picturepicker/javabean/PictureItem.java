// Stand-in for the picture picker library (not served by any registry): one picked image file.
package devin.com.picturepicker.javabean;

import java.io.Serializable;

public class PictureItem implements Serializable {

    public String pictureAbsPath;

    public PictureItem(String pictureAbsPath) {
        this.pictureAbsPath = pictureAbsPath;
    }
}
