/*
 * Home-screen widget whose single button opens MainActivity. onUpdate builds one RemoteViews
 * through buildUpdate and pushes that same view to every widget id it is given, with the click
 * intent coming from getLaunchPendingIntent.
 */
package com.zenrerel.anglezombie;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class LuncherWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(
			Context context,
			AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		final int len = appWidgetIds.length;
		// Built once before the loop and shared by all instances, since nothing in the view
		// depends on the id.
		final RemoteViews views = buildUpdate(context, -1);
		for (int i = 0; i < len; i++) {
             final int appWidgetId = appWidgetIds[i];
             appWidgetManager.updateAppWidget(appWidgetId, views);
        }
	}

    static RemoteViews buildUpdate(Context context, int appWidgetId) {
            RemoteViews views =
            		new RemoteViews(context.getPackageName(), R.layout.widget);
            views.setOnClickPendingIntent(R.id.btn,
                    getLaunchPendingIntent(context, appWidgetId));

            return views;

    }

    private static PendingIntent getLaunchPendingIntent(Context context, int appWidgetId) {
            Intent launchIntent = new Intent();
            launchIntent.setClass(context, MainActivity.class);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching pending intent,
            // so each update hands out a fresh one.
            return PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
