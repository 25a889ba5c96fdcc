/*
 * Custom view that draws a fixed-width number from one bitmap strip holding the digits 0 to 9.
 * setImageResource loads the strip and cuts ten source rectangles, setLength and setXY lay out one
 * destination rectangle per position, setNumber splits the value into digits, and onDraw copies
 * each digit's slice. setImageResource and setLength must come before setXY, and setLength before
 * setNumber; length can be at most 8, the size of mNumber.
 */
package com.zenrerel.anglezombie;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

public class NumberView extends View
{
	private Bitmap mNumberBmp;
	/**
	 * One digit per position, left to right.
	 */
	private int[] mNumber = new int[8];
	private int mWidth;
	private int mHeight;
	private Rect[] dest = new Rect[10];
	private Rect[] src = new Rect[10];
	private int length;
	private int mResource;
	public NumberView(Context context) {
		super(context);
	}

	public void setImageResource(int resId) 
    {
        // The same id again returns early, keeping the current bitmap and rectangles.
        if (resId != mResource) 
        {
            Resources res = getResources();
            mResource = resId;
            if (mResource != 0) 
            {
                try 
                {
                    mNumberBmp = BitmapFactory.decodeResource(res, resId);
                }
                catch (Exception e)
                {
                    Log.w("ImageView", "Unable to find resource: " + mResource, e);
                }
            }
            
            // the bitmap holds the ten digits side by side
            mWidth = mNumberBmp.getWidth() / 10;
            mHeight = mNumberBmp.getHeight();
            setRect();
        }
    }
	
	public void setLength(int len)
	{
		length = len;
	}
	
	public void setXY(int x, int y)
	{
		for (int i = 0; i < length; i++)
		{
			// Positions sit side by side: with mWidth 20 and x 100, position 2 spans x 140 to 160.
			dest[i] = new Rect(x + mWidth * i, y, x + mWidth * (i + 1), y + mHeight);
		}
	}
	
	private void setRect()
	{
		for (int i = 0; i < 10; i++)
		{
			// Digit d is the d-th slice of the strip: with mWidth 20, digit 3 spans x 60 to 80.
			src[i] = new Rect(mWidth * i, 0, mWidth * (i + 1), mHeight);
		}
	}
	
	public void setNumber(int num)
	{
		int tmp = num;
		// Fills digits right to left, padding with zeros and dropping high digits: length 4 turns
		// 57 into 0057 and 12345 into 2345. num must be non-negative so each digit indexes src.
		for (int i = length - 1; i >= 0; i--)
		{
			mNumber[i] = tmp % 10;
			tmp /= 10;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		for (int i = 0; i < length; i++)
		{
			// The digit value picks the source slice, and its position picks the destination.
			canvas.drawBitmap(mNumberBmp, src[mNumber[i]], dest[i], null);
		}
	}
}
