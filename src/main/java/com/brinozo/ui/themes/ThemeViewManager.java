/*
 * Applies the current theme, read from the ThemesModel singleton, to an activity's views and
 * window, and provides the editor operations that change that theme. Each setter first mutates the
 * current Theme, then calls ThemesModel.onThemePropertyChanged, then reapplies only the matching
 * part to the screen. Fonts and colors reach views through recursive walks of the view tree that
 * dispatch on widget type and honor lock tags. Most methods reach the activity through the
 * ThemeHost, so they need the host constructor; initThemes sets up the model that every method
 * reads through getInstance.
 */
package com.brinozo.ui.themes;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import common.ui.TypefaceHelper;
import jp.wasabeef.blurry.Blurry;
import com.brinozo.app.RobotoApplication;
import com.brinozo.ui.views.CircularButton;
import com.brinozo.ui.views.CustomTextView;
import com.brinozo.ui.views.RobotoSeekBar;
import com.brinozo.ui.views.RobotoTabLayout;

import app.ColorIds;
import app.DimenIds;
import app.DrawableIds;
import app.StringIds;
import app.ViewIds;

/**
 * This is a helper class for theme applications to views. It even has some handy theme
 * editor methods too.
 *
 */
public class ThemeViewManager {
    /**
     * Log tag; no method here uses it.
     */
    private static final String TAG = "ThemeViewManager";

    /**
     * Used for the main-title string lookup in applyFontToGroup and for the default wallpaper; the
     * no-argument constructor leaves it null.
     */
    private android.content.Context context;

    /**
     * When true, text gets the font's chosen size; otherwise it gets the font's default size (see
     * applyTextStyle).
     */
    protected boolean useCustomTextSize  = false;


    /**
     * Supplies the activity and root view; it is null unless the ThemeHost constructor was used,
     * and every method calling host.activity() depends on it.
     */
    private ThemeHost host;

    /**
     * Creates the ThemesModel singleton for this context and loads its model; all other methods
     * then reach it through getInstance.
     */
    public static void initThemes(Context context) {
        ThemesModel.initialise(context);

        ThemesModel.getInstance().loadModel();
    }

    public ThemeViewManager() {
    }

    public ThemeViewManager(Context context) {
        this.context = context;
    }

    /**
     * The only constructor that sets host; context becomes the host's activity.
     */
    public ThemeViewManager(ThemeHost host) {
        this.host = host;
        this.context = host.activity();
    }

    public void release() {

    }

    /**
     * Maps the two flags to a Typeface style constant; for example, (true, false) gives BOLD and
     * (false, false) gives NORMAL.
     */
    private int styleFlags(boolean isBold, boolean isItalic) {
        if (isBold && isItalic) {
            return Typeface.BOLD_ITALIC;
        } else if (isBold) {
            return Typeface.BOLD;
        } else if (isItalic) {
            return Typeface.ITALIC;
        } else {
            return Typeface.NORMAL;
        }
    }

