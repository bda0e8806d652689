package gjt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/****************************************************************************
 * DoubleBufferedContainer is an AWT Panel which supports double buffering.
 *
 * <p>DoubleBufferedContainer also allows you to add wallpaper.  Simply
 * call one of the constructors with a wallpaper image, and your
 * container will be filled with the image repeated as many times as needed.
 ***************************************************************************/
public class DoubleBufferedContainer extends Panel {
  /**
   * The image fields inside stay null until the first componentResized event creates them. Until
   * then, the full-repaint branch of paint() draws nothing, and the other drawing helpers need the
   * buffers to exist.
   */
  protected OffscreenBuffer buffers = new OffscreenBuffer();
  private Image wallpaperImage;
  /** set true after background is painted, false whenever background is lost */ 
  boolean backgroundPainted = false;
  private boolean debug = false;
  
  /**
   * Creates a new DoubleBufferedContainer with no wallpaper.
   */
  public DoubleBufferedContainer() {
    this(null);
  }
  
  /**
   * Creates a new DoubleBufferedContainer, repeating the specified wallpaper.
   *
   * @param wallpaper the wallpaper Image.
   */
  public DoubleBufferedContainer(Image wallpaper) {
    setWallpaperImage(wallpaper);
    this.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent evt) {
	// Fresh images start blank, so the background has to be painted again. update() only
	// reallocates when the size has actually changed.
	buffers.update();
	backgroundPainted = false;
      }
    });
  }

  /**
   * Sets the wallpaper image.
   *
   * @param wallpaper the wallpaper image.
   */
  public void setWallpaperImage(Image wallpaper) {
    wallpaperImage = wallpaper;
    backgroundPainted = false;
  }

  /**
   * Sets the background color.  The container is repainted on the
   * next call to paint().
   */
  public void setBackground(Color bg) {
    super.setBackground(bg);
    backgroundPainted = false;
  }

  /**
   * Toggles debug mode.
   *
   * @param flag if true, turns on debug mode, if false turns off debug mode.
   */
  public void setDebug(boolean flag) {
    debug = flag;
  }

  /**
   * Calls paint(g) to avoid the automatic clearing of the component's
   * area.
   *
   * @param g the Graphics context.
   */
  public void update(Graphics g) {
    // Skipping the default clear-then-paint avoids a flash of the background color before the
    // buffered image is copied.
    paint(g);
  }

  /**
   * Determines if the whole window needs to be blitted, or just a portion.
   * If the whole window, then the background is painted, the components
   * are blitted onto it.  If only part is damaged, then only the damaged
   * part is copied to the screen.
   *
   * <p>Override this method if you need more fine-grained control.
   */
  public void paint(Graphics g) {
    Rectangle clip = g.getClipBounds();
    // A partial clip reuses what is already in the workplace buffer and copies only the clip area.
    // Children are not repainted into the buffer here.
    if (windowDamaged(g)) {
      if (!backgroundPainted)  {
	// This also copies the whole background into the workplace, which covers anything drawn there
	// before.
	paintBackground();
      }
      buffers.blitWorkplaceToScreen(clip);
    } else {
      Graphics offscreen = buffers.getWorkplaceGraphics();

      // Null here means no resize has happened yet, so there is nothing to draw into.
      if (offscreen == null)
	return;
    
      Dimension size = getSize();
      // The background is repainted first so that the children below are drawn over a clean copy
      // of it.
      paintBackground();
      // The clip is reset to the whole container so super.paint draws every child.
      offscreen.setClip(0,0,size.width,size.height);
      super.paint(offscreen);
      buffers.blitWorkplaceToScreen();
      offscreen.dispose();
    }
  }

  /**
   * Copy the contents of the workplace buffer to the screen.
   */
  public void blitWorkplaceToScreen() {
    buffers.blitWorkplaceToScreen();
  }

  /**
   * Copy the contents of the background buffer to the workplace buffer.
   */
  public void blitBackgroundToWorkplace() {
    buffers.blitBackgroundToWorkplace();
  }

  /**
   * Copy the specified portion of the contents of the workplace
   * buffer to the screen.
   *
   * @param rect area of workplace to copy.
   */
  public void blitWorkplaceToScreen(Rectangle rect) {
    buffers.blitWorkplaceToScreen(rect);
  }

  /**
   * Copy the specified portion of the contents of the background buffer
   * to the workplace buffer.
   *
   * @param bounds area of workplace to copy.
   */
  public void blitBackgroundToWorkplace(Rectangle bounds) {
    buffers.blitBackgroundToWorkplace(bounds);
  }

  /**
   * Paint any components which might be within the given rectangle
   * and optionally update the screen.  Intersecting areas of the
   * rectangle are correctly ordered.
   *
   * @param bounds update the contents of the components
   * within these bounds.
   * @param updateScreen whether or not to send the updates of these
   * components to the screen.
   */
  public void paintComponents(Rectangle bounds, boolean updateScreen) {
    // This needs the workplace buffer to exist, which means the container has been resized at
    // least once.
    Graphics offscreen = buffers.getWorkplaceGraphics();
    // The clip keeps the children's repaint inside bounds. Where children overlap, they are drawn
    // in container order.
    offscreen.setClip(bounds);
    super.paint(offscreen);
    if (updateScreen) {
      buffers.blitWorkplaceToScreen(bounds);
    }
    offscreen.dispose();      
  }
  
  /**
   * Paints a component onto the offscreen buffer and copies it to the screen.
   * 
   * @param aComponent component to paint.
   */
  public void paintComponent(Component aComponent) {
    paintComponent(aComponent,true);
  }

  /**
   * The background, and any overlapping components are painted 
   * onto the offscreen buffer and the modified area is copied to the screen.
   *
   * @see paintBackground(Graphics)
   *
   * @param aComponent component to erase.
   */
  public void eraseComponent(Component aComponent) {
    eraseComponent(aComponent,true);
  }

  /**
   * Paints a component onto the offscreen buffer
   *
   * @param aComponent the component to paint.
   * @param updateScreen if true, then copy the component area to the screen,
   * if false, then don't affect the screen.
   */
  public void paintComponent(Component aComponent, boolean updateScreen) {
    Graphics offscreen = buffers.getWorkplaceGraphics();
    Rectangle bounds = aComponent.getBounds();
    // The created Graphics is translated to the component's origin, so the component paints in its
    // own coordinates at its position in the buffer.
    Graphics cg = offscreen.create(bounds.x,bounds.y,bounds.width,bounds.height);
    aComponent.paint(cg);
    cg.dispose();
    if (updateScreen) {
      buffers.blitWorkplaceToScreen(bounds);
    }
    offscreen.dispose();
  }

  /**
   * The background, and any overlapping components are painted 
   * onto the offscreen buffer.
   *
   * @see paintBackground(Graphics)
   *
   * @param aComponent component to erase.
   * @param updateScreen if false, don't copy the area to the screen.
   */
  public void eraseComponent(Component aComponent, boolean updateScreen) {
    Rectangle bounds = aComponent.getBounds();
    // The background must be restored before the overlapping components are repainted. In the
    // other order, the background copy would paint over them.
    buffers.blitBackgroundToWorkplace(bounds);
    paintOverlappingComponents(aComponent);
    if (updateScreen) {
      buffers.blitWorkplaceToScreen(bounds);
    }
  }

  /**
   * The component specified is moved.  The background is first
   * copied to the offscreen buffer in the area the component occupies.
   * Any components and the component in question are then painted into the
   * workplace buffer and the area containing both the old component
   * and the new component are copied to the screen.
   *
   * @param aComponent component to move within this DoubleBufferedContainer.
   * @param newPosition new location for the component.
   */
  public void moveComponent(Component aComponent, Point newPosition) {
    // The old bounds are captured before the move so one blit covers both places. For example, old
    // (10,10,20,20) moved to (50,10) gives a union of (10,10,60,20).
    Rectangle bounds = aComponent.getBounds();
    // Both steps pass false so the screen is updated only once, by the union blit below.
    eraseComponent(aComponent,false);
    aComponent.setLocation(newPosition);
    paintComponent(aComponent,false);

    buffers.blitWorkplaceToScreen(bounds.union(aComponent.getBounds()));
  }

  // determine if only part of the window is damaged
  protected boolean windowDamaged(Graphics g) {
    // Returns true when the clip covers less than the whole container. A null clip counts as
    // whole. For example, with size 100x80, a clip of (0,0,100,80) gives false and (10,10,5,5)
    // gives true.
    Rectangle clip = g.getClipBounds();
    Dimension size = getSize();

    if (clip == null) {
      System.err.println("got false!");
      return false;
    } else if (clip.x == 0 && clip.y == 0
	       && clip.width >= size.width
	       && clip.height >= size.height) {
      return false;
    } else {
      return true;
    }
  }

  // temporarily hide the component and repaint the container's other
  // components within its bounds onto the workplace buffer
  protected void paintOverlappingComponents(Component component) {
    Graphics offscreen = buffers.getWorkplaceGraphics();
    offscreen.setClip(component.getBounds());
    // While hidden, the component is skipped by super.paint, so only the other children are drawn
    // inside its area. It is made visible again right after.
    component.setVisible(false);    
    super.paint(offscreen);
    component.setVisible(true);
    offscreen.dispose();
  }

  // paint the background image (or color) onto the offscreen buffer
  protected void paintBackground() {
    // Null bounds means the whole background buffer.
    paintBackground((Rectangle) null);
  }

  // paint the background image onto the offscreen buffer
  protected void paintBackground(Rectangle bounds) {
    Graphics offscreen = buffers.getBackgroundGraphics();
    if (bounds != null) {
      offscreen.setClip(bounds);
    }
    paintBackground(offscreen);
    offscreen.dispose();
  }

  protected void paintBackground(Graphics offscreen) {
    if (debug)
      System.err.println("paintBackground(), backgroundPainted is "+backgroundPainted);

    // The flag is set before drawing, so paint() will not repaint the background again until
    // something clears it.
    backgroundPainted = true;
    if (wallpaperImage != null) {
      // A wallpaper takes precedence over the background color.
      Util.wallPaper(this,offscreen,wallpaperImage);
    } else {
      Color bg = getBackground();
      Dimension size = getSize();
      // With no wallpaper and no background color, the background buffer keeps its earlier
      // contents.
      if (bg != null) {
	offscreen.setColor(bg);
	offscreen.fillRect(0,0,size.width,size.height);
      }
    }
    // The whole background buffer is copied to the workplace, whatever clip was used above.
    buffers.blitBackgroundToWorkplace();
    if (debug) {
      System.err.println("done painting background");
    }
  }

  /**
   * Both images share the container's size, which is recorded in offscreenSize, and they are
   * always reallocated together.
   */
  class OffscreenBuffer {
    private Image workplaceBuffer, backgroundBuffer;
    private Dimension offscreenSize;
    
    public Image getWorkplaceBuffer() {
      return workplaceBuffer;
    }
    public Image getBackground() {
      return backgroundBuffer;
    }

    public Graphics getWorkplaceGraphics() {
      if (workplaceBuffer != null) {
	return workplaceBuffer.getGraphics();
      } else {
	return null;
      }
    }

    public Graphics getBackgroundGraphics() {
      if (backgroundBuffer != null) {
	return backgroundBuffer.getGraphics();
      } else {
	return null;
      }
    }

    public void blitWorkplaceToScreen() {
      blitWorkplaceToScreen(null);
    }

    public void blitBackgroundToWorkplace() {
      blitBackgroundToWorkplace(null);
    }

    public void blitWorkplaceToScreen(Rectangle screenBounds) {
      // getGraphics returns null while the container is not displayable. In that case nothing is
      // drawn.
      Graphics g = getGraphics();
      if (g != null) {
	if (screenBounds != null)
	  g.setClip(screenBounds);
	if (debug)
	  System.err.println("blitting to screen!");
	// The whole image is drawn at the origin. Any clip set above limits the copy to screenBounds.
	g.drawImage(workplaceBuffer,0,0,DoubleBufferedContainer.this);
	g.dispose();
      }
    }

    public void blitBackgroundToWorkplace(Rectangle workplaceBounds) {
      // This needs the workplace buffer to exist.
      Graphics workplaceGraphics = getWorkplaceGraphics();
      if (workplaceBounds != null) {
	workplaceGraphics.setClip(workplaceBounds);
      }
      workplaceGraphics.drawImage(backgroundBuffer,0,0,DoubleBufferedContainer.this);
      workplaceGraphics.dispose();
    }

    void update() {
      if (needNewOffscreenBuffer()) {
	createBuffers();
      }
    }

    private boolean needNewOffscreenBuffer() {
      Dimension size = getSize();
      // The null test comes first, so offscreenSize is never read before the first allocation.
      if (workplaceBuffer == null
	  || size.width != offscreenSize.width
	  || size.height != offscreenSize.height) {
	return true;
      } else {
	return false;
      }
    }

    /**
     * The old contents are discarded, which is why the resize listener clears backgroundPainted.
     */
    private void createBuffers() {
      offscreenSize = getSize();
      workplaceBuffer = createOffscreenImage(offscreenSize);
      backgroundBuffer = createOffscreenImage(offscreenSize);
    }

    private Image createOffscreenImage(Dimension size) {
      Image image;
      image = createImage(size.width,size.height);
      Util.waitForImage(DoubleBufferedContainer.this, image);
      return image;
    } 
  }
}
