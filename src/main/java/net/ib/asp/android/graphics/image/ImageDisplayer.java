/*
 * Pairs an ImageView with a Bitmap so that running it later sets that bitmap on the view.
 */
package net.ib.asp.android.graphics.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageDisplayer implements Runnable
{
    /**
     * ImageView
     */
    private ImageView  view;
    private Bitmap     btm;

    /**
     * Both references are kept as given and are only read in run.
     */
    public ImageDisplayer(ImageView imageView, Bitmap btm)
    {
        this.view = imageView;
        this.btm = btm;
    }

    public void run()
    {
        view.setImageBitmap(btm);
    }

}
