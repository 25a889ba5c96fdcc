package com.doodlemobile.gamecenter;

import android.content.Context;
import android.os.AsyncTask;

import com.doodlemobile.gamecenter.api.SubmitScore;

/**
 * Sends a score off the main thread; the listener, which may be set after submit(), hears the
 * result on the main thread.
 */
public class ScoreSubmit {

	public interface onSubmitScoreListener {
		void onSuccess();

		void onFailed(int errorCode);
	}

	private onSubmitScoreListener mListener;

	public void setOnSubmitScoreListener(onSubmitScoreListener listener) {
		mListener = listener;
	}

	public void submit(final Context context, long score) {
		final SubmitScore api = new SubmitScore(context, score);
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return api.execute(context);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (mListener == null) {
					return;
				}
				if (result) {
					mListener.onSuccess();
				} else {
					mListener.onFailed(api.errorCode);
				}
			}
		}.execute();
	}
}
