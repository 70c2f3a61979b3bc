/*
 * Draws a scrollable profile view of three stacked boxes inside a width-by-height area. The first
 * box holds an image, a bold label and word-wrapped lines; the second holds one label with a
 * selected or unselected icon; the third lists the profile fields set through the setters. Before
 * paint, callers supply labels, call wrapItems, and supply offset and height arrays with room for
 * three entries; paint fills those arrays during layout. selectPrevious and selectNext read the
 * arrays to scroll, so they depend on an earlier paint.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ProfileMenu {
   private int lineSpacing;
   private int padding;
   private int margin;
   private Font normalFont;
   private Font boldFont;
   private int backgroundColor;
   private int spare;
   private int selectedTextColor;
   private int itemColor;
   private int selectedItemColor;
   private int textColor;
   private int dividerColor;
   private int accentColor;
   private String[][] itemLines;
   private String[] labels;
   private String userName;
   private String job;
   private String fullName;
   private String displayName;
   private String gender;
   private String relationship;
   private String birthDate;
   private String email;
   private String address;
   private String phone;
   private Image[] itemImages;
   private Image defaultImage;
   private Image selectedIcon;
   private Image unselectedIcon;
   private int selectedIndex;
   /**
    * Top y of each box within the scrolled content, written by paint and read by the selection
    * methods to decide whether to scroll.
    */
   private int[] itemOffsets;
   /**
    * Full height of each box, outer padding included, written by paint; getContentHeight sums the
    * first three.
    */
   private int[] itemHeights;
   /**
    * How far the content is shifted up; paint translates by the negative of this value, so 0 shows
    * the top.
    */
   private int scrollOffset;
   private int width;
   private int height;
   /**
    * Set only at construction, so the thumb is sized on the first paint; after that only
    * scrollBarY changes, through the selection methods.
    */
   private boolean needsScrollUpdate;
   private int scrollBarY;
   private int scrollBarHeight;

   public ProfileMenu(int width, int height) {
      this.lineSpacing = 2;
      this.padding = 2;
      this.margin = 3;
      this.normalFont = GameApp.plainFont;
      this.boldFont = GameApp.boldFont;
      this.backgroundColor = 16250357;
      this.spare = 0;
      this.selectedTextColor = 16777215;
      this.itemColor = 16250357;
      this.selectedItemColor = 44783;
      this.textColor = 0;
      this.dividerColor = 10066329;
      this.accentColor = 44783;
      this.itemLines = null;
      this.labels = null;
      this.itemImages = null;
      this.selectedIndex = 0;
      this.itemOffsets = null;
      this.itemHeights = null;
      this.scrollOffset = 0;
      this.width = width;
      this.height = height;
      this.needsScrollUpdate = true;

      // If an image fails to load, the stack trace is printed and that image and any later ones in
      // this block stay null, but the menu is still constructed.
      try {
         this.defaultImage = Image.createImage("/noavatarbig.png");
         this.selectedIcon = Image.createImage("/wallsel.png");
         this.unselectedIcon = Image.createImage("/wallunsel.png");
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Falls back per index when no supplied image exists: the default image for box 0, the
    * unselected icon for box 1 and null otherwise, which paint treats as no image and no text
    * indent.
    */
   private Image getItemImage(int index) {
      Image image;
      if (index == 0) {
         image = this.itemImages != null && this.itemImages.length > index ? this.itemImages[index] : this.defaultImage;
      } else if (index == 1) {
         image = this.itemImages != null && this.itemImages.length > index ? this.itemImages[index] : this.unselectedIcon;
      } else {
         image = this.itemImages != null && this.itemImages.length > index ? this.itemImages[index] : null;
      }

      return image;
   }

   public final void setLabels(String[] arr) {
      this.labels = arr;
   }

   /**
    * The layout arrays are reallocated to items.length entries only when they are already set, so
    * setItemOffsets and setItemHeights must come first for paint to have somewhere to write.
    */
   public final void wrapItems(String[] items) {
      this.itemLines = new String[items.length][];
      if (this.itemOffsets != null) {
         this.itemOffsets = new int[items.length];
      }

      if (this.itemHeights != null) {
         this.itemHeights = new int[items.length];
      }

      for(int i = 0; i < items.length; ++i) {
         Image image = this.getItemImage(i);
         // The text width is the view minus the 4-pixel scrollbar column, both margins and both
         // paddings, then the image and its margin: width 240, margin 3, padding 2 and a 64-pixel
         // image leave 240-4-6-4-67 = 159.
         int maxWidth = this.width - 4 - 2 * this.margin - 2 * this.padding;
         int imageWidth = image != null ? image.getWidth() + this.margin : 0;
         maxWidth -= imageWidth;
         this.itemLines[i] = wrapText(items[i], this.normalFont, maxWidth);
      }

   }

   public final void setBirthDate(String date) {
      this.birthDate = date;
   }

   public final void setEmail(String email) {
      this.email = email;
   }

   public final void setFullName(String fullName) {
      this.fullName = fullName;
   }

   public final void setItemHeights(int[] heights) {
      this.itemHeights = heights;
   }

   public final void setItemOffsets(int[] offsets) {
      this.itemOffsets = offsets;
   }

   public final void setJob(String job) {
      this.job = job;
   }

   public final void setGender(String gender) {
      this.gender = gender;
   }

   public final void setUserName(String userName) {
      this.userName = userName;
   }

   public final void setAddress(String address) {
      this.address = address;
   }

   public final void setRelationship(String relationship) {
      this.relationship = relationship;
   }

   public final void setPhone(String phone) {
      this.phone = phone;
   }

   public final void setDisplayName(String displayName) {
      this.displayName = displayName;
   }

   public final int getSelectedIndex() {
      return this.selectedIndex;
   }

   /**
    * Null entries are replaced with the default image in the caller's array as well as in the copy
    * kept here.
    */
   public final void setItemImages(Image[] images) {
      this.itemImages = new Image[images.length];

      for(int i = 0; i < images.length; ++i) {
         if (images[i] == null) {
            images[i] = this.defaultImage;
         }

         this.itemImages[i] = images[i];
      }

   }

   public final void paint(Graphics g) {
      g.setColor(this.backgroundColor);
      g.setClip(0, 0, this.width, this.height);
      g.fillRect(0, 0, this.width, this.height);
      int yOffset = 0;
      // Everything is shifted up by the scroll offset, and each box is then translated to its
      // running y and back, so coordinates inside a box stay local to it.
      g.translate(0, -this.scrollOffset);
      g.setFont(this.normalFont);

      for(int index = 0; index < 3; ++index) {
         int lineCount = this.itemLines[0].length;
         Image itemImage = this.getItemImage(index);
         int contentHeight;
         if (index == 0) {
            // Box 0 stacks a bold label above its wrapped lines, with lineSpacing between them: 3
            // lines of a 12-pixel font under a 14-pixel bold font give 36 + 14 + 4 = 54.
            contentHeight = lineCount * this.normalFont.getHeight() + this.boldFont.getHeight() + this.lineSpacing * (lineCount - 1);
         } else if (index == 1) {
            contentHeight = this.boldFont.getHeight();
         } else {
            // Ten bold-height rows, one for each profile field drawn below.
            contentHeight = this.boldFont.getHeight() * 10;
         }

         this.itemOffsets[index] = yOffset;
         // A taller image sets the content height, so the box always encloses its image.
         if (itemImage != null && itemImage.getHeight() > contentHeight) {
            contentHeight = itemImage.getHeight();
         }

         // Margins are added above and below the content; the box is inset by padding and stops
         // short of the scrollbar column.
         int boxHeight = contentHeight + 2 * this.margin;
         g.translate(0, yOffset);
         g.setColor(index == this.selectedIndex ? this.selectedItemColor : this.itemColor);
         g.fillRect(this.padding, this.padding, this.width - 4 - 2 * this.padding, boxHeight);
         if (index == 0) {
            g.drawImage(itemImage, this.padding + this.margin, this.padding + this.margin, Graphics.TOP | Graphics.LEFT);
         } else if (index == 1) {
            g.drawImage(index == this.selectedIndex ? this.selectedIcon : this.unselectedIcon, this.padding + this.margin, this.padding + this.margin, Graphics.TOP | Graphics.LEFT);
         }

         // Text starts after the image plus one more margin, or right at the margin when the box
         // has no image.
         int textX = this.padding + this.margin + (itemImage != null ? itemImage.getWidth() + this.margin : 0);
         if (index == 0) {
            g.setColor(index == this.selectedIndex ? this.selectedTextColor : 0);
            g.setFont(this.boldFont);
            g.drawString(this.labels[index], textX, this.padding + this.margin, Graphics.TOP | Graphics.LEFT);
         } else if (index == 1) {
            g.setFont(this.normalFont);
            g.setColor(index == this.selectedIndex ? this.selectedTextColor : this.selectedItemColor);
            g.drawString("", textX, this.padding + this.margin, Graphics.TOP | Graphics.LEFT);
            g.setFont(this.boldFont);
            g.drawString(this.labels[index], textX + this.normalFont.stringWidth(""), this.padding + this.margin, Graphics.TOP | Graphics.LEFT);
         }

         if (index == 0) {
            g.setColor(index == this.selectedIndex ? this.selectedTextColor : 0);

            for(int line = 0; line < lineCount; ++line) {
               g.setFont(this.normalFont);
               // Line n sits below the bold label, n times (lineSpacing + font height) further
               // down.
               g.drawString(this.itemLines[index][line], textX, this.padding + this.margin + line * (this.lineSpacing + this.normalFont.getHeight()) + this.boldFont.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
         } else if (index == 2) {
            g.setColor(index == this.selectedIndex ? this.selectedTextColor : 0);
            // Each field is a bold caption followed by its value in the normal font, offset by the
            // caption's width, with one bold-height row per field.
            int textY = this.padding + this.margin;
            g.setFont(this.boldFont);
            g.drawString("", textX, textY, Graphics.TOP | Graphics.LEFT);
            g.setFont(this.normalFont);
            g.drawString(this.userName, textX + this.boldFont.stringWidth(""), textY, Graphics.TOP | Graphics.LEFT);
            int curY = textY + this.boldFont.getHeight();
            g.setFont(this.boldFont);
            g.drawString("", textX, curY, Graphics.TOP | Graphics.LEFT);
            g.setFont(this.normalFont);
            g.drawString(this.fullName, textX + this.boldFont.stringWidth(""), curY, Graphics.TOP | Graphics.LEFT);
            curY += this.boldFont.getHeight();
            g.setFont(this.boldFont);
            g.drawString("", textX, curY, Graphics.TOP | Graphics.LEFT);
            g.setFont(this.normalFont);
            g.drawString(this.displayName, textX + this.boldFont.stringWidth(""), curY, Graphics.TOP | Graphics.LEFT);
            curY += this.boldFont.getHeight();
            g.setFont(this.boldFont);
            g.drawString("Ngày sinh: ", textX, curY, Graphics.TOP | Graphics.LEFT);
            g.setFont(this.normalFont);
            g.drawString(this.birthDate, textX + this.boldFont.stringWidth("Ngày sinh: "), curY, Graphics.TOP | Graphics.LEFT);
            curY += this.boldFont.getHeight();
            g.setFont(this.boldFont);
            g.drawString("", textX, curY, Graphics.TOP | Graphics.LEFT);
            g.setFont(this.normalFont);
            g.drawString(this.gender, textX + this.boldFont.stringWidth(""), curY, Graphics.TOP | Graphics.LEFT);
            curY += this.boldFont.getHeight();
            g.setFont(this.boldFont);
            g.drawString("", textX, curY, Graphics.TOP | Graphics.LEFT);
            g.setFont(this.normalFont);
            g.drawString(this.relationship, textX + this.boldFont.stringWidth(""), curY, Graphics.TOP | Graphics.LEFT);
            curY += this.boldFont.getHeight();
            g.setFont(this.boldFont);
            g.drawString("", textX, curY, Graphics.TOP | Graphics.LEFT);
            g.setFont(this.normalFont);
            g.drawString(this.job, textX + this.boldFont.stringWidth(""), curY, Graphics.TOP | Graphics.LEFT);
            curY += this.boldFont.getHeight();
            g.setFont(this.boldFont);
            g.drawString("", textX, curY, Graphics.TOP | Graphics.LEFT);
            g.setFont(this.normalFont);
            g.drawString(this.address, textX + this.boldFont.stringWidth(""), curY, Graphics.TOP | Graphics.LEFT);
            curY += this.boldFont.getHeight();
            g.setFont(this.boldFont);
            g.drawString("", textX, curY, Graphics.TOP | Graphics.LEFT);
            g.setFont(this.normalFont);
            g.drawString(this.phone, textX + this.boldFont.stringWidth(""), curY, Graphics.TOP | Graphics.LEFT);
            curY += this.boldFont.getHeight();
            g.setFont(this.boldFont);
            g.drawString("Email: ", textX, curY, Graphics.TOP | Graphics.LEFT);
            g.setFont(this.normalFont);
            g.drawString(this.email, textX + this.boldFont.stringWidth("Email: "), curY, Graphics.TOP | Graphics.LEFT);
         }

         if (index != 2) {
            // Every box except the last gets a divider at its bottom plus both paddings.
            int separatorY = boxHeight + 2 * this.padding;
            g.setColor(10066329);
            g.drawLine(this.padding, separatorY, this.width - 4 - 2 - this.padding, separatorY);
         }

         g.translate(0, -yOffset);
         // The running y advances by the box height plus both paddings, and the same amount is
         // stored as the box's height: with boxHeight 60 and padding 2, the next box starts 64
         // pixels lower.
         this.itemHeights[index] = boxHeight + 2 * this.padding;
         yOffset += boxHeight + 2 * this.padding;
      }

      g.translate(0, this.scrollOffset);
      if (this.needsScrollUpdate) {
         // Thumb length is the visible share of the content scaled to the view: a 200-pixel view
         // over 400 pixels of content gives a 100-pixel thumb, capped at the view height, and a
         // scroll offset of 100 puts its top at 50.
         int thumbHeight = this.height * this.height / this.getContentHeight();
         this.scrollBarHeight = Math.min(this.height, thumbHeight);
         this.scrollBarY = this.scrollOffset * this.height / this.getContentHeight();
         this.needsScrollUpdate = false;
      }

      g.setClip(0, 0, this.width, this.height);
      g.setColor(12632256);
      // The scrollbar track is always painted in the rightmost 4 pixels; the thumb appears only
      // when the content is taller than the view.
      g.fillRect(this.width - 4, 0, 4, this.height);
      if (this.height < this.getContentHeight()) {
         g.setClip(0, 0, this.width, this.height);
         g.setColor(this.selectedItemColor);
         g.fillRect(this.width - 4, this.scrollBarY, 4, this.scrollBarHeight);
      }

   }

   private int getContentHeight() {
      int height = 0;

      for(int i = 0; i < 3; ++i) {
         height += this.itemHeights[i];
      }

      return height;
   }

   public final void selectPrevious() {
      if (this.selectedIndex > 0) {
         --this.selectedIndex;
         // Moving up scrolls only when the new box starts above the view; subtracting the
         // difference then leaves the offset equal to that box's top.
         if (this.itemOffsets[this.selectedIndex] < this.scrollOffset) {
            this.scrollOffset -= this.scrollOffset - this.itemOffsets[this.selectedIndex];
            this.scrollBarY = this.scrollOffset * this.height / this.getContentHeight();
         }
      }

   }

   public final void selectNext() {
      // The upper bound comes from the labels array, so the number of selectable boxes follows the
      // labels given.
      if (this.selectedIndex < this.labels.length - 1) {
         ++this.selectedIndex;
         // Moving down scrolls just far enough to line up the new box's bottom with the view's
         // bottom: a box at 150 with height 100, offset 0 and a 200-pixel view give a new offset
         // of 50.
         if (this.itemOffsets[this.selectedIndex] + this.itemHeights[this.selectedIndex] > this.scrollOffset + this.height) {
            this.scrollOffset += this.itemOffsets[this.selectedIndex] + this.itemHeights[this.selectedIndex] - this.scrollOffset - this.height;
            this.scrollBarY = this.scrollOffset * this.height / this.getContentHeight();
         }
      }

   }

   public ProfileMenu() {
   }

   /**
    * Greedy word wrap on spaces. Words are joined with single spaces while the sum of word widths,
    * plus one space width per join, stays within width. A word that overflows a non-empty line
    * starts the next line, and a word wider than width stays whole on its own line. The last line
    * is always added, so an empty string yields one empty line.
    */
   public static String[] wrapText(String str, Font font, int width) {
      Vector output = new Vector();
      StringBuffer buffer = new StringBuffer();
      int lastIndex = 0;
      int i = str.indexOf(32);
      if (i == -1) {
         i = str.length();
      }

      int currentLineWidth = 0;
      int spaceWidth = font.charWidth(' ');

      while(i != -1) {
         String currentWord = str.substring(lastIndex, i);
         // Before normal placement, a word containing newline characters is cut at each newline.
         if (currentWord.indexOf(10) != -1) {
            // every line break inside the word ends a line; only the tail after the last break stays
            int currentIdx = 0;
            int currentNewLineIndex = 0;

            while(currentNewLineIndex != -1) {
               currentNewLineIndex = currentWord.indexOf(10, currentIdx);
               if (currentNewLineIndex != -1) {
                  String tmp = currentWord.substring(currentIdx, currentNewLineIndex);
                  currentLineWidth += font.stringWidth(tmp);
                  if (buffer.length() > 0) {
                     currentLineWidth += spaceWidth;
                  }

                  // A non-blank piece closes the current line together with it, or on a line of
                  // its own when it would overflow; a blank piece just closes the pending line, so
                  // consecutive newlines give empty lines.
                  if (tmp != null && !tmp.trim().equals("") && tmp.trim().length() != 0) {
                     if (buffer.length() > 0 && currentLineWidth > width) {
                        buffer.append(' ');
                        output.addElement(buffer.toString());
                        output.addElement(tmp);
                        buffer.setLength(0);
                     } else {
                        buffer.append(' ');
                        buffer.append(tmp);
                        output.addElement(buffer.toString());
                        buffer.setLength(0);
                     }
                  } else {
                     output.addElement(buffer.toString());
                     buffer.setLength(0);
                  }

                  currentIdx = currentNewLineIndex + 1;
               } else {
                  // After the last newline only the tail remains as the word, and the width count
                  // restarts at zero for the new line.
                  currentWord = currentWord.substring(currentIdx, currentWord.length());
                  currentLineWidth = 0;
               }
            }

            // This restores i to the end of the original word so the scan resumes at the next
            // space; the buffer is cleared because every earlier piece was already emitted.
            i = lastIndex + currentIdx + currentWord.length();
            buffer.setLength(0);
         }

         int wordWidth = font.stringWidth(currentWord);
         currentLineWidth += wordWidth;
         if (buffer.length() > 0) {
            currentLineWidth += spaceWidth;
         }

         if (buffer.length() > 0 && currentLineWidth > width) {
            output.addElement(buffer.toString());
            buffer.setLength(0);
            buffer.append(currentWord);
            currentLineWidth = wordWidth;
         } else {
            if (buffer.length() > 0) {
               buffer.append(' ');
            }

            buffer.append(currentWord);
         }

         // Reaching the end of the string stops after the last word is placed; otherwise the next
         // word runs to the next space or to the end.
         if (i == str.length()) {
            break;
         }

         lastIndex = i + 1;
         i = str.indexOf(32, lastIndex);
         if (i == -1) {
            i = str.length();
         }
      }

      output.addElement(buffer.toString());
      String[] res = new String[output.size()];
      output.copyInto(res);
      return res;
   }

   /**
    * Splits on every occurrence of delimiter, growing the result by one slot per piece and keeping
    * empty pieces between delimiters. A trailing delimiter adds no empty last piece, so "a,b,"
    * gives {a, b} while "a,,b" gives {a, "", b}. Text without the delimiter comes back as a single
    * piece.
    */
   public static String[] split(String text, String delimiter) {
      String[] parts = new String[0];
      String rest = text;

      while(true) {
         int index = rest.indexOf(delimiter);
         String part = rest;
         if (index >= 0) {
            part = rest.substring(0, index);
         }

         String[] temp = new String[parts.length + 1];

         for(int i = 0; i < parts.length; ++i) {
            temp[i] = parts[i];
         }

         temp[temp.length - 1] = part;
         parts = temp;
         rest = index < 0 ? "" : rest.substring(index + delimiter.length(), rest.length());
         if (rest.length() <= 0 || index < 0) {
            return parts;
         }
      }
   }

   /**
    * Replaces each listed accented lowercase and uppercase vowel, and the stroked d, with its
    * plain ASCII letter, one group per base letter; characters not listed pass through unchanged.
    */
   public static String stripDiacritics(String text) {
      text = replaceChars(new char[]{'à', 'á', 'ả', 'ã', 'ạ', 'ă', 'ằ', 'ắ', 'ẳ', 'ẵ', 'ặ', 'â', 'ầ', 'ấ', 'ẩ', 'ẫ', 'ậ'}, 'a', text);
      text = replaceChars(new char[]{'è', 'é', 'ẻ', 'ẽ', 'ẹ', 'ê', 'ề', 'ế', 'ể', 'ễ', 'ệ'}, 'e', text);
      text = replaceChars(new char[]{'ì', 'í', 'ỉ', 'ĩ', 'ị'}, 'i', text);
      text = replaceChars(new char[]{'ò', 'ó', 'ỏ', 'õ', 'ọ', 'ô', 'ồ', 'ố', 'ổ', 'ỗ', 'ộ', 'ơ', 'ờ', 'ớ', 'ở', 'ỡ', 'ợ'}, 'o', text);
      text = replaceChars(new char[]{'ù', 'ú', 'ủ', 'ũ', 'ụ', 'ư', 'ừ', 'ứ', 'ử', 'ữ', 'ự'}, 'u', text);
      text = replaceChars(new char[]{'ỳ', 'ý', 'ỷ', 'ỹ', 'ỵ'}, 'y', text);
      text = replaceChars(new char[]{'À', 'Á', 'Ả', 'Ã', 'Ạ', 'Ă', 'Ằ', 'Ắ', 'Ẳ', 'Ẵ', 'Ặ', 'Â', 'Ầ', 'Ấ', 'Ẩ', 'Ẫ', 'Ậ'}, 'A', text);
      text = replaceChars(new char[]{'È', 'É', 'Ẻ', 'Ẽ', 'Ẹ', 'Ê', 'Ề', 'Ế', 'Ể', 'Ễ', 'Ệ'}, 'E', text);
      text = replaceChars(new char[]{'Ì', 'Í', 'Ỉ', 'Ĩ', 'Ị'}, 'I', text);
      text = replaceChars(new char[]{'Ò', 'Ó', 'Ỏ', 'Õ', 'Ọ', 'Ô', 'Ồ', 'Ố', 'Ổ', 'Ỗ', 'Ộ', 'Ơ', 'Ờ', 'Ớ', 'Ở', 'Ỡ', 'Ợ'}, 'O', text);
      text = replaceChars(new char[]{'Ù', 'Ú', 'Ủ', 'Ũ', 'Ụ', 'Ư', 'Ừ', 'Ứ', 'Ử', 'Ữ', 'Ự'}, 'U', text);
      text = replaceChars(new char[]{'Ỳ', 'Ý', 'Ỷ', 'Ỹ', 'Ỵ'}, 'Y', text);
      text = replaceChars(new char[]{'đ'}, 'd', text);
      text = replaceChars(new char[]{'Đ'}, 'D', text);
      return text;
   }

   /**
    * Applies String.replace once for each listed char, so every occurrence of each becomes dst.
    */
   private static String replaceChars(char[] src, char dst, String text) {
      for(int i = 0; i < src.length; ++i) {
         text = text.replace(src[i], dst);
      }

      return text;
   }

   /**
    * Repeatedly takes the first '<' and the first '>' after it, deletes every copy of that exact
    * span and looks again: "<b>x</b>" loses "<b>", then "</b>", and becomes "x". A '<' with no
    * later '>' ends the loop and stays in the text.
    */
   public static String stripTags(String text) {
      int open = text.indexOf(60);

      for(int close = text.indexOf(62, open); open != -1 && close != -1; close = text.indexOf(62, open)) {
         text = replaceAll(text, text.substring(open, close + 1), "");
         open = text.indexOf(60);
      }

      return text;
   }

   /**
    * Copies haystack with each non-overlapping occurrence of needle, found left to right, replaced
    * by with.
    */
   private static String replaceAll(String haystack, String needle, String with) {
      StringBuffer newStr = new StringBuffer();
      int index = haystack.indexOf(needle);

      int i;
      for(i = 0; index != -1; index = haystack.indexOf(needle, i)) {
         newStr.append(haystack.substring(i, index)).append(with);
         i = index + needle.length();
      }

      newStr.append(haystack.substring(i, haystack.length()));
      return newStr.toString();
   }
}
