/*
 * Hosts SlideShowTrial in the stand-in viewer. Apart from the licence check itself, every test
 * starts behind that check: it skips init and calls what init runs after it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives SlideShowTrial through the AppletViewer frame, whose getParameter reads the params map on
 * each call, so a test can change a parameter between calls and the applet sees the new value.
 * page fills in a three-window setup before each test, host or show puts the applet on screen, and
 * await and risen poll the applet's volatile fields from the test thread until the scroller
 * threads reach a state. close stops the applet and disposes the frame after each test.
 */
public class SlideShowTrialTest {
  
  SlideShowTrial applet = new SlideShowTrial();
  AppletViewer viewer;
  Map<String, String> params = new HashMap<>();
  
  @Before
  public void page() {
    params.put("appletColor", "white");
    params.put("windows", "a;b;c");
    // parameterRules shows this is read in seconds (3 becomes a slidePause of 3000), so 0 gives a
    // slidePause of 0.
    params.put("slideShowPause", "0");
    params.put("random", "no");
    for (String name : new String[] {"a", "b", "c"}) {
      params.put(name + "Text", name + "|line");
      params.put(name + "Color", "blue");
    }
  }
  
  @After
  public void close() {
    applet.stop();
    viewer.dispose();
  }
  
  /**
   * Shows the applet in the viewer without calling init; layout and font are set as init sets them.
   */
  void host() {
    // The 60 by 20 preferred size is what showsWindowsInOrder compares the active card against,
    // and 20 is the ypos a new card starts from.
    viewer = new AppletViewer(applet, params, 60, 20);
    applet.setLayout(null);
    applet.font = new Font("Helvetica", Font.ITALIC, 12);
    viewer.setVisible(true);
  }
  
  /**
   * Runs what init runs after the licence check, then starts the show.
   */
  void show() {
    host();
    applet.appletColor = applet.getColor("appletColor");
    applet.random = applet.setBoolean("random");
    applet.windows = applet.getParameter("windows");
    assertTrue(applet.slideShowInit());
    applet.start();
  }
  
  void await(BooleanSupplier condition) throws InterruptedException {
    // A ten-second limit turns a show that never reaches the state into a "timed out" failure
    // instead of a hung test.
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(1);
    }
  }
  
  /**
   * The indices of the next count cards to rise: the active card has reached ypos 0 once slideDown
   * has cleared its up, and slideUp sets up again on the next card.
   */
  List<Integer> risen(int count) throws InterruptedException {
    List<Integer> order = new ArrayList<>();
    
    while (order.size() < count) {
      await(() -> applet.done && !applet.activeSubMenu.up);
      order.add(Arrays.asList(applet.menuScrollerArray).indexOf(applet.activeSubMenu));
      // Waiting for up again means the next card has taken over, so the same card is never counted
      // twice.
      await(() -> applet.activeSubMenu.up);
    }
    return order;
  }
  
  @Test
  public void licenceCheckRefusesMissingOrWrongCopyright() {
    host();
    applet.init();
    assertEquals("Unregistered: Contact support@vendor.example", applet.error);
    assertNull(applet.appletColor);
    
    params.put("copyright", "SlideShow v1.0");
    applet.init();
    assertEquals("Unregistered: Contact support@vendor.example", applet.error);
    assertNull(applet.appletColor);
  }
  
  @Test
  public void parameterRules() {
    host();
    params.put("c", "red");
    assertEquals(Color.red, applet.getColor("c"));
    params.put("c", "255,128,0");
    assertEquals(new Color(255, 128, 0), applet.getColor("c"));
    
    // An unknown colour name, two parts, a part that is not a number and a part above 255 each
    // give null, with the error quoting the refused value.
    for (String refused : new String[] {"purple", "1,2", "1,x,3", "256,0,0"}) {
      params.put("c", refused);
      assertNull(applet.getColor("c"));
      assertEquals("error: c value=\"" + refused + "\"", applet.error);
    }
    
    params.put("slideShowPause", "3");
    assertTrue(applet.slideShowInit());
    assertEquals(3000, applet.slidePause);
    params.put("slideShowPause", "x");
    assertFalse(applet.slideShowInit());
    assertEquals("error: slideShowPause value=\"x\"", applet.error);
    params.remove("slideShowPause");
    assertFalse(applet.slideShowInit());
    // The removed parameter reads as null, and string concatenation prints it as "null".
    assertEquals("error: slideShowPause value=\"null\"", applet.error);
  }
  
  @Test
  public void showsWindowsInOrder() throws InterruptedException {
    show();
    await(() -> applet.done);
    assertEquals(applet.getSize(), applet.activeSubMenu.getSize());
    assertEquals(Arrays.asList(0, 1, 2, 0), risen(4));
  }
  
  @Test
  public void randomOrderNeverRepeatsAWindow() throws InterruptedException {
    params.put("random", "yes");
    params.put("windows", "a;b");
    show();
    List<Integer> order = risen(7);
    // With only two windows, no repeat means the order strictly alternates, so any draw that picks
    // the current card again fails here.
    for (int i = 1; i < order.size(); i++) {
      assertNotEquals(order.get(i - 1), order.get(i));
    }
  }
  
  @Test
  public void windowParameterErrorsEndSetup() throws InterruptedException {
    params.remove("bText");
    show();
    // The status label is filled through showStatus, so the test polls it; done stays false
    // because setup ends at window b.
    await(() -> "error: bText value=\"null\"".equals(viewer.status.getText()));
    assertFalse(applet.done);
    
    // The first applet and viewer are stopped and disposed here, so a new applet is built; @After
    // then closes the second one.
    close();
    applet = new SlideShowTrial();
    params.put("bText", "b");
    params.put("bColor", "nope");
    show();
    await(() -> "error: bColor value=\"nope\"".equals(viewer.status.getText()));
    assertFalse(applet.done);
  }
  
  @Test
  public void stopHaltsTheShowAndStartCarriesItOn() throws InterruptedException {
    show();
    // Below 20 the card has left its start position, so stop comes while it is rising or just
    // after it arrives.
    await(() -> applet.done && applet.activeSubMenu.ypos < 20);
    applet.stop();
    assertNull(applet.thread);
    for (SlideShowScroller scroller : applet.menuScrollerArray) {
      assertNull(scroller.thread);
    }
    // The first sleep lets a step already under way finish; an unchanged ypos over the next 100 ms
    // shows no thread still moves the card.
    Thread.sleep(50);
    int ypos = applet.activeSubMenu.ypos;
    Thread.sleep(100);
    assertEquals(ypos, applet.activeSubMenu.ypos);
    
    applet.start();
    // The card caught by stop is counted as index 0 and card 1 rises after it.
    assertEquals(Arrays.asList(0, 1), risen(2));
  }
}
