package com.raltavia.android.roboto.wordlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltavia.android.dictionary.R;

/**
 * A dialog of the search history.
 */
public class WordListFragment extends DialogFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       super.onCreateView(inflater, container, savedInstanceState);

        // The layout is not attached here: the fragment manager adds the returned root to the
        // container.
        View root = inflater.inflate(R.layout.view_your_word_list, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.word_list);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is a newest-first snapshot. Unlike WordListActivity, no observer toggles an
        // empty-list view here.
        WordListAdapter adapter = new WordListAdapter(getActivity());
        // specify an adapter
        recyclerView.setAdapter(adapter);
        return root;
    }
}
