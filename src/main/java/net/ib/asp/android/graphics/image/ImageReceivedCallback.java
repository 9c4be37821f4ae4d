/*
 * Declares one callback method that passes an ImageDisplayer to its receiver.
 */
package net.ib.asp.android.graphics.image;

public interface ImageReceivedCallback
{
    public void onImageReceived(ImageDisplayer displayer);
}
