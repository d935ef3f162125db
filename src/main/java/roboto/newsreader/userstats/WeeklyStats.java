/*
 * Holds one week's counters together with its week-year and week number. Each field is marked
 * @Expose because UserStatsModel's Gson serializes only exposed fields. StatsTracker changes the
 * counters, and StatsAdapter reads them for display.
 */
package roboto.newsreader.userstats;

import com.google.gson.annotations.Expose;

class WeeklyStats{
    /**
     * This is the week-year from UserStatsModel, so a week 1 that starts in December stores the
     * next year.
     */
    @Expose
    private int year;

    @Expose
    private int week;

    @Expose
    private int articlesRead;

    @Expose
    private int speakAloudCount;

    @Expose
    private int wordMeaningsCount;

    @Expose
    private int favouriteCount;

    public int getFavouriteCount() {
        return favouriteCount;
    }

    public int getArticlesRead() {
        return articlesRead;
    }

    public int getWordMeaningsCount() {
        return wordMeaningsCount;
    }

    public int getSpeakAloudCount() {
        return speakAloudCount;
    }

    public int getWeek() {
        return week;
    }

    public int getYear() {
        return year;
    }

    /**
     * Setters take any value. StatsTracker keeps favouriteCount from dropping below zero.
     */
    public void setFavouriteCount(int favouriteCount) {
        this.favouriteCount = favouriteCount;
    }

    public void setArticlesRead(int articlesRead) {
        this.articlesRead = articlesRead;
    }

    public void setWordMeaningsCount(int wordMeaningsCount) {
        this.wordMeaningsCount = wordMeaningsCount;
    }

    public void setSpeakAloudCount(int speakAloudCount) {
        this.speakAloudCount = speakAloudCount;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setYear(int year) {
        this.year = year;
    }


}