    /**
     * Replaces each item title with a spannable copy carrying the current theme's typeface in
     * normal style.
     */
    public void applyFontToMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            final SpannableStringBuilder sb = TypefaceHelper.applyTypeface(item.getTitle(), currentTheme().
                    getFont().getTypeface(host.activity().getApplication()), styleFlags(false, false));
            item.setTitle(sb);
        }
    }

    /**
     * Fonts are applied before colors; root() must return a ViewGroup or the cast throws.
     */
    public void applyRootTheme() {
        applyFont(host.root());
        applyColorsToGroup((ViewGroup) host.root());
    }

    /**
     * blurFactor and wallpaperPath are written only when showWallpaper is true; otherwise they are
     * left untouched here and only the flag changes.
     */
    public void setWallpaperSettings(boolean showWallpaper, int blurFactor, String wallpaperPath) {
        currentTheme().setShowWallPaper(showWallpaper);
        if (showWallpaper) {
            currentTheme().setBlurFactor(blurFactor);
            currentTheme().setWallPaper(wallpaperPath);
        }

        // The model is told of the change before the screen is redrawn from the updated theme.
        ThemesModel.getInstance().onThemePropertyChanged();

        applyWallpaper();
    }

    /**
     * Handles two targets independently. The view with id wallpaper gets the user image or the
     * default drawable, then blur. The view with id default_background gets either a small blurred
     * default image or the plain background color. Either view may be missing from a layout, and
     * each is checked for null.
     */
    private void applyWallpaper() {
        Theme currentTheme = ThemesModel.getInstance().getCurrentTheme();
        final ViewGroup wallpaperView = host.activity().findViewById(ViewIds.wallpaper);

        // The image path is taken only when the wallpaper view exists and the theme shows a
        // wallpaper. In the other case, any wallpaper and blur are removed and the content root
        // takes the background color.
        if (wallpaperView != null && currentTheme.showWallpaper()) {
            if (currentTheme.getWallPaper() != null) {
                // Loads asynchronously at a 720x1280 target size. Only success is handled, so
                // after a failure or a cancel the view keeps whatever background it had.
                ImageLoader.getInstance().loadImage(
                        currentTheme.getWallPaper(),
                        new ImageSize(720, 1280),
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Crops the loaded bitmap to the screen width and height before
                                // wrapping it as a drawable for the background.
                                Bitmap centerCroppedBitmap = app.ui.ImageUtils.centerCropBitmap(loadedImage,
                                        app.ui.AppUtils.getScreenWidth(host.activity()),
                                        app.ui.AppUtils.getScreenHeight(host.activity()));
                                BitmapDrawable bmpd = new BitmapDrawable(host.activity().getResources(), centerCroppedBitmap);

                                wallpaperView.setBackgroundDrawable(bmpd);

                                // The blur is applied after the new background is set, so it
                                // covers the freshly loaded image.
                                applyBlur(wallpaperView);

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }
                        }
                );

            } else {
                // No wallpaper path is set, so the Theme default drawable is used, built with the
                // context field.
                wallpaperView.setBackgroundDrawable(Theme.getDefaultWallPaper(context));
                applyBlur(wallpaperView);
            }

        } else {
            if (wallpaperView != null) {
                // The blur overlay is removed before the background is cleared, so no stale
                // blurred image stays on top.
                Blurry.delete(wallpaperView);
                wallpaperView.setBackgroundDrawable(null);
            }

            /* Move background color to global root regardless of theme colors */
            host.activity().findViewById(android.R.id.content).
                    setBackgroundColor(currentTheme.getColorTheme().getBackgroundStyleColor());
        }


        // This group is handled whether or not the wallpaper view exists.
        final ViewGroup defaultGroup = host.activity().findViewById(ViewIds.default_background);

        if (defaultGroup != null) {
            if (currentTheme.showWallpaper()) {
                applyDefaultWallpaper(defaultGroup);
            } else {
                clearBlur(defaultGroup);
                defaultGroup.setBackgroundColor(currentTheme.getColorTheme().getBackgroundStyleColor());
            }
        }

    }

    /**
     * Turns the theme's blur factor, read as a percentage, into a Blurry radius and sampling. For
     * example, factor 50 gives 0.5, so the radius is MAX_BLUR_RADIUS times 0.5, truncated; a
     * result of 0 is raised to 1. A factor of 0 or below removes the blur instead.
     */
    private void applyBlur(final ViewGroup wallpaperView){
        if(currentTheme().getBlurFactor() > 0) {
            // Posted to the view's queue, so the blur runs later on the UI thread; the factor is
            // read again when the task runs.
            wallpaperView.post(new Runnable() {
                @Override
                public void run() {
                    final float blurFactor = currentTheme().getBlurFactor() / 100.0f;

                    int blurRadius = (int) (Theme.MAX_BLUR_RADIUS * blurFactor);
                    if (blurRadius == 0) {
                        blurRadius = 1;
                    }

                    int blurSampling = (int) (Theme.MAX_BLUR_SAMPLING * blurFactor);
                    if (blurSampling == 0) {
                        blurSampling = 1;
                    }

                    // The previous overlay is deleted first so that repeated calls don't stack
                    // blurs.
                    Blurry.delete(wallpaperView);
                    Blurry.with(host.activity()).
                            radius(blurRadius).
                            sampling(blurSampling).
                            onto(wallpaperView);
                }
            });
        } else {
            Blurry.delete(wallpaperView);
        }
    }

    /**
     * Does nothing for null; any non-null argument must be a ViewGroup or the cast throws.
     */
    public void clearBlur(View defaultGroup){
        if(defaultGroup!=null){
            Blurry.delete((ViewGroup) defaultGroup);
        }
    }

    public void setUseCustomTextSize(boolean useCustomTextSize) {
        this.useCustomTextSize = useCustomTextSize;
    }

    /**
     * Sets the global default typeface, applies it to the content tree, and then lets
     * applyFontToGroup set sizes, colors and the toolbar titles.
     */
    private void applyFontTheme() {
        Font font = currentTheme().getFont();
        TypefaceHelper.setDefaultTypeface(font.getTypeface(host.activity().getApplication()));
        TypefaceHelper.applyTypeface(host.activity().findViewById(android.R.id.content),
                font.getTypeface(host.activity().getApplication()));

        applyFontToGroup(host.activity().findViewById(android.R.id.content));
    }

    /**
     * setTheme on a running activity does not restyle views that are already inflated. So the
     * status bar and the view colors are also pushed explicitly.
     */
    private void applyColorTheme() {
        int themeRid = currentTheme().getColorTheme().getColorThemeStyleResId();
        host.activity().setTheme(themeRid);

        applyStatusBar();
        applyColorsToGroup(host.activity().findViewById(android.R.id.content));

        final Theme currentTheme = ThemesModel.getInstance().getCurrentTheme();

        if(!currentTheme.showWallpaper()){
            /* Move background color to global root regardless of theme colors */
            host.activity().findViewById(android.R.id.content).
                    setBackgroundColor(currentTheme.getColorTheme().getBackgroundStyleColor());
        }
    }

    /**
     * The value is written into the window attributes and takes effect on setAttributes. Android
     * reads a negative value as "use the system preference" and 0 to 1 as an override.
     */
    private void applyScreenBrightness() {
        float brightness = currentTheme().getScreenBrightness();

        WindowManager.LayoutParams lp = host.activity().getWindow().getAttributes();
        lp.screenBrightness = brightness;
        host.activity().getWindow().setAttributes(lp);
    }

    /**
     * Same order as the other setters: change the theme, notify the model, then refresh only the
     * colors on screen.
     */
    public void setColorTheme(ColorTheme colorTheme) {
        currentTheme().setColorTheme(colorTheme);

        ThemesModel.getInstance().onThemePropertyChanged();

        applyColorTheme();
    }


    public void setFont(Font font) {
        currentTheme().setFont(font);

        ThemesModel.getInstance().onThemePropertyChanged();

        applyFontTheme();
    }

    public void setScreenBrightness(float brightness) {
        currentTheme().setScreenBrightness(brightness);

        ThemesModel.getInstance().onThemePropertyChanged();


        applyScreenBrightness();
    }

    /**
     * Restores the defaults and reapplies wallpaper, brightness, font and colors, since a reset
     * can change any of them.
     */
    public void resetTheme() {
        currentTheme().resetToDefault();

        ThemesModel.getInstance().onThemePropertyChanged();

        applyWallpaper();
        applyScreenBrightness();
        applyFontTheme();
        applyColorTheme();
    }

    /**
     * Needs no host: it sets the default typeface and the application's style from the current
     * theme.
     */
    public void applyThemeToApplication(RobotoApplication context) {

        TypefaceHelper.setDefaultTypeface(currentTheme().getFont().getTypeface(context));

        context.setTheme(currentTheme().getColorTheme().getColorThemeStyleResId());
    }

    /**
     * After the model selects the new theme, the activity finishes and starts a fresh instance of
     * its own class with a fade, so its views are rebuilt under the new theme.
     */
    public void switchTheme(Theme newTheme) {
        ThemesModel.getInstance().onNewThemeSelected(newTheme);
        // currentTheme() now returns the new theme, so its font becomes the default before the
        // restart.
        TypefaceHelper.setDefaultTypeface(currentTheme().getFont().getTypeface(host.activity().getApplication()));

        host.activity().finish();
        Intent intent = new Intent(host.activity(), host.activity().getClass());
        host.activity().startActivity(intent);
        host.activity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    /**
     * Inflates the current theme's row layout without attaching it to parent. Only the mini-cards
     * layout type gets extra setup: text1, which that row layout must contain, is capped at three
     * lines.
     */
    public View createEntryView(ViewGroup parent) {
        View view = null;
        Context context = parent.getContext();

        final int layoutResId = currentTheme().getEntryRowLayoutResId();
        view = LayoutInflater.from(context).inflate(layoutResId, parent, false);

        switch (currentTheme().getViewLayoutType()) {
            case VERTICAL_MINI_CARDS_LIST:
                TextView tv = view.findViewById(android.R.id.text1);
                tv.setMaxLines(3);
                break;

        }

        return view;
    }

    /**
     * Unlike applyWallpaper, it leaves the content background alone. It clears the wallpaper view
     * fully but only removes blur from default_background, so its image stays.
     */
    public void clearWallpaper() {
        final ViewGroup wallpaperView = host.activity().findViewById(ViewIds.wallpaper);

        if(wallpaperView!=null){
            Blurry.delete(wallpaperView);
            wallpaperView.setBackgroundDrawable(null);
        }

        final ViewGroup defaultGroup = host.activity().findViewById(ViewIds.default_background);

        clearBlur(defaultGroup);
    }

    public void refreshWallpaper() {
        applyWallpaper();
    }

    /**
     * Refreshes only window-level state (style, brightness, status bar) without walking any views.
     */
    public void reapplyWindow() {
        int themeRid = currentTheme().getColorTheme().getColorThemeStyleResId();
        host.activity().setTheme(themeRid);

        applyScreenBrightness();
        applyStatusBar();

    }

    /**
     * Wallpaper first, then the root's fonts and colors.
     */
    public void refreshWallpaperAndRoot() {
        applyWallpaper();

        applyRootTheme();
    }

    /**
     * root() is the tree applyRootTheme walks; activity() provides the window, resources and view
     * lookups for everything else.
     */
    public interface ThemeHost {
        View root();

        AppCompatActivity activity();


    }

    /**
     * Recursively styles text. A group whose tag_lock_font tag is Boolean true, or that is GONE,
     * is skipped with its whole subtree. Views that are not groups go to applyTextStyle.
     */
    private void applyFontToGroup(ViewGroup mainGroup) {
        Object isLockObj = mainGroup.getTag(StringIds.tag_lock_font);

        if (isLockObj != null && (Boolean) isLockObj) {
            return;
        }

        if(mainGroup.getVisibility() == View.GONE){
            return;
        }

        for(int i = 0; i < mainGroup.getChildCount(); i++) {
            final View v = mainGroup.getChildAt(i);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup)v;
                // Recursion comes before the Toolbar handling, so the generic style applyTextStyle
                // gave the title is then overridden below.
                applyFontToGroup(g);

                if(v instanceof Toolbar){
                    Toolbar myToolbar = (Toolbar) v;
                    TextView headerTextView = myToolbar.findViewById(ViewIds.toolbar_title);
                    if(headerTextView!=null){
                        headerTextView.setTypeface(headerTextView.getTypeface(), Typeface.BOLD);
                        float textSize = currentTheme().getFont().getDefaultSize();
                        // The main title gets 1.4 times the default size and other titles 1.1
                        // times; a default of 16 gives 22.4 or 17.6 sp. This lookup uses the
                        // context field.
                        if(headerTextView.getText().equals(context.getString(StringIds.main_title))){
                            headerTextView.setTextSize(textSize * 1.4f);
                        }else{
                            headerTextView.setTextSize(textSize * 1.1f);
                        }
                        headerTextView.setTextColor(host.activity().getResources().getColor(ColorIds.toolbar_title_text));
                        // Adds subpixel rendering while keeping the existing paint flags.
                        headerTextView.setPaintFlags(headerTextView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
                    }
                }
            }
            else {
                applyTextStyle(v);
            }

        }
    }

    /**
     * Reads the model on every call, so after switchTheme or a reset it reflects the new state.
     */
    public Theme currentTheme() {
        return ThemesModel.getInstance().getCurrentTheme();
    }


    /**
     * Only TextViews are changed. Plain TextViews always get the theme color and size. A
     * CustomTextView chooses per view: theme color if it asks for it, bold with a fixed pixel size
     * if bold, and an early return that keeps that size when it doesn't use the theme size.
     */
    private void applyTextStyle(View textView) {

        final int color = currentTheme().getFont().getColor();
        final float textFontSize = currentTheme().getFont().getSize();
        final float defaultFontSize = currentTheme().getFont().getDefaultSize();

        // For example, a chosen size of 20 with a default of 16 gives 20 only when
        // useCustomTextSize is true.
        float realTextSize = (useCustomTextSize)? textFontSize : defaultFontSize;

        if (textView instanceof TextView) {
            TextView tv = (TextView)textView;

            if(tv instanceof CustomTextView){
                CustomTextView customTextView = (CustomTextView)tv;
                if(customTextView.useThemeTextColor()){
                    tv.setTextColor(color);
                }

                if(customTextView.isBold()){
                    tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            RobotoApplication.getContext().getResources().getDimension(DimenIds.bold_text_size));
                }

                if(!customTextView.useThemeTextSize()){
                    return;
                }

                // Size levels scale the base: with a base of 20, small gives 12 and large gives
                // 26; a null or other level keeps 20.
                if(customTextView.getTextSizeLevel()!=null
                        && customTextView.getTextSizeLevel().equals(
                                RobotoApplication.getContext().getString(StringIds.text_size_small))){
                    realTextSize = realTextSize * 0.6f;
                }else if(customTextView.getTextSizeLevel()!=null
                        && customTextView.getTextSizeLevel().equals(
                        RobotoApplication.getContext().getString(StringIds.text_size_large))){
                    realTextSize = realTextSize * 1.3f;
                }

            }else{
                tv.setTextColor(color);
            }

            // Units are sp here, while the bold size above is in px, so a bold view that uses the
            // theme size ends up with this size.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, realTextSize);

            // Disabled views get the theme color at half alpha, even a CustomTextView that opted
            // out of the theme color.
            if(!tv.isEnabled()){
                tv.setTextColor(app.ui.ColorUtils.withAlpha(color, 0.5f));
            }
        }



    }

    /**
     * Recursively applies colors. A tag_lock_colors tag of true on a group only paints it with the
     * background color; its children are still visited.
     */
    private void applyColorsToGroup(ViewGroup mainGroup) {
        ColorTheme colorTheme = currentTheme().getColorTheme();



        Object isLockObj = mainGroup.getTag(StringIds.tag_lock_colors);

        if (isLockObj != null && (Boolean) isLockObj) {

            mainGroup.setBackgroundColor(colorTheme.getBackgroundStyleColor());


        }

        for(int i = 0; i < mainGroup.getChildCount(); i++) {
            final View v = mainGroup.getChildAt(i);
            if (v instanceof ViewGroup) {
                // Tab layouts, app bars and toolbars are colored but not descended into. With a
                // wallpaper, the primary color is drawn at 60% alpha so the image shows through.
                if (v instanceof RobotoTabLayout) {
                    RobotoTabLayout tabs = (RobotoTabLayout)v;
                    if(currentTheme().showWallpaper()){
                        tabs.setBackgroundColor(app.ui.ColorUtils.withAlpha(colorTheme.getColorPrimary(), 0.6f));
                    }else{
                        tabs.setBackgroundColor(colorTheme.getColorPrimary());
                    }
                } else if(v instanceof AppBarLayout){
                    AppBarLayout appBarLayout = (AppBarLayout)v;
                    applyColorToAppBar(appBarLayout);
                } else if(v instanceof Toolbar){
                    Toolbar toolbar = (Toolbar)v;
                    if(currentTheme().showWallpaper()){
                        toolbar.setBackgroundColor(app.ui.ColorUtils.withAlpha(colorTheme.getColorPrimary(), 0.6f));
                    }else{
                        toolbar.setBackgroundColor(colorTheme.getColorPrimary());
                    }
                } else {
                    // Other groups are recursed into first; a ListView also gets its divider
                    // replaced.
                    applyColorsToGroup((ViewGroup)v);

                    if (v instanceof ListView) {
                        ListView lv = (ListView) v;
                        // The divider gradient runs background, accent, background, and the
                        // divider is 2 px high.
                        int[] colors = {colorTheme.getBackgroundStyleColor(),
                                colorTheme.getColorAccent(),
                                colorTheme.getBackgroundStyleColor()};
                        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
                        lv.setDivider(gradient);
                        lv.setDividerHeight(2);
                    }
                }
            }
            else {
                applyColorsToView(v);
            }
        }

    }

    /**
     * Runs only on API 21 and up, where setStatusBarColor exists; the bar takes the dark primary
     * color.
     */
    public void applyStatusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = host.activity().getWindow();

            if(window!=null){
                // clear FLAG_TRANSLUCENT_STATUS flag:
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // finally change the color
                window.setStatusBarColor(currentTheme().getColorTheme().getColorPrimaryDark());
            }
        }
    }

    /**
     * Same rule as the tab branch of applyColorsToGroup: 60% alpha primary with a wallpaper,
     * opaque primary without.
     */
    public void applyColorToTabLayout(TabLayout tabLayout) {
        ColorTheme colorTheme = currentTheme().getColorTheme();

        if(currentTheme().showWallpaper()){
            tabLayout.setBackgroundColor(app.ui.ColorUtils.withAlpha(colorTheme.getColorPrimary(), 0.6f));
        }else{
            tabLayout.setBackgroundColor(colorTheme.getColorPrimary());
        }
    }

    /**
     * Same alpha rule as the tabs and toolbars, applied to an app bar.
     */
    public void applyColorToAppBar(AppBarLayout appBarLayout){
        if(currentTheme().showWallpaper()){
            appBarLayout.setBackgroundColor(app.ui.ColorUtils.withAlpha(
                    currentTheme().getColorTheme().getColorPrimary(), 0.6f));
        }else{
            appBarLayout.setBackgroundColor(currentTheme().getColorTheme().getColorPrimary());
        }
    }

    /**
     * Thumb and track are tinted from one color: dark primary when checked, the switch_off
     * resource otherwise; the track uses half alpha. The check state is read once, so the tint
     * doesn't follow later toggles unless this runs again.
     */
    public void applySwitchColors(Switch view){
        ColorTheme colorTheme = currentTheme().getColorTheme();

        Drawable thumbDrawable = view.getThumbDrawable();
        Drawable trackDrawable = view.getTrackDrawable();

        // Wrapping yields drawables DrawableCompat can tint; the wrapped ones are set back on the
        // switch.
        thumbDrawable = DrawableCompat.wrap(thumbDrawable);
        trackDrawable = DrawableCompat.wrap(trackDrawable);

        int color;

        if(view.isChecked()){
            color = colorTheme.getColorPrimaryDark();
        }else{
            color = host.activity().getResources().getColor(ColorIds.switch_off);
        }

        DrawableCompat.setTint(thumbDrawable, app.ui.ColorUtils.withAlpha(color, 1.0f));
        DrawableCompat.setTint(trackDrawable, app.ui.ColorUtils.withAlpha(color, 0.50f));

        view.setThumbDrawable(thumbDrawable);
        view.setTrackDrawable(trackDrawable);
    }

    /**
     * Colors a single view by type. The lock tag here again only sets the background, and the
     * type-specific coloring below still runs.
     */
    public void applyColorsToView(View view) {
        ColorTheme colorTheme = currentTheme().getColorTheme();

        Object isLockObj = view.getTag(StringIds.tag_lock_colors);

        if (isLockObj != null && (Boolean)isLockObj) {

            view.setBackgroundColor(colorTheme.getBackgroundStyleColor());


        }

        if (view instanceof CircularButton) {
            CircularButton circularButton = (CircularButton)view;

            // Filled buttons take the primary color as fill and the font color for border and
            // shadow; outline buttons only get the border.
            if(circularButton.isFilled()){
                circularButton.setButtonColor(colorTheme.getColorPrimary());
                circularButton.setBorderColor(currentTheme().getFont().getColor());
                circularButton.setShadowColor(currentTheme().getFont().getColor());
            }else{
                circularButton.setBorderColor(currentTheme().getFont().getColor());
            }
        } else if (view instanceof FloatingActionButton) {
            FloatingActionButton fab = (FloatingActionButton)view;
            fab.setBackgroundTintList(ColorStateList.valueOf(colorTheme.getColorPrimary()));
        }
        else if (view instanceof RobotoSeekBar) {
            RobotoSeekBar seekBar = (RobotoSeekBar) view;
            Drawable drawable = seekBar.getProgressDrawable();
            // Progress and thumb use a fixed resource tint rather than theme colors.
            app.ui.ImageUtils.applyTint(host.activity().getResources().getColor(ColorIds.seek_bar_tint), drawable);
            seekBar.setProgressDrawable(drawable);

            drawable = seekBar.getSeekBarThumb();
            app.ui.ImageUtils.applyTint(host.activity().getResources().getColor(ColorIds.seek_bar_tint), drawable);
            seekBar.setThumb(drawable);


        } else if (view instanceof Switch) {
            applySwitchColors((Switch)view);

        }
    }

    /**
     * The default typeface is applied to any view, but the recursive size and color styling runs
     * only when the view is a group.
     */
    public void applyFont(View view) {
        TypefaceHelper.applyDefaultTypeface(view);

        if (view instanceof ViewGroup) {
            applyFontToGroup((ViewGroup)view);
        }
    }


    /**
     * Scales the default drawable down to a 20x20 thumbnail, sets it as the background, then blurs
     * it at a fixed factor, ignoring the theme's blur setting.
     */
    public void applyDefaultWallpaper(ViewGroup defaultGroup) {
        if(defaultGroup==null){
            return;
        }

        Bitmap bm = BitmapFactory.decodeResource(host.activity().getResources(), DrawableIds.default_wallpaper);

        Bitmap centerCroppedBitmap = ThumbnailUtils.extractThumbnail(bm, 20, 20);

        BitmapDrawable bmpd = new BitmapDrawable(host.activity().getResources(), centerCroppedBitmap);
        defaultGroup.setBackgroundDrawable(bmpd);

        defaultGroup.post(new Runnable() {
            @Override
            public void run() {
                // Fixed factor 0.5, so radius and sampling are half their maxima, truncated and
                // raised to at least 1.
                final float blurFactor = 50 / 100.0f;

                int blurRadius = (int) (Theme.MAX_BLUR_RADIUS * blurFactor);
                if (blurRadius == 0) {
                    blurRadius = 1;
                }

                int blurSampling = (int) (Theme.MAX_BLUR_SAMPLING * blurFactor);
                if (blurSampling == 0) {
                    blurSampling = 1;
                }

                Blurry.delete(defaultGroup);
                Blurry.with(host.activity()).
                        radius(blurRadius).
                        sampling(blurSampling).
                        onto(defaultGroup);
            }
        });
    }

}
