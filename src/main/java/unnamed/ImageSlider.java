/*
 * Shows one titled image at a time and slides horizontally between neighbours. titles and images
 * are parallel arrays indexed by selected. move changes selected and stamps animationStart. paint
 * then slides the previous and new images across width over animationDuration ms. Only paint ends
 * the animation, by setting previousIndex to selected once the time is up, so paint must keep
 * being called for a slide to finish.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageSlider {
   private int selected = 0;
   private int textColor = 16777215;
   private int backgroundColor = 1561;
   private int width = 0;
   private int height = 0;
   private String[] titles = null;
   private Image[] images = null;
   private int previousIndex = 0;
   private int animationDuration = 300;
   private long animationStart = 0L;

   public ImageSlider(String[] titles, Image[] images, int width, int height) {
      Font.getDefaultFont();
      this.width = width;
      this.height = height;
      this.titles = titles;
      this.images = images;
   }

   public final void move(int direction) {
      // Refused during a slide and outside 0 to titles.length - 1, so a step past the first or
      // last image does nothing.
      if (!this.isAnimating() && this.selected + direction >= 0 && this.selected + direction < this.titles.length) {
         this.previousIndex = this.selected;
         this.selected += direction;
         this.animationStart = System.currentTimeMillis();
      }

   }

   public final boolean isAnimating() {
      return this.previousIndex != this.selected;
   }

   public final void paint(Graphics g) {
      g.setColor(this.backgroundColor);
      g.fillRect(0, 0, this.width, this.height);
      g.setColor(this.textColor);
      Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
      g.setFont(font);
      // Title position: with height 200 and an image height of 80, the image top is (200 - 80 -
      // 30) / 3 = 30 and the title sits at 30 + 80 + 20 = 130.
      g.drawString(this.titles[this.selected], (this.width - font.stringWidth(this.titles[this.selected])) >> 1, 
                   (this.height - this.images[this.selected].getHeight() - 30) / 3 + this.images[this.selected].getHeight() + 20, Graphics.TOP | Graphics.LEFT);
      if (this.selected != this.previousIndex) {
         int elapsed = (int)(System.currentTimeMillis() - this.animationStart);
         if (elapsed >= this.animationDuration) {
            elapsed = this.animationDuration;
         }

         int direction = this.selected > this.previousIndex ? 1 : -1;
         // sx1 and sx2 are the images' centres. Moving right on a width of 240 with a 300 ms
         // duration, at 150 ms: sx1 = 120 - 120 = 0 and sx2 = 240.
         int sx1 = this.width / 2 - direction * elapsed * this.width / this.animationDuration;
         int sx2 = sx1 + this.width * direction;
         // Both sliding images take their top from the new image's height.
         g.drawImage(this.images[this.previousIndex], sx1, (this.height - this.images[this.selected].getHeight() - 30) / 3, Graphics.TOP | Graphics.HCENTER);
         g.drawImage(this.images[this.selected], sx2, (this.height - this.images[this.selected].getHeight() - 30) / 3, Graphics.TOP | Graphics.HCENTER);
         if (elapsed >= this.animationDuration) {
            this.previousIndex = this.selected;
         }

      } else {
         g.drawImage(this.images[this.selected], (this.width - this.images[this.selected].getWidth()) >> 1, (this.height - this.images[this.selected].getHeight() - 30) / 3, 0);
      }
   }
}
