package cus360.inapp.helpdesk.base.HomerLibs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cus360.inapp.helpdesk.app.Cus360;
import cus360.inapp.helpdesk.app.ticket.CusBgTaskHelper;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image at its full size, with no sampling or scaling, off the main thread.
 */
public class HomerImageLoaderWithOutScaling {

	private CusBgTaskHelper mBgTaskHelper;

	public HomerImageLoaderWithOutScaling(Context mContext) {
		mBgTaskHelper = new CusBgTaskHelper(mContext);
	}

	/**
	 * A path without a scheme is taken relative to Cus360's server URL. When the image can't be
	 * had, the view is left as it was; the progress bar is hidden either way.
	 */
	public void DisplayImage(final String mPath, final ImageView mImageView, final ProgressBar mPb) {
		// Shown before queueing; hidden again on the main thread when the task ends.
		mPb.setVisibility(View.VISIBLE);
		// Views may be touched only on the main thread, so the result is posted there.
		final Handler mHandler = new Handler(Looper.getMainLooper());
		mBgTaskHelper.addToQueue(new Runnable() {
			@Override
			public void run() {
				Bitmap mBitmap = null;
				try {
					// For example, uploads/a.jpg becomes the server URL followed by uploads/a.jpg.
					URL mUrl = mPath.contains("://") ? new URL(mPath) : new URL(Cus360.getInstance().getmServerUrl() + mPath);
					InputStream mIn = mUrl.openStream();
					// Null when the bytes aren't an image; the view then keeps its picture.
					mBitmap = BitmapFactory.decodeStream(mIn);
					mIn.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap mLoaded = mBitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mLoaded != null) {
							mImageView.setImageBitmap(mLoaded);
						}
						mPb.setVisibility(View.GONE);
					}
				});
			}
		});
	}
}
