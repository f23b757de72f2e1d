/*
 * Runs an applet that shows a series of scrolling windows, named in the "windows" parameter, one
 * at a time. init reads and checks the parameters and records the first problem in error. start
 * launches a thread whose run builds the SlideShowScroller objects once, while paint shows a
 * progress bar. The thread then loops, calling slideDown and slideUp to switch the visible card.
 * The fields activeSubMenu and slideShowIndex, together with each scroller's up and ypos, decide
 * when a slide pauses and when the next card is shown; stop halts the scrollers and the thread.
 */
import java.applet.Applet;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.util.StringTokenizer;

public class SlideShowTrial extends Applet implements Runnable {
  
  /**
   * SColorArray and ColorMap are parallel arrays: the name at index i maps to the color at the
   * same index, so getColor relies on both having the same length and order.
   */
  String [] SColorArray  = 
  {"black",     "blue", "cyan", "darkGray", "gray", "green", "lightGray",     
   "magenta", "orange", "pink", "red", "white", "yellow"
  }; 
  
  Color  [] ColorMap  = 
  { 
    Color.black,   Color.blue, Color.cyan, Color.darkGray,
    Color.gray,    Color.green,  Color.lightGray,  Color.magenta,
    Color.orange,  Color.pink,   Color.red,        Color.white,     
    Color.yellow
  };
  
  
  Panel panel;
  Panel cardPanel;
  CardLayout layout;
  String temp;
  Thread thread;
  int numberOfMenus;
  String windows;
  StringTokenizer st;
  String unregistered = "Unregistered: Contact support@vendor.example";
  SlideShowScroller [] menuScrollerArray;
  String [] menuScrollerNameArray;
  SlideShowScroller activeSubMenu;
  /**
   * null means no problem so far; any text stops setup, and run then keeps writing it to the
   * status bar.
   */
  String error = null;
  int width;
  int height;
  int appletWidth;
  int appletHeight;
  int mainMenuWidth = 0;
  int mainMenuHeight = 0;
  int subMenuWidth;
  int subMenuHeight;
  Color appletColor;
  int nameIndex;
  boolean slideShow = false;
  int slideShowIndex = 0;
  long slideShowPause;
  /**
   * Set by setUp once every scroller has started; run only switches slides while it is true.
   */
  boolean done = false;
  Color arrowColor;
  Color arrowHighliteColor;
  /**
   * slideShowPause converted from seconds to milliseconds, e.g. 3 becomes 3000.
   */
  long slidePause;
  int progressWidth = 100;
  int progressHeight = 20;
  float percentage = 0f;
  Image offscreenImg = null;
  Graphics offscreenG;
  Color progressColor = Color.blue;
  Color progressBackground = Color.lightGray;
  Font font;
  /**
   * While true, paint draws the progress bar; slideShowSetup clears it once every card has been
   * added.
   */
  boolean paint = true;
  String status = "";
  /**
   * Time in milliseconds after which run next writes the slogan; nextDispl is the gap between
   * writes.
   */
  long displayStatus = 0;
  int nextDispl = 5000;
  String slogan = "FREE Java Applets at www.applets.example";
  /**
   * Lets setUp build the scrollers only on the first run, because run clears it right after
   * calling setUp.
   */
  boolean once = true;
  boolean random = false;
  
  // The "copyright" parameter must match the expected text exactly.
  boolean checkSecurity() {
    
    // Only an exact, case-sensitive match returns true; a missing or different value sets error,
    // and init then returns before reading anything else.
    String result = getParameter("copyright");
    
    if (result == null) {
      error = unregistered;
      return false;
    }
    
    if (result.compareTo("SlideShow v1.0 Copyright (c) 1999, consulting.com Inc.") == 0) {
      return true;
    }
    error = unregistered;
    return false;
  }
  
