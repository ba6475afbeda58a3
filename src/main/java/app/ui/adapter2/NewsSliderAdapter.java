package app.ui.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.model.NewsItem;

import hjc.it.mizan.R;

import java.util.List;

public class NewsSliderAdapter extends d.d.a.h {

    public List<NewsItem> items; //slider array objects
    public Context context;
    /**
     * count, not items.size(), decides how many pages a() reports.
     */
    public int count;  // slider items to show


    public NewsSliderAdapter(List<NewsItem> items, Context context) {
        this.context = context;
        this.items = items;
    }

    public class SliderViewHolder extends d.d.a.h.a_2 {

        public View itemView;
        public ImageView image;
        public ImageView gif;
        public TextView caption;


        public SliderViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_auto_image_slider);
            gif = (ImageView) itemView.findViewById(R.id.iv_gif_container);
            caption = (TextView) itemView.findViewById(R.id.tv_auto_image_slider);
            this.itemView = itemView;
        }
    }

    @Override
    public void a(d.d.a.h.a_2 viewHolder, int position) {
        SliderViewHolder holder = (SliderViewHolder) viewHolder;
        NewsItem item = items.get(position);
        // The listener is replaced on every bind so a recycled holder opens its current item.
        holder.itemView.setOnClickListener(new NewsClickListener(this, item));

        // Positions 0–4 show the item's title and image with the gif view hidden.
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
                ((d.b.a.i) d.b.a.c_2.a(holder.itemView)
                        .a(item.imageUrl)
                        .b())
                        .a(holder.image);
                break;

            // From position 5 on, the item's title and image are ignored. A fixed caption, the
            // launcher drawable and a visible gif view are shown instead.
            default:
                holder.caption.setTextSize(29);
                holder.caption.setTextColor(Color.WHITE);
                holder.caption.setText("Ohhhh! look at this!");
                holder.gif.setVisibility(View.VISIBLE);
                ((d.b.a.i) d.b.a.c_2.a(holder.itemView).e().a(Integer.valueOf(R.drawable.ic_launcher)).b()).a(holder.image);
                d.b.a.c_2.a(holder.itemView).a(d.b.a.n.o.f.c_2.class)
                        .a(d.b.a.j.m)
                        .a(Integer.valueOf(R.drawable.ic_launcher))
                        .a(holder.gif);
                break;
        }
    }

    @Override
    public int a() {
        return count;
    }
}
