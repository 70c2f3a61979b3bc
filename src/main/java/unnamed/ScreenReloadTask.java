/*
 * A Runnable whose run calls show on the input screen it was given.
 */
package unnamed;

final class ScreenReloadTask implements Runnable {
   private final InputScreen screen;

   ScreenReloadTask(InputScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      this.screen.show();
   }
}
