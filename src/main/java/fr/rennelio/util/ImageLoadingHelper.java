/*
 * Subclasses supply loadBitmap. loadImage tags the view with its data and starts a pool task. The
 * task waits on pauseLock while work is paused, then loads the bitmap and sets it only if the view
 * still carries that tag. setPauseWork flips the shared flag and wakes waiting tasks on resume.
 */
package fr.rennelio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads images off the main thread and sets them on their views. Work waits while paused, for
 * example during a fling.
 */
public abstract class ImageLoadingHelper
{
    private final int imageSize;
    private final Object pauseLock = new Object();
    /**
     * Read and written only while holding pauseLock.
     */
    private boolean pauseWork = false;

    protected ImageLoadingHelper(Context context, int imageSize)
    {
        this.imageSize = imageSize;
    }

    public int getImageSize()
    {
        return imageSize;
    }

    public void setPauseWork(boolean pauseWork)
    {
        synchronized (pauseLock)
        {
            this.pauseWork = pauseWork;
            // notifyAll wakes every waiting task on resume; pausing needs no wake-up, because
            // tasks check the flag before they load.
            if (!pauseWork)
                pauseLock.notifyAll();
        }
    }

    protected abstract Bitmap loadBitmap(Object data);

    /**
     * The view keeps the data as its tag, so a recycled view only gets the bitmap of its last
     * request. Null data clears the view.
     */
    public void loadImage(final Object data, final ImageView imageView)
    {
        imageView.setTag(data);
        // Cleared at once, so a recycled view does not show its old picture while the new one
        // loads.
        imageView.setImageDrawable(null);
        if (data == null)
            return;
        new AsyncTask<Void, Void, Bitmap>()
        {
            @Override
            protected Bitmap doInBackground(Void... params)
            {
                synchronized (pauseLock)
                {
                    // A loop, not an if: after any wake-up the flag is checked again, so a pause
                    // set again sends the task back to waiting.
                    while (pauseWork)
                    {
                        try
                        {
                            pauseLock.wait();
                        }
                        catch (InterruptedException e)
                        {
                            // An interrupted task gives null, which onPostExecute ignores.
                            return null;
                        }
                    }
                }
                // Called outside the lock, so a slow load never holds up setPauseWork or other
                // tasks.
                return loadBitmap(data);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap)
            {
                // If the view was reused for data B before A finished, its tag is B, and A's
                // bitmap is dropped.
                if (bitmap != null && data.equals(imageView.getTag()))
                    imageView.setImageBitmap(bitmap);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
