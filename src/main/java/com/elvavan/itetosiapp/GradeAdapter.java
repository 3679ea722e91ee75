/*
 * Shows a list of Grade objects in a RecyclerView. onCreateViewHolder inflates a riga_voto row
 * into a GradeViewHolder, which looks up its three text views once. onBindViewHolder casts the
 * holder back, and bindGrade copies the grade at that position into it and sets fonts loaded from
 * the app's assets.
 */
package com.elvavan.itetosiapp;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class GradeAdapter extends RecyclerView.Adapter {
	Context context;
	List<Grade> grades;

	public GradeAdapter(final ArrayList<Grade> grades, final Context context) {
		this.grades = grades;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return this.grades.size();
	}

	public GradeViewHolder createGradeViewHolder(final ViewGroup parent, final int viewType) {
		// attachToRoot is false because RecyclerView adds the row itself; the parent is still
		// passed so the row's layout params apply.
		return new GradeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.riga_voto, parent, false));
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
		// The cast holds because onCreateViewHolder only ever creates GradeViewHolder instances.
		this.bindGrade((GradeViewHolder)viewHolder, position);
	}

	public void bindGrade(final GradeViewHolder gradeViewHolder, final int n) {
		final Grade grade = this.grades.get(n);
		gradeViewHolder.voteView.setText(grade.getVote());
		gradeViewHolder.dateView.setText(grade.getDate());
		// The level is prefixed, so a level of "2" shows as "Livelli: 2".
		gradeViewHolder.levelView.setText("Livelli: " + grade.getLevel());
		final Typeface robotoLight = Typeface.createFromAsset(this.context.getAssets(), "font/Roboto-Light.ttf");
		final Typeface robotoThin = Typeface.createFromAsset(this.context.getAssets(), "font/Roboto-Thin.ttf");
		// The vote gets the thin face, while the date and level get the light one.
		gradeViewHolder.voteView.setTypeface(robotoThin);
		gradeViewHolder.dateView.setTypeface(robotoLight);
		gradeViewHolder.levelView.setTypeface(robotoLight);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
		return this.createGradeViewHolder(viewGroup, n);
	}

	class GradeViewHolder extends RecyclerView.ViewHolder {
		public TextView voteView;
		public TextView dateView;
		public TextView levelView;

		public GradeViewHolder(final View view) {
			super(view);
			this.voteView = (TextView)view.findViewById(R.id.voto);
			this.dateView = (TextView)view.findViewById(R.id.datavoto);
			this.levelView = (TextView)view.findViewById(R.id.livellivoto);
		}
	}
}
