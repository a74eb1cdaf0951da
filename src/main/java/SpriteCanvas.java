/*
 * Plays a sprite sheet as a centred animation on a full canvas. Frames sit in a grid of
 * animColumns columns and animRows rows, and animHeight is the sheet height divided by the row
 * count. After startThread, a thread moves to the next frame every delayMillis, forces a paint and
 * waits. paint draws one frame by clipping to a frame-sized window and shifting the whole sheet
 * under it. A key release or pointer press stops the thread and notifies the listener, but only
 * when a listener is set.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * Sprite View canvas support.  Used to display a table
 * animated sprite image.
 */
public final class SpriteCanvas
extends Canvas
implements Runnable
{

  private Image spriteSheet = null;
  /**
   * The background is filled once, and again after each hideNotify. Later paints only redraw the
   * frame window.
   */
  private boolean backgroundDrawn = false;
  public CalorieCounter listener = null;

  private int bgColor = 0x00FFFFFF;
  private int delayMillis = 50;
  private int currAnimFrame = 0;
  private int animWidth = 0;
  private int animHeight = 0;
  private int animColumns = 0;
  private int animFrames = 0;
  private Thread thread;

  public SpriteCanvas()
  {
  }

  public SpriteCanvas(String res)
  {
    // With 0 frames the sheet is drawn whole, as a static image.
    loadSprite(res, 0, 0);
  }

  public SpriteCanvas(String res,
                      int animWidth,
                      int animFrames,
                      int bgColor,
                      int animRows)
  {
    loadSprite(res, animWidth, animFrames, animRows);
    this.bgColor = bgColor;
  }

  private void loadSprite(String res, int animWidth, int animFrames)
  {
      loadSprite(res, animWidth, animFrames, 1);
  }

  private void loadSprite(String res, int animWidth, int animFrames, int animRows)
  {
      this.animWidth = animWidth;
      this.animFrames = animFrames;
      // Frames fill the sheet row by row. For example, 8 frames in 2 rows gives 4 columns.
      this.animColumns = animFrames / animRows;

      try
      {
        spriteSheet = Image.createImage(res);
      }
      catch (IOException ioe)
      {
          System.out.println("Cannot load PNG: " + res);
      }

      // if spriteSheet is not null, then we have already loaded
      // a good image
      if (spriteSheet != null)
      {
        animHeight = spriteSheet.getHeight() / animRows;
      }
  }

  public final void startThread()
  {
    // Each call makes a new thread. Any earlier thread sees that the field no longer matches and
    // exits its loop.
    thread = new Thread(this);
    thread.start();
  }

  public final void run()
  {
    Thread t = Thread.currentThread();
    while(t == thread)
    {
      synchronized (this)
      {
        try
        {
          // Advance animation
          currAnimFrame = (currAnimFrame >= animFrames - 1)?0:currAnimFrame + 1;
          //Calls paint
          repaint();
          // Forces the paint to finish before the wait, so each frame is shown for the full delay.
          serviceRepaints();

          // Delay animation
          wait(delayMillis);
        }
        catch(InterruptedException ie)
        {
            // wake up!
        }
      }
    }
  }

  public final void paint(Graphics g)
  {
      // draw background color for everything
      if (!backgroundDrawn)
      {
          g.setClip(0, 0, getWidth(), getHeight());
          g.setColor(bgColor);
          g.fillRect(0, 0, getWidth(), getHeight());
          backgroundDrawn = true;
      }

      int dX, dY, aX, aY;
    // Make sure img was loaded
    if (spriteSheet != null)
    {
        if (animFrames > 1) // animated
        {
            // Get center position on screen
            dX = (getWidth() >> 1) - (animWidth >> 1);
            dY = (getHeight() >> 1) - (animHeight >> 1);

            // Get relative position on animation sheet
            aX = dX - ((currAnimFrame % animColumns) * animWidth);
            aY = dY - ((currAnimFrame / animColumns) * animHeight);

            g.setClip(dX, dY, animWidth, animHeight);
            g.drawImage (spriteSheet, aX, aY, Graphics.TOP | Graphics.LEFT);

        }
        else // static single frame
        {
            // A single frame is centred on the canvas using the sheet's own size, with no
            // clipping.
            dX = (getWidth() >> 1) - (spriteSheet.getWidth() >> 1);
            dY = (getHeight() >> 1) - (spriteSheet.getHeight() >> 1);
            g.drawImage (spriteSheet, dX, dY, Graphics.TOP | Graphics.LEFT);
        }
    }

  }



  public final void hideNotify()
  {
    backgroundDrawn = false;
  }

  public final void keyReleased(int key)
  {
    if (listener != null)
    {
      // Clearing the thread field ends the animation loop before the listener is told.
      thread = null;
      listener.spriteDismissed();
    }
  }

  public final void pointerPressed(int x, int y)
  {
    if (listener != null)
    {
      thread = null;
      listener.spriteDismissed();
    }
  }

  public final void releaseImage()
  {
      if (spriteSheet != null)
      {
          spriteSheet = null;
          // Only requests collection when there was an image to drop. Later paints then draw
          // nothing but the background.
          System.gc();
      }
  }
}
