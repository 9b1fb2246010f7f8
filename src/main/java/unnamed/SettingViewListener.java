/*
 * Reacts to every pen width, type, color, alpha and eraser width change by calling
 * AbstractSettingView.l with the stored setting view; the changed values are not passed on.
 */
package unnamed;

import com.samsung.sdraw.AbstractSettingView;

public class SettingViewListener implements PenSettingChangeListener
{
	/**
	 * Set once in the constructor and shared by all five callbacks.
	 */
	final AbstractSettingView settingView;
	
	public SettingViewListener (AbstractSettingView settingView)
	{
		this.settingView = settingView;
	}

	@Override
	public void onPenWidthChanged(int penType, int penWidth)
	{
		AbstractSettingView.l(settingView);
	}

	@Override
	public void onPenTypeChanged(int penType)
	{
		AbstractSettingView.l(settingView);
	}

	@Override
	public void onPenColorChanged(int penType, int penColor)
	{
		AbstractSettingView.l(settingView);
	}

	@Override
	public void onPenAlphaChanged(int penType, int alpha)
	{
		AbstractSettingView.l(settingView);
	}

	@Override
	public void onEraserWidthChanged(int eraserWidth)
	{
		AbstractSettingView.l(settingView);
	}

}