  /**
   * Accepts either an "r,g,b" decimal triple or one of the names in SColorArray. For example,
   * "255,128,0" splits at its two commas into 255, 128 and 0, while "red" matches index 10 and
   * returns Color.red. Every failure records the raw text in error and returns null.
   */
  Color getColor(String item) {
    
    String srs = "";
    String sgs = "";
    String sbs = "";
    
    int rs = 0;
    int gs = 0;
    int bs = 0;
    
    temp = getParameter(item);
    
    if (temp == null) {
      error = "error: " + item + " value=\"" + temp + "\"";
      return null;
    }
    int index = temp.indexOf(",");
    
    // index > 0 requires a comma that is not the first character; text with a leading comma falls
    // through to the name lookup, which then fails.
    if ( index > 0 ) {
      srs = temp.substring(0, index);
      
      int oldindex = index;
      index = temp.indexOf(",", index + 1);
      
      if ( index < 0 ) {
        error = "error: " + item + " value=\"" + temp + "\"";
        return null;
      }
      
      sgs = temp.substring(oldindex + 1, index);
      sbs = temp.substring(index + 1,  temp.length());
      try {
        rs = Integer.valueOf(srs).intValue();
      }
      catch (NumberFormatException e) {
        error = "error: " + item + " value=\"" + temp + "\"";
        return null;
      }
      try {
        gs = Integer.valueOf(sgs).intValue();
      }
      catch (NumberFormatException e) {
        error = "error: " + item + " value=\"" + temp + "\"";
        return null;
      }
      try {
        bs = Integer.valueOf(sbs).intValue();
      }
      catch (NumberFormatException e) {
        error = "error: " + item + " value=\"" + temp + "\"";
        return null;
      }
      
      // Values outside 0-255 are rejected here before the Color is built.
      if (rs > 255 || gs > 255 || bs > 255 || rs < 0 || gs < 0 || bs < 0) {
        error = "error: " + item + " value=\"" + temp + "\"";
        return null;
      }
      else {
        return ( new Color(rs, gs, bs));
      }
    }
    else {
      for(int i = 0; i < SColorArray.length; i++) {
        if (temp.compareTo(SColorArray[i]) == 0) {
          return ColorMap[i];
        }
      }
    }
    error = "error: " + item + " value=\"" + temp + "\"";
    return null;
  }
  /**
   * Linear search on menuName; returns null when no scroller has that name.
   */
  SlideShowScroller getMenu(String mName) {
    
    for (int i = 0; i < menuScrollerArray.length; i++) {
      if(mName.equals(menuScrollerArray[i].menuName)) {
        return menuScrollerArray[i];
      }
    } return null;
  }
  
  /**
   * Returns -1 when the parameter is absent, and 0 when it does not parse, since number still
   * holds its initial value.
   */
  int getNumber(String name) {
    
    int number = 0;
    
    temp = getParameter(name);
    
    if (temp == null) {
      return -1;
    }
    
    try {
      number = Integer.valueOf(temp).intValue();
    }
    catch (NumberFormatException e) {
      return number;
    }  return number;
  }
  /**
   * Parses "width,height" into the width and height fields. width first holds the comma position,
   * so with no comma after the first character it is left at -1 or 0 and true is still returned.
   */
  boolean getSize(String sz) {
    
    String width_s = "", height_s = "";
    
    String value = getParameter(sz);
    
    if (value == null) {
      error = "error: " + sz + " value=\"" + value + "\"";
      return false;
    }
    width = value.indexOf(",");
    
    if( width > 0 ) {
      width_s = value.substring(0, width);
      height_s = value.substring(width + 1, value.length());
      
      try {
        width = Integer.valueOf(width_s).intValue();
      }  catch (NumberFormatException e) {
        error = "error: " + sz + " value=\"" + value + "\"";
        return false;
      }
      try {
        height = Integer.valueOf(height_s).intValue();
      }
      catch (NumberFormatException e) {
        error = "error: " + sz + " value=\"" + value + "\"";
        return false;
      }   }  return true;
  }
  
  /**
   * Steps run in order, and each failure returns early with error set; run later reports that
   * error instead of building slides.
   */
  public void init () {
    setLayout(null);
    font = new Font("Helvetica", Font.ITALIC, 12);
    error = null;
    if(!checkSecurity()) {
      return;
    }
    slideShow = true;
    
    appletColor = getColor("appletColor");
    
    if(appletColor == null) {
      return;
    }
    
    setBackground(appletColor);
    
    random = setBoolean("random");
    
    windows = getParameter("windows");
    
    if (windows == null)  {
      error = "error: windows value=\"" +  windows + "\"";
      return;
    }
    
    // The list must contain at least one semicolon, e.g. "a;b"; a single name without one is
    // rejected here.
    if ( windows.indexOf(";") == -1 ) {
      error = "error: windows value=\"" + windows + "\"";
      return;
    }
    
    if ( !slideShowInit() ) return;
    
    paint = true;
    
  }
  /**
   * Draws a label and a progress bar centred in the applet. The bar is built in a progressWidth by
   * progressHeight offscreen image: first the background, then the filled part (percentage 0.5
   * fills 50 of 100 pixels), then the percentage text.
   */
  public void paint (Graphics g)  {
    
    int imgWidth = 0;
    int imgHeight = 0;
    
    if (paint) {
      g.setFont(font);
      
      String creatingObjects = "Creating objects...";
      int stringWidth = getFontMetrics(font).stringWidth(creatingObjects);
      g.setColor(new Color(127, 127, 127));
      g.drawString(creatingObjects, size().width/2 - stringWidth/2, size().height/2 - progressHeight);
      
      if (offscreenImg == null) {
        offscreenImg = createImage(progressWidth, progressHeight);
      }
      offscreenG = offscreenImg.getGraphics();
      offscreenG.setFont(font);
      
      imgWidth = offscreenImg.getWidth(this);
      imgHeight = offscreenImg.getHeight(this);
      
      offscreenG.setColor(progressBackground);
      offscreenG.fillRect(0, 0, imgWidth, imgHeight);
      
      offscreenG.setColor(progressColor);
      offscreenG.fillRect(0, 0, (int) (imgWidth * percentage), imgHeight);
      
      offscreenG.drawString(Integer.toString((int) (percentage * 100))
      + "% complete", 7, imgHeight / 2 + 5);
      
      // The clip limits the second copy of the text, drawn in the background colour, to the filled
      // part, so the text stays readable on both colours; offscreenG is fetched fresh each call so
      // this clip does not carry over.
      offscreenG.clipRect(0, 0, (int) (imgWidth * percentage), imgHeight);
      
      
      offscreenG.setColor(progressBackground);
      offscreenG.drawString(Integer.toString((int) (percentage * 100))
      + "% complete", 7, imgHeight / 2 + 5);
      
      g.setColor(progressBackground);
      
      // The outline sits 2 pixels outside the image on every side.
      g.drawRect(size().width/2 - progressWidth/2 - 2, size().height/2 - progressHeight/2 - 2,
      progressWidth + 3, progressHeight + 3);
      
      g.drawImage(offscreenImg, size().width / 2 - progressWidth / 2,
      size().height /2 - progressHeight / 2, this);
      offscreenG.dispose();
    }
  }
  
