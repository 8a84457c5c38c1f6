/*
 * Shows one test result per row. Each row inflates the test result layout into a
 * TestResultListViewHolder, which gets the context and binds the result at its position.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.mobile.domain.TestResultDtoRest;

import java.util.List;

import net.selsavan.eisdigital.R;

public class TestResultListAdapter extends RecyclerView.Adapter<TestResultListViewHolder> {

    Context context;
    /**
     * Read by index on every bind and for the count, so whoever changes this list must notify the
     * adapter.
     */
    List<TestResultDtoRest> results;

    public TestResultListAdapter(Context context, List<TestResultDtoRest> results) {
        this.context = context;
        this.results = results;
    }

    @NonNull
    @Override
    public TestResultListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new TestResultListViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_test_result_row, parent, false), context);
    }

    @Override
    public void onBindViewHolder(@NonNull TestResultListViewHolder holder, int position) {
        holder.bind(results.get(position));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }
}
