package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.FontTools;

/**
 * defines the supported heading sizes
 */
public enum AHeading
{

   // Enum Definitions ---------------------------------------------------------------------------

   SIZE_0(0, 0),
   SIZE_1(1, 2),
   SIZE_2(2, 4),
   SIZE_3(3, 6);




   // Instance Variables ---------------------------------------------------------------------------

   /** the level of this heading */
   private int m_level;

   /** the font size */
   private float m_fontSize;

   /** the space top */
   private int m_spaceAbove;

   /** the space below */
   private int m_spaceBelow;




   // Constructors --------------------------------------------------------------------------------

   /**
    * default constructor
    * @param level the level
    * @param fontSizeDelta the fontSizeDelta
    */
   private AHeading(int level, int fontSizeDelta)
   {
      m_level = level;
      // Sizes run from 15 (SIZE_0) up to 21 (SIZE_3), in steps of 2.
      m_fontSize = 15 + fontSizeDelta;
      // Spacing is computed once, when the enum constants are created. A font metrics height of 20
      // gives 14 above (0.7) and 8 below (0.4).
      m_spaceAbove = (int)Math.round(0.7 * FontTools.getDefaultFontMetrics(
            m_fontSize).getHeight());
      m_spaceBelow = (int)Math.round(0.4 * FontTools.getDefaultFontMetrics(
            m_fontSize).getHeight());
   }




   // Accessors -----------------------------------------------------------------------------------

   /**
    * returns the heading level, a number between 0 and 3
    * @return the heading level, a number between 0 and 3
    */
   public int getLevel()
   {
      return m_level;
   }


   /**
    * returns the font size for this heading size
    * @return the font size
    */
   public float getFontSize()
   {
      return m_fontSize;
   }


   /**
    * returns the space above for the font size
    * @return the space above
    */
   public int getSpaceAbove()
   {
      return m_spaceAbove;
   }


   /**
    * returns the space below for the font size
    * @return the space below
    */
   public int getSpaceBelow()
   {
      return m_spaceBelow;
   }
}
