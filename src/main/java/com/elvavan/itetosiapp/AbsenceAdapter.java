/*
 * Shows a list of Absence records in a RecyclerView, one riga_assenza row per item.
 * onCreateViewHolder inflates a row and wraps it in an AbsenceViewHolder, which looks its views up
 * once. onBindViewHolder then fills those views from the absence at the bound position, colours
 * the justified marker and applies a light font. The list passed to the constructor is kept as is,
 * not copied, so later changes to it show up on the next bind.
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

import java.util.ArrayList;
import java.util.List;

public class AbsenceAdapter extends RecyclerView.Adapter {
	List<Absence> absences;
	Context context;

	public AbsenceAdapter(final ArrayList<Absence> absences, final Context context) {
		this.absences = absences;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return this.absences.size();
	}

	public AbsenceViewHolder createAbsenceViewHolder(final ViewGroup parent, final int viewType) {
		// attachToRoot is false because RecyclerView adds the row itself; passing parent still
		// lets the row's XML layout parameters apply.
		return new AbsenceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.riga_assenza, parent, false));
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
		this.bindAbsence((AbsenceViewHolder)viewHolder, position);
	}

	/**
	 * Fills a recycled or new holder from the absence at position n; an hour of "3", for example,
	 * is shown as "3° Ora".
	 */
	public void bindAbsence(final AbsenceViewHolder absenceViewHolder, final int n) {
		final Absence absence = this.absences.get(n);
		absenceViewHolder.hourView.setText(absence.getHour() + "\u00b0 Ora");
		absenceViewHolder.dateView.setText(absence.getDate());
		absenceViewHolder.subjectView.setText(absence.getSubject());
		absenceViewHolder.typeView.setText(absence.getType());
		// The font is loaded from the app's assets on every bind, and the same Typeface is then
		// applied to all six text views.
		final Typeface robotoLight = Typeface.createFromAsset(this.context.getAssets(), "font/Roboto-Light.ttf");
		// Both branches set a colour, so a recycled row never keeps the colour of the absence it
		// showed before.
		if (absence.isJustified()) {
			absenceViewHolder.justifiedView.setBackgroundColor(this.context.getResources().getColor(R.color.giustificato));
		}
		else {
			absenceViewHolder.justifiedView.setBackgroundColor(this.context.getResources().getColor(R.color.nongiustificato));
		}
		absenceViewHolder.subjectBodyView.setTypeface(robotoLight);
		absenceViewHolder.typeBodyView.setTypeface(robotoLight);
		absenceViewHolder.hourView.setTypeface(robotoLight);
		absenceViewHolder.dateView.setTypeface(robotoLight);
		absenceViewHolder.subjectView.setTypeface(robotoLight);
		absenceViewHolder.typeView.setTypeface(robotoLight);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
		return this.createAbsenceViewHolder(viewGroup, n);
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	class AbsenceViewHolder extends RecyclerView.ViewHolder {
		public TextView dateView;
		public ImageView justifiedView;
		public TextView subjectBodyView;
		public TextView subjectView;
		public TextView typeBodyView;
		public TextView typeView;
		public TextView hourView;

		public AbsenceViewHolder(final View view) {
			super(view);
			this.hourView = (TextView)view.findViewById(R.id.oraassenza);
			this.dateView = (TextView)view.findViewById(R.id.dataassenza);
			this.subjectView = (TextView)view.findViewById(R.id.materiaassenza);
			this.subjectBodyView = (TextView)view.findViewById(R.id.materiatesto);
			this.justifiedView = (ImageView)view.findViewById(R.id.giustificato);
			this.typeView = (TextView)view.findViewById(R.id.tipoassenza);
			this.typeBodyView = (TextView)view.findViewById(R.id.tipoassenzatesto);
		}
	}
}
