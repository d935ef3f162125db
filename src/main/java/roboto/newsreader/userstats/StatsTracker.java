/*
 * Records user actions in the current week's WeeklyStats and hands out all weeks for display.
 * Every record method first calls getCurrentWeekStats, which creates the week's entry in the
 * shared UserStatsModel map on first use. It then changes one counter and saves the whole model.
 * countedArticles is static and kept only in memory, so an article counts once per app process and
 * can count again after a restart.
 */
package roboto.newsreader.userstats;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class StatsTracker {
    // Records user actions in the current week's stats



    // Articles already counted while the app is running, so each one is counted only once.
    private static ArrayList<String> countedArticles = new ArrayList<>();


    /**
     * Only the current week is lowered, and never below zero: if this week's count is 0, nothing
     * changes and nothing is saved.
     */
    public void removeFavourite() {
        WeeklyStats stats = getCurrentWeekStats();
        if (stats.getFavouriteCount() > 0) {
            stats.setFavouriteCount(stats.getFavouriteCount() - 1);
            UserStatsModel.getInstance().saveModel();
        }
    }

    /**
     * Copies the map's values so that sorting does not reorder the model's map.
     */
    public ArrayList<WeeklyStats> getSortedWeeks() {
        ArrayList<WeeklyStats> list = new ArrayList<>(UserStatsModel.getInstance().weeklyStats.values());
        Collections.sort(list, new WeekComparator());
        return list;
    }

    /**
     * A new entry is put in the map but not saved here; the callers save after they change a
     * counter.
     */
    public WeeklyStats getCurrentWeekStats() {
        UserStatsModel model = UserStatsModel.getInstance();
        WeeklyStats stats = model.weeklyStats.get(UserStatsModel.getCurrentWeekKey());
        if (stats == null) {
            stats = new WeeklyStats();
            stats.setYear(UserStatsModel.getCurrentWeekYear());
            stats.setWeek(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
            model.weeklyStats.put(UserStatsModel.getCurrentWeekKey(), stats);
        }
        return stats;
    }

    public void addFavourite() {
        WeeklyStats stats = getCurrentWeekStats();
        stats.setFavouriteCount(stats.getFavouriteCount() + 1);
        UserStatsModel.getInstance().saveModel();
    }

    /**
     * The id is checked against every id counted so far in this process, and it is saved before it
     * is marked as counted.
     */
    public void recordArticleRead(String articleId) {
        if (!countedArticles.contains(articleId)) {
            WeeklyStats stats = getCurrentWeekStats();
            stats.setArticlesRead(stats.getArticlesRead() + 1);
            UserStatsModel.getInstance().saveModel();
            countedArticles.add(articleId);
        }
    }

    public void recordSpeakAloud() {
        WeeklyStats stats = getCurrentWeekStats();
        stats.setSpeakAloudCount(stats.getSpeakAloudCount() + 1);
        UserStatsModel.getInstance().saveModel();
    }

    public void recordWordLookup() {
        WeeklyStats stats = getCurrentWeekStats();
        stats.setWordMeaningsCount(stats.getWordMeaningsCount() + 1);
        UserStatsModel.getInstance().saveModel();
    }

    // Newest week first
    private class WeekComparator implements Comparator<WeeklyStats> {


        /**
         * Compares week-year first, then week number, so week 5 comes before week 3 of the same
         * year.
         */
        @Override
        public int compare(WeeklyStats o1, WeeklyStats o2) {
            if (o1.getYear() > o2.getYear()) {
                return -1;
            } else if (o1.getYear() == o2.getYear() && o1.getWeek() > o2.getWeek()) {
                return -1;
            }
            return 1;
        }

        @Override
        public boolean equals(Object obj) {
            return false;
        }
    }
}
