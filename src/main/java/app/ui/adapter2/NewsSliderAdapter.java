/*
 * Backs an image slider with NewsItem pages. onCreateViewHolder inflates image_slider_layout_item
 * into a SliderViewHolder. onBindViewHolder attaches a NewsClickListener for the page's item and
 * fills the image, gif and caption views. The first five positions show the news title and
 * thumbnail via Glide; later positions show a fixed caption and the launcher icon in both image
 * views.
 */
package app.ui.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import app.core.model.NewsItem;

import hjc.it.mizan.R;

import java.util.List;

public class NewsSliderAdapter extends SliderViewAdapter {

    public List<NewsItem> items; //slider array objects
    public Context context;
    /**
     * count, not items.size(), decides how many pages getCount() reports.
     */
    public int count;  // slider items to show


    public NewsSliderAdapter(List<NewsItem> items, Context context) {
        this.context = context;
        this.items = items;
    }

    public class SliderViewHolder extends SliderViewAdapter.ViewHolder {

        /**
         * Kept so the bind step can set the click listener on the whole page and give Glide a view
         * to scope its request to.
         */
        public View itemView;
        public ImageView image;
        public ImageView gif;
        public TextView caption;


        public SliderViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_auto_image_slider);
            gif = itemView.findViewById(R.id.iv_gif_container);
            caption = itemView.findViewById(R.id.tv_auto_image_slider);
            this.itemView = itemView;
        }
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SliderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SliderViewAdapter.ViewHolder viewHolder, int position) {
        SliderViewHolder holder = (SliderViewHolder) viewHolder;
        // Indexes items directly with the slider position, so any position past the end of the
        // list throws.
        NewsItem item = items.get(position);
        holder.itemView.setOnClickListener(new NewsClickListener(this, item));

        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                holder.caption.setText(item.title);
                holder.caption.setTextSize(16);
                holder.caption.setTextColor(Color.WHITE);
                //hide gif view
                holder.gif.setVisibility(View.GONE);
                // fitCenter scales the thumbnail to fit inside the image view without cropping.
                Glide.with(holder.itemView)
                        .load(item.thumbnail)
                        .fitCenter()
                        .into(holder.image);
                break;

            default:
                holder.caption.setTextSize(29);
                holder.caption.setTextColor(Color.WHITE);
                holder.caption.setText("Ohhhh! look at this!");
                holder.gif.setVisibility(View.VISIBLE);
                // Both views load the same drawable, one as a plain drawable and one decoded as a
                // gif.
                Glide.with(holder.itemView).asDrawable().load(R.drawable.ic_launcher).fitCenter().into(holder.image);
                Glide.with(holder.itemView).asGif()
                        .load(R.drawable.ic_launcher)
                        .into(holder.gif);
                break;
        }
    }

    @Override
    public int getCount() {
        return count;
    }
}
