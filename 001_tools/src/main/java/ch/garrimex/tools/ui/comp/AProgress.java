/*
 * Hand-painted progress bar. In determinate mode it fills a bar in proportion to a fraction and
 * shows a percentage label; in indeterminate mode a third-width bar bounces back and forth. A
 * low-priority background thread drives the bouncing by bumping a step counter and repainting
 * every 250 ms, and it runs only while the component is indeterminate and showing. The hierarchy
 * listener and setIndeterminate start and stop that thread through synchronized methods that share
 * a single thread field, so a second animation thread is not started while one is still stored.
 */
package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.ButtonPainter;
import ch.garrimex.tools.ui.FontTools;
import ch.garrimex.tools.ui.UiTools;
import ch.garrimex.tools.var.StringTools;

import com.jformdesigner.annotations.BeanInfo;
import com.jformdesigner.annotations.PropertyDesc;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.font.TextLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

@BeanInfo( isContainer = false )
public class AProgress extends JComponent implements IAComponent
{
  private static final Logger LOGGER = Logger.getLogger( AProgress.class.getName() );

  private boolean m_paintDesignTimeInfo = true;

  private double m_progress = 0.0d;
  private String m_status = null;
  private boolean m_indeterminate = false;
  private Thread m_animationThread = null;
  private int m_animationStep = 0;

  public AProgress()
  {
    super();
    setOpaque( true );
    setFont( AStyle.GLOBAL_FONT_SANS_SERIF );
    setForeground( AStyle.GLOBAL_FOREGROUND );
    setBackground( AStyle.GLOBAL_BACKGROUND );
    addHierarchyListener( new HierarchyListener()
    {
      @Override
      public void hierarchyChanged( HierarchyEvent e )
      {
        // Reacts only to showing changes. Becoming visible starts the animation if the bar is
        // indeterminate, and being hidden stops it.
        if ( ( e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED ) != 0 )
        {
          if ( isShowing() )
          {
            maybeStartAnimation();
          }
          else
          {
            ensureAnimationStopped();
          }
        }
      }
    } );
  }

  /*
     * (non-Javadoc)
     *
     * @see java.awt.Component#paint(java.awt.Graphics)
     */
  @Override
  public void paint( Graphics g )
  {
    Graphics2D g2 = (Graphics2D) g.create();

    g2.setFont( getFont() );

    int w = getWidth();
    int h = getHeight();

    g2.setColor( getBackground() );
    g2.fillRect( 0, 0, w, h );

    if ( isIndeterminate() )
    {
      int barWidth = w / 3;
      int rest = w - barWidth;
      int stepsOneWay = 8;
      double stepWidth = (double) rest / (double) stepsOneWay;
      // The step index runs 0..15 and is folded so the bar moves right for 8 steps and then back:
      // 9 becomes 7, 12 becomes 4 and 15 becomes 1.
      int currentStepIndex = m_animationStep % ( 2 * stepsOneWay );
      if ( currentStepIndex > stepsOneWay )
      {
        currentStepIndex -= 2 * ( ( currentStepIndex - stepsOneWay ) % stepsOneWay );
      }
      // Example: a width of 300 gives barWidth 100, rest 200 and stepWidth 25. Index 4 puts the
      // bar at x=100, and index 8 puts it at x=200, touching the right edge.
      int barStart = (int) Math.ceil( currentStepIndex * stepWidth );
      new ButtonPainter().paintBackgroundRollover( g2, barStart, 0, barWidth, h );
    }
    else
    {
      double progress = getProgress();

      // Clamping keeps the bar inside the component for values outside 0..1; 0.42 on a width of
      // 200 gives an 84-pixel bar.
      if ( progress < 0.0d )
      {
        progress = 0.0d;
      }
      if ( progress > 1.0d )
      {
        progress = 1.0d;
      }

      int barWidth = (int) Math.round( progress * w );

      new ButtonPainter().paintBackgroundRollover( g2, 0, 0, barWidth, h );
    }

    g2.setColor( getForeground() );

    String text = getTextToPaint();
    if ( text != null )
    {
      FontTools.pushDefaultAntiAliasingAndFractionalMetricsHints( g2 );
      TextLayout textLayout = new TextLayout( text, g2.getFont(), g2.getFontRenderContext() );
      float fontHeight = textLayout.getAscent() - textLayout.getDescent();

      // The text is centred horizontally by its advance and vertically by the ascent-minus-descent
      // height, with the baseline placed at the bottom of that centred box.
      float textX = ( w - textLayout.getAdvance() ) / 2.0f;
      float textY = ( h - fontHeight ) / 2.0f + fontHeight;
      textLayout.draw( g2, textX, textY );
    }

    if ( isPaintDesignTimeInfo() )
    {
      UiTools.paintDesignTimeInfo( g2, this );
    }

    // The border is drawn last so neither the bar nor the text covers it.
    g2.setColor( AStyle.GLOBAL_BORDER_DEFAULT );
    g2.drawRect( 0, 0, w - 1, h - 1 );

    g2.dispose();
  }

