/*
 * Adds per-item click handling to a RecyclerView, which offers no item click callback of its own.
 * One instance is stored in the RecyclerView's tag under item_click_support, so attach hands back
 * the same object on later calls. Its child-attach listener puts shared click listeners on each
 * row view as that view attaches. When a row is clicked, the listener maps the view back to its
 * adapter position and calls the registered OnItemClickListener. A row receives a listener only if
 * one is registered at the time it attaches.
 */
package com.elvavan.itetosiapp;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemClickSupport {
	private final View.OnClickListener clickListener;
	private final View.OnLongClickListener longClickListener;
	private RecyclerView.OnChildAttachStateChangeListener attachListener;
	private OnItemClickListener itemClickListener;
	private OnItemLongClickListener itemLongClickListener;
	private final RecyclerView recyclerView;

	private ItemClickSupport(final RecyclerView recyclerView) {
		// One listener object serves every row; the holder is looked up when the click happens, so
		// the position reflects the adapter's current data.
		this.clickListener = new View.OnClickListener() {
			/**
			 * Called when a view has been clicked.
			 *
			 * @param view The view that was clicked.
			 */
			@Override
			public void onClick(final View view) {
				if (ItemClickSupport.this.itemClickListener != null) {
					final RecyclerView.ViewHolder childViewHolder = ItemClickSupport.this.recyclerView.getChildViewHolder(view);
					ItemClickSupport.this.itemClickListener.onItemClick(ItemClickSupport.this.recyclerView, childViewHolder.getAdapterPosition(), view);
				}
			}
		};
		this.longClickListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View view) {
				if (ItemClickSupport.this.itemLongClickListener != null) {
					return ItemClickSupport.this.itemLongClickListener.onItemLongClick(ItemClickSupport.this.recyclerView, ItemClickSupport.this.recyclerView.getChildViewHolder(view).getAdapterPosition(), view);
				}
				return false;
			}
		};
		// Listeners are added only on attach, and the detach callback is empty, so a recycled view
		// keeps the listener it already has.
		this.attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
			@Override
			public void onChildViewAttachedToWindow(final View view) {
				if (ItemClickSupport.this.itemClickListener != null) {
					view.setOnClickListener(ItemClickSupport.this.clickListener);
				}
				if (ItemClickSupport.this.itemLongClickListener != null) {
					view.setOnLongClickListener(ItemClickSupport.this.longClickListener);
				}
			}

			@Override
			public void onChildViewDetachedFromWindow(final View view) {
			}
		};
		this.recyclerView = recyclerView;
		// Storing this object in the tag is what lets attach find it again instead of registering
		// a second attach listener.
		this.recyclerView.setTag(R.id.item_click_support, this);
		this.recyclerView.addOnChildAttachStateChangeListener(this.attachListener);
	}

	/**
	 * Repeated calls, such as each reload in VediVoti, reuse the stored instance, so setting a new
	 * listener replaces the old one rather than adding to it.
	 */
	public static ItemClickSupport attach(final RecyclerView recyclerView) {
		ItemClickSupport itemClickSupport = (ItemClickSupport)recyclerView.getTag(R.id.item_click_support);
		if (itemClickSupport == null) {
			itemClickSupport = new ItemClickSupport(recyclerView);
		}
		return itemClickSupport;
	}

	public ItemClickSupport setOnItemClickListener(final OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		return this;
	}

	public interface OnItemClickListener {
		void onItemClick(RecyclerView recyclerView, int position, View view);
	}

	public interface OnItemLongClickListener {
		/**
		 * The returned value becomes the long-click result; returning true consumes the event.
		 */
		boolean onItemLongClick(RecyclerView recyclerView, int position, View view);
	}
}
