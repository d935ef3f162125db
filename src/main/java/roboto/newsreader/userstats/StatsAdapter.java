/*
 * Shows one row per week of reading stats in a RecyclerView, filling each row from a WeeklyStats
 * in the list it is given. onCreateViewHolder inflates a row and caches its text views in a
 * StatsViewHolder, and onBindViewHolder writes that week's title and four counters into them. The
 * list is kept by reference, so the row count follows whatever the list holds at each call.
 */
package roboto.newsreader.userstats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinozo.ui.themes.ThemeViewManager;

import java.util.ArrayList;

import roboto.newsreader.R;

public class StatsAdapter extends RecyclerView.Adapter<StatsAdapter.StatsViewHolder> {
    private ArrayList<WeeklyStats> weeks;
    private final ThemeViewManager themer;
    private final Context context;

    StatsAdapter(Context context, ArrayList<WeeklyStats> weeks) {
        this.weeks = weeks;
        this.context = context;
        this.themer = new ThemeViewManager(context);
    }

    @Override
    public void onBindViewHolder(StatsViewHolder holder, int position) {
        WeeklyStats weekStats = weeks.get(position);
        String title;

        // The first row gets a fixed title whatever week it holds; other rows show their own week
        // number and year.
        if (position == 0) {
            title = context.getString(R.string.stats_first_week_title);
        } else {
            // For a week stored with week 7, this formats 7 and the stored week-year into the
            // title string.
            title = context.getString(R.string.stats_week_title, weekStats.getWeek(), weekStats.getYear());
        }
        holder.weekTitle.setText(title);

        holder.articlesReadView.setText(context.getString(R.string.full_articles_read, weekStats.getArticlesRead()));
        holder.speakAloudView.setText(context.getString(R.string.speak_aloud_feature_used, weekStats.getSpeakAloudCount()));
        holder.wordMeaningsView.setText(context.getString(R.string.word_meanings_looked_up, weekStats.getWordMeaningsCount()));
        holder.favouritesView.setText(context.getString(R.string.marked_as_favourites, weekStats.getFavouriteCount()));

        // This runs on every bind, so rows that RecyclerView reuses from other positions get the
        // font again.
        themer.applyFont(holder.itemView);
    }

    @Override
    public StatsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_user_stats_item, parent, false);
        return new StatsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return weeks.size();
    }

    /**
     * Looks up each text view once per inflated row, so binding does not repeat findViewById.
     */
    static class StatsViewHolder extends RecyclerView.ViewHolder {
        TextView weekTitle;
        TextView articlesReadView;
        TextView speakAloudView;
        TextView wordMeaningsView;
        TextView favouritesView;

        public StatsViewHolder(View view) {
            super(view);
            weekTitle = view.findViewById(R.id.stats_week_title);
            articlesReadView = view.findViewById(R.id.full_articles_read);
            speakAloudView = view.findViewById(R.id.speak_aloud_feature_used);
            wordMeaningsView = view.findViewById(R.id.word_meanings_looked_up);
            favouritesView = view.findViewById(R.id.marked_as_favourites);
        }
    }
}
