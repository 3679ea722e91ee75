/*
 * Shows News items in a RecyclerView, one riga_notizia row per item. onCreateViewHolder inflates
 * the row and NewsViewHolder caches its views. onBindViewHolder fills the title and date, turns
 * the HTML description into plain text, starts an image download with Picasso and applies thin and
 * light fonts. The list is held by reference and is read on every bind.
 */
package com.elvavan.itetosiapp;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter {
	Context context;
	List<News> news;

	public NewsAdapter(final ArrayList<News> news, final Context context) {
		this.news = news;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return this.news.size();
	}

	public NewsViewHolder createNewsViewHolder(final ViewGroup parent, final int viewType) {
		return new NewsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.riga_notizia, parent, false));
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
		this.bindNews((NewsViewHolder)viewHolder, position);
	}

	public void bindNews(final NewsViewHolder newsViewHolder, final int n) {
		final News news = this.news.get(n);
		newsViewHolder.titleView.setText(news.getTitle());
		// Html.fromHtml drops the tags and puts U+FFFC where an image tag was; those characters
		// become spaces, and trim removes any that end up at either end.
		newsViewHolder.descriptionView.setText(Html.fromHtml(news.getDescription()).toString().replace('\ufffc', ' ').trim());
		newsViewHolder.dateView.setText(news.getDate());
		// Picasso loads the image asynchronously; reusing the same ImageView as the target cancels
		// the request a recycled row started earlier.
		Picasso.with(this.context).load(news.getImageUrl()).into(newsViewHolder.imageView);
		// Both fonts are loaded from the assets on every bind: thin for the title, light for the
		// other text.
		final Typeface robotoLight = Typeface.createFromAsset(this.context.getAssets(), "font/Roboto-Light.ttf");
		final Typeface robotoThin = Typeface.createFromAsset(this.context.getAssets(), "font/Roboto-Thin.ttf");
		newsViewHolder.titleView.setTypeface(robotoThin);
		newsViewHolder.descriptionView.setTypeface(robotoLight);
		newsViewHolder.dateView.setTypeface(robotoLight);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
		return this.createNewsViewHolder(viewGroup, n);
	}

	class NewsViewHolder extends RecyclerView.ViewHolder {
		public TextView dateView;
		public TextView descriptionView;
		public ImageView imageView;
		public TextView titleView;
		
		public NewsViewHolder(final View view) {
			super(view);
			this.imageView = (ImageView)view.findViewById(R.id.articleImage);
			this.titleView = (TextView)view.findViewById(R.id.articleTestoVOTO);
			this.descriptionView = (TextView)view.findViewById(R.id.articleDescriptionText);
			this.dateView = (TextView)view.findViewById(R.id.articlePublishedDate);
		}
	}
}
