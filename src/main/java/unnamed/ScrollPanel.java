/*
 * Wraps text into lines and draws them in a clipped, scrollable area, with an optional bold title
 * above, bold header rows at the top of the body and a scaled picture beside the first five lines.
 * setContent does all the layout: it wraps the text, measures the content height and sizes the
 * scrollbar thumb, so setHeader and setDecodeText must come before it. scrollUp and scrollDown
 * move scrollY by a page, and paint draws every row offset by scrollY.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollPanel
{
  private int width;
  private int height;
  private int textWidth;
  private int viewHeight;
  private int lineHeight;
  private Font font;
  private String[] lines;
  private Image image;
  private int thumbLength;
  private int thumbPos;
  private int imageSize;
  private int pageStep;
  private int titleHeight;
  private int contentHeight;
  private int scrollY;
  private String[] titleLines;
  private String[] headerLines;
  private boolean decodeText = true;
  private int textColor = 0;
  private int bgColor = 16250357;

  public ScrollPanel(int panelWidth, int panelHeight)
  {
    this.width = panelWidth;
    this.height = panelHeight;
    // For a 176-pixel panel, textWidth is 176 - 16 = 160, and viewHeight is the panel height minus
    // 12.
    this.textWidth = (panelWidth - 2 - 10 - 4);
    this.viewHeight = (panelHeight - 2 - 10);
    this.font = GameApp.plainFont;
    this.lineHeight = (this.font.getHeight() + 0);
    // The picture box is five rows high plus 8 pixels; a 14-pixel font gives 78.
    this.imageSize = (this.lineHeight * 5 + 8);
  }

  public final void setDecodeText(boolean decodeText)
  {
    this.decodeText = decodeText;
  }

  public final void setHeader(String header)
  {
    this.headerLines = ProfileMenu.wrapText(header, GameApp.boldFont, this.textWidth);
  }

  public final void setContent(String title, String text, Image picture)
  {
    if (title != null)
    {
      this.titleLines = ProfileMenu.wrapText(title, GameApp.boldFont, this.textWidth);
      // Rows use the plain line height, not the bold one: two lines at lineHeight 14 give 28 + 10
      // + 2 + 2 = 42.
      this.titleHeight = (this.titleLines.length * this.lineHeight + 10 + 2 * (this.titleLines.length - 1) + 2);
    }
    if (picture != null)
    {
      int largest = picture.getWidth() > picture.getHeight() ? picture.getWidth() : picture.getHeight();
      // The largest side is fitted to the picture box. For example, largest side 156 and imageSize
      // 78 give 0.5.
      float scale = (float)this.imageSize / largest;
      this.image = ListMenu.scaleImage(picture, scale, 0, 0, picture.getWidth(), picture.getHeight());
    }
    if (this.decodeText)
      text = GameApp.entityDecoder.decode(text, false);
    Vector wrapped = new Vector();
    StringBuffer line = new StringBuffer();
    int start = 0;
    // Words are the spans between spaces; text with no space is a single word running to its end.
    int end = text.indexOf(' ');
    if (end == -1)
      end = text.length();
    int lineWidth = 0;
    int spaceWidth = this.font.charWidth(' ');
    // Every missed indexOf is replaced by text.length(), so end never reaches -1 here; the loop
    // ends at the break after the last word.
    while (end != -1)
    {
      // the first five lines leave room for the image on the left
      int limit;
      // For example, textWidth 160 and a 78-pixel image leave 160 - 78 - 10 = 72 pixels for those
      // lines.
      if ((this.image != null) && ((wrapped.size() == 0) || (wrapped.size() == 1) || (wrapped.size() == 2) || (wrapped.size() == 3) || (wrapped.size() == 4)))
        limit = this.textWidth - this.image.getWidth() - 10;
      else
        limit = this.textWidth;
      String word = text.substring(start, end);
      // A word holding newlines is cut at each one: every piece before a newline ends a line, and
      // the piece after the last newline carries on as the word.
      if (word.indexOf('\n') != -1)
      {
        int from = 0;
        int newline = 0;
        while (newline != -1)
        {
          newline = word.indexOf('\n', from);
          if (newline != -1)
          {
            String part = word.substring(from, newline);
            lineWidth += this.font.stringWidth(part);
            if (line.length() > 0)
              lineWidth += spaceWidth;
            // A piece that is empty or only whitespace flushes the current line unchanged, so two
            // newlines in a row give an empty line.
            if ((part != null) && (part.trim() != "") && (part.trim().length() != 0))
            {
              if ((line.length() > 0) && (lineWidth > limit))
              {
                line.append(' ');
                wrapped.addElement(line.toString());
                wrapped.addElement(part);
                line.setLength(0);
              }
              else
              {
                line.append(' ');
                line.append(part);
                wrapped.addElement(line.toString());
                line.setLength(0);
              }
            }
            else
            {
              wrapped.addElement(line.toString());
              line.setLength(0);
            }
            from = newline + 1;
            continue;
          }
          word = word.substring(from, word.length());
          lineWidth = 0;
        }
        end = start + from + word.length();
        line.setLength(0);
      }
      int wordWidth = this.font.stringWidth(word);
      lineWidth += wordWidth;
      if (line.length() > 0)
        lineWidth += spaceWidth;
      // A line is broken only when it already holds text, so a single word wider than the limit
      // still gets a line of its own.
      if ((line.length() > 0) && (lineWidth > limit))
      {
        wrapped.addElement(line.toString());
        line.setLength(0);
        line.append(word);
        lineWidth = wordWidth;
      }
      else
      {
        if (line.length() > 0)
          line.append(' ');
        line.append(word);
      }
      if (end == text.length())
        break;
      start = end + 1;
      end = text.indexOf(' ', start);
      if (end == -1)
        end = text.length();
    }
    // The last line is added even when empty, so lines always has at least one entry and
    // contentHeight is above zero.
    wrapped.addElement(line.toString());
    String[] wrappedLines = new String[wrapped.size()];
    wrapped.copyInto(wrappedLines);
    this.lines = wrappedLines;
    // A page is the number of whole rows fitting BaseScreen.contentHeight, minus 4: 200 pixels at
    // lineHeight 14 fit 12 rows, so the step is 8 rows, or 128 pixels.
    this.pageStep = ((BaseScreen.contentHeight / (2 + this.lineHeight) - 4) * (2 + this.lineHeight));
    // The picture's height is not counted; header rows use the bold font height plus 2.
    if (this.headerLines != null)
      this.contentHeight = (this.lines.length * (2 + this.lineHeight) + this.headerLines.length * (2 + GameApp.boldFont.getHeight()));
    else
      this.contentHeight = (this.lines.length * (2 + this.lineHeight));
    // Each call subtracts titleHeight again, so a second setContent with a title shrinks the view
    // a second time.
    this.height -= this.titleHeight;
    this.viewHeight -= this.titleHeight;
    // viewHeight 100 and contentHeight 400 give a 25-pixel thumb; content shorter than the view
    // gives the full viewHeight.
    this.thumbLength = Math.min(this.viewHeight, this.viewHeight * this.viewHeight / this.contentHeight);
    this.thumbPos = 0;
    this.scrollY = 0;
  }

  public final int getImageHeight()
  {
    return this.imageSize;
  }

  /**
   * Only the picture is replaced; lines keep the widths wrapped in setContent, and null gets a
   * text placeholder of imageSize.
   */
  public final void setImage(Image picture)
  {
    if (picture == null)
      this.image = ListMenu.createTextImage("Lỗi tải ảnh", this.imageSize);
    else {
      int largest = picture.getWidth() > picture.getHeight() ? picture.getWidth() : picture.getHeight();
      float scale = (float)this.imageSize / largest;
      this.image = ListMenu.scaleImage(picture, scale, 0, 0, picture.getWidth(), picture.getHeight());
    }
    MainCanvas.instance.repaintAll();
  }

  public final void resetTextColor(int color)
  {
    this.textColor = 0;
  }

  public final void resetBackground(int color)
  {
    this.bgColor = 16250357;
  }

  public final void scrollDown()
  {
    scrollBy(this.pageStep);
  }

  public final void scrollUp() {
    scrollBy(-this.pageStep);
  }

  private void scrollBy(int delta)
  {
    // scrollY is clamped to 0 through contentHeight - viewHeight, or to 0 when the content fits;
    // scrollY 350 with content 400 and view 100 becomes 300.
    this.scrollY += delta;
    if (this.scrollY < 0)
      this.scrollY = 0;
    else if (this.scrollY > this.contentHeight - this.viewHeight)
      this.scrollY = Math.max(0, this.contentHeight - this.viewHeight);
    // The thumb moves in proportion: scrollY 300 of 400 in a 100-pixel view puts it at 75.
    this.thumbPos = (this.viewHeight * this.scrollY / this.contentHeight);
  }

  public final synchronized void paint(Graphics graphics)
  {
    graphics.setColor(this.bgColor);
    if (this.titleHeight > 0)
      graphics.fillRect(0, 0, this.width, this.height + this.titleHeight);
    else
      graphics.fillRect(0, 0, this.width, this.height);
    if (this.titleLines != null)
    {
      graphics.setClip(0, 0, this.width, this.titleHeight);
      graphics.setFont(GameApp.boldFont);
      int count = this.titleLines.length;
      int i = 0;
      while (i < count)
      {
        graphics.setColor(this.textColor);
        graphics.drawString(this.titleLines[i], 0, 6 + i * (this.lineHeight + 2), Graphics.TOP | Graphics.LEFT);
        i += 1;
      }
      graphics.setColor(7524351);
      graphics.fillRect(0, this.titleHeight - 1, this.width, 1);
    }
    graphics.translate(6, 6 + this.titleHeight);
    graphics.setClip(0, 0, this.textWidth, this.viewHeight);
    if (this.lines != null)
    {
      graphics.setColor(this.textColor);
      if (this.headerLines != null)
      {
        graphics.setFont(GameApp.boldFont);
        graphics.setColor(44783);
        int headerCount = this.headerLines.length;
        int i = 0;
        while (i < headerCount)
        {
          graphics.drawString(this.headerLines[i], 0, i * (GameApp.boldFont.getHeight() + 2) - this.scrollY, Graphics.TOP | Graphics.LEFT);
          i += 1;
        }
        int imageY = headerCount * (GameApp.boldFont.getHeight() + 2) - this.scrollY;
        if (this.image != null)
          graphics.drawImage(this.image, 0, imageY, Graphics.TOP | Graphics.LEFT);
        graphics.setFont(this.font);
        graphics.setColor(this.textColor);
        int lineCount = this.lines.length;
        int j = 0;
        while (j < lineCount)
        {
          int x;
          // These are the same rows as the wrap limit: the first five lines start 11 pixels right
          // of the picture.
          if ((this.image != null) && ((j == 0) || (j == 1) || (j == 2) || (j == 3) || (j == 4)))
            x = 11 + this.image.getWidth();
          else
            x = 0;
          graphics.drawString(this.lines[j], x, (j + headerCount) * (this.lineHeight + 2) - this.scrollY, Graphics.TOP | Graphics.LEFT);
          j += 1;
        }
      }
      else
      {
        if (this.image != null)
          graphics.drawImage(this.image, 0, -this.scrollY, Graphics.TOP | Graphics.LEFT);
        graphics.setFont(this.font);
        int lineCount = this.lines.length;
        int i = 0;
        int x;
        while (i < lineCount)
        {
          if ((this.image != null) && ((i == 0) || (i == 1) || (i == 2) || (i == 3) || (i == 4)))
            x = 11 + this.image.getWidth();
          else
            x = 0;
          graphics.drawString(this.lines[i], x, i * (this.lineHeight + 2) - this.scrollY, Graphics.TOP | Graphics.LEFT);
          i += 1;
        }
      }
    }
    // The clip widens to the full width so the thumb, drawn at textWidth + 5 beyond the text clip,
    // can show.
    graphics.setClip(0, 0, this.width, this.viewHeight);
    if (this.viewHeight < this.contentHeight)
    {
      graphics.setColor(7524351);
      graphics.fillRect(this.textWidth + 5, this.thumbPos, 4, this.thumbLength);
    }
    graphics.translate(-6, -(6 + this.titleHeight));
  }
}
