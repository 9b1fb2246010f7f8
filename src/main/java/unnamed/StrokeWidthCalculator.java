/*
 * Computes the width of the next stroke segment. The movement distance gives a pressure factor and
 * the speed gives a speed factor, each bounded by four hint values from the stroke. The stroke's
 * pressure mode picks or blends the two factors and scales the paint's base width by the result.
 * That width is then averaged with the stroke's last width, allowed to change by at most one unit
 * per point, and kept at 1 or more. attach must run before computeWidth. While the stroke records
 * statistics, clamped distances and speeds are counted in histograms.
 */
package unnamed;

import java.util.TreeMap;

class StrokeWidthCalculator
{
  private PressureMode mode;
  /**
   * Counts of clamped movement distances, keyed by the value truncated to two decimals. It is
   * created only when the stroke records statistics and is kept across attach calls;
   * speedHistogram works the same way for speeds.
   */
  public TreeMap pressureHistogram;
  public TreeMap speedHistogram;
  /**
   * Base width read from the stroke's paint once, in attach; later paint changes are not seen.
   */
  private float strokeWidth;

  private Stroke stroke;

  public void attach(Stroke stroke)
  {
    this.stroke = stroke;
    mode = stroke.getPressureMode();
    strokeWidth = stroke.getPaint().getStrokeWidth();

    if(stroke.isRecordingStatistics())
    {
      // Existing histograms are reused, so counts accumulate over every stroke attached to this
      // calculator.
      if(pressureHistogram == null)
      {
        pressureHistogram = new TreeMap();
      }

      if(speedHistogram == null)
      {
        speedHistogram = new TreeMap();
      }
    }
  }

  public float computeWidth(float dx, float dy, long t, float speed)
  {
    // Both factors are always computed, so statistics and the stroke's pressureFactor field update
    // on every call, even when the mode uses only one of them.
    float pressure = pressureFactor(dx, dy, t);
    float velocity = speedFactor(speed);
    float w = smoothWidth(pressure, velocity);
    return w;
  }

  private float applyMode(float pressure, float speed)
  {
    float factor = 0;

    // A null mode throws in the switch, and a constant not listed leaves the factor at 0. For
    // example, SpeedAndPressure with pressure 1 and speed 0.6 gives (1 + 0.6) / 2 = 0.8 times the
    // base width.
    switch(mode)
    {
      case Pressure:
        factor = pressure;
        break;

      case Speed:
        factor = speed;
        break;

      case SpeedAndPressure:
        factor = (speed + pressure) / 2;
        break;

      case Constant:
        factor = 1;
        break;
    }

    return strokeWidth * factor;
  }

  /**
   * @return 应用了压力比率计算的笔画调整比率
   */
  private float pressureFactor(float dx, float dy, long dt)
  {
    float factor = 1;
    // No movement returns 0.1 and leaves the stroke's pressureFactor and the histogram untouched.
    if(dx == 0 && dy == 0)
    {
      factor = 0.1f;
    }
    else
    {
      float[] pressureHints = stroke.getPressureHints();
      // The four hints are read in order as minimum, lower limit, upper limit and maximum, and the
      // distance is clamped between minimum and maximum.
      float minPressure = pressureHints[0];
      float minLimit = pressureHints[1];
      float maxLimit = pressureHints[2];
      float maxPressure = pressureHints[3];

      float magnitude = (float)Math.sqrt(dx * dx + dy * dy);

      magnitude = (float)Math.max(minPressure, Math.min(magnitude, maxPressure));
      // Below the upper limit the factor stays 1. From there to the maximum it falls linearly from
      // 1 to 0.2. With hints (0, 2, 10, 20) and a distance of 15 it is 0.8 - 0.8 × 0.5 + 0.2 =
      // 0.6.
      if(magnitude < minLimit)
      {
        factor = 1;
      }
      else if(magnitude < maxLimit)
      {
        factor = 1;
      }
      else
      {
        factor = 0.8f - 0.8f * ((magnitude - maxLimit) / (maxPressure - maxLimit)) + 0.2f;
      }

      if(stroke.isRecordingStatistics() && pressureHistogram != null)
      {
        int currentCount = 0;
        // Truncated rather than rounded, so 3.456 is counted under 3.45.
        float currentValue = ((int)(magnitude * 100)) / 100.0f;
        if(pressureHistogram.containsKey(currentValue))
        {
          currentCount = (Integer)pressureHistogram.get(currentValue);
        }
        currentCount++;
        pressureHistogram.put(currentValue, currentCount);
      }

      stroke.pressureFactor = factor;
    }
    return factor;
  }

