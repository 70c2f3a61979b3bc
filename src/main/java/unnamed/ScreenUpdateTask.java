/*
 * A Runnable whose run calls show on the input screen it was given.
 */
package unnamed;

final class ScreenUpdateTask implements Runnable {
   private final InputScreen screen;

   ScreenUpdateTask(InputScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      this.screen.show();
   }
}
