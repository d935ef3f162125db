package com.raltavia.android.roboto.wordlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.raltavia.android.dictionary.R;
import com.brinozo.ui.themes.ThemeViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * History words, newest first, as a snapshot taken at construction. Later history changes need a
 * new adapter.
 */
public class WordListAdapter extends RecyclerView.Adapter<WordListAdapter.MyViewHolder> {

    private final Context mContext;
    private final ThemeViewManager themePresenter;
    private ArrayList<String> mDataset;

    WordListAdapter(Context context) {
        mContext = context;
        themePresenter = new ThemeViewManager(context);
        LinkedHashMap<String, Long> hashMap =
                WordHistoryModel.getInstance().getWordList();
        // The keys are copied and reversed, so the shared history map keeps its own order.
        mDataset = new ArrayList<>(hashMap.keySet());
        Collections.reverse(mDataset);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.wordTextView.setText(mDataset.get(position));
        holder.entryDeleteTextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The word comes from the row's text, not the bound position, so the removal
                // matches what the row shows.
                final String word = holder.wordTextView.getText().toString();
                WordHistoryModel.getInstance()
                        .removeWord(word);
                mDataset.remove(word);
                // position was captured at bind. Range-changing from it rebinds the following rows
                // with fresh positions. The count passed is the total remaining, which the
                // activity's observer uses to show the empty text.
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, mDataset.size());
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mContext must be a FragmentActivity, because the dialog needs its fragment
                // manager.
                DictionaryDialogPagerFragment
                        .showDictionaryDialog((FragmentActivity)mContext, holder.wordTextView.getText().toString());

            }
        });

        // Applied on every bind, since recycled views may come from any position.
        themePresenter.applyFont(holder.itemView);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_word_entry, parent, false);
        return new MyViewHolder(v);
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    static class MyViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a string in this case
        TextView wordTextView;
        TextView entryDeleteTextIcon;

        public MyViewHolder(View v) {
            super(v);
            wordTextView = v.findViewById(R.id.word_entry);
            entryDeleteTextIcon = v.findViewById(R.id.entry_action_delete);
        }
    }
}
