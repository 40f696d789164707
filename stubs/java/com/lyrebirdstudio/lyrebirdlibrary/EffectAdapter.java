package com.lyrebirdstudio.lyrebirdlibrary;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the Lyrebird library's effect picker adapter: one row per effect name, each a
 * TextView built in code; a tapped row becomes the selected one and is reported to both listeners.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectHolder> {

    public interface EffectListener {
        void onEffectSelected(int effectType);
    }

    public interface SelectionListener {
        void onItemSelected(int position);
    }

    private final String[] items;
    private final EffectListener effectListener;
    private final int textColor, selectedColor, rowWidthDp;
    private final boolean allCaps;
    private SelectionListener selectionListener;
    private int selected = -1;

    /** Colours are resource ids; rows are rowWidthDp wide. */
    public EffectAdapter(String[] items, EffectListener effectListener, int textColor,
                         int selectedColor, int rowWidthDp, boolean allCaps) {
        this.items = items;
        this.effectListener = effectListener;
        this.textColor = textColor;
        this.selectedColor = selectedColor;
        this.rowWidthDp = rowWidthDp;
        this.allCaps = allCaps;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public EffectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        float density = parent.getResources().getDisplayMetrics().density;
        row.setLayoutParams(new RecyclerView.LayoutParams((int) (rowWidthDp * density),
                ViewGroup.LayoutParams.MATCH_PARENT));
        row.setGravity(Gravity.CENTER);
        row.setAllCaps(allCaps);
        return new EffectHolder(row);
    }

    @Override
    public void onBindViewHolder(final EffectHolder holder, int position) {
        TextView row = (TextView) holder.itemView;
        row.setText(items[position]);
        row.setTextColor(ContextCompat.getColor(row.getContext(),
                position == selected ? selectedColor : textColor));
        row.setSelected(position == selected);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
                effectListener.onEffectSelected(selected);
                if (selectionListener != null) {
                    selectionListener.onItemSelected(selected);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public static class EffectHolder extends RecyclerView.ViewHolder {
        EffectHolder(View itemView) {
            super(itemView);
        }
    }
}