  /**
   * 计算速度的影响值
   */
  private float speedFactor(float speed)
  {
    float factor = 1;
    // calculate speed related width
    if(speed == 0)
    {
      // Zero speed gives 0.1 for every device and brush.
      factor = 0.1f;
    }
    else
    {
      // Hand input ignores the speed hints and records no statistics. Brush gets 1.2 and any other
      // brush gets 1.
      if(stroke.getDeviceType() == DeviceType.Hand)
      {
        if(stroke.getBrushType() == BrushType.Brush)
        {
          factor = 1.2f;
        }
      }
      else
      {
        float[] speedHints = stroke.getSpeedHints();
        // Speed is clamped to the range from the first to the fourth hint.
        float velocity = Math.max(speedHints[0], Math.min(speedHints[3], speed));
        // For Brush, the factor rises from 0.6 to 0.9 below the second hint, starts again at 0.6
        // and climbs to 1.0 before the third, then goes from 1.0 to 1.3 at the fourth. Hints (0,
        // 10, 20, 30) with speed 25 give 1 + 0.3 × 0.5 = 1.15.
        if(stroke.getBrushType() == BrushType.Brush)
        {
          if(velocity < speedHints[1])
          {
            factor = 0.6f + 0.3f * ((velocity - speedHints[0]) / (speedHints[1] - speedHints[0]));
          }
          else if(velocity < speedHints[2])
          {
            factor = 0.6f + 0.4f * ((velocity - speedHints[1]) / (speedHints[2] - speedHints[1]));
          }
          else
          {
            factor = 1 + 0.3f * ((velocity - speedHints[2]) / (speedHints[3] - speedHints[2]));
          }
        }
        else
        {
          // For other brushes, the factor ramps from 0.1 to 1 below the second hint, holds at 1
          // until the third, and reaches 1.2 at the fourth. Hints (0, 10, 20, 30) with speed 5
          // give 0.1 + 0.9 × 0.5 = 0.55.
          if(velocity < speedHints[1])
          {
            factor = 0.1f + 0.9f * ((velocity - speedHints[0]) / (speedHints[1] - speedHints[0]));
          }
          else if(velocity < speedHints[2])
          {
            factor = 1;
          }
          else
          {
            factor = 1 + 0.2f * ((velocity - speedHints[2]) / (speedHints[3] - speedHints[2]));
          }
        }

        if(stroke.isRecordingStatistics() && speedHistogram != null)
        {
          int currentCount = 0;
          float currentValue = ((int)(velocity * 100)) / 100.0f;
          if(speedHistogram.containsKey(currentValue))
          {
            currentCount = (Integer)speedHistogram.get(currentValue);
          }
          currentCount++;
          speedHistogram.put(currentValue, currentCount);
        }
      }
    }

    return factor;
  }

  private float smoothWidth(float pressure, float speed)
  {
    float factor = 0.5f;
    float result;

    // On a stroke's first point the computed pressure is discarded. A speed factor above a
    // threshold weighted 60/40 between the second and third speed hints uses pressure 0.6.
    // Otherwise Brush uses 0.4 for both values and other brushes use 0.5 for both.
    if(stroke.getPoints().size() == 0)
    {
      float speedThreshold = 0.6f * stroke.getSpeedHints()[1] + 0.4f * stroke.getSpeedHints()[2];
      if(speed > speedThreshold)
      {
        factor = 0.6f;
      }
      else if(stroke.getBrushType() != BrushType.Brush)
      {
        speed = 0.5f;
      }
      else
      {
        speed = 0.4f;
        factor = 0.4f;
      }

      result = applyMode(factor, speed);
    }
    else
    {
      float previous = stroke.getLastWidth();
      // Later points average the new width with the previous one, then limit the step. With
      // previous 4 and a new 8, the average is 6, more than 1 away, so the result becomes 5.
      result = (applyMode(pressure, speed) + previous) / 2.0f;
      if(Math.abs(previous - result) > 1)
      {
        result = previous + 1.0f * ((previous > result) ? -1 : 1);
      }
      else if(previous > result && previous < 1.0f)
      {
        result = previous - 0.5f;
      }
    }

    return Math.max(1.0f, result);
  }
}
