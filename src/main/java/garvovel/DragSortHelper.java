package garvovel;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the user reorder a list by dragging its rows up and down; the list's adapter hears of each
 * step and of the drop through {@link Callback}.
 */
public class DragSortHelper {

    public interface Callback {
        void onItemMove(int fromPosition, int toPosition);

        void onMoveFinished();
    }

    public static void attach(RecyclerView recyclerView) {
        final Callback callback = (Callback) recyclerView.getAdapter();
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView view, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                callback.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(RecyclerView view, RecyclerView.ViewHolder viewHolder) {
                super.clearView(view, viewHolder);
                callback.onMoveFinished();
            }
        }).attachToRecyclerView(recyclerView);
    }
}
