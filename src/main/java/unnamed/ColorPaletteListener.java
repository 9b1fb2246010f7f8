/*
 * Applies a palette pick to the setting view, unless it should open the expand bar instead. When
 * the three conditions below hold, the pick only clicks expandBar and no color is applied.
 * Otherwise, and only while settingView.a is non-null, the color recolors the bar fills, refreshes
 * the preview, is stored through a.j and a.f, and derived values go to g's d and to h.
 */
package unnamed;

import android.view.View;

import com.samsung.sdraw.AbstractSettingView;

/**
 * <p>
 * It is the listener added to the colors in the palette of the tool settings
 * view.
 * </p>
 */
public class ColorPaletteListener implements PaletteChangeListener {
    final AbstractSettingView settingView;

    /**
     * @param view
     *            Setting view
     */
    public ColorPaletteListener(AbstractSettingView view) {
        settingView = view;
    }

    /**
     * <p>
     * Invoked whenever a color is selected from the palette.
     * </p>
     * 
     * @param color
     *            RGB color value
     * @param index
     *            Palette color index
     */
    @Override
    public void onPaletteChanged(int color, int index) {
        // The expand path is taken only when index equals k's a() minus one, the color panel is
        // GONE and colorPalette.b() returns true. k and f are dereferenced here without null
        // checks, so both must be non-null whenever a pick arrives.
        if (AbstractSettingView.k(settingView).a() - 1 == index
                && AbstractSettingView.f(settingView).colorPanel.getVisibility() == View.GONE
                && AbstractSettingView.f(settingView).colorPalette.b()) {
            AbstractSettingView.f(settingView).expandBar.performClick();
        } else {
            if (settingView.a != null) {
                if (AbstractSettingView.e(settingView) != null) {
                    AbstractSettingView.e(settingView).d(color);
                }
                if (AbstractSettingView.f(settingView) != null) {
                    if (AbstractSettingView.f(settingView).sizeBarFill != null) {
                        // ORing 0xff000000 forces full alpha on the fill, e.g. 0x00336699 becomes
                        // 0xff336699.
                        AbstractSettingView.f(settingView).sizeBarFill.setColor(0xff000000 | color);
                    }
                    if (AbstractSettingView.f(settingView).opacityBarFill != null) {
                        AbstractSettingView.f(settingView).opacityBarFill.setColor(settingView.a.c());
                    }
                    // Passes the argument color itself rather than a value read back from a,
                    // because a.j and a.f are called only after the preview is refreshed.
                    AbstractSettingView.f(settingView).updatePreview(
                            settingView.a.a(),
                            color,
                            settingView.a.e(),
                            settingView.a.b());
                }
                settingView.a.j(0xff000000 | color);
                settingView.a.f(color);
                if (AbstractSettingView.g(settingView) != null
                        && AbstractSettingView.g(settingView).d != null) {
                    AbstractSettingView.g(settingView).d
                            .a(settingView.a.c());
                }
                if (AbstractSettingView.f(settingView) != null
                        && AbstractSettingView.f(settingView).opacityBarFill != null) {
                    AbstractSettingView.f(settingView).opacityBarFill
                            .setColor(settingView.a.c());
                }
                if (AbstractSettingView.h(settingView) != null) {
                    // The low byte of a.e() is shifted into the top byte and ORed with a.d(), e.g.
                    // e() = 0x80 and d() = 0x00ff0000 give 0x80ff0000.
                    AbstractSettingView.h(settingView).b((settingView.a.e() << 24)
                            & 0xff000000 | settingView.a.d());
                }
            }
        }
    }
}
