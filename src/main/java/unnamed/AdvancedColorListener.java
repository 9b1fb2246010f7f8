package unnamed;

import com.samsung.sdraw.AbstractSettingView;

/**
 * <p>
 * It is the listener added to the colors in the advanced color view on the tool
 * settings view.
 * </p>
 */
public class AdvancedColorListener implements SizeListener {
    final AbstractSettingView settingView;

    /**
     * @param view
     *            Setting view
     */
    public AdvancedColorListener(AbstractSettingView view) {
        settingView = view;
    }

    /**
     * <p>
     * Invoked whenever a color is selected from the advanced color view.
     * </p>
     * 
     * @param rgb
     *            RGB color value
     * @param penSize
     *            Pen width
     * @param opacity
     *            Alpha value
     */
    @Override
    public void onSizeChanged(int rgb, int penSize, int opacity) {
        // Nothing happens while settingView.a is null.
        if (settingView.a != null) {
            settingView.a.d(penSize, opacity);
            // & binds tighter than |, so the RGB of rgb gets alpha 0xfe. For example, 0x12345678
            // becomes 0xfe345678.
            settingView.a.j(0xfe000000 | 0xffffff & rgb);
            settingView.a.f(rgb);
            if (AbstractSettingView.e(settingView) != null) {
                AbstractSettingView.e(settingView).d(rgb);
            }
            if (AbstractSettingView.k(settingView) != null) {
                // Syncs the selection in k(settingView) with a.g() after the update.
                AbstractSettingView.k(settingView).a(settingView.a.g());
            }
            if (AbstractSettingView.f(settingView) != null) {
                if (AbstractSettingView.f(settingView).sizeBarFill != null) {
                    AbstractSettingView.f(settingView).sizeBarFill.setColor(0xff000000 | rgb);
                }
                if (AbstractSettingView.f(settingView).opacityBarFill != null) {
                    AbstractSettingView.f(settingView).opacityBarFill.setColor(settingView.a.c());
                }
                // Unlike the palette listener, the preview color is read back from a.d() after the
                // update.
                AbstractSettingView.f(settingView).updatePreview(settingView.a.a(),
                        settingView.a.d(), settingView.a.e(),
                        settingView.a.b());
            }
            if (AbstractSettingView.g(settingView) != null && AbstractSettingView.g(settingView).d != null) {
                AbstractSettingView.g(settingView).d.a(settingView.a.c());
            }
            if (AbstractSettingView.h(settingView) != null) {
                // Same packing as the palette listener: the low byte of e() on top, ORed with d().
                AbstractSettingView.h(settingView).b((settingView.a.e() << 24)
                        & 0xff000000 | settingView.a.d());
            }
        }
    }
}
