/*
 * Shows a splash screen with a logo and a message image centred on black. While the canvas is
 * visible, a background thread repaints every 100 ms. When the timeout has passed, it calls
 * listener.splashDone once. A timeout of zero or less keeps the screen up until it is hidden or a
 * key is pressed. Any key press calls splashDone at once. paint needs loadImages to have run
 * first.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas
extends Canvas
implements Runnable {

  private Image logoImage, messageImage;
  private CalorieCounter listener = null;
  private long timeoutMillis = -1;
  private long startTime = 0;
  private int width, height;
  private Thread thread = null;

  public SplashCanvas(CalorieCounter l, int m, int w, int h)
  {
    // Full-screen mode
    setFullScreenMode(true);

    listener = l;
    timeoutMillis = m;
    width = w;
    height = h;
  }

  public final void loadImages()
  {
    try
    {
      logoImage = Image.createImage("/handyx.png");
      messageImage = Image.createImage("/handyx_msg.png");
    }
    catch(Exception e)
    {
    }
  }

  public final void paint(Graphics g)
  {
    // Clear screen
    g.setColor(0x00000000);
    g.fillRect(0,0,width,height);

    // Draw logo in center of screen
    int center = (height - (logoImage.getHeight() + messageImage.getHeight() + 20)) / 2;

    g.drawImage(logoImage,
                (width - logoImage.getWidth())/2,
                center,
                Graphics.TOP | Graphics.LEFT);

    g.drawImage(messageImage,
                (width - messageImage.getWidth())/2,
                20 + center + logoImage.getHeight(),
                Graphics.TOP | Graphics.LEFT);
  }

  private void startThread()
  {
    // Starts only when no thread is running. Because hideNotify clears the field, each new
    // showNotify starts a fresh thread and restarts the timeout clock.
    if (thread == null)
    {
      startTime = System.currentTimeMillis();
      thread = new Thread(this);
      thread.start();
    }
  }

  public final void run()
  {
    try
    {
        Thread t = Thread.currentThread();
        // The loop runs only while this thread is the current one. Clearing or replacing the
        // field, for example in hideNotify, ends it at the next pass.
        while(thread == t)
        {
          repaint();

          if (timeoutMillis > 0 &&
              System.currentTimeMillis() - startTime > timeoutMillis)
          {
              if (listener != null)
                  listener.splashDone();
              thread = null;
              break;
          }

          try{Thread.sleep(100);}
          catch(Exception e){}
        }
    }
    catch(Exception e)
    {
    }
  }

  public final void showNotify()
  {
    startThread();
  }

  public final void hideNotify()
  {
    thread = null;
  }



  public final void keyPressed(int key)
  {
    if (listener != null)
      listener.splashDone();
  }

}
