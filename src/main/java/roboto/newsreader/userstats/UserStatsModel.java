package roboto.newsreader.userstats;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.brinozo.app.RobotoApplication;

import java.util.Calendar;
import java.util.LinkedHashMap;

class UserStatsModel {
    @Expose
    public LinkedHashMap<String,WeeklyStats> weeklyStats;

    private static final String KEY_USER_STATS_MODEL = "KEY_USER_STATS_MODEL";
    private final SharedPreferences sharedPreferencesInstance;
    private final Gson gson;
    private static UserStatsModel instance;

    private UserStatsModel(){
        sharedPreferencesInstance = RobotoApplication.getContext().getSharedPreferences(KEY_USER_STATS_MODEL, Context.MODE_PRIVATE);
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    /**
     * Week year followed by week number with no separator or padding, so week 7 gives the year's
     * digits then "7". Week numbering follows the default locale's Calendar rules, and the last
     * days of December in week 1 belong to the next year.
     */
    static String getCurrentWeekKey(){
        return String.valueOf(getCurrentWeekYear()) + String.valueOf(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
    }

    /**
     * The year that the current week belongs to: a week 1 that starts in December belongs to the
     * next year, and a last week that runs into January to the year before (Calendar.getWeekYear
     * needs API 24).
     */
    static int getCurrentWeekYear() {
        Calendar now = Calendar.getInstance();
        int week = now.get(Calendar.WEEK_OF_YEAR);
        if (week == 1 && now.get(Calendar.MONTH) == Calendar.DECEMBER) {
            return now.get(Calendar.YEAR) + 1;
        } else if (week > 50 && now.get(Calendar.MONTH) == Calendar.JANUARY) {
            return now.get(Calendar.YEAR) - 1;
        }
        return now.get(Calendar.YEAR);
    }

    /**
     * Created and loaded on first use. Every caller then shares this one in-memory map.
     */
    public static UserStatsModel getInstance() {
        if (instance == null) {
            instance = new UserStatsModel();
            instance.loadModel();
        }
        return instance;
    }

    /**
     * Only weeklyStats is kept from the stored JSON. If nothing is stored, or the JSON holds no
     * map, a fresh map is seeded with the current week.
     */
    public void loadModel(){
        String serializedModel = sharedPreferencesInstance.getString(KEY_USER_STATS_MODEL, null);

        if(serializedModel != null) {
            weeklyStats = gson.fromJson(serializedModel, UserStatsModel.class).weeklyStats;
        }

        if(weeklyStats == null){
            weeklyStats = new LinkedHashMap<>();
            WeeklyStats currentWeek = new WeeklyStats();
            currentWeek.setYear(getCurrentWeekYear());
            currentWeek.setWeek(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
            weeklyStats.put(getCurrentWeekKey(), currentWeek);
        }
    }

    public void saveModel(){
        SharedPreferences.Editor sharedPreferenceEditor = sharedPreferencesInstance.edit();
        // Serializes the shared instance. apply() writes to disk asynchronously.
        sharedPreferenceEditor.putString(KEY_USER_STATS_MODEL, gson.toJson(instance));
        sharedPreferenceEditor.apply();
    }
}
