/*
 * Builds strokes, image markers and text blocks. Each is initialized from the arguments and has
 * its delegates attached before it is returned. Every element gets a SpriteBoundsChecker built
 * over the element itself.
 */
package unnamed;

import android.text.Editable;
import android.text.Layout;

public class ElementFactory implements StrokeFactory
{
  @Override
  public Stroke createStroke(BrushType brushType, PressureMode mode, DeviceType device, float width, int captureWindow)
  {
    Stroke stroke = new Stroke();
    stroke.reset();
    stroke.configure(brushType, mode, device, width, captureWindow);
    // Strokes get NullTransform and NullFlag, while images and text get ShapeTransform and
    // BooleanFlag.
    stroke.setDelegates(new SpriteBoundsChecker(stroke), new NullTransform(), new NullFlag());
    return stroke;
  }

  @Override
  public ImageSprite createMarker(float x, float y, int width, int height)
  {
    ImageSprite image = new ImageSprite();
    // Only position and size are set here; the image has no bitmap until setBitmap is called.
    image.init(x, y, width, height);
    image.setDelegates(new SpriteBoundsChecker(image), new ShapeTransform(image), new BooleanFlag());
    return image;
  }
  
  @Override
  public TextItem createTextBlock(int x, int y, Layout.Alignment align, Editable content)
  {
    TextItem textBlock = new TextItem();
    // Content, anchor point and alignment are set before the delegates are attached.
    textBlock.setText(content, x, y, align);
    textBlock.setDelegates(new SpriteBoundsChecker(textBlock), new ShapeTransform(textBlock), new BooleanFlag());

    return textBlock;
  }
}
