/*
 * Stops the wrapped MediaPlayer only if it is playing, then resets state to 0.
 */
package unnamed;

import android.media.MediaPlayer;

public class AudioPlayer
{
  private MediaPlayer player;
  private int state;

  public void stopPlayback()
  {
    if (this.player.isPlaying())
    {
      this.player.stop();
    }
    this.state = 0;
  }
}
