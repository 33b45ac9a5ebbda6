/*
 * A lazily created singleton. Each getter or setter reads or writes one key in
 * PrefsProvider.prefs, and a getter returns a fixed default while its key is unset. Nothing is
 * cached here, so the next get sees a save straight away. Read progress has one key per book:
 * READ_PROGRESS followed by the book id, holding a comma-joined triple that getReadProgress parses
 * back. Night mode is not stored here; it is read from AppCache.
 */
package com.zalratec.hailiangxs.ad;

import com.zalratec.hailiangxs.utils.PrefsProvider;
import com.zalratec.hailiangxs.utils.ScreenUtils;

/**
 * Reader settings, kept in the prefs file that holds the other reader settings (pzzs_prefs).
 * Read progress is per book: chapter (from 1), start and end position on the page.
 */
public class SettingManager {

    private static final String readThemeKey = "READ_THEME";
    private static final String readBrightnessKey = "READ_BRIGHTNESS";
    private static final String autoBrightnessKey = "AUTO_BRIGHTNESS";
    private static final String readFontSizeKey = "READ_FONT_SIZE";
    private static final String fontColorKey = "READ_FONT_COLOR";
    private static final String customBgColorKey = "CUSTOM_BG_COLOR";
    private static final String readProgressKey = "READ_PROGRESS";
    private static final String volumeFlipKey = "VOLUME_FLIP";
    private static final String fullScreenMenuKey = "FULL_SCREEN_MENU";
    private static final String fullScreenKey = "FULL_SCREEN";

    /** Theme 3 is the plain white page the reader falls back to. */
    public static final int defaultTheme = 3;

    /**
     * volatile, so a thread that sees a non-null value outside the lock also sees the fully
     * constructed object.
     */
    private static volatile SettingManager manager;

    public static SettingManager getInstance() {
        // The outer check avoids the lock once the object exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (manager == null) {
            synchronized (SettingManager.class) {
                if (manager == null) {
                    manager = new SettingManager();
                }
            }
        }
        return manager;
    }

    /**
     * PrefsProvider.prefs is looked up on every call rather than kept in a field.
     */
    private PrefsProvider.Prefs prefs() {
        return PrefsProvider.prefs;
    }

    public int getReadTheme() {
        return prefs().getInt(readThemeKey, defaultTheme);
    }

    public void saveReadTheme(int theme) {
        prefs().setInt(readThemeKey, theme);
    }

    /** 0-100, as on the brightness seek bar. */
    public int getReadBrightness() {
        // With no saved value, the brightness starts at 50, the middle of the 0-100 range.
        return prefs().getInt(readBrightnessKey, 50);
    }

    public void saveReadBrightness(int brightness) {
        prefs().setInt(readBrightnessKey, brightness);
    }

    public boolean isAutoBrightness() {
        return prefs().getBoolean(autoBrightnessKey, false);
    }

    /** In px. */
    public int getReadFontSize() {
        // The default is computed on each read from 18sp, so it follows the current screen density
        // until a size is saved.
        return prefs().getInt(readFontSizeKey, ScreenUtils.spToPx(18));
    }

    public void saveFontSize(int fontSize) {
        prefs().setInt(readFontSizeKey, fontSize);
    }

    /** The text colour picked for the custom theme; 0 when none was picked. */
    public int getFontColor() {
        return prefs().getInt(fontColorKey, 0);
    }

    public void saveFontColor(int color) {
        prefs().setInt(fontColorKey, color);
    }

    /** The background of the custom theme, white until one is picked. */
    public int getCustomColor() {
        // In Java, 0xFFFFFFFF is the int -1, which is opaque white as an ARGB colour.
        return prefs().getInt(customBgColorKey, 0xFFFFFFFF);
    }

    public void saveCustomBgColor(int color) {
        prefs().setInt(customBgColorKey, color);
    }

    /** {chapter, startPos, endPos}; {1, 0, 0} for a book not read yet. */
    public int[] getReadProgress(int bookId) {
        // For example, book 42 uses the key "READ_PROGRESS42".
        String value = prefs().getString(readProgressKey + bookId, "");
        // Parsing example: "12,340,780" gives {12, 340, 780}. A missing key gives "", which splits
        // into one part and falls back to the default.
        String[] parts = value.split(",");
        // Any other number of parts, such as "12,340", means the value cannot be used.
        if (parts.length != 3) {
            return new int[]{1, 0, 0};
        }
        try {
            return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
        } catch (NumberFormatException e) {
            // A part that is not an integer, such as "12,x,780", also falls back to {1, 0, 0}.
            return new int[]{1, 0, 0};
        }
    }

    public void saveReadProgress(int bookId, int chapter, int startPos, int endPos) {
        // Writes the three numbers in the order getReadProgress reads them, for example
        // "12,340,780". Book ids are not checked, so each distinct id gets its own key.
        prefs().setString(readProgressKey + bookId, chapter + "," + startPos + "," + endPos);
    }

    public boolean isVolumeFlipEnable() {
        // Paging with the volume keys is on until it is turned off.
        return prefs().getBoolean(volumeFlipKey, true);
    }

    public void saveVolumeFlipEnable(boolean enable) {
        prefs().setBoolean(volumeFlipKey, enable);
    }

    public boolean isShowFullScreenMenu() {
        // The full-screen menu is off until it is turned on.
        return prefs().getBoolean(fullScreenMenuKey, false);
    }

    public void saveShowFullScreenMenu(boolean show) {
        prefs().setBoolean(fullScreenMenuKey, show);
    }

    public boolean isFullScreen() {
        // Full-screen reading is off by default.
        return prefs().getBoolean(fullScreenKey, false);
    }

    public void saveFullScreen(boolean fullScreen) {
        prefs().setBoolean(fullScreenKey, fullScreen);
    }

    public boolean isNightMode() {
        // The value comes from AppCache, so it follows wherever AppCache keeps night mode rather
        // than this prefs file.
        return AppCache.isNightMode();
    }
}
