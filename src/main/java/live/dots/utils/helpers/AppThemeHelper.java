/*
 * Reads the app's colours from resources, and the current night mode, through an injected context.
 * Each getter resolves its colour on every call, so results follow the context's current
 * configuration. getPolygonColor builds on getAccentColor and colorWith; colorWith also serves
 * callers that want a translucent form of any colour.
 */
package live.dots.utils.helpers;

import android.content.Context;
import android.content.res.Configuration;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import javax.inject.Inject;

import dagger.hilt.android.qualifiers.ApplicationContext;
import live.dots.R;
import live.dots.model.settings.AppThemeMode;

/**
 * The app's colours (values/colors.xml, values-night/colors.xml) and theme mode (the system's night mode).
 * Java getters, so that Kotlin callers may read both {@code accentColor} and {@code getAccentColor()}.
 */
public class AppThemeHelper {

    /**
     * Hilt supplies the application context; a caller constructing the helper by hand may pass any
     * context.
     */
    private final Context context;

    @Inject
    public AppThemeHelper(@ApplicationContext Context context) {
        this.context = context;
    }

    private int color(int id) {
        // ContextCompat.getColor resolves the colour for this context's configuration, so the
        // night variants apply while it is in night mode.
        return ContextCompat.getColor(context, id);
    }

    public AppThemeMode getAppTheme() {
        // The mask keeps only the night bits of uiMode; UNDEFINED and NO both give LightMode.
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES ? AppThemeMode.DarkMode : AppThemeMode.LightMode;
    }

    public int getPrimaryColor() {
        return color(R.color.primary);
    }

    public int getAccentColor() {
        return color(R.color.accent);
    }

    /** Text drawn on the accent or primary colour. */
    public int getElementTextColor() {
        return color(R.color.element_text);
    }

    public int getBackgroundColor() {
        return color(R.color.background);
    }

    public int getStatusBarBackgroundColor() {
        // The status bar shares the screen's background colour.
        return getBackgroundColor();
    }

    public int getBlockColor() {
        return color(R.color.block);
    }

    public int getMainTextColor() {
        return color(R.color.main_text);
    }

    public int getGreyTextColor() {
        return color(R.color.grey_text);
    }

    public int getLightGreyColor() {
        return color(R.color.light_grey);
    }

    public int getStrokeColor() {
        return color(R.color.stroke);
    }

    public int getPromotionColor() {
        return color(R.color.promotion);
    }

    /** The fill of delivery-zone polygons: the accent colour, mostly transparent. */
    public int getPolygonColor() {
        return colorWith(getAccentColor(), true);
    }

    /** The colour itself, or a light translucent tint of it. */
    public int colorWith(int color, boolean translucent) {
        // Alpha 0x33 is 51 of 255, about 20 % opacity, and replaces any alpha the colour had:
        // 0xFF123456 becomes 0x33123456.
        return translucent ? ColorUtils.setAlphaComponent(color, 0x33) : color;
    }
}
