/*
 * Tests that a list presenter turns each new list into fine-grained adapter notifications.
 * Positions are shifted by the adapter's one header row, and updates stop once the attached
 * activity is destroyed. A data observer records every notification as a string, and the test
 * compares the whole sequence. Items are "id:content" strings, so a changed content with the same
 * id counts as the same item changed, not a remove plus an insert.
 */
package com.netease.android.cloudgame.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.lib.common.ui.list.ListAdapter;

@RunWith(RobolectricTestRunner.class)
public class ListPresenterTest {

    /** Items are "id:content"; the same id is the same item. */
    static class Presenter extends RefreshLoadListDataPresenter<String> {
        Presenter(ListAdapter<?, String> adapter) {
            super(adapter);
        }

        @Override
        public boolean itemsMatch(String oldItem, String newItem) {
            // Compares the part before the colon, so "c:1" and "c:2" are the same item.
            return oldItem.split(":")[0].equals(newItem.split(":")[0]);
        }

        @Override
        public boolean contentsMatch(String oldItem, String newItem) {
            // Whole-string equality, so "c:1" → "c:2" is a content change.
            return oldItem.equals(newItem);
        }
    }

    /** One header row and one footer row around the list. */
    static class Adapter extends ListAdapter<RecyclerView.ViewHolder, String> {
        @Override
        public int getHeaderCount() {
            // With one header and one footer, item count is list size plus 2, and list index i is
            // adapter position i + 1.
            return 1;
        }

        @Override
        public int getFooterCount() {
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Bare views are enough, since only notifications are checked.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    private final List<String> events = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    private final Presenter presenter = new Presenter(adapter);

    @Before
    public void setUp() {
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                events.add("all " + adapter.getItemCount());
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                events.add("insert " + positionStart + " " + itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                events.add("remove " + positionStart + " " + itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Records only from and to, since every move here is of one item.
                events.add("move " + fromPosition + " " + toPosition);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                events.add("change " + positionStart + " " + itemCount);
            }
        });
    }

    @Test
    public void adapterFollowsTheListBehindItsHeaderUntilTheOwnerIsDestroyed() {
        ActivityController<AppCompatActivity> owner = Robolectric.buildActivity(AppCompatActivity.class).setup();
        presenter.setData(Arrays.asList("a:1", "b:1", "c:1"));
        // Data set before attaching is still delivered.
        presenter.attach(owner.get());
        presenter.setData(Arrays.asList("a:1", "c:1"));
        presenter.setData(Arrays.asList("a:1", "c:1", "d:1"));
        presenter.setData(Arrays.asList("a:1", "c:2", "d:1"));
        presenter.setData(Arrays.asList("d:1", "a:1", "c:2"));
        // "all 5" is a full refresh of 3 items plus header and footer. Removing b from index 1
        // gives position 2. Inserting d at index 2 gives position 3. c:1 → c:2 at index 1 gives
        // position 2. Moving d from index 2 to 0 gives positions 3 → 1.
        assertEquals(Arrays.asList("all 5", "remove 2 1", "insert 3 1", "change 2 1", "move 3 1"), events);

        owner.destroy();
        events.clear();
        presenter.setData(Arrays.asList("a:1"));
        // After the owner is destroyed, setData sends no notifications.
        assertTrue(events.isEmpty());
    }
}
