package app.core.lib.common.ui.list;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * Adapter of a list shown between optional header and footer rows. The on* methods take positions
 * in the list and notify the rows behind the headers.
 */
public abstract class ListAdapter<H extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<H> {

    protected List<T> data = Collections.emptyList();

    public void setData(List<T> data) {
        this.data = data;
    }

    public int getHeaderCount() {
        return 0;
    }

    public int getFooterCount() {
        return 0;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + data.size() + getFooterCount();
    }

    public void onInserted(int position, int count) {
        notifyItemRangeInserted(getHeaderCount() + position, count);
    }

    public void onRemoved(int position, int count) {
        notifyItemRangeRemoved(getHeaderCount() + position, count);
    }

    public void onMoved(int fromPosition, int toPosition) {
        notifyItemMoved(getHeaderCount() + fromPosition, getHeaderCount() + toPosition);
    }

    public void onChanged(int position, int count, Object payload) {
        notifyItemRangeChanged(getHeaderCount() + position, count, payload);
    }
}
