/*
 * Supplies ViewPager pages from a list of slide models: instantiateItem inflates a page, fills it,
 * adds it to the container and returns the view itself as the page's key, destroyItem removes that
 * same view, and isViewFromObject matches the two by identity.
 */
package com.velvilor.gontracker.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.velvilor.gontracker.DetailsSliderActivity;
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.model.SliderModel;

import java.util.List;

/**
 * Pages of the login screens' slider: the slide's image and title. A tap on a page opens
 * DetailsSliderActivity with the slide's title as the "param" extra.
 */
public class SliderPagerAdapter extends PagerAdapter {
    private List<SliderModel> models;
    private Activity activity;
    private LayoutInflater inflater;

    public SliderPagerAdapter(List<SliderModel> models, Activity activity) {
        this.models = models;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view as its key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.slider_page_item, container, false);
        ImageView sliderImage = (ImageView) view.findViewById(R.id.slider_image);
        TextView sliderTitle = (TextView) view.findViewById(R.id.slider_title);

        // Final so the click listener can capture this page's model; each page keeps its own title
        // for the extra.
        final SliderModel model = models.get(position);
        sliderImage.setImageResource(model.getImage());
        sliderTitle.setText(model.getTitle());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DetailsSliderActivity.class);
                intent.putExtra("param", model.getTitle());
                activity.startActivity(intent);
            }
        });

        // The pager expects instantiateItem to add the page to the container itself; destroyItem
        // undoes it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
