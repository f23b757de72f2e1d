/*
 * One card of the slide show. The constructor reads the window's lines from the "<name>Text"
 * parameter, separated by "|", and their colour from "<name>Color"; makeImage draws them once into
 * an offscreen image. The thread started by start moves that image by scrollSpeed pixels a step
 * while run is true: up to ypos 0 while up is set, down to scrollSpeed*20 past the bottom otherwise.
 * SlideShowTrial decides when a card pauses, falls and which card rises next.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.util.StringTokenizer;

public class SlideShowScroller extends Panel implements Runnable {
  
  SlideShowTrial applet;
  String menuName;
  int width;
  int height;
  int scrollSpeed;
  Color backgroundColor;
  Color textColor;
  String text;
  Image image = null;
  /**
   * Cleared by stop; the running thread then ends at its next step.
   */
  volatile Thread thread;
  /**
   * Set with error when a parameter of this window is missing or refused.
   */
  boolean checkError = false;
  String error = null;
  /**
   * Set by SlideShowTrial from its own thread and read by this one, so they are volatile.
   */
  volatile boolean paint = false;
  volatile boolean up = true;
  volatile boolean run = false;
  /**
   * Top of the image; a new card starts just below the bottom, so the first one rises into view.
   */
  volatile int ypos;
  
  SlideShowScroller(SlideShowTrial applet, String menuName, int width, int height,
  int scrollSpeed, Color backgroundColor) {
    this.applet = applet;
    this.menuName = menuName;
    this.width = width;
    this.height = height;
    this.scrollSpeed = scrollSpeed;
    this.backgroundColor = backgroundColor;
    ypos = height;
    setBackground(backgroundColor);
    
    text = applet.getParameter(menuName + "Text");
    
    if (text == null) {
      checkError = true;
      error = "error: " + menuName + "Text value=\"" + text + "\"";
      return;
    }
    
    // getColor records its own error text in the applet.
    textColor = applet.getColor(menuName + "Color");
    
    if (textColor == null) {
      checkError = true;
      error = applet.error;
    }
  }
  
  /**
   * Draws the lines, each centred, in textColor on the background; called once the card panel
   * is on screen, since createImage needs a displayed component.
   */
  void makeImage() {
    StringTokenizer lines = new StringTokenizer(text, "|");
    
    image = createImage(width, height);
    Graphics g = image.getGraphics();
    g.setColor(backgroundColor);
    g.fillRect(0, 0, width, height);
    g.setFont(applet.font);
    g.setColor(textColor);
    
    FontMetrics fm = g.getFontMetrics();
    int y = (height - lines.countTokens() * fm.getHeight()) / 2 + fm.getAscent();
    
    while (lines.hasMoreTokens()) {
      String line = lines.nextToken();
      g.drawString(line, width / 2 - fm.stringWidth(line) / 2, y);
      y += fm.getHeight();
    }
  }
  
  /**
   * Fills the background above the image, then draws the image at ypos while paint is true.
   */
  public void paint(Graphics g) {
    g.setColor(backgroundColor);
    g.fillRect(0, 0, width, paint ? ypos : height);
    
    if (paint && image != null) {
      g.drawImage(image, 0, ypos, this);
    }
  }
  
  public void update(Graphics g) {
    paint(g);
  }
  
  /**
   * Ends once stop has cleared thread or a later start has replaced it. Unlike the applet, stop
   * does not call Thread.stop here: this thread repaints every step, and killing it while it posts
   * the paint event can leave the AWT event queue broken.
   */
  public void run() {
    Thread me = Thread.currentThread();
    
    while (thread == me) {
      if (run) {
        if (up && ypos > 0) {
          ypos = Math.max(0, ypos - scrollSpeed);
          repaint();
        }
        if (!up && ypos < height + scrollSpeed * 20) {
          ypos += scrollSpeed;
          repaint();
        }
      }
      applet.pause(10);
    }
  }
  
  public void start() {
    if (thread == null) {
      thread = new Thread(this);
      thread.start();
    }
  }
  
  public void stop() {
    thread = null;
  }
}
