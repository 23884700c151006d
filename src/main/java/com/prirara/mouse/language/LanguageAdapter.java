/*
 * Lists languages in a RecyclerView, one row per String[] added through addItem. Each row shows
 * the language's native name unless that name is empty or just repeats the system name. The
 * overridden a(...) and b(...) only cast and forward to bindItem and createHolder, and a() reports
 * the list size. Rows are inflated from item_lan and bound through their title TextView.
 */
package com.prirara.mouse.language;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prirara.mouse.R;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.a_2 {
    static final class LanguageViewHolder extends RecyclerView.u {
        TextView title;

        LanguageViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Each array must hold at least three entries (system name, name, native name), since bindItem
     * reads indices 0 to 2.
     */
    private ArrayList<String[]> items;
    private LayoutInflater inflater;

    public @Override
    void a(@NonNull RecyclerView.u u, int i) {
        bindItem((LanguageViewHolder) u, i);
    }

    public @Override
    @NonNull RecyclerView.u b(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public LanguageAdapter(Activity context) {
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public void addItem(@NonNull String[] item) {
        items.add(item);
        e(items.size() - 1);
    }

    public String[] getItem(int position) {
        return items.get(position);
    }


    @Override
    public int a() {
        return items.size();
    }

    public @NonNull LanguageViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new LanguageViewHolder(inflater.inflate(R.layout.item_lan, parent, false));
    }

    public void bindItem(@NonNull LanguageViewHolder holder, int position) {
        String[] names = getItem(position);
        String sysName = names[0];
        String name = names[1];
        String nativeName = names[2];
        // Example: {"de", "German", "Deutsch"} shows Deutsch, while {"xx", "Xx", ""} or {"xx",
        // "Xx", "xx"} shows Xx.
        String text = TextUtils.isEmpty(nativeName) || nativeName.equals(sysName) ? name : nativeName;
        holder.title.setText(text);
    }

}