  void pause(int period) {
    try {
      Thread.sleep(period);
    } catch (InterruptedException e) { }
  }
  
  /**
   * The loop has no exit of its own and ends only when stop stops the thread; while error is set
   * it just repeats the message every 100 ms.
   */
  public void run () {
    
    if (error == null) {   setUp(); }
    once = false;
    
    while(thread.isAlive ()) {
      
      if (error != null) {
        showStatus(error);
        pause(100);
      }
      
      // slideDown runs before slideUp, so a slide that has finished rising waits slidePause and is
      // flipped to falling before slideUp checks it.
      if (done && error == null) {
        slideDown ();
        slideUp ();
        pause(10);
        
        // The slogan is rewritten to the status bar at most once every nextDispl milliseconds.
        if (System.currentTimeMillis() > displayStatus) {
          status = slogan;
          showStatus(status);
          displayStatus = System.currentTimeMillis() + nextDispl;
        }
      }
    }
  }
  
  boolean setBoolean (String name) {
    String temp = getParameter(name);
    
    if(temp == null) {
      return false;
    }
    
    if(temp.compareTo("yes") == 0) {
      return true;
    }
    
    return false;
  }
  
  /**
   * Resets the progress state, then builds everything on the first pass. If building fails it
   * returns with done still false, so run only reports error; otherwise it starts every scroller
   * and marks the current one to run.
   */
  void setUp () {
    percentage =  0.0f;
    done = false;
    paint = true;
    error = null;
    appletWidth = size().width;
    appletHeight = size().height;
    
    if (once) {
      if (!slideShowSetup()) {
        return;
      }
    }
    
    for (int n = 0; n < menuScrollerArray.length; n++) {
      menuScrollerArray[n].start();
    }
    
    menuScrollerArray[slideShowIndex].run = true;
    done = true;
  }
  
  /**
   * Once the active scroller is rising and ypos has reached 0 or less, it holds the run thread for
   * slidePause and then clears up so the slide falls.
   */
  void slideDown()  {
    
    if (activeSubMenu.up) {
      if(activeSubMenu.ypos <= 0) {
        pause((int) slidePause);
        activeSubMenu.up = false;
        return;
      }
    }
  }
  
  boolean slideShowInit () {
    
    temp = getParameter("slideShowPause");
    
    if (temp == null) {
      error = "error: slideShowPause value=\"" + temp + "\"";
      return false;
    }
    
    // The value is read as whole seconds.
    try {
      slideShowPause = Integer.valueOf(temp).intValue();
    }   catch (NumberFormatException e) {
      error = "error: slideShowPause value=\"" + temp + "\"";
      return false;
    }
    slidePause = slideShowPause * 1000;
    return true;
  }
  
