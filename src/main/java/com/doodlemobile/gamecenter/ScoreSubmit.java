package com.doodlemobile.gamecenter;

import android.content.Context;

import com.doodlemobile.gamecenter.api.ConnectAPI;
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
		api.executeInBackground(context, new ConnectAPI.Callback() {
			@Override
			public void onDone(boolean success) {
				if (mListener == null) {
					return;
				}
				if (success) {
					mListener.onSuccess();
				} else {
					mListener.onFailed(api.errorCode);
				}
			}
		});
	}
}
