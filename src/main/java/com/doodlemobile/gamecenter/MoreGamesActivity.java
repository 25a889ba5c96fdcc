/*
 * Shows a scrolling list of games loaded from the data layer, with each row's image downloaded in
 * the background. GetAllGamesTask calls getAllGames on a worker thread and, on success, posts
 * HANDLER_RESET_ALLGAMES so resetAllGames builds a FreshMessageAdapter on the UI thread. The
 * adapter looks up each row's image in a soft-reference cache keyed by url and records rows still
 * lacking one. Downloads run on a shared pool of three threads and report back through
 * ImageFetchHandler, which sets the bitmap only if the row still wants that url. The scroll
 * listener stops all fetching on a fling and re-queues missing images in any other scroll state.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doodlemobile.gamecenter.model.DataCenter;
import com.doodlemobile.gamecenter.model.allgames.AllGames;
import com.doodlemobile.gamecenter.model.allgames.Game;
import com.doodlemobile.gamecenter.net.FetchManager;
import com.doodlemobile.gamecenter.utils.Debug;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MoreGamesActivity extends DMActivity
{
	ListView mAllGameListView = null;
	AllGames mAllgames = null;
	/**
	 * Created once with the activity; an AsyncTask can be executed only once, so onCreate is its
	 * single start.
	 */
	GetAllGamesTask mGetAllGamesTask = new GetAllGamesTask();
	
	
	public static final int HANDLER_RESET_ALLGAMES = 30001;
	
	/**
	 * Built while the activity is constructed, so resetAllGames runs on the UI thread that owns
	 * the list view.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == HANDLER_RESET_ALLGAMES)
			{
				resetAllGames();
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(ResourceFileManager.getResourceId(DoodleMobile.getPackageName(), "layout", 
				"dm_moregames_activity"));
		init();
		
		mAllGameListView = (ListView) findViewById(ResourceFileManager.getResourceId(DoodleMobile.getPackageName(), "id", 
				"moregame_list"));
		
		// Attached before any adapter exists, which is why the listener checks mAdapter for null.
		mAllGameListView.setOnScrollListener(scrollListener);
		findViewById(ResourceFileManager.getResourceId(DoodleMobile.getPackageName(), "id", 
				"back")).setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						MoreGamesActivity.this.setResult(Activity.RESULT_OK);
						finish();
					}
				});
		// Starts the background load; the list stays empty until the task succeeds.
		mGetAllGamesTask.execute();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	 
	/**
	 * Runs on the task's worker thread. It returns false if the request throws, returns null, or
	 * has a null game list; mAllgames is assigned even in those cases.
	 */
	public boolean getAllGames()
	{
		boolean ret = true;
		
		try
		{
			mAllgames = DataCenter.requestAllGameImage();
			if (mAllgames == null || mAllgames.getGames() == null)
			{
				ret = false;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	public void resetAllGames()
	{
		Debug.warn("\n\n\n resetAllGames \n\n\n");
		// A new adapter is made on each reset, so its bitmap cache and missing-image set start
		// empty.
		mAdapter = new FreshMessageAdapter(this.getBaseContext(), ResourceFileManager.getResourceId(DoodleMobile.getPackageName(), "layout", 
				"dm_moregame_listitem"), mAllgames.getGames());
		mAllGameListView.setAdapter(mAdapter);
	}
	
	/**
	 * Read by getView to decide whether a missing image is fetched at once or deferred.
	 */
	private int mScrollState;
    private FreshMessageAdapter mAdapter = null;
    
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
	{

		@Override
		public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount)
		{
		}

		@Override
		public void onScrollStateChanged(AbsListView view,int scrollState)
		{
			mScrollState = scrollState;
			
			// A fling cancels downloads; idle or touch-scroll states request every image still
			// missing.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
			{
				if (mAdapter != null)
				{
					mAdapter.clearImageFetching();
				}
			} else
			{
				if (mAdapter != null)
				{
					mAdapter.processMissingImageItems(view);					
				}
			}
		}
	};
	 
	private final class FreshMessageAdapter extends ArrayAdapter<Game>
	{
		private ImageDbFetcher mImageFetcher;
		/**
		 * Keyed by image url, so rows sharing a url share one decoded bitmap. The download threads
		 * fill it while the UI thread reads it, so it is synchronized.
		 */
		private Map<String, SoftReference<Bitmap>> mBitmapCache = null;
		/**
		 * Image views whose bitmap has not been shown yet; an entry leaves only when
		 * ImageFetchHandler sets its image.
		 */
		private HashSet<ImageView> mItemsMissingImages = null;
		private LayoutInflater mInflater;

		private int resource;

		LayoutInflater mLayoutInflater;

		public FreshMessageAdapter(Context context, int textViewResourceId, ArrayList<Game> items)
		{
			super(context, textViewResourceId, items);
			mBitmapCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
			mItemsMissingImages = new HashSet<ImageView>();
			mInflater = (LayoutInflater) MoreGamesActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mLayoutInflater = (LayoutInflater) MoreGamesActivity.this.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			Log.w("ShowFreshMessageAcitivy", "bind view... ");
			View view;
			// A fresh row is inflated on every call and convertView is not reused, so each call
			// gets its own ImageView.
			view = mLayoutInflater.inflate(ResourceFileManager.getResourceId(DoodleMobile.getPackageName(), "layout", 
					"dm_moregame_listitem"), null);

			Log.i("ORDERADAPTER", "view is null");

			final Game item = getItem(position);
			final RelativeLayout layout;
			final ImageView photo;
			final TextView mCampanyName;
			final TextView mGameName;

			layout = (RelativeLayout) view.findViewById(ResourceFileManager.getResourceId(DoodleMobile.getPackageName(), "id", 
					"more_game_item"));
			photo = (ImageView) view.findViewById(ResourceFileManager.getResourceId(DoodleMobile.getPackageName(), "id", 
					"moregame_image"));
			mCampanyName = (TextView) view.findViewById(ResourceFileManager.getResourceId(DoodleMobile.getPackageName(), "id", 
					"moregame_companyname"));
			mGameName = (TextView) view.findViewById(ResourceFileManager.getResourceId(DoodleMobile.getPackageName(), "id", 
					"moregame_gamename"));

			mCampanyName.setText(item.mCompanyName);
			mGameName.setText(item.mGameName);

			// Rows alternate backgrounds: positions 0, 2, 4 use dm_frame1 and 1, 3, 5 use
			// dm_frame2.
			if (position % 2 == 0)
				layout.setBackgroundResource(ResourceFileManager.getResourceId(DoodleMobile.getPackageName(), "color", 
						"dm_frame1"));
			else
				layout.setBackgroundResource(ResourceFileManager.getResourceId(DoodleMobile.getPackageName(), "color", 
						"dm_frame2"));

			view.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setData(Uri.parse(item.mMarketUri));
					MoreGamesActivity.this.startActivity(it);
				}
			});

			// The tag records which url this view wants, so late download results can be checked
			// against it.
			PhotoInfo photoInfo = new PhotoInfo(position, item.imageuri);
			photo.setTag(photoInfo);
			photo.setVisibility(View.VISIBLE);
			Bitmap bitmap = null;
			SoftReference<Bitmap> ref = mBitmapCache.get(item.imageuri);
			if (ref != null)
			{
				bitmap = ref.get();
				// The soft reference was cleared by the garbage collector, so the stale entry is
				// dropped and the image is treated as missing.
				if (bitmap == null)
					mBitmapCache.remove(item.imageuri);
			}
			if (bitmap == null)
			{
				photo.setImageBitmap(null);
				mItemsMissingImages.add(photo);
				// During a fling the view is only recorded; it is fetched when the scroll state
				// next changes to a non-fling state.
				if (mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING)
					sendFetchImageMessage(photo);
			} else
			{
				photo.setImageBitmap(bitmap);
			}
			return view;

		}

		private void processMissingImageItems(AbsListView view)
		{
			// Each recorded view gets a new download request, even if an earlier one for it is
			// still pending.
			for (ImageView iv : mItemsMissingImages)
			{
				sendFetchImageMessage(iv);
			}
		}

		/**
		 * Does nothing when the view has no tag or the tag has no url.
		 */
		private void sendFetchImageMessage(ImageView view)
		{
			PhotoInfo photoInfo = (PhotoInfo) view.getTag();

			if (photoInfo == null)
			{
				return;
			}

			String url = photoInfo.photoUrl;

			if (url != null)
			{
				Log.w("sendFetchImageMessage", "sendFetchImageMessage");
				mImageFetcher = new ImageDbFetcher(url, view);
				// clearImageFetching takes the same lock and nulls the field, so the next request
				// after a fling creates a fresh pool.
				synchronized (MoreGamesActivity.this)
				{
					if (sImageFetchThreadPool == null)
					{
						sImageFetchThreadPool = Executors.newFixedThreadPool(3);
					}
					Log.w("sendFetchImageMessage", "Running...");
					sImageFetchThreadPool.execute(mImageFetcher);
				}
			}
		}

		/**
		 * Created during adapter construction on the UI thread, so its messages are handled there
		 * and may touch views.
		 */
		private class ImageFetchHandler extends Handler
		{
			@Override
			public void handleMessage(Message message)
			{
				if (MoreGamesActivity.this.isFinishing())
					// activity is finishing, so get out of here
					return;
				switch (message.what)
				{
					case FETCH_IMAGE_MSG:
					{
						Log.w("ImageFetchHandler", "handler1");
						ImageView imageView = (ImageView) message.obj;
						if (imageView != null)
						{
							Log.w("ImageFetchHandler", "handler2");
							PhotoInfo photoInfo = (PhotoInfo) imageView.getTag();//在加载过程中设置的tag
							String photoUrl = null;

							if (photoInfo == null)
							{
								return;
							}
							photoUrl = photoInfo.photoUrl;
							Log.w("ImageFetchHandler", "photoUrl: " + photoUrl);
							if (photoUrl != null)
							{
								// The worker cached the bitmap before posting; if the soft
								// reference has been cleared since, nothing is shown and the view
								// stays in the missing set for a later retry.
								SoftReference<Bitmap> photoRef = mBitmapCache.get(photoUrl);
								if (photoRef != null)
								{
									Bitmap photo = photoRef.get();
									if (photo == null)
									{
										mBitmapCache.remove(photoUrl);
										break;
									}
									//防止在异步过程中ui改变，造成后面的图像不是对应的图像
									synchronized (imageView)
									{
										PhotoInfo photoInfo2 = (PhotoInfo) imageView.getTag();
										String photoUrl2 = photoInfo2.photoUrl;

										// Only applies the bitmap if the view still wants the url
										// that was downloaded.
										if (photoUrl2.equals(photoUrl))
										{
											imageView.setImageBitmap(photo);//异步载入图片
											mItemsMissingImages.remove(imageView);
										}
									}
								}
							}
						}
					}
					break;
				}
			}

			public void clearImageFecthing()
			{
				// Drops results already posted but not yet handled.
				removeMessages(FETCH_IMAGE_MSG);//清除消息池中的所有消息
			}
		}

		private class ImageDbFetcher implements Runnable
		{
			String mPhotoUrl;
			private ImageView mImageView;

			public ImageDbFetcher(String url, ImageView imageView)
			{
				mPhotoUrl = url;
				mImageView = imageView;
			}

			@Override
			public void run()
			{
				Log.w("sendFetchImageMessage", "run() .....................");
				if (!MoreGamesActivity.this.isFinishing())
				{
					Log.w("ImageDbFetcher", "url: " + mPhotoUrl);

					Thread thread = Thread.currentThread();
					// Thread.interrupted clears the flag and returns whether it was set;
					// shutdownNow interrupts workers, so a cancelled task exits here.
					if (thread.interrupted())
						return;

					byte[] b = null;
					Bitmap photo = null;
					//从网络获取图片

					try
					{
						b = FetchManager.getImageFromNet(mPhotoUrl);

						// A null or empty download leaves photo null, so nothing is cached or
						// posted.
						if (b != null && b.length > 0)
							photo = BitmapFactory.decodeByteArray(b, 0, b.length);

					} catch (OutOfMemoryError e)
					{
						//内存不足，无法解析图片
					}
					if (b != null)
						Log.w("ImageDbFetcher", "b length: " + b.length);
					else
						Log.w("ImageDbFetcher", "b is null");

					if (photo != null)
					{
						mBitmapCache.put(mPhotoUrl, new SoftReference<Bitmap>(photo));
						thread = Thread.currentThread();
						// A second cancellation check after caching: the bitmap stays cached for
						// later rows, but no update is posted.
						if (thread.interrupted())
							return;
						Log.w("ImageDbFetcher", "Message message");
						Message message = new Message();
						message.what = FETCH_IMAGE_MSG;
						// The message carries the view itself; the handler re-reads its tag to
						// confirm the url.
						message.obj = mImageView;
						mHandler.sendMessage(message);

					}

				}

			}

		}

		/**
		 * Initialized when the adapter is constructed, on the UI thread.
		 */
		private ImageFetchHandler mHandler = new ImageFetchHandler();

		public void clearImageFetching()
		{
			synchronized (MoreGamesActivity.this)
			{
				if (sImageFetchThreadPool != null)
				{
					// shutdownNow interrupts running downloads and discards queued ones; the field
					// is cleared so the next request creates a new pool.
					sImageFetchThreadPool.shutdownNow(); //停止所有工作着的线程，并清空队列
					sImageFetchThreadPool = null;
				}
			}
			mHandler.clearImageFecthing();
		}

		private static final int FETCH_IMAGE_MSG = 1;
	}

	/**
	 * Static, so one pool is shared by every instance of this activity.
	 */
	private static ExecutorService sImageFetchThreadPool;

	/**
	 * Holds a row's position and image url; in this code only photoUrl is read back.
	 */
	private static final class PhotoInfo
	{

		public PhotoInfo(int _position, String _photoUrl)
		{
			position = _position;
			photoUrl = _photoUrl;
		}

		public int position;
		public String photoUrl;
	}


	private class GetAllGamesTask extends AsyncTask<Integer, String, Boolean>
	{

		@Override
		public void onPreExecute()
		{
			
		}

		@Override
		protected Boolean doInBackground(Integer... params)
		{
			return getAllGames();
		}

		@Override
		protected void onProgressUpdate(String... values)
		{
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			// On failure nothing is posted and the list stays empty.
			if (result)
			{
				Message msg = new Message();
				msg.what = HANDLER_RESET_ALLGAMES;
				// Although this already runs on the UI thread, the reset is deferred through the
				// activity handler.
				mHandler.sendMessage(msg);
			}

		}
	}
}
