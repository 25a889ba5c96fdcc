/*
 * Draws a number as a row of equal-width digit cells cut from one strip bitmap that holds digits 0
 * to 9 side by side. Call setBitmap and setLength before setXY, because setXY uses the cell size
 * and length. setNumber fills from the right, so length 3 with 42 gives 0, 4, 2, and higher digits
 * are dropped.
 */
package com.zenrerel.anglezombie;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class DigitView {
	private int []mNumber = new int [8];
	
	private Bitmap mNumberBmp;
	private int mWidth;
	private int mHeight;
	
	private Rect []dest = new Rect [10];
	private Rect[] src = new Rect[10];
	private int length;
	
	public void setBitmap(Bitmap bmp){
		mNumberBmp = bmp;
		mWidth = mNumberBmp.getWidth() / 10;
		mHeight = mNumberBmp.getHeight();
		setRect();
	}
	
	public void setLength(int length){
		this.length = length;
	}
	public void setXY(int x,int y){
		for (int i=0;i<length;i++){
			dest [i] = new Rect(mWidth * i + x, y, (i +1) * mWidth + x, mHeight + y);
		}
	}
	
	private void setRect(){
		for (int i=0;i<10;i++)
			src[i] = new Rect(mWidth * i, 0, (i+1) * mWidth, mHeight);
	}
	
	public void setNumber(int n){
		int tmp = n;
		for (int i = length -1;i>=0;i--){
			mNumber[i] = tmp %10;
			tmp /= 10;
		}
	}
	
	public void  onDraw(Canvas canvas){
		for (int i=0;i<length;i++){
			canvas.drawBitmap(mNumberBmp, src[mNumber[i]], dest[i], null);
		}
	}

}
