/*
 * Opens the news details screen for one NewsItem when its slide is tapped, passing the item as the
 * "News" extra and using the adapter's context to start it.
 */
package app.ui.adapter2;

import android.content.Intent;
import android.view.View;

import app.core.model.NewsItem;

import hjc.it.mizan.Activity_News_Details;

public class NewsClickListener implements View.OnClickListener {
    public final NewsSliderAdapter adapter;
    public final NewsItem news;

    public NewsClickListener(NewsSliderAdapter adapter, NewsItem news) {
        this.adapter = adapter;
        this.news = news;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, Activity_News_Details.class);
        intent.putExtra("News", news);
        // Needed because the adapter's context may not be an Activity, and starting an activity
        // from another kind of context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(intent);
    }
}