  @Override
  public Dimension getPreferredSize()
  {
    Dimension size = new Dimension();
    size.width = 10;
    // Height is the font's line height plus two pixels, and width is a small fixed value that the
    // layout is expected to stretch.
    size.height = FontTools.getDefaultFontMetrics( getFont().getSize() ).getHeight() + 2;
    return size;
  }

  private String getTextToPaint()
  {
    // A non-empty status always wins. Indeterminate mode without a status shows no text. Otherwise
    // the progress is formatted, so 0.5 becomes " 50.00 %".
    String progressStatus = getStatus();
    if ( StringTools.hasValue( progressStatus ) )
    {
      return progressStatus;
    }
    else if ( isIndeterminate() )
    {
      return null;
    }
    else
    {
      return String.format( "%6.2f %%", Double.valueOf( getProgress() * 100.0d ) );
    }
  }

  private synchronized void maybeStartAnimation()
  {
    if ( !isIndeterminate() )
    {
      return;
    }

    if ( !isShowing() )
    {
      return;
    }

    if ( m_animationThread != null )
    {
      return;
    }

    m_animationThread = new Thread( new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          // Interrupting the thread while it sleeps throws InterruptedException, which the catch
          // swallows, ending the loop.
          while ( !Thread.currentThread().isInterrupted() )
          {
            m_animationStep++;
            repaint();
            Thread.sleep( 250 );
          }
        }
        catch ( Throwable t )
        {
          // do nothing
        }
      }
    } );
    m_animationThread.setPriority( Thread.MIN_PRIORITY );
    m_animationThread.setName( "AProgress-Animation" );
    m_animationThread.start();
  }

  private synchronized void ensureAnimationStopped()
  {
    try
    {
      if ( m_animationThread != null )
      {
        m_animationThread.interrupt();
        // Waits up to five seconds for the loop to exit, then clears the field so a later start
        // creates a fresh thread.
        m_animationThread.join( 5000 );
        m_animationThread = null;
      }
    }
    catch ( Throwable t )
    {
      LOGGER.log( Level.WARNING, "unexpected", t );
    }
  }

  /**
   * Getter for indeterminate.
   *
   * @return Value for indeterminate.
   */
  @PropertyDesc( preferred = true )
  public boolean isIndeterminate()
  {
    return m_indeterminate;
  }

  /**
   * Setter for indeterminate.
   *
   * @param newValue The new value for indeterminate.
   */
  public void setIndeterminate( boolean newValue )
  {
    m_indeterminate = newValue;
    if ( newValue )
    {
      // If the component is not showing yet, no thread starts here; the hierarchy listener starts
      // it once the component becomes visible.
      maybeStartAnimation();
    }
    else
    {
      ensureAnimationStopped();
      // Repainting switches the display back to the determinate bar and label once the animation
      // has stopped.
      repaint();
    }
  }

  /**
   * Getter for paintDesignTimeInfo.
   *
   * @return Value for paintDesignTimeInfo.
   */
  public boolean isPaintDesignTimeInfo()
  {
    return m_paintDesignTimeInfo;
  }

  /**
   * Setter for paintDesignTimeInfo.
   *
   * @param newValue The new value for paintDesignTimeInfo.
   */
  public void setPaintDesignTimeInfo( boolean newValue )
  {
    m_paintDesignTimeInfo = newValue;
  }

  /**
   * Getter for progress.
   *
   * @return Value for progress.
   */
  @PropertyDesc( preferred = true )
  public double getProgress()
  {
    return m_progress;
  }

  public void setProgress( double newValue )
  {
    m_progress = newValue;
    repaint();
  }

  /**
   * Getter for status.
   *
   * @return Value for status.
   */
  @PropertyDesc( preferred = true )
  public String getStatus()
  {
    return m_status;
  }

  /**
   * Setter for status.
   *
   * @param newValue The new value for status.
   */
  public void setStatus( String newValue )
  {
    m_status = newValue;
    repaint();
  }

}
