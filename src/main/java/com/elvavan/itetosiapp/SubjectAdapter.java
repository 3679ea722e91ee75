/*
 * Shows Subject items in a RecyclerView, one riga_materia row per item. onCreateViewHolder
 * inflates the row and SubjectViewHolder caches its image and two text views. onBindViewHolder
 * writes the name and professor, starts a Picasso load of the subject image and applies fonts. The
 * list is held by reference and is read on every bind.
 */
package com.elvavan.itetosiapp;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter {
	Context context;
	List<Subject> subjects;

	public SubjectAdapter(final ArrayList<Subject> subjects, final Context context) {
		this.subjects = subjects;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return this.subjects.size();
	}

	public SubjectViewHolder createSubjectViewHolder(final ViewGroup parent, final int viewType) {
		return new SubjectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.riga_materia, parent, false));
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
		this.bindSubject((SubjectViewHolder)viewHolder, position);
	}

	public void bindSubject(final SubjectViewHolder subjectViewHolder, final int n) {
		final Subject subject = this.subjects.get(n);
		subjectViewHolder.nameView.setText(subject.getName());
		subjectViewHolder.professorView.setText(subject.getProfessor());
		// Asynchronous load; when a row is recycled, Picasso cancels the earlier request aimed at
		// the same ImageView.
		Picasso.with(this.context).load(subject.getImageUrl()).into(subjectViewHolder.imageView);
		// Fonts are loaded from the assets on each bind: thin for the name, light for the
		// professor.
		final Typeface robotoLight = Typeface.createFromAsset(this.context.getAssets(), "font/Roboto-Light.ttf");
		final Typeface robotoThin = Typeface.createFromAsset(this.context.getAssets(), "font/Roboto-Thin.ttf");
		subjectViewHolder.nameView.setTypeface(robotoThin);
		subjectViewHolder.professorView.setTypeface(robotoLight);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
		return this.createSubjectViewHolder(viewGroup, n);
	}

	class SubjectViewHolder extends RecyclerView.ViewHolder {
		public ImageView imageView;
		public TextView nameView;
		public TextView professorView;

		public SubjectViewHolder(final View view) {
			super(view);
			this.imageView = (ImageView)view.findViewById(R.id.materiaimage);
			this.nameView = (TextView)view.findViewById(R.id.materia);
			this.professorView = (TextView)view.findViewById(R.id.professore);
		}
	}
}
