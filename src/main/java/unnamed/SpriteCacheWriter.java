/*
 * A worker thread that takes queued stroke bitmaps one at a time. It writes each one as a PNG into
 * a new temporary file under the cache directory and gives the file's absolute path to that
 * stroke. enqueue may be called from other threads, and take blocks the worker until a request
 * arrives. Each request's bitmap is recycled once it has been handled, whether or not the write
 * succeeded. clearCache deletes cached files and interrupts the worker.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

class SpriteCacheWriter extends Thread
{
  protected BrushSettings spriteSource;
  /**
   * Unbounded queue of CacheRequest objects, so put never waits for capacity.
   */
  protected LinkedBlockingQueue pending = new LinkedBlockingQueue();

  public SpriteCacheWriter(BrushSettings spriteSource)
  {
    this.spriteSource = spriteSource;
  }

  @Override
  public void run()
  {
    // Declared outside the loop so the finally block can release whatever the current pass still
    // holds if the loop ends through an unchecked exception.
    File output = null;
    FileOutputStream fos = null;
    CacheRequest request = null;
    try
    {
      while(true)
      {
        // Reset on each pass so cleanup never touches the previous request's file, stream or
        // bitmap.
        output = null;
        fos = null;
        request = null;
        try
        {
          // Blocks until a request arrives. An interrupt raised here goes to the
          // InterruptedException handler, and the loop then keeps running.
          request = (CacheRequest)pending.take();
          String path = spriteSource.getCachePath();
          // With no cache path, nothing is written, yet the request's bitmap is still recycled
          // below.
          if(path != null)
          {
            File cacheDir = new File(path);
            // The result of mkdirs is ignored. If the directory is still missing, createTempFile
            // throws an IOException, which is handled below.
            cacheDir.mkdirs();
            // createTempFile picks a unique name starting with cachedSprite and ending in .png, so
            // requests never overwrite one another.
            output = File.createTempFile("cachedSprite", ".png", cacheDir);
            if(output != null)
            {
              fos = new FileOutputStream(output);
              request.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
              request.stroke.setCachedSpritePath(output.getAbsolutePath());
              // The written file is kept; only unfinished output is deleted below.
              output = null;
            }
          }

          if(output != null)
          {
            try
            {
              output.delete();
            }
            catch(Exception e)
            {
              e.printStackTrace();
            }
          }
          // Closes the stream after compress. On success the file stays, because output was
          // cleared above.
          if(fos != null)
          {
            try
            {
              fos.close();
            }
            catch(IOException e)
            {
              e.printStackTrace();
            }
          }
          // The bitmap is recycled and the field nulled even after a successful write, so a
          // request never keeps its pixels.
          if(request != null)
          {
            if(request.bitmap != null)
            {
              request.bitmap.recycle();
              request.bitmap = null;
            }
          }
        }
        catch(InterruptedException ie)
        {
          ie.printStackTrace();
          // An interrupt while blocked in take leaves output, fos and request all null, so this
          // cleanup then does nothing.
          if(output != null)
          {
            try
            {
              output.delete();
            }
            catch(Exception e)
            {
              e.printStackTrace();
            }
          }
          if(fos != null)
          {
            try
            {
              fos.close();
            }
            catch(IOException e)
            {
              e.printStackTrace();
            }
          }
          if(request != null)
          {
            if(request.bitmap != null)
            {
              request.bitmap.recycle();
              request.bitmap = null;
            }
          }
        }
        catch(IOException e)
        {
          // Failing to create the temp file or open its stream lands here. Any file already
          // created is deleted and the bitmap is still recycled.
          e.printStackTrace();
          if(output != null)
          {
            try
            {
              output.delete();
            }
            catch(Exception ex)
            {
              ex.printStackTrace();
            }
          }
          if(fos != null)
          {
            try
            {
              fos.close();
            }
            catch(IOException ex)
            {
              ex.printStackTrace();
            }
          }
          if(request != null)
          {
            if(request.bitmap != null)
            {
              request.bitmap.recycle();
              request.bitmap = null;
            }
          }
        }
      }
    }
    finally
    {
      // Reached only when the loop ends through an unchecked exception or error; it frees what
      // that pass still held.
      if(output != null)
      {
        try
        {
          output.delete();
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
      }
      if(fos != null)
      {
        try
        {
          fos.close();
        }
        catch(IOException ex)
        {
          ex.printStackTrace();
        }
      }
      if(request != null)
      {
        if(request.bitmap != null)
        {
          request.bitmap.recycle();
          request.bitmap = null;
        }
      }
    }
  }

  public void shutdown()
  {
  }

  public void enqueue(CacheRequest request)
  {
    // If the calling thread is interrupted, the request is not queued and only a stack trace is
    // printed.
    try
    {
      pending.put(request);
    }
    catch(InterruptedException e)
    {
      e.printStackTrace();
    }
  }

  public void clearCache()
  {
    // Without a cache path, nothing is deleted and the worker is not interrupted.
    if(spriteSource.getCachePath() != null)
    {
      File[] existing = new File(spriteSource.getCachePath()).listFiles();
      if(existing != null)
      {
        for(File existingFile : existing)
        {
          // .nomedia is kept, matched case-insensitively. Every other entry is deleted, including
          // files whose paths strokes already hold. File.delete does not remove a non-empty
          // subdirectory.
          if(existingFile.getName().equalsIgnoreCase(".nomedia") == false)
          {
            existingFile.delete();
          }
        }
      }

      // A blocked take throws, the exception is caught inside the loop, and the worker goes back
      // to waiting. If the worker is busy writing, the interrupt flag stays set until its next
      // take.
      interrupt();
    }
  }
}
