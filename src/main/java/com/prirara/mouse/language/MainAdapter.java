/*
 * RecyclerView adapter over a list of CheckedValue items, each row inflated from item_main with
 * its value shown in the title TextView. setItems swaps in the caller's list reference, and a null
 * list counts as empty.
 */
package com.prirara.mouse.language;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirara.mouse.R;
import com.prirara.mouse.bean.CheckedValue;

import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public final class MainAdapter extends RecyclerView.a_2<RecyclerView.u> {
    static class MainViewHolder extends RecyclerView.u {
        public TextView title;

        public MainViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    private List<CheckedValue> items;

    @Override
    public RecyclerView.u b(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void a(RecyclerView.u holder, int position) {
        // A holder that is not a MainViewHolder is left untouched.
        if (holder instanceof MainViewHolder) {
            final MainViewHolder h = (MainViewHolder) holder;
            CheckedValue item = getItem(position);
            if (item != null) {
                // value goes to TextView.setText(int), which takes it as a string resource id, so
                // every item's value must name a string resource.
                h.title.setText(item.value);
            }
        }
    }

    public void setItems(List<CheckedValue> items) {
        this.items = items;
        f();
    }

    public CheckedValue getItem(int pos) {
        // A null list gives null here; a position outside a non-null list throws.
        return items != null ? items.get(pos) : null;
    }

    @Override
    public int a() {
        return items != null ? items.size() : 0;
    }
}
