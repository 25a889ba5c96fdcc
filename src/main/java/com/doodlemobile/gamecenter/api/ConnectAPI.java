package com.doodlemobile.gamecenter.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.doodlemobile.gamecenter.utils.Debug;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.util.EntityUtils;

/**
 * One POST to the game-center server. Subclasses fill httppost in prepareRequest() and read the
 * reply in processResponse(); execute() sends it and must run off the main thread, which
 * executeInBackground() sees to.
 */
public abstract class ConnectAPI {

	protected HttpPost httppost = new HttpPost();
	public int errorCode = APICode.SUCCESS;
	private String mAPIName;

	public void setAPIName(String name) {
		mAPIName = name;
	}

	/**
	 * Hears the result of executeInBackground() on the main thread.
	 */
	public interface Callback {
		void onDone(boolean success);
	}

	public abstract HttpPost prepareRequest();

	public abstract boolean processResponse(Response response);

	/**
	 * Sends the request to the server that the manifest's doodle_mobile_server meta-data names.
	 * An unreachable server or a reply that is not one sets errorCode to APICode.ERROR.
	 */
	public boolean execute(Context context) {
		try {
			httppost.setURI(URI.create(context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("doodle_mobile_server")));
			HttpPost post = prepareRequest();
			HttpURLConnection connection = (HttpURLConnection) post.getURI().toURL().openConnection();
			String body;
			try {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", post.getEntity().getContentType().getValue());
				OutputStream out = connection.getOutputStream();
				post.getEntity().writeTo(out);
				out.close();
				body = EntityUtils.toString(new InputStreamEntity(connection.getInputStream()), "utf-8");
			} finally {
				connection.disconnect();
			}
			Response response = Response.parse(body);
			if (response == null) {
				Debug.warn(mAPIName + ": not a reply: " + body);
				errorCode = APICode.ERROR;
				return false;
			}
			return processResponse(response);
		} catch (Exception e) {
			Debug.warn(mAPIName + " failed: " + e);
			errorCode = APICode.ERROR;
			return false;
		}
	}

	public void executeInBackground(final Context context, final Callback callback) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return ConnectAPI.this.execute(context);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				callback.onDone(result);
			}
		}.execute();
	}
}
