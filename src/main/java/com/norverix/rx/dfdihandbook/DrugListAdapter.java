/*
 * Lists drugs in a RecyclerView with a search filter on the generic name, an icon per row chosen
 * from each item's status, and a highlight toggled per position. items is the full list and
 * filteredItems is what is shown. The Filter builds a new list on a worker thread, and
 * publishResults swaps it in and redraws every row. A row click reports its adapter position,
 * which indexes filteredItems, to the caller's listener, and then the highlight flips.
 */
package com.norverix.rx.dfdihandbook;

import android.content.Context;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DrugListAdapter extends RecyclerView.Adapter<DrugListAdapter.DrugViewHolder> implements Filterable{
    private ArrayList<DrugItem> items; //items
    /**
     * Starts as the same list object as items, not a copy, and is reset to that object whenever
     * the search text is empty; getItemCount and binding read only this list.
     */
    public ArrayList<DrugItem> filteredItems; //Filtered data list
    /**
     * Keyed by adapter position and holds only true entries; a missing position reads as
     * unselected.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    private Context context;
    private OnItemClickListener listener;
    /**
     * The text-size setting from the constructor. "small", "medium" and "large" give 13, 15 or 17
     * sp; any other value keeps the layout's size.
     */
    private String textSize="";


    public DrugListAdapter(Context context, ArrayList<DrugItem> items, String textSize,OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        filteredItems = items;
        this.listener = listener;
        this.textSize=textSize;

    }


    @Override
    public int getItemCount() {
        return filteredItems.size();
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // constraint must not be null, because toString is called on it directly.
                String charString = constraint.toString();
                // Runs on a worker thread: the result is built apart and shown by publishResults.
                ArrayList<DrugItem> resultList;
                if(charString.isEmpty()){
                    resultList = items;
                }else{
                    ArrayList<DrugItem> filteredList = new ArrayList<>();
                    // Both sides are lower-cased before contains, so "ami" keeps "Amiodarone".
                    for (DrugItem row : items) {

                        // match on the generic name, ignoring case
                        if (
                                row.getGenericName().toLowerCase().contains(charString.toLowerCase()) ) {
                            filteredList.add(row);
                        }
                    }

                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // The unchecked cast holds because performFiltering above is the only place values
                // is set, and it stores an ArrayList<DrugItem>.
                filteredItems = (ArrayList<DrugItem>) results.values;
                // Every row is redrawn because the new list may differ at any position.
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public void onBindViewHolder(DrugViewHolder holder, int position) {


            // The id goes through Html.fromHtml, so any markup in it is interpreted instead of
            // being shown literally.
            holder.idText.setText(Html.fromHtml(String.valueOf(filteredItems.get(position).getDrugId())));

            holder.genericNameText.setText(String.valueOf(filteredItems.get(position).getGenericName()));

            // Only the exact string "NOT SELECTED" shows the unselected icon; any other status
            // shows the selected one.
            if(filteredItems.get(position).getStatus().equals("NOT SELECTED"))
              holder.selectImage.setImageResource(R.drawable.unselected);
            else
              holder.selectImage.setImageResource(R.drawable.selected);
            // Reapplied on every bind so that a recycled row does not keep another position's
            // highlight.
            holder.itemView.setSelected(selectedItems.get(position, false));

        Animation animation = AnimationUtils.loadAnimation(context,R.anim.item_falldown);
        holder.itemView.setAnimation(animation);

    }

    @Override
    public DrugViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        view = LayoutInflater.from(context).inflate(R.layout.master_row, parent, false);

        return (new DrugViewHolder(view, listener));
    }



    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class DrugViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView genericNameText;
        TextView idText;
        ImageView selectImage;
        OnItemClickListener itemListener;
        public DrugViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);

            genericNameText = itemView.findViewById(R.id.txtGenericName);
            idText = itemView.findViewById(R.id.txtID);
            selectImage=itemView.findViewById(R.id.imgSelect);

            // Reads the enclosing adapter's textSize when each holder is created, and only the
            // generic-name text is resized; a null value would throw, because a switch on a String
            // calls hashCode.
            switch (textSize) {
                case "small":
                    genericNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    break;
                case "medium":
                    genericNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    break;
                case "large":
                    genericNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    break;
            }



            this.itemListener=listener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener runs before the toggle below, so it cannot read the new state from
            // selectedItems.
            itemListener.onItemClick(this.getAdapterPosition());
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
