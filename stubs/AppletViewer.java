/*
 * Stand-in for the applet viewer or browser that hosts the applet, since none runs on current
 * JDKs. It does the host's part and no more: reads the page's applet tag and params, shows the
 * applet at the tag's size over a one-line status bar, answers getParameter and showStatus, and
 * calls init and start; stop on iconify, start on restore, stop and destroy on close.
 * Usage: java -cp target/classes AppletViewer PAGE.html
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletViewer extends Frame implements AppletStub, AppletContext {
  
  Map<String, String> params;
  Label status = new Label();
  
  /**
   * Builds the window around the applet; the caller shows it, and calls init before that so that
   * the applet is never painted before its init, as a host does.
   */
  AppletViewer(Applet applet, Map<String, String> params, int width, int height) {
    super(applet.getClass().getName());
    this.params = params;
    applet.setStub(this);
    applet.setPreferredSize(new Dimension(width, height));
    add(applet, BorderLayout.CENTER);
    add(status, BorderLayout.SOUTH);
    addWindowListener(new WindowAdapter() {
      public void windowIconified(WindowEvent e) {
        applet.stop();
      }
      public void windowDeiconified(WindowEvent e) {
        applet.start();
      }
      public void windowClosing(WindowEvent e) {
        applet.stop();
        applet.destroy();
        System.exit(0);
      }
    });
    pack();
  }
  
  public static void main(String[] args) throws Exception {
    String page = new String(Files.readAllBytes(Paths.get(args[0])));
    Matcher tag = Pattern.compile("<applet\\s([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(page);
    
    if (!tag.find()) {
      throw new IllegalArgumentException("no <applet> tag in " + args[0]);
    }
    Map<String, String> applet = attributes(tag.group(1));
    Map<String, String> params = new HashMap<>();
    Matcher param = Pattern.compile("<param\\s([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(page);
    
    while (param.find()) {
      Map<String, String> p = attributes(param.group(1));
      params.put(p.get("name"), p.get("value"));
    }
    String code = applet.get("code").replaceFirst("\\.class$", "");
    Applet a = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
    AppletViewer viewer = new AppletViewer(a, params, Integer.parseInt(applet.get("width")),
    Integer.parseInt(applet.get("height")));
    a.init();
    viewer.setVisible(true);
    a.start();
  }
  
  /**
   * Reads name="value" pairs; names are taken in lower case.
   */
  static Map<String, String> attributes(String text) {
    Map<String, String> map = new HashMap<>();
    Matcher m = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"").matcher(text);
    
    while (m.find()) {
      map.put(m.group(1).toLowerCase(), m.group(2));
    }
    return map;
  }
  
  public String getParameter(String name) {
    return params.get(name);
  }
  
  public void showStatus(String text) {
    status.setText(text);
  }
  
  public AppletContext getAppletContext() {
    return this;
  }
  
  // The applet calls none of what follows.
  public boolean isActive() { return true; }
  public URL getDocumentBase() { return null; }
  public URL getCodeBase() { return null; }
  public void appletResize(int width, int height) { }
  public AudioClip getAudioClip(URL url) { return null; }
  public Image getImage(URL url) { return null; }
  public Applet getApplet(String name) { return null; }
  public Enumeration<Applet> getApplets() { return null; }
  public void showDocument(URL url) { }
  public void showDocument(URL url, String target) { }
  public void setStream(String key, InputStream stream) { }
  public InputStream getStream(String key) { return null; }
  public Iterator<String> getStreamKeys() { return null; }
}
