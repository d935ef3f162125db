/*
 * Checks WordListActivity's list of looked-up words. Words appear newest first, and re-adding a
 * word moves it to the top instead of duplicating it. Each row's delete action removes that word
 * from both the list and WordHistoryModel, and the empty-list text shows when no words remain.
 * WordListFragment shows the same list when hosted in a container. Rows are read after forcing a
 * layout.
 */
package com.raltavia.android.roboto.wordlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltavia.android.dictionary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WordListActivityTest {

    /**
     * Idles the looper, then measures and lays out the list at a fixed 480 by 800. This makes the
     * RecyclerView bind its visible rows, which are then read top to bottom.
     */
    private static List<String> shownWords(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            words.add(((TextView) list.getChildAt(i).findViewById(R.id.word_entry)).getText().toString());
        }
        return words;
    }

    @Test
    public void listsWordsNewestFirstDeletesOneAndShowsEmptyTextWhenNoneLeft() {
        // WordHistoryModel is a singleton, so history left by other tests is cleared first.
        WordHistoryModel history = WordHistoryModel.getInstance();
        for (String word : new ArrayList<>(history.getWordList().keySet())) {
            history.removeWord(word);
        }
        // An activity created while the history is empty shows the empty-list view.
        View emptyAtStart = Robolectric.setupActivity(WordListActivity.class).findViewById(R.id.empty_word_list);
        assertEquals(View.VISIBLE, emptyAtStart.getVisibility());
        history.addNewWord("apple");
        history.addNewWord("pear");
        history.addNewWord("plum");
        // Re-adding "apple" moves it to the front, so the rows read apple, plum, pear with no
        // duplicate.
        history.addNewWord("apple");

        WordListActivity activity = Robolectric.setupActivity(WordListActivity.class);
        RecyclerView list = activity.findViewById(R.id.word_list);
        View emptyText = activity.findViewById(R.id.empty_word_list);
        assertEquals(Arrays.asList("apple", "plum", "pear"), shownWords(list));
        assertEquals(View.GONE, emptyText.getVisibility());

        // Child 1 is "plum"; after deletion only apple and pear remain.
        list.getChildAt(1).findViewById(R.id.entry_action_delete).performClick();
        assertEquals(Arrays.asList("apple", "pear"), shownWords(list));
        // The model's key set is ordered oldest first, the reverse of the screen.
        assertEquals(Arrays.asList("pear", "apple"), new ArrayList<>(history.getWordList().keySet()));

        list.getChildAt(0).findViewById(R.id.entry_action_delete).performClick();
        // The list is laid out again after the first delete, so child 0 is the remaining row
        // before it is clicked.
        shownWords(list);
        list.getChildAt(0).findViewById(R.id.entry_action_delete).performClick();
        // With every word deleted, no rows are laid out and the empty-list text becomes visible
        // again.
        assertEquals(Arrays.asList(), shownWords(list));
        assertEquals(View.VISIBLE, emptyText.getVisibility());
    }

    @Test
    public void theWordListFragmentShowsTheWordsInsideAContainer() {
        // History is not cleared here, so only the first row is checked; as the newest word, "fig"
        // must be there.
        WordHistoryModel.getInstance().addNewWord("fig");
        WordListActivity activity = Robolectric.setupActivity(WordListActivity.class);
        WordListFragment fragment = new WordListFragment();
        // commitNow attaches the fragment synchronously, so its view exists at the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("fig", shownWords((RecyclerView) fragment.getView().findViewById(R.id.word_list)).get(0));
    }
}
