/*
 * Shows a drug list in a RecyclerView, one selection_row per item showing its id and generic name,
 * and tracks which positions the user has toggled. A click reports the position to the listener
 * first, then flips that position's entry in the shared sparse map and sets the row's selected
 * state. Binding reapplies that state so that recycled rows show the right highlight.
 */
package com.norverix.rx.dfdihandbook;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.SelectionViewHolder> {

    public ArrayList<DrugItem> items = new ArrayList<>();
    /**
     * Keyed by adapter position and holds only true entries; an absent position counts as
     * unselected.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    private Context context;
    private OnItemSelectListener listener;

    public SelectionAdapter(Context context, ArrayList<DrugItem> items, OnItemSelectListener listener) {

        this.context=context;
        this.items=items;
        this.listener=listener;

    }

    @Override
    public SelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.selection_row, parent, false);
        return (new SelectionViewHolder(view,listener));

    }

    @Override
    public void onBindViewHolder(SelectionViewHolder holder, int position) {
        holder.idText.setText(String.valueOf(items.get(position).getDrugId()));

        holder.genericNameText.setText(String.valueOf(items.get(position).getGenericName()));
        // Needed because views are recycled: without it, a row reused for another position would
        // keep the old highlight.
        holder.itemView.setSelected(selectedItems.get(position, false));

        // A fresh animation is loaded and attached on every bind.
        Animation animation = AnimationUtils.loadAnimation(context,R.anim.item_falldown);
        holder.itemView.setAnimation(animation);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemSelectListener{
        void onItemSelected(int position);
    }

    public class SelectionViewHolder extends  RecyclerView.ViewHolder  implements View.OnClickListener {

        TextView genericNameText;
        TextView idText;

        OnItemSelectListener itemListener;

        public SelectionViewHolder(View itemView, OnItemSelectListener listener) {
            super(itemView);

            genericNameText = itemView.findViewById(R.id.txtGenericName_sel);
            idText = itemView.findViewById(R.id.txtID_sel);

            itemListener=listener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener runs before the toggle, so it cannot read the new state from
            // selectedItems.
            itemListener.onItemSelected(this.getAdapterPosition());
            if (selectedItems.get(this.getAdapterPosition(), false)) {
                selectedItems.delete(this.getAdapterPosition());

            }
            else {
                selectedItems.put(this.getAdapterPosition(), true);

            }
            v.setSelected(selectedItems.get(this.getAdapterPosition(), false));
        }

    }
}