  /**
   * Tokenizes windows twice, first to count the names and then to store them. Every scroller gets
   * the full applet size and appletColor. After each one, percentage rises (3 windows give 0.33,
   * 0.67 and 1.0), and repaint with a 50 ms pause lets the bar update. A scroller that reports
   * checkError aborts setup with its own error.
   */
  boolean slideShowSetup() {
    
    subMenuWidth = appletWidth;
    subMenuHeight = appletHeight;
    
    st = new StringTokenizer(windows, ";");
    
    numberOfMenus = 0;
    while (st.hasMoreTokens()) {
      numberOfMenus++;
      st.nextToken();
    }
    
    menuScrollerArray = new SlideShowScroller[numberOfMenus];
    menuScrollerNameArray = new String[numberOfMenus];
    
    // A second tokenizer is needed because counting used up the first one.
    st = new StringTokenizer(windows, ";");
    nameIndex = 0;
    
    while (st.hasMoreTokens()) {
      menuScrollerNameArray[nameIndex] = st.nextToken();
      nameIndex++;
    }
    
    cardPanel = new Panel();
    layout = new CardLayout();
    cardPanel.setLayout(layout);
    
    for (int i = 0; i < menuScrollerArray.length; i++) {
      menuScrollerArray[i] = new SlideShowScroller(this, menuScrollerNameArray[i], subMenuWidth, subMenuHeight, 1, appletColor);
      
      percentage = (float) (i + 1)/ numberOfMenus;
      repaint();
      pause(50);
      if (menuScrollerArray[i].checkError) {
        error = menuScrollerArray[i].error;
        return false;
      }
      // Each scroller is added under its window name, which is the key layout.show uses later.
      cardPanel.add(menuScrollerNameArray[i], menuScrollerArray[i]);
    }
    
    paint = false;
    
    Graphics g = getGraphics();
    g.setColor(appletColor);
    g.fillRect(0, 0, size().width, size().height);
    
    add(cardPanel);
    // mainMenuWidth is 0 and subMenuHeight equals appletHeight, so cardPanel covers the applet
    // from 0,0.
    cardPanel.reshape(mainMenuWidth, appletHeight - subMenuHeight, subMenuWidth, subMenuHeight);
    
    if(random) {
      // Math.random lies in [0,1), so the index is always between 0 and numberOfMenus-1.
      slideShowIndex = (int) Math.floor(Math.random() * numberOfMenus);
      
      menuScrollerArray[slideShowIndex].paint = true;
      activeSubMenu = menuScrollerArray[slideShowIndex];
      
      layout.show(cardPanel, menuScrollerNameArray[slideShowIndex]);
    }
    else {
      menuScrollerArray[0].paint = true;
      activeSubMenu = menuScrollerArray[0];
      slideShowIndex = 0;
    }
    
    cardPanel.show();
    // Lays the cards out: layout.show does so only when it changes the visible card, so the first
    // card would otherwise keep a zero size.
    cardPanel.validate();
    for (int i = 0; i < menuScrollerArray.length; i++) {
      menuScrollerArray[i].makeImage();
    }
    
    return true;
  }
  
  /**
   * Once the active scroller is falling and ypos is scrollSpeed*20 pixels past the bottom, it
   * picks the next index and shows that card with paint, up and run set.
   */
  void slideUp()  {
    int tempIndex = 0;
    
    if (!activeSubMenu.up) {
      if (activeSubMenu.ypos >= size().height + activeSubMenu.scrollSpeed *20) {
        activeSubMenu.paint = false;
        if(random) {
          tempIndex = slideShowIndex;
          
          // Draws again until the index differs from the current one; with a single window the
          // loop is skipped and the same slide repeats.
          while (numberOfMenus != 1 && tempIndex == slideShowIndex) {
            slideShowIndex = (int) Math.floor(Math.random() * numberOfMenus);
          }
        }
        else {
          // Sequential order wraps around, e.g. with 3 windows: 0, 1, 2, 0.
          slideShowIndex++;
          if (slideShowIndex == numberOfMenus) {
            slideShowIndex = 0;
          }
        }
        
        layout.show(cardPanel, menuScrollerNameArray[slideShowIndex]);

        menuScrollerArray[slideShowIndex].paint = true;
        menuScrollerArray[slideShowIndex].up = true;
        menuScrollerArray[slideShowIndex].run = true;
        
        activeSubMenu = menuScrollerArray[slideShowIndex];
        return;
      }
    }
  }
  
  /**
   * A new thread is created only when none exists; stop sets thread to null so the next start
   * makes a fresh one.
   */
  public void start () {
    if (thread == null) {
      thread = new Thread(this);
      thread.start();
    }
  }
  
  public void stop () {
    // The scrollers may be missing or incomplete if setup failed.
    if (menuScrollerArray != null) {
      for (int n = 0; n < menuScrollerArray.length; n++) {
        if (menuScrollerArray[n] != null) {
          menuScrollerArray[n].stop();
        }
      }
    }
    // Reset so that a repaint after stop shows an empty bar.
    percentage =  0.0f;

    if (thread != null) {
      thread.stop();
    }
    
    thread = null;
  }
  
  /**
   * Calls paint directly, skipping the default background clear, so the progress bar is redrawn
   * without first being wiped.
   */
  public void update(Graphics f) {
    paint(f);
  }
}
